package com.dalmeria.inevent.content;

import com.j256.ormlite.field.DatabaseField;

/**
 * A request that failed while offline, kept in the table pendingRequest until SyncCheckInService
 * sends it again. jsonEvent is the serialized request and module the OfflineRequest class that
 * rebuilds it; sended is stored as 1 once the resend succeeded.
 */
public class PendingRequest extends AbstractModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String jsonEvent;

    @DatabaseField
    private String module;

    @DatabaseField
    private boolean sended;

    public PendingRequest() {
    }

    public PendingRequest(String jsonEvent, String module, boolean sended) {
        this.jsonEvent = jsonEvent;
        this.module = module;
        this.sended = sended;
    }

    public String getJsonEvent() {
        return jsonEvent;
    }

    public String getModule() {
        return module;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }
}

package com.dalmeria.inevent.service;

import com.dalmeria.inevent.content.PendingRequest;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * A request event that can be stored while offline and sent again later. A failed request is
 * saved as its toJson() text plus its class name (PendingRequest); SyncCheckInService rebuilds it
 * with fromJson() on an instance made by the public no-arg constructor every subclass must have,
 * then posts it with the iterator and the stored record attached, so the result events can carry
 * them back.
 */
public abstract class OfflineRequest {

    /**
     * Both stay null for a request posted by a screen; only replayed requests carry them.
     */
    private Iterator<PendingRequest> iterator;
    private PendingRequest targetPendingRequest;

    public abstract JsonObject toJson();

    /**
     * Builds a new request from toJson() output; this instance is left unchanged.
     */
    public abstract OfflineRequest fromJson(JsonObject json);

    public Iterator<PendingRequest> getIterator() {
        return iterator;
    }

    public void setIterator(Iterator<PendingRequest> iterator) {
        this.iterator = iterator;
    }

    public PendingRequest getTargetPendingRequest() {
        return targetPendingRequest;
    }

    public void setTargetPendingRequest(PendingRequest targetPendingRequest) {
        this.targetPendingRequest = targetPendingRequest;
    }
}

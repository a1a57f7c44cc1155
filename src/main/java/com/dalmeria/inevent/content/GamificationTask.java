package com.dalmeria.inevent.content;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

/**
 * A gamification task of an event. Persisted with ORMLite, keyed by the server's gamificationID.
 * A task is done once the user submitted it and confirmed once an organizer approved it.
 */
public class GamificationTask extends AbstractModel {

    @DatabaseField(id = true, generatedId = false)
    private int gamificationID;
    @DatabaseField
    private int eventID;
    @DatabaseField
    private String name = "";
    @DatabaseField
    private String description = "";
    @DatabaseField
    private int points;
    @DatabaseField
    private boolean done;
    @DatabaseField
    private boolean confirmed;
    /**
     * When the user submitted the task on this device, in epoch milliseconds; 0 if unknown.
     */
    @DatabaseField
    private long dateDone;

    public GamificationTask() {
    }

    /**
     * Flags are true only for the exact string "1".
     */
    public GamificationTask(JsonObject object) {
        gamificationID = parseInt(getWithEH(object, "gamificationID"), 0);
        eventID = parseInt(getWithEH(object, "eventID"), 0);
        name = getWithEH(object, "name");
        description = getWithEH(object, "description");
        points = parseInt(getWithEH(object, "points"), 0);
        done = getWithEH(object, "done").equals("1");
        confirmed = getWithEH(object, "confirmed").equals("1");
    }

    public int getGamificationID() {
        return gamificationID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPoints() {
        return points;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setDateDone(long dateDone) {
        this.dateDone = dateDone;
    }
}

package com.dalmeria.inevent.content;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * Links a speaker to an event (columns speaker_id and event_id), so an event's speakers can be
 * read with a join.
 */
public class SpeakerEvent extends AbstractModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true)
    private Speaker speaker;

    @DatabaseField(foreign = true)
    private Event event;

    public SpeakerEvent() {
    }

    public SpeakerEvent(Speaker speaker, Event event) {
        this.speaker = speaker;
        this.event = event;
    }

    /**
     * A new link gets its id on insert; a link read from the database is updated in place.
     */
    public void saveToBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            databaseHelper.getSpeakerEventDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

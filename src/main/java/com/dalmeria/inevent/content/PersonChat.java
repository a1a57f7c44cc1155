package com.dalmeria.inevent.content;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * One conversation of the user in an event: the other person and the last message exchanged.
 * The columns person_id and event_id hold the foreign keys, and date copies the last message's
 * date so that conversations can be ordered by it.
 */
public class PersonChat extends AbstractModel {

    /**
     * Built from the person and event IDs, e.g. "345_12", so saving a new PersonChat for the same
     * conversation replaces the stored row instead of adding one.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Person person;

    @DatabaseField(foreign = true)
    private Event event;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Chat lastChat;

    /**
     * Unix seconds of the last message, 0 while there is none.
     */
    @DatabaseField
    private long date;

    public PersonChat() {
    }

    /**
     * lastChat may be null for a conversation with no message yet.
     */
    public PersonChat(Person person, Chat lastChat, Event event) {
        this.person = person;
        this.event = event;
        this.id = (person != null ? person.getPersonID() : 0) + "_" + (event != null ? event.getEventID() : 0);
        setLastChat(lastChat);
    }

    public void saveToBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            databaseHelper.getPersonChatDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Person getPerson() {
        return person;
    }

    public Chat getLastChat() {
        return lastChat;
    }

    /**
     * Also moves the conversation's date to the message's date.
     */
    public void setLastChat(Chat lastChat) {
        this.lastChat = lastChat;
        this.date = lastChat != null ? lastChat.getDate() : 0;
    }
}

package com.dalmeria.inevent.content;

import com.j256.ormlite.field.DatabaseField;

/**
 * Links a person to an event (columns person_id and event_id). Only its table is
 * created; nothing reads or writes rows yet.
 */
public class PersonEvent extends AbstractModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true)
    private Person person;

    @DatabaseField(foreign = true)
    private Event event;

    public PersonEvent() {
    }
}

package com.dalmeria.inevent.content;

import com.j256.ormlite.field.DatabaseField;

/**
 * Links a person to a tag (columns person_id and tag_id). Only its table is
 * created; nothing reads or writes rows yet.
 */
public class PersonTag extends AbstractModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true)
    private Person person;

    @DatabaseField(foreign = true)
    private Tag tag;

    public PersonTag() {
    }
}

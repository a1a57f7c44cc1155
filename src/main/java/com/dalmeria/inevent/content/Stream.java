package com.dalmeria.inevent.content;

import com.j256.ormlite.field.DatabaseField;

/**
 * The live stream of a lecture (column lecture_id) and its URL. Only its table is created;
 * nothing reads or writes rows yet.
 */
public class Stream extends AbstractModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true)
    private Lecture lecture;

    @DatabaseField
    private String url;

    public Stream() {
    }
}

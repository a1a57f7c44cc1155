package com.dalmeria.inevent.content;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * Links a lecture to a tag (columns lecture_id and tag_id). Lecture reads a lecture's tags
 * through a subquery on tag_id.
 */
public class LectureTag extends AbstractModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true)
    private Lecture lecture;

    @DatabaseField(foreign = true)
    private Tag tag;

    public LectureTag() {
    }

    public LectureTag(Lecture lecture, Tag tag) {
        this.lecture = lecture;
        this.tag = tag;
    }

    /**
     * A new link gets its id on insert; a link read from the database is updated in place.
     */
    public void saveToBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            databaseHelper.getLectureTagDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

package com.dalmeria.inevent.content;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * Links a speaker to a lecture (columns speaker_id and lecture_id), so a lecture's speakers can
 * be read with a join.
 */
public class SpeakerLecture extends AbstractModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true)
    private Speaker speaker;

    @DatabaseField(foreign = true)
    private Lecture lecture;

    public SpeakerLecture() {
    }

    public SpeakerLecture(Speaker speaker, Lecture lecture) {
        this.speaker = speaker;
        this.lecture = lecture;
    }

    /**
     * A new link gets its id on insert; a link read from the database is updated in place.
     */
    public void saveToBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            databaseHelper.getSpeakerLectureDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

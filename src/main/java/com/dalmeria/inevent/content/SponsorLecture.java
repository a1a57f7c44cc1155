package com.dalmeria.inevent.content;

import com.j256.ormlite.field.DatabaseField;

/**
 * Links a sponsor to a lecture (columns lecture_id and sponsor_id). Callers store it with
 * createOrUpdate on a new object each time the list is loaded.
 */
public class SponsorLecture extends AbstractModel {

    /**
     * Built from the lecture and sponsor IDs, e.g. "12_7", so loading the same link again
     * replaces the stored row instead of adding one.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField(foreign = true)
    private Lecture lecture;

    @DatabaseField(foreign = true)
    private Sponsor sponsor;

    public SponsorLecture() {
    }

    public SponsorLecture(Lecture lecture, Sponsor sponsor) {
        this.lecture = lecture;
        this.sponsor = sponsor;
        this.id = (lecture != null ? lecture.getActivityID() : 0) + "_" + (sponsor != null ? sponsor.getSponsorID() : 0);
    }
}

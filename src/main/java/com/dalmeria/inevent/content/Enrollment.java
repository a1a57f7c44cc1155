/*
 * Stores one person's enrollment in an item that tracks presence, as an ORMLite row whose key is
 * built from presenceFor, targetId and personID. The static loader first fetches the matching
 * enrollments, then uses the same query as a subquery to fetch the enrolled Person rows sorted by
 * name. It then copies each enrollment's present flag onto its Person before returning the list.
 * Builder fills a new Enrollment through the setters.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.util.SparseArray;

import com.dalmeria.inevent.helper.PresenceFor;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class Enrollment extends AbstractModel {
    public Enrollment(){}

    @DatabaseField(id = true, useGetSet = true)
    private String generatedId;
    /**
     * With useGetSet ORMLite reads the key through this getter, so the stored field is ignored and
     * the key is always derived; e.g. presenceFor "activity", targetId 12, personID 7 gives
     * "activity_12_7", and a null presenceFor gives "null_12_7". Changing any of the three fields
     * changes the row key.
     */
    public String getGeneratedId(){
        return String.format("%s_%s_%s", presenceFor, targetId, personID);
    }
    public void setGeneratedId(String generatedId) {
        this.generatedId = generatedId;
    }

    @DatabaseField
    private String presenceFor; //quem possui presença vinculada à esta matrícula do usuário
    public String getPresenceFor() {
        return presenceFor;
    }
    public void setPresenceFor(String presenceFor) {
        this.presenceFor = presenceFor;
    }

    @DatabaseField
    private int targetId;//o id do item que possui presença
    public int getTargetId() {
        return targetId;
    }
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    @DatabaseField
    private int personID;
    public int getPersonID() {
        return personID;
    }
    public void setPersonID(int personID) {
        this.personID = personID;
    }

    @DatabaseField
    private String position;
    public String getPosition() {
        return position;
    }
    public void setPosition(String position) {
        this.position = position;
    }

    @DatabaseField
    private String approved;
    public String getApproved() {
        return approved;
    }
    public void setApproved(String approved) {
        this.approved = approved;
    }

    @DatabaseField
    private String paid;
    public String getPaid() {
        return paid;
    }
    public void setPaid(String paid) {
        this.paid = paid;
    }

    @DatabaseField
    private String present;
    public String getPresent() {
        return present;
    }
    public void setPresent(String present) {
        this.present = present;
    }

    @DatabaseField
    private String priori;
    public String getPriori() {
        return priori;
    }
    public void setPriori(String priori) {
        this.priori = priori;
    }

    @DatabaseField
    private String rating;
    public String getRating() {
        return rating;
    }
    public void setRating(String rating) {
        this.rating = rating;
    }

    @DatabaseField
    private String enrollmentID;
    public String getEnrollmentID() {
        return enrollmentID;
    }
    public void setEnrollmentID(String enrollmentID) {
        this.enrollmentID = enrollmentID;
    }

    /**
     * Same as the four-argument form with no person filter, returning every person enrolled in
     * targetId.
     */
    public static List<Person> loadEnrolledPersonFromBD(Context context, Integer targetId, PresenceFor presenceFor) throws SQLException {
        return loadEnrolledPersonFromBD(context, targetId, presenceFor, null);
    }

    /**
     * Returns Person rows rather than enrollments; each Person's present flag is set from its
     * enrollment. SQL errors propagate to the caller.
     */
    public static List<Person> loadEnrolledPersonFromBD(Context context, Integer targetId, PresenceFor presenceFor, Person person) throws SQLException {
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(context);

        QueryBuilder<Enrollment, Integer> enrollmentQuery = dbHelper.getEnrollmentDao().queryBuilder();
        Where<Enrollment, Integer> where = enrollmentQuery.where().eq("presenceFor", presenceFor).and().eq("targetId", targetId);

        // Narrows the result to at most that one person's enrollment.
        if(person != null)
            where.and().eq("personID", person.getPersonID());
        // The same builder is run directly below and then reused as the subquery, so both see this
        // filter.
        enrollmentQuery.setWhere(where);

        QueryBuilder<Person, Integer> personQuery = dbHelper.getPersonDao().queryBuilder();
        // Must run before selectColumns below, which changes the builder to select only personID;
        // run afterwards, these enrollments would carry no other columns.
        List<Enrollment> enrollments = enrollmentQuery.query();

        // Persons come from a subquery on personID, so a person with no Person row is silently
        // absent from the result.
        List<Person> enrolledList = personQuery.orderBy("name", true)
                .where()
                .in("personID", enrollmentQuery.selectColumns("personID"))//escolha somente os que tem o id de "personID" presente em enrollmentQuery
                .query();

        // Keyed by personID for lookup per person; with presenceFor and targetId fixed, the key
        // format allows one enrollment per person.
        SparseArray<Enrollment> enrollmentArray = new SparseArray<>();
        for (Enrollment enrollment : enrollments) {
            enrollmentArray.put(enrollment.getPersonID(), enrollment);
        }

        for (Person person_ : enrolledList) {
            Enrollment enrollment = enrollmentArray.get(person_.getPersonID());
            // Only the exact string "1" counts as present; null, "0" or "true" all give false.
            if(enrollment != null)
                person_.setPresent(enrollment.getPresent() != null && enrollment.getPresent().equals("1"));
        }

        return enrolledList;
    }

    /**
     * build returns the same instance every time, so setter calls made after build still change
     * that Enrollment.
     */
    public static class Builder {
        private Enrollment enrollment;

        public Builder() {
            this.enrollment = new Enrollment();
        }

        public Enrollment build() {
            return enrollment;
        }

        public Builder setGeneratedId(String generatedId) {
            this.enrollment.setGeneratedId(generatedId);
            return this;
        }

        public Builder setPresenceFor(String setPresenceFor){
            enrollment.setPresenceFor(setPresenceFor);
            return this;
        }

        public Builder setTargetId(int targetId) {
            this.enrollment.setTargetId(targetId);
            return this;
        }

        public Builder setPersonID(int personID) {
            this.enrollment.setPersonID(personID);
            return this;
        }

        public Builder setPosition(String position) {
            this.enrollment.setPosition(position);
            return this;
        }

        public Builder setApproved(String approved) {
            this.enrollment.setApproved(approved);
            return this;
        }

        public Builder setPaid(String paid) {
            this.enrollment.setPaid(paid);
            return this;
        }

        public Builder setPresent(String present) {
            this.enrollment.setPresent(present);
            return this;
        }

        public Builder setPriori(String priori) {
            this.enrollment.setPriori(priori);
            return this;
        }

        public Builder setRating(String rating) {
            this.enrollment.setRating(rating);
            return this;
        }

        public Builder setEnrollmentID(String enrollmentID) {
            this.enrollment.setEnrollmentID(enrollmentID);
            return this;
        }
    }
}

/*
 * Turns a lecture's person list from the network into stored Enrollment rows in two EventBus hops.
 * A successful GotActivityPersonFindEvent is repackaged as a SaveEnrollmentToBD event. That event
 * is posted back to the bus and, when this loader is registered, handled by onSaveEnrollmentToBD,
 * which writes the rows through the ORMLite enrollment DAO. Both handlers run on EventBus
 * background threads, and registerBus must be called before either receives anything.
 */
package com.dalmeria.inevent.helper;

import android.content.Context;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Enrollment;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.LectureService;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonActivityLoader
{
    private Context context;

    public PersonActivityLoader(Context context)
    {
        this.context = context;
    }

    /**
     * Continues only for an HTTP 200 response with a body and at least one person; anything else
     * is dropped without notice.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGotActivityPersonFindEvent(LectureService.GotActivityPersonFindEvent event)
    {
        if ((event.response != null) && (event.response.body() != null) && (event.response.code() == 200))
        {
            List<Person> personList = event.response.body();
            if (!personList.isEmpty())
            {
                // The lecture's activityId becomes the enrollment target and LECTURE the presence
                // type.
                EventBus.getDefault().post(new SaveEnrollmentToBD(personList, PresenceFor.LECTURE, event.activityId));
            }
        }
    }

    /**
     * Writes one Enrollment per person with createOrUpdate, so a row with the same ID is updated
     * rather than duplicated. Booleans are stored as "1" or "0", and a missing enrollment ID
     * becomes an empty string. An SQLException stops the loop; rows already written stay.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEnrollmentToBD(SaveEnrollmentToBD event)
    {
        Dao<Enrollment, Integer> enrollmentDao;

        List<Person> personList = event.personList;

        try
        {
            enrollmentDao = ContentHelper.getDbHelper(context).getEnrollmentDao();

            for (Person person : personList)
            {
                Enrollment enrollment = new Enrollment.Builder()
                        .setPresenceFor(event.presenceFor.toString())
                        .setTargetId(event.targetID)
                        .setPersonID(person.getPersonID())
                        .setPosition(person.getPosition())
                        .setApproved(person.isApproved() ? "1" : "0")
                        .setPaid(person.getPaid())
                        .setPresent(person.isPresent() ? "1" : "0")
                        .setPriori(person.isPriori() ? "1" : "0")
                        .setRating(person.getRating())
                        .setEnrollmentID(person.getEnrollmentID() != null ? person.getEnrollmentID().toString() : "")
                        .build();

                enrollmentDao.createOrUpdate(enrollment);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void registerBus()
    {
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    public void unregisterBus()
    {
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    /**
     * Bus payload that carries the people to store together with their presence type and target
     * ID.
     */
    public static class SaveEnrollmentToBD
    {
        public final List<Person>   personList;
        public final PresenceFor    presenceFor;
        public final Integer        targetID;

        public SaveEnrollmentToBD(List<Person> personList, PresenceFor presenceFor, Integer targetID)
        {
            this.personList = personList;
            this.presenceFor = presenceFor;
            this.targetID = targetID;
        }
    }
}

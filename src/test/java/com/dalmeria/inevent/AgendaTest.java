package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmeria.inevent.adapter.PlaceFilterAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.receivers.ReminderBroadcastReceiver;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import stub.Db;

/** The agenda: days of lectures, filters and search, a lecture's actions, and the staff's tools. */
public class AgendaTest extends AppTest {

    /**
     * The "na" region, the same one AgendaFlow.signIn reaches through its "na/api/" path.
     */
    private Db db() {
        return server.state().region("na");
    }

    /**
     * True once an activityPeople row links the lecture and the person, e.g. takesPart(5105, 1001)
     * after Ana enrolls in "Closing Q&A".
     */
    private boolean takesPart(int activityID, int personID) {
        synchronized (server.state()) {
            return db().find("activityPeople", "activityID", activityID, "personID", personID) != null;
        }
    }

    /**
     * The server's current row for a lecture; the staff cases poll it inside waitFor until an edit
     * lands.
     */
    private JsonObject lecture(int activityID) {
        synchronized (server.state()) {
            return db().find("activities", "activityID", activityID);
        }
    }

    @Test
    public void theAgendaListsTheEventsLecturesAndOpensOne() throws Exception {
        // openAgenda returns only after the schedule tab lists lectures and its second reload has
        // had a second to run.
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ANA);

        // names() merges every day page and drops repeats, so lectures on either day count.
        assertTrue(AgendaFlow.names(home).containsAll(Arrays.asList("Opening keynote", "Building apps that last",
                "Design systems workshop", "Cloud panel", "Closing Q&A", "Closing drinks")));
        assertFalse(AgendaFlow.names(home).contains("Partner roadmap"));

        // openLecture has already waited for the lecture screen to show this name.
        LectureActivity lecture = AgendaFlow.openLecture(home, "Building apps that last");
        assertEquals("Main hall", AgendaFlow.text(lecture, R.id.lecturePlace));
        assertTrue(AppDriver.texts(lecture).contains("MAIN STAGE"));
        // The lecture screen fetches its details again, and the recorded request carries the id as
        // text.
        assertEquals("5102", server.state().lastCall("activity.get").param("activityID"));
    }

    @Test
    public void aPlaceFilterKeepsOnlyThatPlacesLectures() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ANA);

        // Opens the place list; the filter only takes effect once showResult is pressed.
        home.findViewById(R.id.layoutScheduleFilter).performClick();
        ListView places = home.findViewById(R.id.listPlaces);
        // The loop does not stop at the first match, so every row named "Room B" gets a click.
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if (((PlaceFilterAdapter.Data) places.getAdapter().getItem(i)).placeName.equals("Room B")) {
                places.performItemClick(places.getAdapter().getView(i, null, places), i, i);
            }
        }
        home.findViewById(R.id.showResult).performClick();

        // Exact list and order across all day pages: nothing outside Room B is left.
        assertEquals(Arrays.asList("Design systems workshop", "Cloud panel"), AgendaFlow.names(home));
        assertEquals("Room B", AgendaFlow.text(home, R.id.filterName));
    }

    @Test
    public void aSearchNarrowsTheDayToTheLecturesThatMatch() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ANA);
        // Only the first day page is searched and checked.
        com.dalmeria.inevent.adapter.ScheduleAdapter day = (com.dalmeria.inevent.adapter.ScheduleAdapter)
                AgendaFlow.pageLists(home).get(0).getAdapter();
        List<?> all = day.getDataList();
        // The last row's name is taken before searching; the cast expects that row to be a
        // Lecture.
        String name = ((Lecture) all.get(all.size() - 1)).getName();

        MaterialSearchView search = home.findViewById(R.id.search_view);
        search.showSearch();
        // The upper-cased query only matches if the search ignores case.
        search.setQuery(name.toUpperCase(), false);

        assertTrue(AppDriver.waitFor(() -> day.getDataList().size() == 1, 5000));
        assertEquals(name, ((Lecture) day.getDataList().get(0)).getName());
        search.closeSearch();
        // Closing the search must bring the day back to its full count, compared with the size
        // taken before searching.
        assertEquals(all.size(), day.getDataList().size());
    }

    @Test
    public void anotherPersonsScheduleShowsTheirLectures() throws Exception {
        // The admin opens another person's schedule, so the lecture rows must come from that
        // person and not from the one signed in.
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ADMIN);

        // as PersonFragment opens it from Ana's profile
        Intent intent = new Intent(home, ScheduleActivity.class).putExtra("personID", "1001").putExtra("type", "personSchedule");
        ScheduleActivity schedule = AppDriver.start(ScheduleActivity.class, intent);
        // Ana takes part in three lectures, so the wait ends when all three show.
        assertTrue(AppDriver.waitFor(() -> AgendaFlow.names(schedule).size() == 3, 10000));
        assertEquals(Arrays.asList("Opening keynote", "Building apps that last", "Cloud panel"), AgendaFlow.names(schedule));
        // The list is asked from the server for the person in the intent, sent as text.
        assertEquals("1001", server.state().lastCall("activity.find").param("personID"));

        AgendaFlow.tap(AgendaFlow.pageLists(schedule).get(0), 0);
        // Only reads the intent the tap started; the lecture screen is not brought up.
        Intent opened = Shadows.shadowOf(schedule).getNextStartedActivity();
        assertEquals(LectureActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("usersSchedule", false));
        // The person id went in as the string "1001" and must come out as the int extra 1001.
        assertEquals(1001, opened.getIntExtra("userFromScheduleId", -1));
    }

    @Test
    public void enrollingInALectureAddsTheAttendee() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ANA);
        LectureActivity lecture = AgendaFlow.openLecture(home, "Closing Q&A");

        lecture.findViewById(R.id.actionInscribe).performClick();
        // Enrolling asks first; confirm() presses the dialog's positive button and runs the looper
        // so the listener gets the click.
        AgendaFlow.confirm();

        assertTrue(AppDriver.waitFor(() -> takesPart(5105, 1001), 10000));
        // The bind request is signed with the token the server gave Ana at sign-in.
        assertEquals("na-token-ana", server.state().lastCall("activity.person.bind").param("tokenID"));
        // the screen is built again for the new state
        assertTrue(AppDriver.waitFor(lecture::isDestroyed, 5000));
    }

    @Test
    public void aFullLectureShowsTheServersRefusal() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ANA);

        // Enrolls from the agenda row itself: row(home, 5103) finds the row on whichever day page
        // holds it and lays the list out so the button exists.
        AgendaFlow.row(home, 5103).findViewById(R.id.leftButton).performClick();
        AgendaFlow.confirm();

        // The server's refusal text must appear somewhere in the event home's window.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home).contains("There are no seats left"), 10000));
        // The refusal leaves no activityPeople row behind.
        assertFalse(takesPart(5103, 1001));
    }

    @Test
    public void aLockedLectureOffersNoEnrollment() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ANA);
        // "Cloud panel" is the lecture the seed keeps closed to enrollment.
        LectureActivity lecture = AgendaFlow.openLecture(home, "Cloud panel");

        // the action is taken out of the grid
        assertNull(lecture.findViewById(R.id.actionInscribe));
    }

    @Test
    public void addToCalendarHandsTheLectureToTheCalendar() throws Exception {
        LectureActivity lecture = AgendaFlow.openLecture(AgendaFlow.openAgenda(AgendaFlow.ANA), "Design systems workshop");

        // No dialog comes first: the tap at once starts the calendar's insert screen, read here
        // without running it.
        lecture.findViewById(R.id.actionAddCalendar).performClick();

        Intent insert = Shadows.shadowOf(lecture).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Design systems workshop", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar gets the full address, not the short place name the filter shows.
        assertEquals("Room B, first floor", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void remindMeSetsAnAlarmThatPostsTheNotification() throws Exception {
        LectureActivity lecture = AgendaFlow.openLecture(AgendaFlow.openAgenda(AgendaFlow.ANA), "Closing drinks");
        // The begin time is read from the app's own database, the same copy the reminder is
        // computed from.
        long begins = ContentHelper.getDbHelper(lecture).getLectureDao().queryForId(5106).getDateBeginTimeZoneTS();

        lecture.findViewById(R.id.actionReminder).performClick();
        // Picks the first of the reminder choices; the assertion below expects it to mean fifteen
        // minutes.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        AlarmManager alarms = (AlarmManager) lecture.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = reminder(alarms);
        // The begin time loses its seconds, then fifteen minutes go off: a begin of 3,600,045,000
        // ms gives 3,600,000,000 and then a trigger of 3,599,100,000.
        assertEquals(begins - begins % 60000 - 15 * 60000, alarm.triggerAtTime);

        // Firing delivers the alarm's intent to the receiver; the 200 ms wait lets the looper post
        // the notification.
        Shadows.shadowOf(alarms).fireAlarm(alarm);
        AppDriver.waitFor(() -> false, 200);
        NotificationManager notifications = (NotificationManager) lecture.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Closing drinks", Shadows.shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString(android.app.Notification.EXTRA_TITLE));
    }

    @Test
    public void aLectureThatHasStartedGetsNoReminder() throws Exception {
        LectureActivity lecture = AgendaFlow.openLecture(AgendaFlow.openAgenda(AgendaFlow.ANA), "Opening keynote");

        // A lecture that has already begun is refused before any choice is offered.
        lecture.findViewById(R.id.actionReminder).performClick();

        String error = lecture.getString(R.string.reminder_error_less_than_zero_minutes);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lecture).contains(error), 3000));
        // The refusal must leave no alarm for the receiver.
        assertNull(reminder((AlarmManager) lecture.getSystemService(Context.ALARM_SERVICE)));
    }

    /** The alarm that goes to the reminder receiver, or null. */
    private static ShadowAlarmManager.ScheduledAlarm reminder(AlarmManager alarms) {
        // Alarms are matched by the receiver their PendingIntent targets, so other alarms the app
        // schedules are skipped; the first match wins.
        for (ShadowAlarmManager.ScheduledAlarm a : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            Intent i = a.operation == null ? null : Shadows.shadowOf(a.operation).getSavedIntent();
            if (i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(ReminderBroadcastReceiver.class.getName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void shareSendsTheLecturesLink() throws Exception {
        LectureActivity lecture = AgendaFlow.openLecture(AgendaFlow.openAgenda(AgendaFlow.ANA), "Building apps that last");

        // Sharing starts a chooser, and the text the app sends rides in the chooser's
        // EXTRA_INTENT.
        lecture.findViewById(R.id.actionShare).performClick();

        Intent chooser = Shadows.shadowOf(lecture).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The failure message is the shared text itself, so a wrong link shows what was sent.
        assertTrue(text, text.contains("Building apps that last") && text.contains("web/techsummit/#event/5102"));
    }

    @Test
    public void staffAddALectureFromTheAgenda() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ADMIN);
        // Staff get an add item in the agenda's options menu; attendeesGetNoStaffTools checks that
        // Ana does not.
        assertNotNull(Shadows.shadowOf(home).getOptionsMenu().findItem(R.id.action_add));

        // menu() feeds the item straight to onMenuItemSelected, as the action bar would.
        AgendaFlow.menu(home, R.id.action_add);
        Activity form = AgendaFlow.next(home);
        ((EditText) form.findViewById(R.id.editTextName)).setText("Hallway track");
        ((EditText) form.findViewById(R.id.editTextDescription)).setText("Unplanned talks");
        ((EditText) form.findViewById(R.id.editTextPlace)).setText("Lobby");
        // Saving finishes the form at once, while the requests carry on in the background.
        AgendaFlow.menu(form, R.id.action_save);

        assertTrue(form.isFinishing());
        // One create call and then five activity.edit calls, one per field.
        assertTrue(AppDriver.waitFor(() -> server.state().calls("activity.edit").size() == 5, 10000));
        // the form reports the create and then the five edits
        assertTrue(AppDriver.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == 2, 10000));
        JsonObject created;
        synchronized (server.state()) {
            // The new lecture is looked up by name, as its id is given out by the server.
            created = db().find("activities", "name", "Hallway track");
        }
        assertEquals("Unplanned talks", created.get("description").getAsString());
        assertEquals("Lobby", created.get("location").getAsString());
    }

    @Test
    public void aNewLectureKeepsThePickedBeginAndEndTimes() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ADMIN);
        AgendaFlow.menu(home, R.id.action_add);
        Activity form = AgendaFlow.next(home);
        ((EditText) form.findViewById(R.id.editTextName)).setText("Hallway track");
        // Each pick keeps the day the dialog shows, so both times fall on the same day.
        pickTime(form, R.id.lectureDateBeginEditText, 10);
        pickTime(form, R.id.lectureDateEndEditText, 11);
        // Saving sends the begin and end the server stores, in seconds.
        AgendaFlow.menu(form, R.id.action_save);

        // the form reports the create and then the five edits
        assertTrue(AppDriver.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == 2, 10000));
        JsonObject created;
        synchronized (server.state()) {
            created = db().find("activities", "name", "Hallway track");
        }
        // one hour apart, as picked on the same day (the seconds are those of the form's opening)
        long length = created.get("dateEnd").getAsLong() - created.get("dateBegin").getAsLong();
        // Seconds: 3600 is one hour, and up to one second of slack is allowed.
        assertTrue("length " + length, Math.abs(length - 3600) <= 1);
    }

    /** Taps a date field of the lecture form, keeps the day shown and picks the hour. */
    private static void pickTime(Activity form, int fieldId, int hour) {
        // Focusing the field opens its date dialog first.
        form.findViewById(fieldId).requestFocus();
        // Keeps the day shown; pressing its positive button opens the time dialog.
        AgendaFlow.confirm();
        android.widget.TimePicker time = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        // Confirms the time, which then fills the field.
        AgendaFlow.confirm();
    }

    @Test
    public void attendeesGetNoStaffTools() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ANA);
        assertNull(Shadows.shadowOf(home).getOptionsMenu().findItem(R.id.action_add));

        LectureActivity lecture = AgendaFlow.openLecture(home, "Building apps that last");
        // The staff actions stay in the layout but are hidden, unlike the locked enrollment, which
        // is removed.
        assertEquals(View.GONE, lecture.findViewById(R.id.actionStaff).getVisibility());
    }

    @Test
    public void staffEditALecture() throws Exception {
        LectureActivity lecture = AgendaFlow.openLecture(AgendaFlow.openAgenda(AgendaFlow.ADMIN), "Design systems workshop");

        // The edit form replaces the lecture screen's content in place; the wait gives it up to
        // two seconds to appear.
        lecture.findViewById(R.id.actionEdit).performClick();
        AppDriver.waitFor(() -> lecture.findViewById(R.id.editTextName) != null, 2000);
        ((EditText) lecture.findViewById(R.id.editTextName)).setText("Design systems lab");
        AgendaFlow.menu(lecture, R.id.action_save);

        assertTrue(AppDriver.waitFor(() -> "Design systems lab".equals(lecture(5103).get("name").getAsString()), 10000));
        // Each edit request carries one field under "key", and the name is the last one sent here.
        assertEquals("name", server.state().lastCall("activity.edit").param("key"));
        // back on the lecture, as the server has it now
        assertTrue(AppDriver.waitFor(() -> "Design systems lab".equals(AgendaFlow.text(lecture, R.id.lectureName)), 10000));
    }

    @Test
    public void staffDelayALecture() throws Exception {
        LectureActivity lecture = AgendaFlow.openLecture(AgendaFlow.openAgenda(AgendaFlow.ADMIN), "Design systems workshop");
        // Server begin times, in seconds, of the lecture and of the one after it.
        long begin = lecture(5103).get("dateBegin").getAsLong();
        long next = lecture(5104).get("dateBegin").getAsLong();
        // The app's own stored begin, to check the local copy moves by the same 600.
        long shown = ContentHelper.getDbHelper(lecture).getLectureDao().queryForId(5103).getDateBegin();

        lecture.findViewById(R.id.actionDelay).performClick();
        ((android.widget.NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.numberPicker)).setValue(10);
        AgendaFlow.confirm();

        assertTrue(AppDriver.waitFor(() -> lecture(5103).get("dateBegin").getAsLong() == begin + 600, 10000));
        // Only the delayed lecture moves; the next one keeps its begin.
        assertEquals(next, lecture(5104).get("dateBegin").getAsLong());
        // the lectures the server moved are kept as it sent them
        assertTrue(AppDriver.waitFor(() -> {
            try {
                // The local row must take the server's new begin; a query error counts as not yet.
                return ContentHelper.getDbHelper(lecture).getLectureDao().queryForId(5103).getDateBegin() == shown + 600;
            } catch (java.sql.SQLException e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void pickingALectureAnswersItsIdAsTheResultCode() throws Exception {
        EventActivity home = AgendaFlow.openAgenda(AgendaFlow.ADMIN);

        // as the staff's message screens ask for a lecture (request 2)
        home.startActivityForResult(new Intent(home, LectureSelectorActivity.class), 2);
        LectureSelectorActivity picker = (LectureSelectorActivity) AgendaFlow.next(home);
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The first row's lecture is taken before the tap, to compare its id with the answer.
        Lecture first = (Lecture) ((com.dalmeria.inevent.adapter.ScheduleAdapter) list.getAdapter()).getItem(0);
        AgendaFlow.tap(list, 0);

        assertTrue(picker.isFinishing());
        // The lecture id itself comes back as the result code, not a RESULT_OK code.
        assertEquals(first.getActivityID(), Shadows.shadowOf(picker).getResultCode());
    }
}

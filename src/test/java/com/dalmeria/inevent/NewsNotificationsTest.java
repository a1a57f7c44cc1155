/*
 * Drives the app's news screens end to end against the test server. Each test signs a person in
 * through NewsFlow, opens the notifications screen or the event home, and polls with
 * AppDriver.waitFor until the rows arrive. It then checks both what the screen shows and which
 * calls the server recorded. The flow helper lays the RecyclerView out at a fixed size so its rows
 * exist as child views and can be read as text. The push and send-message tests use flow in the
 * same way.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The notification flow of an event: the news a person receives, the RSVP bar, no news. */
public class NewsNotificationsTest extends AppTest {

    /** The texts of the flow's rows, top first. */
    static List<String> flow(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        // Returns an empty list while the screen has no list or its adapter is not set yet, so a
        // caller polling with waitFor simply tries again.
        if (list == null || list.getAdapter() == null) return out;
        // Measures and lays out the list at exactly 1080 by 8000 pixels so the RecyclerView binds
        // its rows as children without a real window. Rows beyond that height are not laid out and
        // so are missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // AppDriver.collect adds each row's texts to out in child order, which is top first after
        // the layout above.
        for (int i = 0; i < list.getChildCount(); i++) AppDriver.collect(list.getChildAt(i), out);
        return out;
    }

    /**
     * Rows are matched by equals and contains on the whole string, so these texts must equal the
     * server's news exactly.
     */
    static final String WELCOME = "Welcome to Tech Summit! Badges are at the front desk.";
    static final String FROM_DAVI = "Hi Ana, shall we meet at the coffee break?";

    @Test
    public void theFlowShowsTheNewsThePersonReceivesNewestFirst() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        NotificationsActivity notifications = NewsFlow.open(NotificationsActivity.class);
        // Waiting for the welcome row, the bottom one expected, makes sure the flow is filled
        // before its order is read.
        assertTrue(AppDriver.waitFor(() -> flow(notifications).contains(WELCOME), 10000));

        List<String> rows = flow(notifications);
        // a message between two people carries the sender's name, staff news the announcement title
        assertTrue(rows.indexOf("Davi Nunes") < rows.indexOf(FROM_DAVI));
        assertTrue(rows.indexOf(FROM_DAVI) < rows.indexOf(WELCOME));
        // The welcome news must appear exactly once, so a row that is added twice fails here.
        assertEquals(1, rows.stream().filter(WELCOME::equals).count());
        assertFalse(rows.contains("The partner workshop agenda is out."));
        // lastCall reads the parameters of the most recent flow.find request, which must ask for
        // the internal selection.
        assertEquals("internal", server.state().lastCall("flow.find").param("selection"));
    }

    @Test
    public void aPollThePersonAnsweredOpensItsResultsFromTheNewsTab() throws Exception {
        // Ana answered the first poll of the talk she attends, as Davi did
        NewsFlow.call("action=quiz.respond&tokenID=na-token-ana&quizID=1&quizOptionID=2");
        // The answer is sent before the event home opens, so the news tab loads a poll that is
        // already answered.
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        EventHomeSteps.selectTab(home, Tab.Type.NOTIFICATION);
        String poll = "Which language do you use most?";
        View[] title = new View[1];
        // reveal is polled because the news tab fills in after it loads. The found view is kept in
        // a one-element array because a lambda can only capture effectively final locals.
        assertTrue(AppDriver.waitFor(() -> (title[0] = AppDriver.reveal(home, poll)) != null, 10000));

        // listRow gives the row that holds the title, and the action button is looked up in that
        // row.
        TextView action = AppDriver.listRow(title[0]).findViewById(R.id.buttonAction);
        assertEquals(home.getString(R.string.buttonSeeAnswers), action.getText().toString());
        action.performClick();

        QuizResultActivity results = (QuizResultActivity) EventHomeSteps.opened(home);
        // The two answers sit on different options, so each option gets 1 of 2 answers, that is
        // 50%.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(results).contains("Java (50%)"), 10000));
        assertTrue(AppDriver.texts(results).contains(poll));
        assertTrue(AppDriver.texts(results).contains("Kotlin (50%)"));
        assertEquals("1", server.state().lastCall("quiz.get").param("quizID"));
    }

    @Test
    public void theRsvpBarOfTheEventHomeSendsTheAnswer() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        // the event home opens on its news tab when a push asks for the RSVP
        NewsPushTest.receive("uri", "event.person/rsvp", "companyID", "11193", "eventID", "501",
                "eventName", "Tech Summit", "message", "Will you come?");
        // tap follows the notification router to the event home it opens.
        EventActivity home = (EventActivity) NewsPushTest.tap();
        assertTrue(AppDriver.waitFor(() -> home.rsvpLayout.getVisibility() == View.VISIBLE, 10000));

        View accept = home.rsvpLayout.findViewById(R.id.actionAcceptRsvp);
        // The tap is sent as a bare ACTION_UP touch event, with zero time and coordinates, and not
        // as a click.
        accept.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // The bar must hide at once, before the server has answered; the server side is polled
        // next.
        assertEquals(View.GONE, home.rsvpLayout.getVisibility());
        assertTrue(AppDriver.waitFor(() -> NewsFlow.row(server, "enrollments", "eventID", 501, "personID", 1001)
                .has("rsvp"), 10000));
        // An accepted invitation is stored with rsvp 1.
        assertEquals("1", NewsFlow.row(server, "enrollments", "eventID", 501, "personID", 1001).get("rsvp").getAsString());
    }

    @Test
    public void anEventWithoutNewsShowsTheNoContentMessage() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123", "Developer Meetup");
        NotificationsActivity notifications = NewsFlow.open(NotificationsActivity.class);
        View empty = notifications.findViewById(R.id.layoutNoContent);

        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
        // The screen did ask the server about event 504, so the empty message follows an empty
        // reply and not a skipped request.
        assertEquals("504", server.state().lastCall("flow.find").param("eventID"));
    }
}

/*
 * Covers staff messaging to a whole event. The admin opens the notifications screen, picks the
 * send-message menu item and the first choice of its dialog, and fills in SendMessageActivity. The
 * test then checks the result code, the server's news row and the flow once the result is handed
 * back. The helpers build the options menu into a RoboMenu and search the dialog's view tree for
 * its ListView. Other tests check that a blank message is refused on the screen and that an
 * attendee gets no send action.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmeria.inevent.helper.Constants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Staff send a message to everyone at the event from the notifications screen. */
public class NewsSendMessageTest extends AppTest {

    /** The options menu the screen and its fragments build. */
    static RoboMenu menu(Activity a) {
        RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        // onCreatePanelMenu lets the activity and its fragments add their items, as the system
        // does before it shows the options menu.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /**
     * A depth-first search that returns the first ListView found, or null when the tree holds
     * none.
     */
    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Opens the staff "send message" dialog and picks its first choice, the whole event. */
    static ShadowActivity.IntentForResult pickSendToEvent(NotificationsActivity notifications) {
        // clickMenuItem fires the item as a tap would, and the dialog it opens is the latest one
        // shown.
        Shadows.shadowOf(notifications).clickMenuItem(R.id.action_send_message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = listIn(dialog.getWindow().getDecorView());
        // Taps row 0 with id 0, using a row view built from the adapter just for this click.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        // Returns the request started for a result, with its code, so the caller can start that
        // screen itself and later hand a result back.
        return Shadows.shadowOf(notifications).getNextStartedActivityForResult();
    }

    @Test
    public void staffSendAMessageToTheEventAndSeeItInTheFlow() throws Exception {
        NewsFlow.enterEvent("admin@example.com", "admin123");
        NotificationsActivity notifications = NewsFlow.open(NotificationsActivity.class);
        assertNotNull(menu(notifications).findItem(R.id.action_send_message));

        ShadowActivity.IntentForResult send = pickSendToEvent(notifications);
        assertEquals(Constants.FOR_SEND_MESSAGE, send.requestCode);
        // Robolectric does not start the next activity by itself, so the screen is started from
        // the captured intent.
        SendMessageActivity screen = AppDriver.start(SendMessageActivity.class, send.intent);
        ((EditText) screen.findViewById(R.id.editMessage)).setText("Doors open at 9");
        screen.findViewById(R.id.buttonOk).performClick();

        assertTrue(AppDriver.waitFor(screen::isFinishing, 10000));
        assertEquals(Constants.FOR_SEND_MESSAGE_OK, Shadows.shadowOf(screen).getResultCode());
        JsonObject news = NewsFlow.row(server, "news", "message", "Doors open at 9");
        // The news row names the signed-in admin as sender and holds an empty activityID, since
        // the message went to the whole event.
        assertEquals("1002", news.get("senderID").getAsString());
        assertEquals("", news.get("activityID").getAsString());

        // The result is handed back by hand, as the notifications screen would receive it; its
        // flow must then show the new message.
        Shadows.shadowOf(notifications).receiveResult(send.intent, Constants.FOR_SEND_MESSAGE_OK, null);
        assertTrue(AppDriver.waitFor(() -> NewsNotificationsTest.flow(notifications).contains("Doors open at 9"), 10000));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        NewsFlow.enterEvent("admin@example.com", "admin123");
        NotificationsActivity notifications = NewsFlow.open(NotificationsActivity.class);
        SendMessageActivity screen = AppDriver.start(SendMessageActivity.class, pickSendToEvent(notifications).intent);

        ((EditText) screen.findViewById(R.id.editMessage)).setText("   ");
        // A message of spaces only counts as empty.
        screen.findViewById(R.id.buttonOk).performClick();
        // A fixed half-second pause gives any request time to go out before checking that none
        // did.
        AppDriver.waitFor(() -> false, 500);

        // The field shows an error, no news.create reached the server, and the screen stays open.
        assertNotNull(((EditText) screen.findViewById(R.id.editMessage)).getError());
        assertNull(server.state().lastCall("news.create"));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void attendeesHaveNoSendMessageAction() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        NotificationsActivity notifications = NewsFlow.open(NotificationsActivity.class);

        assertNull(menu(notifications).findItem(R.id.action_send_message));
    }
}

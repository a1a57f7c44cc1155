package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.FeedAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.SignInService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stub.StubServer;

/**
 * Steps the feed tests share: entering Tech Summit signed in, the touches the feed's controls
 * react to, and what the system does around the app (permission prompts, pickers, menus).
 */
final class FeedSteps {

    private static final String PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    private FeedSteps() {
    }

    /** The sign-in reply, taken from the bus as the sign-in screen takes it. */
    public static final class SignInReply {
        volatile SignInService.SignInResponseEvent event;

        @Subscribe
        public void on(SignInService.SignInResponseEvent e) {
            event = e;
        }
    }

    /**
     * From the app's start as a new user: the event list, then a sign-in through the sign-in
     * service, which reopens the list on Tech Summit, then the event home the list opens.
     */
    static EventActivity enterTechSummit(String username, String password) {
        MainActivity main = AppDriver.launch();
        RecyclerView events = main.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> events.getAdapter() != null && events.getAdapter().getItemCount() > 0, 10000));

        SignInReply reply = new SignInReply();
        EventBus.getDefault().register(reply);
        EventBus.getDefault().post(new SignInService.SignInEvent(username, password));
        assertTrue(AppDriver.waitFor(() -> reply.event != null, 10000));
        EventBus.getDefault().unregister(reply);
        assertEquals(200, reply.event.jsonResponse.code());
        Person person = new Person(reply.event.jsonResponse.body().self);
        // what the sign-in screen does on success (its device binding needs Firebase, which the
        // tests don't have): store the user, reopen the list on the event
        ContentHelper.getContentHelper(main).insertAuthenticatedUser(person, main);
        Intent reopen = new Intent(main, MainActivity.class).putExtra("eventID", 501)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity list = AppDriver.start(MainActivity.class, reopen);
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null, 15000));
        return (EventActivity) AppDriver.follow(list);
    }

    /** The organizer puts the social wall first among Tech Summit's tabs, so it is in the bottom bar. */
    static void wallFirst(StubServer server) {
        synchronized (server.state()) {
            JsonObject tool = server.state().region("na").find("tools", "eventID", 501);
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : tool.getAsJsonArray("tabs")) {
                if (tab.getAsJsonObject().get("tab").getAsString().equals("feed")) {
                    tabs.add(tab);
                }
            }
            for (JsonElement tab : tool.getAsJsonArray("tabs")) {
                if (!tab.getAsJsonObject().get("tab").getAsString().equals("feed")) {
                    tabs.add(tab);
                }
            }
            tool.add("tabs", tabs);
        }
    }

    /**
     * The event home opens on the event's information, which reads the event's accessEnd as a
     * number; the stand-in's events have none yet (see the feed branch's report).
     */
    static void eventInformationReadable(StubServer server) {
        synchronized (server.state()) {
            JsonObject event = server.state().region("na").find("events", "eventID", 501);
            event.addProperty("accessEnd", event.get("dateEnd").getAsString());
        }
    }

    /** From the event home's More tab, the menu entry of the wall. */
    static FeedActivity openWallFromMore(EventActivity home) {
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        bar.setSelectedItemId(Tab.Type.MORE.getTabId());
        AppDriver.waitFor(() -> false, 300);
        ListView menu = home.findViewById(R.id.menuListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((Tab) menu.getAdapter().getItem(i)).type == Tab.Type.FEED) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return (FeedActivity) AppDriver.follow(home);
            }
        }
        throw new AssertionError("the More menu has no wall");
    }

    /** A downward drag on a refresh layout whose content is at its top. */
    static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The feed list of an activity once its first page is shown. */
    static RecyclerView wall(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    static int position(RecyclerView list, int feedID) {
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getFeedID() == feedID) {
                return i;
            }
        }
        return -1;
    }

    /** The shown row of a post, scrolled into view. */
    static View row(RecyclerView list, int feedID) {
        int pos = position(list, feedID);
        assertTrue("post " + feedID + " is not listed", pos >= 0);
        list.scrollToPosition(pos);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null, 2000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The like, comment and share controls and the likers line react to the finger going up. */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The user answers the system's permission prompt the activity raised last. */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was asked", asked);
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            Shadows.shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // the prompt itself was recorded as a started activity
        ShadowActivity.IntentForResult prompt = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
        if (prompt != null && PROMPT.equals(prompt.intent.getAction())) {
            Shadows.shadowOf(activity).getNextStartedActivityForResult();
        }
        Intent shown = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (shown != null && PROMPT.equals(shown.getAction())) {
            Shadows.shadowOf(activity).getNextStartedActivity();
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        AppDriver.waitFor(() -> false, 100);
    }

    /** The last activity started with the given action, or null; earlier starts are skipped. */
    static Intent started(Activity activity, String action) {
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** Taps the entry of the popup menu shown last. */
    static void choose(String title) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppDriver.waitFor(() -> false, 100);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The entries of the popup menu shown last. */
    static List<String> menuEntries() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Confirms the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 100);
    }

    /** A JPEG picture of the given size in a file. */
    static void writePicture(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }

    /** A picture the device holds, as the picker hands it: a PNG of one color. */
    static Uri devicePicture(Context context) throws IOException {
        File file = new File(context.getExternalFilesDir(null), "booth.png");
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 800, 600);
        g.dispose();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** A clip the device's camera recorded, as it hands it back. */
    static Uri deviceVideo(Context context, byte[] content) throws IOException {
        File file = new File(context.getExternalFilesDir(null), "clip.mp4");
        Files.write(file.toPath(), content);
        return Uri.fromFile(file);
    }

    /** The picker or camera returns its result to the activity that asked for it. */
    static void returnResult(Activity activity, Intent started, int resultCode, Intent data) {
        Shadows.shadowOf(activity).receiveResult(started, resultCode, data);
        AppDriver.waitFor(() -> false, 100);
    }
}

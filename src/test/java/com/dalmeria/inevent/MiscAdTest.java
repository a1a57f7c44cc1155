/*
 * Tests the splash ad the event home launches when the event's tool row has ad set to 1. One test
 * follows the ad screen through its picture, its link, its self-closing timer and the tracking
 * rows the server records. The other closes the ad, cycles the home through stop and restart, and
 * checks that no second ad follows.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The splash ad: the event home shows one of the event's ads when its tool turns ads on. */
public class MiscAdTest extends AppTest {

    private static boolean opened(EventActivity home, Class<?> screen) {
        // Peeks without taking the intent, so a later getNextStartedActivity still returns it.
        Intent i = Shadows.shadowOf(home).peekNextStartedActivity();
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
    }

    private static void tap(View v) {
        // Sends a down and an up at (1,1) with one timestamp, so the view's touch handling runs as
        // it would for a real tap, not just performClick.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Whether the app reported the target for the ad at the server. */
    private boolean tracked(String target) {
        synchronized (server.state()) {
            // Looks, under the server's lock, for a tracking row with this target for target 5011
            // and person 1001.
            return server.state().region("na").find("tracking", "target", target, "targetID", 5011, "personID", 1001) != null;
        }
    }

    @Test
    public void theEventsAdShowsOverItsHomeLeadsToTheAdvertiserAndClosesByItself() throws Exception {
        MiscSteps.toolOfTechSummit(server, "ad", "1");
        EventActivity home = MiscSteps.anaAtTechSummit();

        assertTrue(AppDriver.waitFor(() -> opened(home, AdActivity.class), 10000));
        // Takes the started intent off the queue and builds the ad from it through a controller,
        // so its lifecycle can be driven to destroy below.
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup();
        AdActivity ad = screen.get();
        // the ad's picture, its link and the way out
        ImageView picture = ad.findViewById(R.id.iv_ad);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(AppDriver.texts(ad).containsAll(Arrays.asList("Close", "See more")));
        // Showing the ad is tracked at the server as passive/ad/splash.
        assertTrue(AppDriver.waitFor(() -> tracked("passive/ad/splash"), 10000));

        tap(ad.findViewById(R.id.buttonSeeMore));
        Intent browser = Shadows.shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // See more starts a view intent for the advertiser's link.
        assertEquals("https://acmecloud.example/summit", browser.getDataString());

        // seven seconds on, the ad closes by itself
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(ad.isFinishing());
        // Drives the ad through pause, stop and destroy; the href tracking is only checked after
        // that.
        screen.pause().stop().destroy();
        assertTrue(AppDriver.waitFor(() -> tracked("action/ad/href"), 10000));
    }

    @Test
    public void atMostOneAdShowsEveryHalfHour() throws Exception {
        MiscSteps.toolOfTechSummit(server, "ad", "1");
        // Built through a controller, not AppDriver.start, so the test can later stop and restart
        // this same home.
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class,
                NewsFlow.enterEvent("ana@example.com", "ana123")).setup();
        EventActivity home = screen.get();
        assertTrue(AppDriver.waitFor(() -> opened(home, AdActivity.class), 10000));
        AdActivity ad = (AdActivity) AppDriver.follow(home);
        tap(ad.findViewById(R.id.buttonClose));
        assertTrue(ad.isFinishing());

        // Ana is back at the event home, leaves the app and comes back
        screen.pause().stop().restart().start().resume();
        // A condition that never holds lets two seconds pass, so a second ad would have had time
        // to start.
        AppDriver.waitFor(() -> false, 2000);
        assertFalse(opened(home, AdActivity.class));
    }
}

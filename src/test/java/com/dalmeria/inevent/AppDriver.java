package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Drives the app under Robolectric the way a user and Android would: starts activities from their
 * intents, follows the activities they start, waits for the stand-in server's answers.
 */
public final class AppDriver {

    private static StubServer server;

    /** The controller of each started activity, to take a finished one down as Android does. */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    private AppDriver() {
    }

    /**
     * Starts the stand-in server on the port of the app's setting {@code inevent.server} (the build
     * sets it for the tests), unless a server already answers there; null then.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            URI uri = URI.create(System.getProperty("inevent.server", "http://127.0.0.1:8765/"));
            try {
                server = StubServer.start(uri.getPort(), Paths.get("stubs/server/seed.json"));
            } catch (BindException e) {
                return null;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Stops the stand-in server, as when the device has no network; online() brings it back. */
    public static synchronized void offline() {
        server.stop();
    }

    /** Starts the stand-in server again on the same port, from the seed. */
    public static synchronized StubServer online() {
        server = null;
        return server();
    }

    /** The app's statics outlive a test in Robolectric's sandbox: drop the default EventBus. */
    public static void resetBus() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper while background requests finish, until the condition holds. The
     * looper's clock moves on with real time, so delayed posts run too.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Starts the app from its launcher entry as a new user: the tutorial shows first, its "enter"
     * action leads to MainActivity, which loads the company's events under the search's coach mark.
     */
    public static MainActivity launch() {
        Activity first = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity tutorial = follow(first);
        if (!(tutorial instanceof TutorialActivity)) {
            throw new AssertionError("first run did not open the tutorial: " + tutorial);
        }
        tutorial.onOptionsItemSelected(new RoboMenuItem(R.id.action_enter));
        MainActivity main = (MainActivity) follow(tutorial);
        // then the coach mark over the list, which the user closes
        Activity demo = follow(main);
        if (demo instanceof DemoActivity) {
            demo.findViewById(R.id.buttonIGotIt).performClick();
        }
        return main;
    }

    /**
     * Waits until no thread runs the app's code any more: work a case left running in the
     * background must not write into the next case's database.
     */
    public static void settle() {
        waitFor(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey() == Thread.currentThread()) continue;
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith("com.dalmeria.")) return false;
                }
            }
            return true;
        }, 5000);
    }

    /** Creates the activity and, as Android does unless it finished in onCreate, shows it. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            controllers.put(controller.get(), controller);
        }
        return controller.get();
    }

    /** Finishes the activity and takes it down (pause, stop, destroy), as Android does. */
    public static void finish(Activity activity) {
        activity.finish();
        takeDown(activity);
    }

    /**
     * The activity that the given one started last, brought up to resumed, or null. A given one
     * that finished is first paused, stopped and destroyed, as Android does.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        if (from.isFinishing()) {
            takeDown(from);
        }
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the activity anew, as turning the device does, and returns the new one once resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T remade(T activity) {
        activity.recreate();
        Object[] again = new Object[1];
        assertTrue("the screen is made anew", waitFor(() -> {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                if (a.getClass() == activity.getClass() && a != activity) again[0] = a;
            }
            return again[0] != null;
        }, 5000));
        return (T) again[0];
    }

    private static void takeDown(Activity activity) {
        if (controllers.containsKey(activity)) {
            controllers.remove(activity).pause().stop().destroy();
        }
    }

    /** Every shown text of the window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is exactly this, or null. */
    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The texts of the dialog shown last, while it shows. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    static boolean dialogShows(String text) {
        return AppDriver.waitFor(() -> dialogTexts().contains(text), 10000);
    }

    /** The row of a list that holds the view (the outermost view, outside lists). */
    static View listRow(View v) {
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the list row that shows this text (or the view itself outside lists). */
    static void tap(Activity activity, String text) {
        View row = reveal(activity, text);
        assertNotNull("shows " + text, row);
        View v = listRow(row);
        if (v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (v.getParent() instanceof RecyclerView) {
            v.performClick();
        } else {
            row.performClick();
        }
        AppDriver.waitFor(() -> true, 0);
    }

    /** The shown view with this text, scrolling the screen's lists to it when needed. */
    static View reveal(Activity activity, String text) {
        View found = find(activity, text);
        List<View> lists = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        for (View list : lists) {
            int count = list instanceof RecyclerView
                    ? (((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount())
                    : (((AbsListView) list).getAdapter() == null ? 0 : ((AbsListView) list).getAdapter().getCount());
            for (int i = 0; found == null && i < count; i++) {
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(i);
                } else {
                    ((AbsListView) list).setSelection(i);
                }
                AppDriver.waitFor(() -> true, 0);
                found = find(activity, text);
            }
        }
        return found;
    }

    private static void lists(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView || v instanceof AbsListView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                lists(g.getChildAt(i), out);
            }
        }
    }
}

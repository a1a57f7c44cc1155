/*
 * Starts the app under Robolectric from its real launcher entry and walks it screen by screen.
 * After each pause it prints the view tree and visible texts and saves a PNG screenshot. On the
 * tutorial it taps the enter action. It moves on to the next activity only while the current one
 * is finishing. main runs the single launch test through JUnitCore, so the walk can be started as
 * a program; it exits with 1 on failure and 0 on success.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way Android does (the Application, then the launcher activity from the
 * manifest) against the stand-in server, as a new user would: the first-run tutorial is shown and
 * entered, then the event list. Prints each screen's views and texts and writes screenshots.
 * mvn -q test-compile exec:exec@run-app   [-Dapp.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class RunApp {

    public static void main(String[] args) {
        // Request.method runs only launch, with this class's runner, graphics mode and screen
        // config applied, so the Robolectric environment is built as it is for a test.
        Result r = new JUnitCore().run(Request.method(RunApp.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AppDriver.server();
        System.out.println("server: " + System.getProperty("inevent.server"));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // Resolves the launcher the way the system would, from the manifest's MAIN/LAUNCHER filter
        // restricted to this package. If nothing matched, resolveActivity would return null and
        // this line would throw.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launcher activity: " + launcher);

        @SuppressWarnings("unchecked")
        Activity activity = AppDriver.start((Class<? extends Activity>) Class.forName(launcher), main.setClassName(pkg, launcher));
        // app.seconds defaults to 2, giving 2000 ms per screen; -Dapp.seconds=5 gives 5000.
        long millis = Long.getLong("app.seconds", 2) * 1000;
        int shot = 0;
        while (true) {
            // Waiting on a condition that is never true just lets the whole period pass before
            // each screenshot.
            AppDriver.waitFor(() -> false, millis);
            show(activity, "target/app-screen-" + (++shot) + ".png");
            if (activity instanceof TutorialActivity) {
                // the user taps the tutorial's "enter" action
                activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_enter));
            }
            // An activity that is not finishing is taken as the screen the app rests on, so the
            // walk stops there.
            if (!activity.isFinishing()) {
                break;
            }
            Activity next = AppDriver.follow(activity);
            // A null result also ends the walk, so the loop stops when no further activity is
            // found.
            if (next == null) {
                break;
            }
            activity = next;
        }
    }

    private static void show(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        dump(root, "");
        System.out.println("texts: " + AppDriver.texts(activity));
        // A zero width means the decor view was never laid out. Bitmap.createBitmap throws on a
        // zero size, so the screenshot is skipped.
        if (root.getWidth() == 0) {
            // finished before it showed
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + file);
    }

    private static void dump(View v, String indent) {
        // Views that are not visible are skipped together with their whole subtree, so the dump
        // lists only what could be on screen.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName gives the short id name, printed as in #recyclerView.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        System.out.println(indent + v.getClass().getSimpleName() + id
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}

package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

/** Steps of the sign-in tests: reach the sign-in screen from the app's start, fill its forms. */
final class SignInSteps {

    private SignInSteps() {
    }

    /**
     * A new user starts the app and taps "Sign in" above the event list. The sign-in screen covers
     * the list, which Android then pauses and stops (it no longer takes the app's replies).
     */
    static SignInActivity openFromEventList() {
        MainActivity main = AppDriver.launch();
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.recyclerView);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 10000));
        main.findViewById(R.id.buttonLogin).performClick();
        SignInActivity signIn = (SignInActivity) AppDriver.follow(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        return signIn;
    }

    /** Types the username and password and taps "Sign in". */
    static void submit(SignInActivity signIn, String username, String password) {
        type(signIn, R.id.editUsername, username);
        type(signIn, R.id.editPassword, password);
        signIn.findViewById(R.id.buttonNext).performClick();
    }

    /** The screen the sign-in restarted once it finished signed in (MainActivity). */
    static MainActivity signedIn(Activity signIn) {
        assertTrue("the sign-in did not finish", AppDriver.waitFor(signIn::isFinishing, 10000));
        assertNotNull(user(signIn));
        return (MainActivity) AppDriver.follow(signIn);
    }

    static Person user(Activity activity) {
        return GlobalContents.getGlobalContents(activity).getAuthenticatedUser();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The form shown in the sign-in screen's container. */
    static Fragment form(SignInActivity signIn) {
        return signIn.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static boolean showing(SignInActivity signIn, Class<? extends Fragment> form) {
        Fragment f = form(signIn);
        return form.isInstance(f) && f.isResumed() && f.getView() != null;
    }

    /** The links that answer touches only (forgot password, terms) open on the finger's release. */
    static void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The company's tool (the one without an event) on the server, to switch its sign-in options. */
    static JsonObject companyTool(StubServer server) {
        for (JsonObject tool : server.state().region("na").table("tools")) {
            if (!tool.has("eventID")) {
                return tool;
            }
        }
        throw new AssertionError("no company tool in the seed");
    }

    /** The last number of the given length mailed to an address (codes, tokens in links). */
    static String lastMailed(StubServer server, String to, String pattern) {
        List<JsonObject> outbox = server.state().outbox();
        for (int i = outbox.size() - 1; i >= 0; i--) {
            JsonObject m = outbox.get(i);
            if (m.get("to").getAsString().equals(to)) {
                Matcher matcher = Pattern.compile(pattern).matcher(m.get("text").getAsString());
                if (matcher.find()) {
                    return matcher.group();
                }
            }
        }
        throw new AssertionError("nothing mailed to " + to);
    }
}

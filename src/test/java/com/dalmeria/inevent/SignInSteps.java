package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.SignInService;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;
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

    /** Receives the sign-in reply the app's SignInService posts. */
    public static final class SignInReply {
        volatile Response<JsonResponse> response;

        @Subscribe
        public void on(SignInService.SignInResponseEvent e) {
            response = e.jsonResponse;
        }
    }

    /**
     * A new user starts the app, signs in (the app's sign-in request; the reply is stored as the
     * sign-in screen stores it, and the event list opens again), taps the event and lands on its
     * home.
     */
    static EventActivity enterEvent(String username, String password, String eventName) {
        MainActivity main = AppDriver.launch();
        SignInReply reply = new SignInReply();
        EventBus.getDefault().register(reply);
        EventBus.getDefault().post(new SignInService.SignInEvent(username, password));
        assertTrue("sign-in answered", AppDriver.waitFor(() -> reply.response != null, 10000));
        EventBus.getDefault().unregister(reply);
        assertTrue("signed in", reply.response.code() == 200);
        ContentHelper.getContentHelper(main).insertAuthenticatedUser(new Person(reply.response.body().self), main);
        AppDriver.finish(main);

        int tools = EventHomeSteps.companyToolAsked();
        MainActivity list = AppDriver.start(MainActivity.class, new Intent(main, MainActivity.class));
        assertTrue("event listed", AppDriver.waitFor(() -> AppDriver.find(list, eventName) != null, 10000));
        EventHomeSteps.companyToolAnswered(tools);
        View row = AppDriver.find(list, eventName);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue("event opened", AppDriver.waitFor(list::isFinishing, 10000));
        return (EventActivity) AppDriver.follow(list);
    }
}

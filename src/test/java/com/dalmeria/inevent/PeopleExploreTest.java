package com.dalmeria.inevent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.SignInFragment;
import com.dalmeria.inevent.service.SignInService;
import com.google.android.material.navigation.NavigationBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import retrofit2.Response;

public class PeopleExploreTest extends AppTest {

    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static class Catch {
        volatile Response<JsonResponse> r;
        @Subscribe
        public void on(SignInService.SignInResponseEvent e) { r = e.jsonResponse; }
    }

    @Test
    public void explore() {
        MainActivity main = AppDriver.launch();
        Catch c = new Catch();
        EventBus.getDefault().register(c);
        EventBus.getDefault().post(new SignInService.SignInEvent("ana@example.com", "ana123"));
        AppDriver.waitFor(() -> c.r != null, 10000);
        EventBus.getDefault().unregister(c);
        com.dalmeria.inevent.content.ContentHelper.getContentHelper(main).insertAuthenticatedUser(new Person(c.r.body().self), main);
        Activity m2 = AppDriver.start(MainActivity.class, new android.content.Intent(main, MainActivity.class).putExtra("eventID", 501));
        System.out.println("after sign in: " + m2);
        AppDriver.waitFor(() -> findText(m2.getWindow().getDecorView(), "Tech Summit") != null, 10000);
        View row = findText(m2.getWindow().getDecorView(), "Tech Summit");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        AppDriver.waitFor(m2::isFinishing, 10000);
        Activity home = AppDriver.follow(m2);
        System.out.println("home: " + home);
        AppDriver.waitFor(() -> false, 2000);
        System.out.println("texts: " + AppDriver.texts(home));
        NavigationBarView bar = home.findViewById(R.id.bottomBar);
        bar.setSelectedItemId(Tab.Type.NETWORKING.getTabId());
        AppDriver.waitFor(() -> false, 3000);
        System.out.println("networking texts: " + AppDriver.texts(home));
        bar.setSelectedItemId(Tab.Type.MORE.getTabId());
        AppDriver.waitFor(() -> false, 3000);
        System.out.println("more texts: " + AppDriver.texts(home));
    }
}

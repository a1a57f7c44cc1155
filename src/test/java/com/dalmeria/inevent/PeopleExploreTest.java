package com.dalmeria.inevent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PeopleExploreTest extends AppTest {

    static void shot(Activity a, String name) {
        try {
            View root = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream os = new FileOutputStream("/tmp/people-" + name + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(name + " texts: " + AppDriver.texts(a));
    }

    @Test
    public void explore() {
        EventActivity home = PeopleFlow.enterEvent("ana@example.com", "ana123", "Tech Summit");
        PeopleFlow.openTab(home, Tab.Type.NETWORKING);
        AppDriver.waitFor(() -> PeopleFlow.shows(home, "Bruno Costa"), 8000);
        shot(home, "networking");
        com.dalmeria.inevent.fragment.NetworkingFragment nf = (com.dalmeria.inevent.fragment.NetworkingFragment)
                home.getSupportFragmentManager().findFragmentById(R.id.container);
        nf.pager.setCurrentItem(0);
        AppDriver.waitFor(() -> false, 500);
        shot(home, "chats");
        nf.pager.setCurrentItem(2);
        AppDriver.waitFor(() -> false, 500);
        shot(home, "favorites");
        nf.pager.setCurrentItem(1);
        AppDriver.waitFor(() -> false, 500);
        PeopleFlow.tapRow(home, "Bruno Costa");
        Activity person = AppDriver.follow(home);
        AppDriver.waitFor(() -> false, 1500);
        shot(person, "person");
        person.findViewById(R.id.buttonChat).performClick();
        Activity chat = AppDriver.follow(person);
        AppDriver.waitFor(() -> false, 1500);
        shot(chat, "chat");
        chat.finish();
        person.finish();
        PeopleFlow.openTab(home, Tab.Type.MORE);
        AppDriver.waitFor(() -> false, 1000);
        shot(home, "more");
        home.findViewById(R.id.layoutProfileSelector).performClick();
        Activity profile = AppDriver.follow(home);
        AppDriver.waitFor(() -> false, 1500);
        shot(profile, "profile");
        ((androidx.fragment.app.FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.container)
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_edit));
        Activity edit = AppDriver.follow(profile);
        AppDriver.waitFor(() -> false, 1500);
        shot(edit, "edit");
        edit.finish();
        profile.finish();
    }

    @Test
    public void voucher() {
        EventActivity home = PeopleFlow.enterEvent("lucas@example.com", "lucas123", "Tech Summit");
        Activity voucher = PeopleFlow.openMenuEntry(home, Tab.Type.VOUCHER);
        AppDriver.waitFor(() -> false, 2000);
        shot(voucher, "voucher");
        androidx.recyclerview.widget.RecyclerView rv = voucher.findViewById(R.id.recyclerView);
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppDriver.waitFor(() -> false, 300);
            shot(voucher, "voucher" + i);
        }
    }

    @Test
    public void picture() throws Exception {
        EventActivity home = PeopleFlow.enterEvent("ana@example.com", "ana123", "Tech Summit");
        PeopleFlow.openTab(home, Tab.Type.MORE);
        home.findViewById(R.id.layoutProfileSelector).performClick();
        Activity profile = AppDriver.follow(home);
        AppDriver.waitFor(() -> false, 800);
        ((androidx.fragment.app.FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.container)
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_edit));
        Activity edit = AppDriver.follow(profile);
        AppDriver.waitFor(() -> false, 800);
        org.robolectric.Shadows.shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.layoutPicture).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivityForResult();
        System.out.println("pick: " + pick.intent + " code " + pick.requestCode + " extras " + pick.intent.getExtras());
        java.io.File png = new java.io.File(edit.getCacheDir(), "gallery.png");
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.rgb(200, 80, 40));
        try (FileOutputStream os = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
        org.robolectric.Shadows.shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        AppDriver.waitFor(() -> false, 500);
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivityForResult();
        System.out.println("crop: " + crop.intent + " code " + crop.requestCode);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
        Activity ucrop = AppDriver.start((Class<? extends Activity>) Class.forName(crop.intent.getComponent().getClassName()), crop.intent);
        AppDriver.waitFor(() -> false, 2000);
        shot(ucrop, "ucrop");
        ucrop.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        AppDriver.waitFor(ucrop::isFinishing, 5000);
        System.out.println("ucrop result " + org.robolectric.Shadows.shadowOf(ucrop).getResultCode() + " " + org.robolectric.Shadows.shadowOf(ucrop).getResultIntent());
        org.robolectric.Shadows.shadowOf(edit).receiveResult(crop.intent, org.robolectric.Shadows.shadowOf(ucrop).getResultCode(),
                org.robolectric.Shadows.shadowOf(ucrop).getResultIntent());
        AppDriver.waitFor(() -> false, 800);
        shot(edit, "edit-picked");
        ((androidx.fragment.app.FragmentActivity) edit).getSupportFragmentManager().findFragmentById(R.id.container)
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
        AppDriver.waitFor(() -> server.state().lastCall("event.person.edit") != null && edit.isFinishing(), 8000);
        System.out.println("upload " + server.state().calls("file.create") + " edits " + server.state().calls("event.person.edit"));
    }

    @Test
    public void mainProfile() {
        MainActivity main = AppDriver.launch();
        PeopleFlow.SignInReply reply = new PeopleFlow.SignInReply();
        org.greenrobot.eventbus.EventBus.getDefault().register(reply);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.dalmeria.inevent.service.SignInService.SignInEvent("ana@example.com", "ana123"));
        AppDriver.waitFor(() -> reply.response != null, 10000);
        com.dalmeria.inevent.content.ContentHelper.getContentHelper(main).insertAuthenticatedUser(new com.dalmeria.inevent.content.Person(reply.response.body().self), main);
        MainActivity list = AppDriver.start(MainActivity.class, new android.content.Intent(main, MainActivity.class));
        com.google.android.material.tabs.TabLayout tabs = list.findViewById(R.id.tablayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        AppDriver.waitFor(() -> false, 1500);
        shot(list, "mainprofile");
    }
}

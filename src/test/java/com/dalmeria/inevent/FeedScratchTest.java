package com.dalmeria.inevent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Person;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class FeedScratchTest extends AppTest {

    static Person signIn(String user, String pass, String base) throws Exception {
        URL url = new URL(base + "na/api/?action=person.signIn&username=" + user + "&password=" + pass);
        try (InputStream in = url.openStream()) {
            JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return new Person(o.getAsJsonArray("data").get(0).getAsJsonObject());
        }
    }

    static void shot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SHOT " + file);
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    EventActivity enter(String user, String pass, boolean feedFirst) throws Exception {
        if (feedFirst) {
            synchronized (server.state()) {
                JsonObject tool = server.state().region("na").find("tools", "eventID", 501);
                JsonArray tabs = tool.getAsJsonArray("tabs");
                JsonElement feed = tabs.remove(4);
                JsonArray moved = new JsonArray();
                moved.add(feed);
                moved.addAll(tabs);
                tool.add("tabs", moved);
            }
        }
        MainActivity main = AppDriver.launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        Person p = signIn(user, pass, server.url());
        ContentHelper.getContentHelper(main).insertAuthenticatedUser(p, main);
        Intent it = new Intent(main, MainActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("eventID", 501);
        MainActivity main2 = AppDriver.start(MainActivity.class, it);
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(main2).peekNextStartedActivity() != null, 15000));
        return (EventActivity) AppDriver.follow(main2);
    }

    static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static void popupClick(String title) {
        android.widget.PopupWindow w = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = w.getContentView();
        System.out.println("POPUP " + content);
        java.util.List<View> found = new java.util.ArrayList<>();
        find(content, found);
        for (View v : found) System.out.println("  item " + ((TextView) v).getText());
        android.widget.ListView list = findList(content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.MenuItem mi = (android.view.MenuItem) list.getAdapter().getItem(i);
            System.out.println("  menu " + mi.getTitle());
            if (mi.getTitle().toString().equals(title)) { list.performItemClick(list.getAdapter().getView(i, null, list), i, i); return; }
        }
    }
    static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { android.widget.ListView l = findList(((ViewGroup) v).getChildAt(i)); if (l != null) return l; }
        return null;
    }
    static void find(View v, java.util.List<View> out) {
        if (v instanceof TextView) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }
    static void dialogOk() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void explore() throws Exception {
        EventActivity ev = enter("ana@example.com", "ana123", true);
        RecyclerView rv = ev.findViewById(R.id.recyclerView);
        AppDriver.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 10000);
        ev.fab.performClick();
        FeedNewActivity nw = (FeedNewActivity) AppDriver.follow(ev);
        AppDriver.waitFor(() -> false, 500);
        ((android.widget.EditText) nw.findViewById(R.id.editText)).setText("Opening in 30 seconds");
        nw.findViewById(R.id.buttonVideo).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = Shadows.shadowOf(nw).getLastRequestedPermission();
        System.out.println("PERM " + java.util.Arrays.toString(req.requestedPermissions));
        Shadows.shadowOf(nw.getApplication()).grantPermissions(req.requestedPermissions);
        nw.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        android.app.AlertDialog dlg = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + Shadows.shadowOf(dlg).getMessage());
        dlg.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.waitFor(() -> false, 200);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(nw).getNextStartedActivityForResult();
        System.out.println("PICK " + pick.intent + " " + pick.intent.getParcelableExtra(Intent.EXTRA_INTENT));
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        cv.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        android.net.Uri uri = nw.getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        System.out.println("URI " + uri + " type " + nw.getContentResolver().getType(uri));
        try (OutputStream os = nw.getContentResolver().openOutputStream(uri)) { os.write("stand-in clip".getBytes()); }
        Shadows.shadowOf(nw).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppDriver.waitFor(() -> nw.findViewById(R.id.video).getVisibility() == View.VISIBLE, 5000);
        shot(nw, "target/feed-new-video.png");
        Shadows.shadowOf(nw).clickMenuItem(R.id.action_post);
        AppDriver.waitFor(() -> nw.isFinishing(), 8000);
        System.out.println("NEW finishing " + nw.isFinishing());
        for (stub.State.Call c : server.state().calls()) if (c.action != null && (c.action.startsWith("feed") || c.action.startsWith("file"))) System.out.println("CALL " + c.method + " " + c.action + " " + c.query + " " + c.form);
    }
}

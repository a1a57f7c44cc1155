/*
 * Plays a lecture's stream with its comment list, keeping the screen awake while the activity is
 * in the foreground. onCreate takes the lecture ID from saved state or the intent and loads the
 * lecture, finishing if the query fails or finds nothing. It then tracks the view and places the
 * video and comments fragments into their two containers. Orientation changes hide the comments in
 * landscape, and onPause drops the keep-screen-on flag set at creation.
 */
package com.dalmeria.inevent;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.fragment.LectureCommentsFragment;
import com.dalmeria.inevent.fragment.StreamVideoFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.sql.SQLException;
import java.util.Date;

public class StreamActivity extends ToolbarActivity {

    public Fragment currentFragment = null;
    public GlobalContents globalContents;
    public Event currentEvent;
    public Lecture currentLecture;
    public Tracking tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any content so the display stays on during playback; onPause clears it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_stream);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();

        int lectureID = -1;
        // Saved state takes priority; without it the intent extra is read only when extras exist,
        // and otherwise -1 is passed to the lookup.
        if(savedInstanceState != null) {
            lectureID = savedInstanceState.getInt("lectureID");
        } else {
            if(getIntent().getExtras() != null) {
                lectureID = getIntent().getIntExtra("lectureID",-1);
            }
        }
        DatabaseHelper db = ContentHelper.getDbHelper(this);
        try {
            currentLecture = db.getLectureDao().queryForId(lectureID);
        } catch (SQLException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if(currentLecture == null) {
            //Didn't find
            Log.d("LECTURE","NOT FOUND!?");
            finish();
            return;
        }
        // Tracked with the lecture's activity ID, the same value onSaveInstanceState saves under
        // "lectureID".
        tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/lecture/stream", currentLecture.getActivityID(), new Date().getTime()));
        if(savedInstanceState == null) {
            // Both fragments go in through one transaction on the platform fragment manager, and
            // only on a fresh start, since recreation restores them.
            getFragmentManager().beginTransaction()
                    .replace(R.id.containerVideo,new StreamVideoFragment())
                    .replace(R.id.containerComments,new LectureCommentsFragment())
                    .commit();
        }
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so the
        // flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.black));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lectureID",currentLecture.getActivityID());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only when the activity handles the change itself instead of being
        // recreated; landscape gives the screen to the video by removing the comments container
        // from layout.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.containerComments).setVisibility(View.GONE);
        } else {
            findViewById(R.id.containerComments).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        tracking.dispatch();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared whenever the activity leaves the foreground; only onCreate adds it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}

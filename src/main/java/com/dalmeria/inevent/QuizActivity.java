package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.QuizFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.util.Date;

/**
 * Lists the quizzes of the current lecture (GlobalContents.getCurrentLecture). An optional
 * "quizID" extra, sent by the quiz push, is passed on to the fragment as its target quiz. Admins
 * get an item to create a new quiz.
 */
public class QuizActivity extends ToolbarActivity {

    /**
     * Request code for QuizAddActivity; QuizFragment reloads when it returns with result 100.
     */
    private static final int ADD_QUIZ_REQ_CODE = 1;

    private Person user;
    private Event currentEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
        currentEvent = globalContents.getCurrentEvent();

        // Quizzes are loaded with the user's token.
        if (user == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }

        getSupportActionBar().setTitle(R.string.Quizzes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (currentEvent != null) {
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/quiz", user.getPersonID(), new Date().getTime()));
        }

        if (savedInstanceState == null) {
            currentFragment = new QuizFragment();

            int quizID = getIntent().getIntExtra("quizID", QuizFragment.NO_TARGET);
            if (quizID != QuizFragment.NO_TARGET) {
                Bundle args = new Bundle();
                args.putInt("quizID", quizID);
                currentFragment.setArguments(args);
            }

            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracking != null) tracking.dispatch();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    /**
     * QuizFragment clears the menu when it adds its own items, so the add item goes in here, which
     * runs after the fragments have built the menu. It is offered only when the screen was opened
     * for the current lecture: QuizAddActivity adds the quiz to GlobalContents.getCurrentLecture,
     * which a push's "quizID" does not set.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean forCurrentLecture = getIntent().getIntExtra("quizID", QuizFragment.NO_TARGET) == QuizFragment.NO_TARGET;
        if (user != null && user.isAdmin() && forCurrentLecture && menu.findItem(R.id.action_add) == null) {
            menu.add(Menu.NONE, R.id.action_add, Menu.NONE, R.string.AddQuiz)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_add) {
            // Started from the fragment so that the result reaches QuizFragment.onActivityResult.
            Intent intent = new Intent(this, QuizAddActivity.class);
            if (currentFragment != null && currentFragment.isAdded()) {
                currentFragment.startActivityForResult(intent, ADD_QUIZ_REQ_CODE);
            } else {
                startActivity(intent);
            }
            GlobalContents.slideTransitionBegin(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

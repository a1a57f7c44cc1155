package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;

import java.sql.SQLException;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Staff screen that sends a message to the people of the current event ("TARGET" 0) or to those
 * of one activity ("TARGET" 1, with its activityID in "LECTURE"). Started for result 4; a sent
 * message finishes with Constants.FOR_SEND_MESSAGE_OK, cancel with RESULT_CANCELED.
 */
public class SendMessageActivity extends ToolbarActivity {

    private Person user;
    private Event event;
    private Lecture lecture;

    private EditText editMessage;
    private View buttonOk;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_message);
        setTitle(R.string.dialog_send_message_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();

        // Sending needs a signed-in user and an event to send to.
        if (user == null || event == null) {
            finish();
            return;
        }

        int target = getIntent().getIntExtra("TARGET", Constants.MESSAGE_EVENT);
        if (target == Constants.MESSAGE_ACTIVITY) {
            int lectureID = getIntent().getIntExtra("LECTURE", -1);
            try {
                lecture = ContentHelper.getDbHelper(this).getLectureDao().queryForId(lectureID);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // A message meant for one activity is never widened to the whole event.
            if (lecture == null) {
                finish();
                return;
            }
        }

        TextView name = (TextView) findViewById(R.id.name);
        if (lecture != null) {
            name.setText(getString(R.string.send_message_to_activity, lecture.getName()));
        } else {
            name.setText(getString(R.string.send_message_to_event, event.getName()));
        }

        editMessage = (EditText) findViewById(R.id.editMessage);
        buttonOk = findViewById(R.id.buttonOk);

        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSendMessage();
            }
        });
    }

    private void doSendMessage() {
        String message = editMessage.getText().toString().trim();
        if (message.isEmpty()) {
            editMessage.setError(getString(R.string.send_message_empty));
            return;
        }

        // Blocks a second send until this one is answered.
        setLoading(true);

        Integer activityID = lecture != null ? lecture.getActivityID() : null;
        Event.createNews(user.getTokenID(), event.getEventID(), activityID, message, new DefAPI(new Delegate() {
            @Override
            public Context getContext() {
                return SendMessageActivity.this;
            }

            @Override
            public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
                if (isFinishing()) {
                    return;
                }
                setLoading(false);

                if (hasInternet && response != null && response.isSuccessful()) {
                    ToastHelper.make(R.string.send_message_sent, SendMessageActivity.this);
                    GlobalContents.dismissKeyboard(SendMessageActivity.this);
                    setResult(Constants.FOR_SEND_MESSAGE_OK);
                    finish();
                    overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
                } else {
                    ToastHelper.make(R.string.send_message_failed, SendMessageActivity.this);
                }
            }
        }));
    }

    private void setLoading(boolean loading) {
        buttonOk.setEnabled(!loading);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        if (loading) {
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow cancels like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        GlobalContents.dismissKeyboard(this);
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        // Reverses the transition the callers start this screen with.
        overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
    }

}

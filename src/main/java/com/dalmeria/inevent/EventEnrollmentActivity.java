package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.inevent.service.LectureService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.service.SpeakerService;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * Enrolls the signed-in user in an event and completes the profile for it, then enters the event.
 *
 * Extras: "eventID" (required); "accessCode" (code typed for a private event, may be null) or
 * "skipEnrollment" (the user is already enrolled); "filled" (the profile and form are already
 * complete, so only the entry is left). The steps are the headline (name, role, company), the
 * privacy switch, the interests when the event has person tags, and the registration form
 * (FeedbackActivity) when the event has one. Entering works as in the event list: the person and
 * the event's tool are refreshed, and EventActivity opens once the tool is loaded.
 */
public class EventEnrollmentActivity extends ToolbarActivity {

    /**
     * FeedbackFragment answers 16 for an enrollment form, the code the event list also uses.
     */
    private static final int FOR_REGISTRATION_FORM = 16;

    private static final String STATE_STEP = "step";
    private static final String STATE_ENROLLED = "enrolled";

    private Person user;
    private Event event;
    private GlobalContents globalContents;

    private final List<Class<? extends Fragment>> steps = new ArrayList<>();
    private int step = 0;
    private boolean enrolled = false;
    private boolean filled = false;
    private String accessCode;

    /**
     * Set while an enroll request or the entry into the event is waiting for its reply, so replies
     * meant for other screens are ignored.
     */
    private boolean waitingEnrollment = false;
    private boolean enteringEvent = false;

    private ProgressDialog progressDialog;
    private Button buttonNext;

    /**
     * One enrollment step. save checks the input and sends it; false keeps the step on screen.
     */
    interface Step {
        boolean save();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_enrollment);

        globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();

        Intent intent = getIntent();
        int eventID = intent.getIntExtra("eventID", 0);
        accessCode = intent.getStringExtra("accessCode");
        filled = intent.getBooleanExtra("filled", false);
        enrolled = intent.getBooleanExtra("skipEnrollment", false);

        // Enrolling needs an account; sign-in brings the user back to this event afterwards.
        if (user == null) {
            Intent signIn = new Intent(this, SignInActivity.class);
            signIn.putExtra("eventID", eventID);
            startActivity(signIn);
            finish();
            return;
        }

        try {
            event = ContentHelper.getDbHelper(this).getEventDao().queryForId(eventID);
        } catch (SQLException e) {
            event = null;
        }

        if (event == null) {
            leave();
            return;
        }

        // An approved user is already enrolled.
        if (event.isApproved()) {
            enrolled = true;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.enrollmentTitle);
            getSupportActionBar().setSubtitle(event.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        steps.add(HeadlineFragment.class);
        steps.add(PrivacyFragment.class);
        if (event.isHasTag()) {
            steps.add(TagsFragment.class);
        }

        buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        tracking.track(new Tracking.Data(event.getEventID(), "screen/enrollment", user.getPersonID(), new Date().getTime()));

        if (savedInstanceState != null) {
            step = savedInstanceState.getInt(STATE_STEP, 0);
            enrolled = savedInstanceState.getBoolean(STATE_ENROLLED, enrolled);
            updateButton();
        }

        EventBusHelper.register(EventBus.getDefault(), this);

        if (savedInstanceState == null) {
            if (!enrolled) {
                enroll();
            } else if (filled) {
                enterEvent();
            } else {
                showStep();
            }
        } else if (!enrolled) {
            enroll();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        setProgress(false);
        super.onDestroy();
        if (tracking != null) {
            tracking.dispatch();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STEP, step);
        outState.putBoolean(STATE_ENROLLED, enrolled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (enteringEvent) {
            return;
        }

        // Back walks the steps backwards; from the first one it leaves the enrollment.
        if (enrolled && step > 0 && !filled) {
            step--;
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            showStep();
            return;
        }

        leave();
    }

    /* Steps */

    private void showStep() {
        Fragment fragment;
        try {
            fragment = steps.get(step).newInstance();
        } catch (Exception e) {
            return;
        }

        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        updateButton();
    }

    private void updateButton() {
        if (buttonNext == null) {
            return;
        }

        buttonNext.setVisibility(enrolled ? View.VISIBLE : View.GONE);
        buttonNext.setText(step >= steps.size() - 1 ? R.string.enrollmentFinish : R.string.buttonNext);
    }

    private void next() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof Step && !((Step) fragment).save()) {
            return;
        }

        GlobalContents.dismissKeyboard(this);

        if (step < steps.size() - 1) {
            step++;
            showStep();
        } else {
            completeProfile();
        }
    }

    /**
     * After the last step the registration form follows when the event has one; the event is
     * entered when it comes back.
     */
    private void completeProfile() {
        if (event.isHasForm()) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("eventID", event.getEventID());
            intent.putExtra("enrollment", true);
            intent.putExtra("fullscreen", true);
            startActivityForResult(intent, FOR_REGISTRATION_FORM);
            GlobalContents.slideTransitionBegin(this);
        } else {
            enterEvent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The enrollment form cannot be left unanswered, so any result goes on into the event.
        if (requestCode == FOR_REGISTRATION_FORM) {
            enterEvent();
        }
    }

    /* Enrollment */

    private void enroll() {
        waitingEnrollment = true;
        setProgress(true);
        EventBus.getDefault().post(new EventService.EnrollPersonEvent(user, event, accessCode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonEnrolled(EventService.PersonEnrolledEvent ev) {
        if (!waitingEnrollment) {
            return;
        }
        waitingEnrollment = false;
        setProgress(false);

        Response<Person> response = ev.response;
        if (response == null || !response.isSuccessful()) {
            // A rejected code is the usual reason for a private event.
            if (accessCode != null) {
                ToastHelper.make(R.string.enrollmentInvalidAccessCode, this);
            } else {
                ToastHelper.make(R.string.toastNetworkError, this);
            }
            leave();
            return;
        }

        enrolled = true;
        event.setApproved("1");
        event.saveToBD(this);

        if (filled) {
            enterEvent();
        } else {
            step = 0;
            showStep();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnrollError(EventService.EventErrorEvent ev) {
        if (!waitingEnrollment) {
            return;
        }
        waitingEnrollment = false;
        setProgress(false);

        ToastHelper.make(R.string.toastNetworkError, this);
        leave();
    }

    /* Entering the event */

    private void enterEvent() {
        enteringEvent = true;
        setProgress(true);

        EventBus.getDefault().post(new PersonService.RefreshAuthenticatedEventPersonEvent(user, event, this));
        Tool.refreshTool(event.getEventID(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolLoaded(CompanyService.ToolLoadedEvent ev) {
        if (!enteringEvent) {
            return;
        }
        enteringEvent = false;
        setProgress(false);

        // Preloaded like the event list does, so the first tabs open with content.
        EventBus.getDefault().post(new SpeakerService.LoadSpeakerListEvent(user.getTokenID(), event));
        EventBus.getDefault().post(new LectureService.LoadLectureListEvent(user, event, null, false));
        EventBus.getDefault().post(new PersonService.LoadPeopleListEvent(user, event, null, null, 200, 0, 0));

        globalContents.setCurrentEvent(event);
        globalContents.storeCurrentEventForSession();

        startActivity(new Intent(this, EventActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolError(CompanyService.CompanyErrorEvent ev) {
        if (!enteringEvent) {
            return;
        }
        enteringEvent = false;
        setProgress(false);

        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
        // The steps are done, so the button only retries the entry.
        step = steps.size() - 1;
        updateButton();
        buttonNext.setVisibility(View.VISIBLE);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEvent();
            }
        });
    }

    /**
     * Closes the enrollment without entering the event. Opened from the event list, which
     * finished itself, the list is opened again.
     */
    private void leave() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        GlobalContents.slideTransitionFinish(this);
    }

    private void setProgress(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /* Step fragments */

    /**
     * Name, role and company. Changed values are saved on the user and sent as event-person
     * edits; the headline is "role @ company".
     */
    public static class HeadlineFragment extends Fragment implements Step {

        private MaterialEditText editName;
        private MaterialEditText editRole;
        private MaterialEditText editCompany;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_enrollment_headline, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            editName = view.findViewById(R.id.editName);
            editRole = view.findViewById(R.id.editRole);
            editCompany = view.findViewById(R.id.editCompany);

            Person user = ((EventEnrollmentActivity) requireActivity()).user;
            if (savedInstanceState == null && user != null) {
                editName.setText(valueOf(user.getName()));
                editRole.setText(valueOf(user.getRole()));
                editCompany.setText(valueOf(user.getCompany()));
            }
        }

        @Override
        public boolean save() {
            String name = editName.getText().toString().trim();
            String role = editRole.getText().toString().trim();
            String company = editCompany.getText().toString().trim();

            if (name.length() < 3) {
                editName.setError(getString(R.string.errTextTooShort));
                return false;
            }

            EventEnrollmentActivity activity = (EventEnrollmentActivity) requireActivity();
            Person user = activity.user;

            // Parallel lists: fields.get(i) pairs with values.get(i). Only changes are sent.
            List<String> fields = new ArrayList<>();
            List<String> values = new ArrayList<>();
            if (!name.equals(valueOf(user.getName()))) {
                fields.add("name");
                values.add(name);
            }
            if (!role.equals(valueOf(user.getRole()))) {
                fields.add("role");
                values.add(role);
            }
            if (!company.equals(valueOf(user.getCompany()))) {
                fields.add("company");
                values.add(company);
            }

            if (fields.isEmpty()) {
                return true;
            }

            user.setName(name);
            user.setRole(role);
            user.setCompany(company);
            if (role.length() > 0 && company.length() > 0) {
                user.setHeadline(role + " @ " + company);
            } else {
                user.setHeadline(role.length() > 0 ? role : company);
            }
            user.saveToBD(activity);
            activity.globalContents.setAuthenticatedUser(user);

            EventBus.getDefault().post(new PersonService.PersonEventEditEvent(user, activity.event, fields, values));
            return true;
        }

        private static String valueOf(String text) {
            return text == null ? "" : text;
        }
    }

    /**
     * Whether the profile is public at this event. The switch shows "public", so it is the
     * inverse of the private flag; the current value is loaded first.
     */
    public static class PrivacyFragment extends Fragment implements Step {

        private SwitchCompat switchPrivate;
        private View loadPrivate;
        private final DefAPI api = new DefAPI(new PrivacyLoader());

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_enrollment_privacy, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            switchPrivate = view.findViewById(R.id.switchPrivate);
            loadPrivate = view.findViewById(R.id.loadPrivate);

            EventEnrollmentActivity activity = (EventEnrollmentActivity) requireActivity();
            switchPrivate.setChecked(!activity.user.isPrivate());

            if (savedInstanceState == null) {
                switchPrivate.setVisibility(View.INVISIBLE);
                loadPrivate.setVisibility(View.VISIBLE);
                activity.user.loadPrivacy(activity.event.getEventID(), api);
            } else {
                loadPrivate.setVisibility(View.GONE);
            }

            switchPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((EventEnrollmentActivity) requireActivity()).user.setPrivate(!isChecked);
                }
            });
        }

        @Override
        public boolean save() {
            EventEnrollmentActivity activity = (EventEnrollmentActivity) requireActivity();
            boolean isPrivate = !switchPrivate.isChecked();

            // The reply of the update is not needed; a failure leaves the server value as it was.
            activity.user.updatePrivacy(activity.event.getEventID(), isPrivate, new DefAPI(new Delegate() {
                @Override
                public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
                }
            }));
            activity.user.saveToBD(activity);
            activity.globalContents.setAuthenticatedUser(activity.user);
            return true;
        }

        /**
         * Reads "private" (1 = private) from data[0]; any failure keeps the user's stored value.
         */
        private class PrivacyLoader extends Delegate {
            @Override
            public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
                if (!isAdded() || switchPrivate == null) {
                    return;
                }

                loadPrivate.setVisibility(View.GONE);
                switchPrivate.setVisibility(View.VISIBLE);

                if (hasInternet && response != null && response.code() == 200 && result != null) {
                    try {
                        boolean isPrivate = result.getJSONArray("data").getJSONObject(0).getInt("private") == 1;
                        switchPrivate.setChecked(!isPrivate);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    /**
     * The event's person tags as a multiple-choice list. Tags stored for the event are shown at
     * once; otherwise they are loaded first. Newly picked tags are bound to the user.
     */
    public static class TagsFragment extends Fragment implements Step {

        private ListView list;
        private TextView error;
        private final List<Tag> tags = new ArrayList<>();

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_enrollment_tags, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            list = view.findViewById(R.id.list);
            error = view.findViewById(R.id.error);
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            EventEnrollmentActivity activity = (EventEnrollmentActivity) requireActivity();
            List<Tag> stored = null;
            try {
                stored = ContentHelper.getDbHelper(activity).getTagDao().queryBuilder()
                        .where().eq("eventID", activity.event.getEventID())
                        .and().eq("type", Tag.TYPE.person)
                        .query();
            } catch (SQLException e) {
            }

            if (stored != null && !stored.isEmpty()) {
                showTags(stored, savedInstanceState == null);
            } else {
                EventBusHelper.register(EventBus.getDefault(), this);
                EventBus.getDefault().post(new EventService.LoadTagsEvent(activity.user, activity.event, activity.getApplicationContext()));
            }
        }

        @Override
        public void onDestroyView() {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            super.onDestroyView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTagsLoaded(EventService.TagListEvent ev) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            if (!isAdded()) {
                return;
            }

            List<Tag> personTags = new ArrayList<>();
            if (ev.response != null && ev.response.body() != null) {
                for (Tag tag : ev.response.body()) {
                    if (tag.getType() == Tag.TYPE.person) {
                        personTags.add(tag);
                    }
                }
            }
            showTags(personTags, true);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTagsError(EventService.EventErrorEvent ev) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            if (isAdded()) {
                showTags(new ArrayList<Tag>(), false);
            }
        }

        private void showTags(List<Tag> eventTags, boolean checkUserTags) {
            tags.clear();
            tags.addAll(eventTags);

            error.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);

            List<String> names = new ArrayList<>();
            for (Tag tag : tags) {
                names.add(tag.getName());
            }
            list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));

            // Tags the user already has at this event start checked.
            if (checkUserTags) {
                EventEnrollmentActivity activity = (EventEnrollmentActivity) requireActivity();
                List<Tag> userTags = activity.user.getTags(activity.event);
                for (int i = 0; i < tags.size(); i++) {
                    list.setItemChecked(i, userTags.contains(tags.get(i)));
                }
            }
        }

        @Override
        public boolean save() {
            EventEnrollmentActivity activity = (EventEnrollmentActivity) requireActivity();
            Context context = activity.getApplicationContext();
            List<Tag> userTags = activity.user.getTags(activity.event);

            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                Tag tag = tags.get(i);
                boolean checked = list.isItemChecked(i);
                boolean had = userTags.contains(tag);
                if (checked && !had) {
                    ids.add(tag.getId());
                    activity.user.bindTag(tag, context);
                } else if (!checked && had) {
                    activity.user.dismissTag(tag, context);
                }
            }

            if (!ids.isEmpty()) {
                EventBus.getDefault().post(new PersonService.PersonBindTagsEvent(activity.user, ids));
            }
            activity.globalContents.setAuthenticatedUser(activity.user);
            return true;
        }
    }
}

/*
 * Shows one event activity ("lecture") and the tools around it. refresh() fetches the lecture with
 * the user's token, stores it in the database, the global contents and the host activity, and
 * relinks its speakers. It then sets which action views to show and fills in the name, place,
 * times and progress. Speakers and sponsors come from the cached lecture first. If none are
 * cached, an EventBus request is posted; the ASYNC handlers write the reply to the database and
 * post a marker event that redraws the lists on the main thread. The fragment must be hosted by
 * LectureActivity and receives bus events only between onResume and onPause.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.FeedbackActivity;
import com.dalmeria.inevent.LectureActivity;
import com.dalmeria.inevent.LectureCommentsActivity;
import com.dalmeria.inevent.MaterialsActivity;
import com.dalmeria.inevent.PresenceActivity;
import com.dalmeria.inevent.QuestionerActivity;
import com.dalmeria.inevent.QuizActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SendMessageActivity;
import com.dalmeria.inevent.SpeakerActivity;
import com.dalmeria.inevent.StreamActivity;
import com.dalmeria.inevent.adapter.SpeakerAdapter;
import com.dalmeria.inevent.adapter.SponsorsAdapter;
import com.dalmeria.inevent.content.Category;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.EventTool;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.content.Speaker;
import com.dalmeria.inevent.content.Sponsor;
import com.dalmeria.inevent.content.SponsorLecture;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.LectureBinder;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.PresenceFor;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SaveTheDateHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.helper.UnavailableContent;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.provider.DateTimeProvider;
import com.dalmeria.inevent.receivers.ReminderBroadcastReceiver;
import com.dalmeria.inevent.service.LectureService;
import com.dalmeria.inevent.service.SpeakerService;
import com.dalmeria.view.MenuItemView;
import com.dalmeria.view.RoundedProgressBar;
import com.dalmeria.view.TagView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Reacts to the pull-to-refresh gesture by fetching the lecture again. Several fields hold views
 * that are looked up in onViewCreated but read inside the network callback started from
 * onCreateView.
 */
public class LectureFragment extends Fragment implements RecyclerRefreshLayout.OnRefreshListener {

    private View actionAddCalendar;
    private View actionReminder;
    private View actionDownloadMaterial;
    private View actionWatchStream;
    /**
     * Parent grid of the attendee action items. Items are detached from it through
     * removeActivityInteractionItem.
     */
    private GridLayout activityInteractionsGrid;
    private RecyclerRefreshLayout mPullToRefreshLayout;



    /**
     * Shown when the lecture loads and hidden when it does not, always in opposite state to
     * layoutNoContent.
     */
    public ScrollView scrollView;
    private TextView lectureName;
    private TextView lecturePlace;
    private TextView lectureDescriptionTitle;
    private WebView lectureDescription;
    private View headerDescription;

    private GlobalContents globalContents;
    /**
     * Set in onCreate by casting getActivity(), so hosting this fragment in any other activity
     * throws ClassCastException.
     */
    private LectureActivity mainActivity = null;
    /**
     * Stays null until the first successful refresh. Every click handler and loader that reads it
     * assumes that refresh has already finished.
     */
    private Lecture lecture = null;
    private View rootView = null;

    /**
     * Created in doBind's startLoading and dismissed in finishLoading, so it holds at most the
     * latest bind dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Taken from the global contents in onCreateView and may be null. refresh() calls
     * user.getTokenID() without a null check, so loading the lecture needs a signed-in user.
     */
    private Person user;
    private MenuItemView actionInscribe;

    private TextView lectureStartTime;
    private TextView lectureEndTime;
    private TextView lectureTimeRemaining;
    private RoundedProgressBar lectureProgress;

    private View actionMaterial;
    private View actionSeeComments;
    private View actionSeeQuizzes;
    private View actionSeeQuestions;
    private View actionSeePeople;
    private View actionDelay;
    private View actionSendMessage;
    private View actionSendFeedback;
    private View actionEdit;
    private View actionShare;

    /**
     * Parent grid of the organizer items. actionMaterial is detached from here, not from the
     * interactions grid.
     */
    private GridLayout organizerToolsGrid;
    private View groupActionStaff;
    private View groupActionAttendee;

    private ListView listSpeakers;
    private View layoutSpeakers;
    private SpeakerAdapter speakersAdapter;
    /**
     * The DAOs below are assigned inside the refresh callback and used later by the ASYNC bus
     * handlers to persist the fetched speakers, sponsors, categories and links.
     */
    private Dao<Speaker, Integer> speakerDao;

    private ListView listSponsors;
    private View layoutSponsors;
    private SponsorsAdapter sponsorsAdapter;
    private Dao<Sponsor, Integer> sponsorDao;
    private Dao<SponsorLecture, Integer> sponsorLecturDao;
    private Dao<Category, Integer> categoryDao;

    private View layoutTracks;

    /**
     * Carries no data. It is posted from the ASYNC speaker handler so that EventBus delivers a
     * follow-up call on the main thread, where the list views can be changed.
     */
    public class LoadSpeakersOnUiEvent {
    }


    /**
     * Has the same role as LoadSpeakersOnUiEvent, for the sponsor list.
     */
    public class LoadSponsorsOnUiEvent {
    }

    /**
     * Rebuilt from the lecture on every inflate. The HashSet drops entries that are equal by
     * Speaker.equals/hashCode, and it does not keep the lecture's order.
     */
    private Set<Speaker> speakerList = new HashSet<>();
    private Set<Sponsor> sponsorList = new HashSet<>();

    private Tool tool;
    private EventTool eventTool;

    private DatabaseHelper dh = null;

    private RelativeLayout layoutNoContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The event is resolved before the eventTool lookup below, because that lookup
        // dereferences mainActivity.currentEvent.
        mainActivity = (LectureActivity) getActivity();
        globalContents = GlobalContents.getGlobalContents(mainActivity);
        tool = GlobalContents.getTool(getActivity());

        dh = ContentHelper.getDbHelper(mainActivity);

        // Falls back to the globally stored event when the activity was started without one.
        if (mainActivity.currentEvent == null) {
            mainActivity.currentEvent = globalContents.getCurrentEvent();
        }

        // Any failure here is only printed. eventTool then stays null and onCreate carries on.
        try {
            eventTool = dh.getEventToolDao().queryForId(mainActivity.currentEvent.getEventID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the fields are set. setHasOptionsMenu lets the fragment take part in the
        // options menu.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The activity ID is saved under "lectureID" once lecture has been loaded.
        if (lecture != null) {
            savedInstanceState.putInt("lectureID", lecture.getActivityID());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before refresh() starts, but the view fields are not assigned
        // until onViewCreated. The refresh callback depends on them being set by the time the
        // response arrives.
        rootView = inflater.inflate(R.layout.fragment_lecture, container, false);

        //load lecture
        user = globalContents.getAuthenticatedUser();

        // Starts the first network load. The pull-to-refresh spinner switched on in onViewCreated
        // is turned off when this returns.
        refresh();

        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Lecture);
        }

        return rootView;
    }

    /**
     * Asks the activity's current lecture to fetch itself with the user's token. The Delegate
     * decides between the lecture view and the no-content placeholder, and then drives all view
     * setup.
     */
    private void refresh() {
        mainActivity.currentLecture.get(user.getTokenID(), new DefAPI(new Delegate() {
            @Override
            public void requestResults(boolean succeed, Response<String> response, JSONObject json, String error) throws JSONException {
                // The delegate's getContext is the fragment's, which is null once the fragment is
                // detached. A late response is then ignored entirely.
                if (getContext() != null) {
                    mPullToRefreshLayout.setRefreshing(false);

                    // Only HTTP 200 counts as loaded. A failed call or any other status code, such
                    // as 404, shows the "no longer exists" placeholder.
                    if (succeed && response.code() == 200) {
                        layoutNoContent.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);

                        JSONArray dataJson = json.getJSONArray("data");
                        // The parsed lecture is stored in three places: the global contents, the
                        // activity, and this fragment. Code elsewhere that reads any of them sees
                        // the same object.
                        Lecture lecture = getLectureFromAPI(dataJson);
                        globalContents.setCurrentLecture(lecture);
                        mainActivity.currentLecture = lecture;
                        LectureFragment.this.lecture = lecture;

                        //reconectar os speakers e sponsors ao lecture
                        try {
                            // The DAOs are cached on the fragment so that the bus handlers can
                            // reach them later without going back to the helper.
                            speakerDao = dh.getSpeakerDao();
                            sponsorDao = dh.getSponsorDao();
                            sponsorLecturDao = dh.getSponsorLectureDao();
                            categoryDao = dh.getCategoryDao();

                            lecture.populateSpeakers(dh);
                            lecture.populateSponsors(dh);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // Order matters here. configureActionViewsVisibility first shows every
                        // action and then removes the disallowed ones; configureFragment fills in
                        // the texts; the list loaders come last because they read the lecture's
                        // speakers and sponsors.
                        configureActionViewsVisibility();
                        configureFragment();
                        loadSpeakers();
                        loadSponsors();
                    } else {
                        scrollView.setVisibility(View.GONE);
                        layoutNoContent.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public Context getContext() {
                return LectureFragment.this.getContext();
            }
        }));
    }

    /**
     * Builds the lecture from the first element of the data array. An empty array, or an element
     * without "speakers", throws JSONException, which escapes out of requestResults.
     */
    private Lecture getLectureFromAPI(JSONArray json) throws JSONException {
        Lecture lecture = new Lecture(json.getJSONObject(0));
        // Existing speaker links are dismissed before saving, so the loop below rebuilds the links
        // from this response alone.
        lecture.dismissSpeakers(getContext());
        lecture.saveToBD(requireActivity());

        //Linkar palestrantes no cache com Palestra
        JSONArray speakersJsonList = json.getJSONObject(0).getJSONArray("speakers");
        // Each speaker in the response is saved, then bound to this lecture and to the current
        // event. For two speakers, that is two saves and four bindings.
        for (int i = 0; i < speakersJsonList.length(); i++) {
            JSONObject s = speakersJsonList.getJSONObject(i);
            Speaker speaker = new Speaker(s);
            speaker.saveToBD(getContext());
            speaker.bindLecture(lecture, getContext());
            speaker.bindEvent(mainActivity.currentEvent, getContext());
        }
        return lecture;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //localizar Main Layout
        scrollView = rootView.findViewById(R.id.scrollView);

        //configurar views
        lectureName = rootView.findViewById(R.id.lectureName);
        lectureDescriptionTitle = rootView.findViewById(R.id.lectureDescriptionTitle);
        lectureDescription = rootView.findViewById(R.id.lectureDescription);

        headerDescription = rootView.findViewById(R.id.headerDescription);
        lectureStartTime = rootView.findViewById(R.id.lectureStartTime);
        lectureEndTime = rootView.findViewById(R.id.lectureEndTime);
        lectureTimeRemaining = rootView.findViewById(R.id.lectureTimeRemaining);
        lectureProgress = rootView.findViewById(R.id.lectureProgress);
        lecturePlace = rootView.findViewById(R.id.lecturePlace);

        mPullToRefreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
        // Shows the spinner straight away. It is cleared by the refresh callback or in onPause,
        // whichever runs first.
        mPullToRefreshLayout.setRefreshing(true);
        mPullToRefreshLayout.setOnRefreshListener(LectureFragment.this);
        RecyclerRefreshView.setRefreshViewForRecyclerView(mPullToRefreshLayout);

        layoutNoContent = rootView.findViewById(R.id.layoutNoContent);
        ImageView imagePlaceholder = rootView.findViewById(R.id.imagePlaceholder);
        TextView textTitle = rootView.findViewById(R.id.textTitle);
        TextView textMessage = rootView.findViewById(R.id.textMessage);
        // The placeholder content is the same for every failure: an empty-feed image with an
        // "activity no longer exists" title.
        imagePlaceholder.setImageResource(R.drawable.empty_state_feed);
        textTitle.setText(R.string.activity_no_longer_exists);
        textMessage.setText(R.string.try_refreshing_your_schedule);

        //initialize actions
        groupActionStaff = rootView.findViewById(R.id.actionStaff);
        groupActionAttendee = rootView.findViewById(R.id.actionAttendee);
        organizerToolsGrid = rootView.findViewById(R.id.organizerToolsGrid);
        actionEdit = rootView.findViewById(R.id.actionEdit);
        actionSeePeople = rootView.findViewById(R.id.actionSeePeople);
        actionSendMessage = rootView.findViewById(R.id.actionSendMessage);
        actionDelay = rootView.findViewById(R.id.actionDelay);
        activityInteractionsGrid = rootView.findViewById(R.id.activityInteractionsGrid);
        actionSendFeedback = rootView.findViewById(R.id.actionSendFeedback);
        actionMaterial = rootView.findViewById(R.id.actionMaterial);
        actionSeeComments = rootView.findViewById(R.id.actionSeeComments);
        actionSeeQuizzes = rootView.findViewById(R.id.actionSeeQuizzes);
        actionAddCalendar = rootView.findViewById(R.id.actionAddCalendar);
        actionSeeQuestions = rootView.findViewById(R.id.actionSeeQuestions);
        actionDownloadMaterial = rootView.findViewById(R.id.actionDownloadMaterial);
        actionReminder = rootView.findViewById(R.id.actionReminder);
        actionWatchStream = rootView.findViewById(R.id.actionWatchStream);
        actionShare = rootView.findViewById(R.id.actionShare);

        layoutTracks = rootView.findViewById(R.id.layoutTracks);
        actionInscribe = rootView.findViewById(R.id.actionInscribe);

        layoutSpeakers = rootView.findViewById(R.id.layoutSpeakers);
        listSpeakers = rootView.findViewById(R.id.listSpeakers);
        layoutSponsors = rootView.findViewById(R.id.layoutSponsors);
        listSponsors = rootView.findViewById(R.id.listSponsors);


        // The reminder button gets a listener only when a user is signed in. For anonymous users,
        // tapping it does nothing.
        if(user != null) {
            actionReminderSetOnClickListener();
        }


        // Records a tracking entry with the event ID, the lecture ID and the current time before
        // opening the feedback screen for this lecture.
        actionSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.Data trackingData = new Tracking.Data(
                        mainActivity.currentEvent.getEventID(),
                        "screen/activity/feedback",
                        lecture.getActivityID(),
                        new Date().getTime()
                );
                mainActivity.tracking.track(trackingData);
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                intent.putExtra("activityID", lecture.getActivityID());
                startActivity(intent);
            }
        });

        actionSeeComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, LectureCommentsActivity.class);
                mainActivity.startActivity(intent);
                GlobalContents.slideTransitionBegin(mainActivity);
            }
        });

        actionSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, SendMessageActivity.class);
                // The result of this request comes back to the host activity's onActivityResult
                // under request code 4, not to this fragment.
                intent.putExtra("TARGET", 1);
                intent.putExtra("LECTURE", lecture.getActivityID());
                mainActivity.startActivityForResult(intent, 4);
                mainActivity.overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
            }
        });

        actionMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, MaterialsActivity.class);
                intent.putExtra("lectureID", lecture.getActivityID());
                mainActivity.startActivity(intent);
                GlobalContents.slideTransitionBegin(mainActivity);
            }
        });

        // Opens the same MaterialsActivity as actionMaterial. The two buttons sit in different
        // grids and are removed separately.
        actionDownloadMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, MaterialsActivity.class);
                intent.putExtra("lectureID", lecture.getActivityID());
                mainActivity.startActivity(intent);
                GlobalContents.slideTransitionBegin(mainActivity);
            }
        });

        actionDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View content = mainActivity.getLayoutInflater().inflate(R.layout.dialog_delay, null);
                final NumberPicker numberPicker = content.findViewById(R.id.numberPicker);
                // The picker allows whole values from 1 to 60. The chosen value and the checkbox
                // state are sent unchanged to Lecture.delay.
                numberPicker.setMinValue(1);
                numberPicker.setMaxValue(60);

                final CheckBox checkBox = content.findViewById(R.id.checkBox);

                new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.delayDialogTitle)
                        .setView(content)
                        .setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A non-cancelable progress dialog blocks the screen until the
                                // delay request returns. It is dismissed first thing in the
                                // callback.
                                final ProgressDialog progress = new ProgressDialog(mainActivity);
                                progress.setMessage(getString(R.string.progress_please_wait));
                                progress.setIndeterminate(true);
                                progress.setCanceledOnTouchOutside(false);
                                progress.show();

                                lecture.delay(user.getTokenID(), numberPicker.getValue(), checkBox.isChecked(), new DefAPI(new Delegate() {
                                    @Override
                                    public void requestResults(boolean succeed, Response<String> response, JSONObject json, String error) {
                                        progress.dismiss();
                                        if (succeed) {
                                            if (response.code() == 200) {
                                                // atualizar scheduler
                                                try {
                                                    // The response lists lectures, and each one is saved
                                                    // to the database. A JSONException part way through
                                                    // is swallowed, so the lectures already saved stay
                                                    // saved.
                                                    JSONArray dataJson = json.getJSONArray("data");

                                                    for (int i = 0; i < dataJson.length(); i++) {
                                                        Lecture lecture = new Lecture(dataJson.getJSONObject(i));
                                                        lecture.saveToBD(mainActivity);
                                                    }

                                                } catch (JSONException e) {
                                                }
                                            } else {
                                                // A non-200 reply and a failed call both show the
                                                // no-network screen. This fragment's own lecture and
                                                // views are not refreshed by this path.
                                                mainActivity.unavailableContentHandler.show(UnavailableContent.Type.NO_NETWORK);
                                            }
                                        } else {
                                            mainActivity.unavailableContentHandler.show(UnavailableContent.Type.NO_NETWORK);
                                        }
                                    }

                                    @Override
                                    public Context getContext() {
                                        return null;
                                    }
                                }));

                            }
                        })
                        .setNegativeButton(R.string.buttonCancel, null).create().show();
            }
        });

        actionSeeQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, QuestionerActivity.class);
                mainActivity.startActivity(intent);
                GlobalContents.slideTransitionBegin(mainActivity);
            }
        });

        actionSeePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, PresenceActivity.class);
                intent.putExtra("presenceFor", PresenceFor.LECTURE);
                mainActivity.startActivity(intent);
                GlobalContents.slideTransitionBegin(mainActivity);
            }
        });

        actionSeeQuizzes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, QuizActivity.class);
                mainActivity.startActivity(intent);
                GlobalContents.slideTransitionBegin(mainActivity);
            }
        });

        actionAddCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLectureToCalendar();
            }
        });

        listSpeakers.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every row's tag is a SpeakerAdapter.ViewHolder, and its speaker's ID is passed
                // on to SpeakerActivity.
                SpeakerAdapter.ViewHolder item = (SpeakerAdapter.ViewHolder) view.getTag();
                int speakerID = item.speaker.getSpeakerID();

                Intent intent = new Intent(mainActivity, SpeakerActivity.class);
                intent.putExtra("speakerID", speakerID);
                mainActivity.startActivity(intent);
                GlobalContents.slideTransitionBegin(mainActivity);
            }
        });


        // This runs before the refresh callback, so it reads the lecture the activity held when
        // the view was created, not the freshly fetched one. The stream button stays only if the
        // event has streaming and the stream string is non-empty.
        if (tool.isStream() && !mainActivity.currentLecture.getStream().equals("")){
            actionWatchStream.setVisibility(View.VISIBLE);
            actionWatchStream.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mainActivity, StreamActivity.class);
                    intent.putExtra("lectureID", lecture.getActivityID());
                    mainActivity.startActivity(intent);
                    GlobalContents.slideTransitionBegin(mainActivity);
                }
            });
        } else {
            removeActivityInteractionItem(actionWatchStream);
        }

        // With sharing blocked for signed-in users, the share item is removed only while the
        // current time is before the event's start. Both calendars are UTC, and before() compares
        // instants. For example, a start of 1,000 ms against a now of 500 ms removes it.
        if (tool.isBlockSharing() && user != null){
            Calendar dateEventBegin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            dateEventBegin.setTimeInMillis(mainActivity.currentEvent.getDateBeginTS());

            Calendar dateEventNow = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            if (dateEventNow.before(dateEventBegin)){
                removeActivityInteractionItem(actionShare);
            }
        }

        // The listener is attached even if the item was just removed. A detached item cannot be
        // tapped, so this has no effect then.
        actionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.Data trackingData = new Tracking.Data(
                        mainActivity.currentEvent.getEventID(),
                        "action/share/activity",
                        lecture.getActivityID(),
                        new Date().getTime()
                );
                mainActivity.tracking.track(trackingData);

                //1 nickname
                //2 nome do evento
                //3 link do evento
                String textToShare =
                        String.format(
                                mainActivity.getString(R.string.facebook_lecture_share),
                                "#" + mainActivity.currentEvent.getNickname(),
                                lecture.getName(),
                                NetworkHelper.baseWebsite() + mainActivity.currentEvent.getNickname() + "/#event/" + lecture.getActivityID()
                        );
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, textToShare);
                String title = "Share via";
                startActivity(Intent.createChooser(i, title));
            }
        });

        actionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // criar instancia de LectureEditFragment e colocar no container
                mainActivity.getSupportFragmentManager().beginTransaction().remove(mainActivity.currentFragment).commit();
                globalContents.setCurrentLecture(lecture);
                mainActivity.currentFragment = new LectureEditFragment();

                mainActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, mainActivity.currentFragment).commit();
            }
        });

        if(this.actionInscribe != null) {
            this.actionInscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // approved "1" is the enrolled state, so the dialog asks for confirmation to
                    // leave. Otherwise a PIN-related message is shown. Both dialogs call doBind on
                    // Yes and cannot be dismissed by tapping outside.
                    if (lecture.getApproved().equals("1")) {
                        new androidx.appcompat.app.AlertDialog.Builder(mainActivity)
                                .setTitle(R.string.lecture_confirmation_title)
                                .setMessage(R.string.lecture_are_you_sure_you_want_to_proceed_question)
                                .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doBind();
                                    }
                                })
                                .setNegativeButton(R.string.buttonNo, null)
                                .setCancelable(false)
                                .create().show();
                    } else {
                        new androidx.appcompat.app.AlertDialog.Builder(mainActivity)
                                .setTitle(R.string.lecture_confirmation_title)
                                .setMessage(R.string.lecture_pin_dialog_message)
                                .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doBind();
                                    }
                                })
                                .setNegativeButton(R.string.buttonNo, null)
                                .setCancelable(false)
                                .create().show();
                    }
                }
            });
        }
    }

    private void actionReminderSetOnClickListener() {
        actionReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rereads the global current lecture when tapped, so the reminder uses whatever
                // lecture was stored last.
                lecture = globalContents.getCurrentLecture();

                // Both this and the lecture start are epoch milliseconds, and the comparison
                // rejects any lecture that has already started.
                final long rightNowInMillis = ZonedDateTime.now().toInstant().toEpochMilli();
                long lectureStartInMillis = lecture.getDateBeginTimeZoneTS();
                if (rightNowInMillis > lectureStartInMillis) {
                    SnackbarHelper.error(mainActivity.coordinatorLayout, getString(R.string.reminder_error_less_than_zero_minutes));
                    return;
                }

                new AlertDialog.Builder(mainActivity)
                        .setTitle(getString(R.string.reminder))
                        .setItems(R.array.lectureReminder, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The alarm time starts at the lecture start, rounded down to the
                                // whole minute, and then moves back by the chosen offset.
                                Calendar calendar = new GregorianCalendar();
                                calendar.setTime(new Timestamp(lecture.getDateBeginTimeZoneTS()));
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                int reminderBeforeLectureInMinutes;
                                // The list indices map to offsets of 0→15, 1→5 and 2→0 minutes.
                                // This must match the order of the items in
                                // R.array.lectureReminder, and any other index throws.
                                switch (i) {
                                    case 0:
                                        reminderBeforeLectureInMinutes = 15;
                                        calendar.add(Calendar.MINUTE, -15);
                                        break;
                                    case 1:
                                        reminderBeforeLectureInMinutes = 5;
                                        calendar.add(Calendar.MINUTE, -5);
                                        break;
                                    case 2:
                                        reminderBeforeLectureInMinutes = 0;
                                        break;
                                    default:
                                        throw new IllegalStateException("Unexpected value: " + i);
                                }

                                // Uses the time captured when the button was tapped, not when the
                                // item was picked. For a start 10 minutes away, picking 15 gives
                                // 600000 < 900000 and shows the error.
                                long remindDelta = lectureStartInMillis - rightNowInMillis;
                                if (remindDelta < reminderBeforeLectureInMinutes * 60 * 1000) {
                                    SnackbarHelper.error(mainActivity.coordinatorLayout, getString(R.string.reminder_error_less_than_x_minutes, reminderBeforeLectureInMinutes));
                                    return;
                                }

                                long dateAlarmInMillis = calendar.getTimeInMillis();
                                // Joins the activity ID and the offset as decimal text. For ID 123
                                // this gives 12315, 1235 or 1230. A joined number larger than the
                                // int range makes parseInt throw NumberFormatException.
                                int reminderId = Integer.parseInt(String.valueOf(lecture.getActivityID()) + reminderBeforeLectureInMinutes);
                                Intent reminderIntent = new Intent(requireContext(), ReminderBroadcastReceiver.class);
                                reminderIntent.putExtra("REMINDER_NOTIFICATION_TITLE", lecture.getName());
                                reminderIntent.putExtra("ACTIVITY_REMINDER_NOTIFICATION_CONTENT", getNotificationContentString(reminderBeforeLectureInMinutes));
                                reminderIntent.putExtra("ACTIVITY_REMINDER_NOTIFICATION_ID", reminderId);

                                // reminderId is also the request code, so picking the same lecture
                                // and offset again replaces the earlier alarm's extras rather than
                                // adding a second one.
                                PendingIntent alarmIntent = PendingIntent.getBroadcast(requireContext(), reminderId, reminderIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager alarmMgr = (AlarmManager) requireContext().getSystemService(Context.ALARM_SERVICE);
                                // RTC_WAKEUP fires on wall-clock time and wakes the device. On API
                                // 19 and later, set() may deliver the alarm inexactly.
                                alarmMgr.set(AlarmManager.RTC_WAKEUP, dateAlarmInMillis, alarmIntent);
                                SnackbarHelper.success(mainActivity.coordinatorLayout, R.string.snackbar_text_reminder_created);
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * An offset of 0 uses the "starting now" text. Any other offset is put into the
     * reminder_message format, for example 5 → the message for 5 minutes.
     */
    private String getNotificationContentString(int reminderStartInMinutes) {
        if (reminderStartInMinutes == 0) {
            return getString(R.string.your_activity_is_starting_now);
        }

        return getString(R.string.reminder_message, reminderStartInMinutes);
    }

    private void configureFragment() {
        lectureName.setText(lecture.getName());

        // JavaScript is turned off before any HTML description is loaded into the WebView.
        lectureDescription.getSettings().setJavaScriptEnabled(false);

        // Four cases come from two tests: whether the description is empty and whether placeID is
        // 0. A non-empty description is loaded as HTML; an empty one hides both the title and the
        // WebView. Place 0 shows the "online" text instead of a place name.
        if (!lecture.getDescription().isEmpty() && lecture.getPlaceID() != 0) {
            lectureDescription.loadDataWithBaseURL(null, lecture.getDescription(), "text/html", "UTF-8", null);
            lecturePlace.setText(lecture.getPlaceName());
        } else if (!lecture.getDescription().isEmpty() && lecture.getPlaceID() == 0) {
            lectureDescription.loadDataWithBaseURL(null, lecture.getDescription(), "text/html", "UTF-8", null);
            lecturePlace.setText(requireContext().getString(R.string.online_text));
        } else if (lecture.getDescription().isEmpty() && lecture.getPlaceID() != 0) {
            lectureDescriptionTitle.setVisibility(View.GONE);
            lectureDescription.setVisibility(View.GONE);
            lecturePlace.setText(lecture.getPlaceName());
        } else if (lecture.getDescription().isEmpty() && lecture.getPlaceID() == 0) {
            lectureDescriptionTitle.setVisibility(View.GONE);
            lectureDescription.setVisibility(View.GONE);
            lecturePlace.setText(requireContext().getString(R.string.online_text));
        }

        // Set lecture start, end time and remaining time
        final DateTimeProvider dateTimeProvider = new DateTimeProvider(mainActivity.currentEvent, tool);
        // The displayed start and end come from DateTimeProvider, using the activity's current
        // lecture, which the refresh callback has just set to this lecture.
        final Pair<Calendar, Calendar> calendarCalendarPair = dateTimeProvider.getDateTimesCal(mainActivity.currentLecture);
        final Calendar startCal = calendarCalendarPair.component1();
        final Calendar endCal = calendarCalendarPair.component2();

        // Seconds are zeroed before display. The value 3 selects one of DateTimeProvider's format
        // styles.
        startCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.SECOND, 0);

        lectureStartTime.setText(dateTimeProvider.formatDateWithDateFormat(startCal.getTime(), 3));
        lectureEndTime.setText(dateTimeProvider.formatDateWithDateFormat(endCal.getTime(), 3));

        // Atualiza tempo e progresso da palestra
        final long dateEndTimeInMillis = lecture.getDateEndTimeZoneTS();
        final long dateBeginTimeInMillis = lecture.getDateBeginTimeZoneTS();
        final long rightNowInMillis = ZonedDateTime.now().toInstant().toEpochMilli();

        // setPercent takes a fraction from 0 to 1. Before the start it shows 0, after the end it
        // shows 1, and otherwise it shows the elapsed share.
        if (rightNowInMillis < dateBeginTimeInMillis) {
            lectureTimeRemaining.setText(getString(R.string.lecture_hasnt_started));
            lectureProgress.setPercent(0);
        } else if (rightNowInMillis > dateEndTimeInMillis) {
            lectureTimeRemaining.setText(getString(R.string.lecture_finished));
            lectureProgress.setPercent(1);
        } else {
            final long timeRemainingInMillis = dateEndTimeInMillis - rightNowInMillis;
            final long totalActivityTimeInMillis = dateEndTimeInMillis - dateBeginTimeInMillis;
            // Remaining minutes round down, then 1 is added. For 10:00–11:00 at 10:15, that gives
            // 2700000 ms → 45 → "46", with progress (3600000−2700000)/3600000 = 0.25.
            final long timeRemainingInMinutes = timeRemainingInMillis / 60000;
            lectureTimeRemaining.setText(getString(R.string.lecture_time_remaining, timeRemainingInMinutes + 1));
            lectureProgress.setPercent((float) (totalActivityTimeInMillis - timeRemainingInMillis) / totalActivityTimeInMillis);
        }

        // Feedback needs three things: the event tool turned on, the lecture offering feedback,
        // and the user enrolled (approved "1").
        if (tool.isFeedback() && lecture.isHasFeedback() && lecture.getApproved().equals("1")) {
            actionSendFeedback.setVisibility(View.VISIBLE);
        } else {
            removeActivityInteractionItem(actionSendFeedback);
        }
    }

    /**
     * Hides the item, then detaches it from the interactions grid if it is a direct child, matched
     * by identity. A view that was already detached is only hidden. Later VISIBLE calls do not
     * reattach it until the layout is inflated again.
     */
    public void removeActivityInteractionItem(View item) {
        item.setVisibility(View.GONE);
        for (int i = 0; i < activityInteractionsGrid.getChildCount(); i++) {
            if (item == activityInteractionsGrid.getChildAt(i)) {
                activityInteractionsGrid.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Works like removeActivityInteractionItem, but against the organizer tools grid.
     */
    public void removeOrganizerToolsItem(View item) {
        item.setVisibility(View.GONE);
        for (int i = 0; i < organizerToolsGrid.getChildCount(); i++) {
            if (item == organizerToolsGrid.getChildAt(i)) {
                organizerToolsGrid.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Makes every action visible first, then takes away what the user's role, the schedule mode
     * and the tool flags do not allow. Because of this reset, the rules below decide the final
     * state on each refresh.
     */
    public void configureActionViewsVisibility() {
        if (layoutTracks != null)
            layoutTracks.setVisibility(View.VISIBLE);
        if (groupActionStaff != null)
            groupActionStaff.setVisibility(View.VISIBLE);
        if (groupActionAttendee != null)
            groupActionAttendee.setVisibility(View.VISIBLE);
        if (actionDownloadMaterial != null)
            actionDownloadMaterial.setVisibility(View.VISIBLE);
        if (actionSendFeedback != null)
            actionSendFeedback.setVisibility(View.VISIBLE);
        if (actionMaterial != null)
            actionMaterial.setVisibility(View.VISIBLE);
        if (actionSeeComments != null)
            actionSeeComments.setVisibility(View.VISIBLE);
        if (actionSeeQuizzes != null)
            actionSeeQuizzes.setVisibility(View.VISIBLE);
        if (actionAddCalendar != null)
            actionAddCalendar.setVisibility(View.VISIBLE);
        if (actionSeeQuestions != null)
            actionSeeQuestions.setVisibility(View.VISIBLE);
        if (actionInscribe != null)
            actionInscribe.setVisibility(View.VISIBLE);

        //Exibir os tags da palestra
        ViewGroup tracks = rootView.findViewById(R.id.tracks);
        // Any existing tag chips are cleared before new ones are added, so a repeated refresh does
        // not duplicate them. With no tags, the whole tracks section is hidden.
        List<Tag> tags = lecture.getTags();
        if (tags != null && !tags.isEmpty() && tracks != null) {
            tracks.removeAllViews();
            for (Tag tag : tags) {
                tracks.addView(TagView.createTag(getActivity(), tag));
            }
        } else {
            layoutTracks.setVisibility(View.GONE);
        }

        // Anonymous users see neither the staff group nor the attendee group. Signed-in users who
        // are not admins lose only the staff group.
        if (user == null) {
            groupActionStaff.setVisibility(View.GONE);
            groupActionAttendee.setVisibility(View.GONE);
        }

        if (user != null) {
            if (!user.isAdmin()) {
                groupActionStaff.setVisibility(View.GONE);
            }
        }

        // In the user's-schedule mode, the staff group and most of the interaction items are
        // dropped, whatever the tool flags say.
        if (mainActivity.usersSchedule) {
            groupActionStaff.setVisibility(View.GONE);
            removeOrganizerToolsItem(actionMaterial);
            removeActivityInteractionItem(actionSendFeedback);
            removeActivityInteractionItem(actionSeeComments);
            removeActivityInteractionItem(actionSeeQuizzes);
            removeActivityInteractionItem(actionAddCalendar);
            removeActivityInteractionItem(actionSeeQuestions);
            removeActivityInteractionItem(actionDownloadMaterial);
        }

        // Each of these rules removes an item unless both conditions hold: the event enables the
        // tool, and the user is enrolled (approved "1"). Quizzes and material also need the
        // lecture to offer them.
        if (!tool.isPresence() || !lecture.getApproved().equals("1")) {
            removeActivityInteractionItem(actionSeePeople);
        }

        if (!tool.isComment() || !lecture.getApproved().equals("1")) {
            removeActivityInteractionItem(actionSeeComments);
        }

        if (!tool.isQuestion() || !lecture.getApproved().equals("1")) {
            removeActivityInteractionItem(actionSeeQuestions);
        }

        if (!tool.isQuiz() || !lecture.isHasQuiz() || !lecture.getApproved().equals("1")) {
            removeActivityInteractionItem(actionSeeQuizzes);
        }

        if (!tool.isMaterial() || !lecture.isHasMaterial() || !lecture.getApproved().equals("1")) {
            removeOrganizerToolsItem(actionMaterial);
            removeActivityInteractionItem(actionDownloadMaterial);
        }

        if (actionInscribe != null) {
            // The enroll button stays only when neither the event's schedule nor the lecture's
            // operations are locked. Its label is set from the event's placeholder texts.
            if (!tool.isBlockSchedule() && !lecture.isLockOperations()) {
                actionInscribe.setVisibility(View.VISIBLE);
                Placeholder placeholder = GlobalContents.getPlaceholder(getActivity());
                handleInscribeView(actionInscribe, placeholder);
            } else {
                removeActivityInteractionItem(actionInscribe);
            }
        }
    }

    public void handleInscribeView(MenuItemView inscribe, Placeholder placeholder) {

        // Returns early when the fragment is detached or the activity is closing, since the
        // strings below go through getActivity().
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Enrolled lectures get a red remove icon and a dismiss label. Others get an add icon and
        // an enroll label. Each label falls back to the given default string through the
        // placeholder.
        if (lecture.getApproved().equals("1")) {
            inscribe.setIconString(R.string.md_remove_circle, R.color.infoBoxRed);
            inscribe.setText(placeholder.getActivityDismissButton(getActivity().getString(R.string.action_dismiss)));
        } else {
            inscribe.setIconString(R.string.md_add_circle);
            inscribe.setText(placeholder.getActivityBindButton(getActivity().getString(R.string.action_enroll)));
        }
    }

    /**
     * Hands the enroll/dismiss request to LectureBinder. The callbacks show or hide a progress
     * dialog and, on success, mirror the change locally.
     */
    public void doBind() {
        LectureBinder.doBind(lecture, user, mainActivity, new LectureBinder.BindCallback() {
            @Override
            public void startLoading() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.progress_please_wait));
                    progressDialog.show();
                }
            }

            @Override
            public void finishLoading() {
                if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onInitBind() {
            }

            @Override
            public void onRequestSucceed() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Response<JsonResponse> response) {
                // Flips approved between "1" and "0" and saves it. This happens before the
                // activity check, so the database is updated even if the fragment has been
                // detached.
                if (lecture.getApproved().equals("1")) {
                    lecture.setApproved("0");
                } else {
                    lecture.setApproved("1");
                }
                lecture.saveToBD(mainActivity);

                if (getActivity() == null) {
                    return;
                }
                Placeholder placeholder = GlobalContents.getPlaceholder(getActivity());
                handleInscribeView(actionInscribe, placeholder);
                // Recreating the activity rebuilds this fragment, which fetches the lecture again
                // and reapplies every visibility rule.
                getActivity().recreate(); // enforce refresh
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to onResume/onPause, so non-sticky speaker and sponsor replies
        // posted while paused are not delivered here.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this);

        // Clears the spinner, which could otherwise stay on if the refresh callback had not run
        // before pausing.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }

        super.onPause();
    }

    //region Speaker

    private boolean inflateSpeakers() {
        // A null speaker list counts as empty. The section is hidden first and shown only when at
        // least one distinct speaker exists, and the return value tells the caller whether
        // anything was shown.
        List<Speaker> speakerList = lecture.getSpeakers() != null ? lecture.getSpeakers() : new ArrayList<>();
        this.speakerList = new HashSet<>(speakerList);

        layoutSpeakers.setVisibility(View.GONE);
        if (this.speakerList.size() > 0) {
            List<Speaker> speakersList = new ArrayList<Speaker>(this.speakerList);
            // mountSpeakersByCategory arranges the set's speakers for the adapter, which makes up
            // for the HashSet having no fixed order.
            speakersAdapter = new SpeakerAdapter(SpeakerAdapter.mountSpeakersByCategory(speakersList), mainActivity);
            listSpeakers.setAdapter(speakersAdapter);
            layoutSpeakers.setVisibility(View.VISIBLE);

            return true;
        }

        return false;
    }

    private void loadSpeakers() {
        // Asks the service only when the cached lecture has no speakers and a user is signed in.
        // The reply is handled by onSpeakerListLoadedEvent.
        final boolean hasLoadedCachedSpeakers = inflateSpeakers();
        if (!hasLoadedCachedSpeakers && globalContents.getAuthenticatedUser() != null) {
            EventBus.getDefault().post(new SpeakerService.LoadSpeakerListEvent(globalContents.getAuthenticatedUser().getTokenID(), lecture));
        }
    }

    /**
     * Runs on a background thread, so the database writes below stay off the main thread. It
     * always ends by posting LoadSpeakersOnUiEvent, even for a null or empty body.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSpeakerListLoadedEvent(SpeakerService.SpeakerListEvent response) {
        if (response.response.body() != null) {
            List<Speaker> speakerList = response.response.body();
            if (speakerList != null) {
                if (speakerList.isEmpty()) {
                    if (layoutSpeakers != null) {
                        layoutSpeakers.setVisibility(View.GONE);
                    }
                }

                List<Speaker> speakerArrayList = new ArrayList<>();
                for (Speaker speaker : speakerList) {
                    try {
                        speakerDao.createOrUpdate(speaker);
                    } catch (SQLException e) {
                    }

                    // setSpeakers receives the complete list once the loop ends, so the lecture
                    // holds all speakers. A failed DAO write still links and shows the
                    // speaker.
                    speaker.bindLecture(lecture, mainActivity);
                    speakerArrayList.add(speaker);
                }
                // The lecture's speakers are replaced with the speakers from this response, in
                // response order.
                lecture.setSpeakers(speakerArrayList);
            }
        }

        EventBus.getDefault().post(new LoadSpeakersOnUiEvent());
    }

    /**
     * Runs on the main thread after the ASYNC handler, and rebuilds the list from the speakers
     * that handler set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadSpeakersOnUiEvent(LoadSpeakersOnUiEvent event) {
        inflateSpeakers();
    }


    //endregion

    //region Sponsor
    private boolean inflateSponsors() {
        // Follows the same pattern as inflateSpeakers. The row click listener is reattached on
        // each inflate and passes the tapped row's section and row to the adapter.
        List<Sponsor> sponsorList = lecture.getSponsors() != null ? lecture.getSponsors() : new ArrayList<>();
        this.sponsorList = new HashSet<>(sponsorList);

        layoutSponsors.setVisibility(View.GONE);
        if (this.sponsorList.size() > 0) {
            ArrayList<Sponsor> sponsorsList = new ArrayList<Sponsor>(this.sponsorList);
            sponsorsAdapter = new SponsorsAdapter(sponsorsList, mainActivity);
            listSponsors.setAdapter(sponsorsAdapter);
            sponsorsAdapter.notifyDataSetChanged();
            listSponsors.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SponsorsAdapter.ViewHolder viewHolder = (SponsorsAdapter.ViewHolder) view.getTag();
                    sponsorsAdapter.onRowItemClick(parent, view, viewHolder.section, viewHolder.row, id);
                }
            });
            layoutSponsors.setVisibility(View.VISIBLE);

            return true;
        }

        return false;
    }

    /**
     * As with speakers, the service is asked only when nothing is cached and a user is signed in.
     * The request also carries the current event.
     */
    private void loadSponsors() {
        final boolean hasLoadedCachedSponsors = inflateSponsors();
        if (!hasLoadedCachedSponsors && globalContents.getAuthenticatedUser() != null) {
            EventBus.getDefault().post(new LectureService.LoadSponsorListEvent(globalContents.getAuthenticatedUser(), lecture, globalContents.getCurrentEvent()));
        }
    }

    /**
     * Runs on a background thread. The reply is a list of categories, each with a "category" name,
     * an "index" used as the category ID, and a "sponsors" array.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSponsorListLoadedEvent(LectureService.SponsorListLoadedEvent response) {
        if (response.reponse.body() != null) {
            List<JsonResponse> listOfCategoriesJson = response.reponse.body();
            if (listOfCategoriesJson != null) {
                if (listOfCategoriesJson.isEmpty()) {
                    if (layoutSponsors != null) {
                        layoutSponsors.setVisibility(View.GONE);
                    }
                }

                List<Sponsor> sponsorArrayList = new ArrayList<>();
                for (JsonResponse singleSponsorCategoryJson : listOfCategoriesJson) {
                    String categoryName = singleSponsorCategoryJson.self.get("category").getAsString();
                    // Lowercases the name and then capitalizes its first character, so "GOLD
                    // partners" becomes "Gold partners". The name must be non-empty, because
                    // charAt(0) throws on an empty string.
                    StringBuilder sb = new StringBuilder(categoryName.toLowerCase());
                    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                    categoryName = sb.toString();
                    int categoryId = singleSponsorCategoryJson.self.get("index").getAsInt();
                    Category category = new Category(categoryId, categoryName);
                    try {
                        categoryDao.createOrUpdate(category);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    JsonArray sponsorsJson = singleSponsorCategoryJson.self.get("sponsors").getAsJsonArray();

                    for (JsonElement s : sponsorsJson) {
                        Sponsor sponsor = new Sponsor(s.getAsJsonObject());
                        sponsor.setCategory(category);
                        sponsor.saveToBD(getActivity());

                        // A SponsorLecture row links each saved sponsor to this lecture.
                        SponsorLecture sponsorLecture = new SponsorLecture(lecture, sponsor);
                        try {
                            sponsorLecturDao.createOrUpdate(sponsorLecture);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        sponsorArrayList.add(sponsor);
                    }

                    // The same growing list is set after each category. After the last category,
                    // the lecture holds the sponsors of all categories in response order.
                    lecture.setSponsors(sponsorArrayList);
                }
            }
        }

        // Posted whatever the body was, so the main-thread redraw always follows.
        EventBus.getDefault().post(new LoadSponsorsOnUiEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadSponsorsOnUiEvent(LoadSponsorsOnUiEvent event) {
        inflateSponsors();
    }
    //endregion

    private void saveLectureToCalendar() {
        // Skips the calendar save when the fragment is detached or the activity is closing. The
        // start and end come from DateTimeProvider as Joda DateTimes.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final DateTimeProvider dateTimeProvider = new DateTimeProvider(mainActivity.currentEvent, tool);
            final Pair<DateTime, DateTime> dateTimes = dateTimeProvider.getDateTimes(lecture);
            final DateTime startDt = dateTimes.component1();
            final DateTime endDt = dateTimes.component2();

            // Passes along whether the lecture is in person, together with its location, times,
            // name and description.
            SaveTheDateHelper.saveToCalendar(getActivity(), dateTimeProvider.isInPerson(), lecture.getLocation(), startDt, endDt, lecture.getName(), lecture.getDescription());
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture runs the same load as the first display, including the full visibility
        // reset and the list reloads.
        refresh();
    }
}

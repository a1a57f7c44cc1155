/*
 * Shows a person's agenda for the current event as one swipeable page per day, listing lectures
 * and meetings, and lets the viewer book, remove or create meetings. refresh asks the server for
 * the host's meetings and stores them. loadAgenda then merges them with stored approved lectures
 * into the shared dataList on a background task. drawContent splits that list into days, gives
 * each MeetingDayFragment the lecture and meeting IDs of its day, and rebuilds the pager and the
 * tabs. Each day page reloads its own items from the database by those IDs, and its successful
 * actions call refresh again so all pages are rebuilt.
 */
package com.dalmeria.inevent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.MeetingsActivity;
import com.dalmeria.inevent.PeopleSelectorActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.MeetingAdapter;
import com.dalmeria.inevent.adapter.MeetingBaseAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.view.MViewPager;
import com.dalmeria.view.SlidingTabLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Owns the pager, the progress dialog shown during the first load, and the DAOs that the day pages
 * reach through getParentFragment; user, host and event come from the hosting MeetingsActivity.
 */
public class MeetingsFragment extends Fragment
{
    private SlidingTabLayout tabs;
    private MViewPager pager;
    /**
     * Replaced by a fresh instance each time drawContent runs; onActivityResult forwards results
     * to the pages of whichever instance is current.
     */
    private MeetingPagerAdapter adapter;
    private View rootView;

    /**
     * Created and shown in onCreate, and dismissed when loadAgenda's task finishes.
     */
    private ProgressDialog progressDialog;
    private MeetingsActivity mainActivity;

    /**
     * Assigned a new list by loadAgenda's background task and read by drawContent's task, which
     * loadAgenda starts after it has filled the list.
     */
    private List<SortableModel> dataList;

    /**
     * Public so each day page can query by ID through its parent; they stay null if getting them
     * throws in onCreate.
     */
    public Dao<Lecture, Integer> lectureDao = null;
    public Dao<Meeting, Integer> meetingDao = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The cast requires the hosting activity to be a MeetingsActivity; user, host, event and
        // coordinatorLayout are read from it everywhere below.
        this.mainActivity = (MeetingsActivity) getActivity();

        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        // Shown before any data exists and left up until the first agenda load completes.
        progressDialog.show();

        // Lets onCreateOptionsMenu add the meeting menu for the host or an admin.
        setHasOptionsMenu(true);

        DatabaseHelper helper = ContentHelper.getDbHelper(getActivity());

        try {
            this.lectureDao = helper.getLectureDao();
            this.meetingDao = helper.getMeetingDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_meetings, container, false);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        tabs = rootView.findViewById(R.id.tabs);
        pager = rootView.findViewById(R.id.pager);

        // Starts with an empty adapter so the pager has one before refresh delivers data;
        // drawContent swaps in a new one.
        adapter = new MeetingPagerAdapter(getChildFragmentManager(),
                new ArrayList<MeetingDayFragment>());
        pager.setAdapter(adapter);

        // Starts the chain refresh, then loadAgenda, then drawContent, with no listener to notify.
        refresh(null);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (getChildFragmentManager().getFragments() != null)
            getChildFragmentManager().getFragments().clear();
    }


    /*--------------------------------------------------------------
     * On Refresh Listener
     */

    public static interface OnRefreshListener
    {
        /**
         * Called by loadAgenda once dataList is rebuilt, before the pages are redrawn; a day page
         * uses it to stop its pull-to-refresh spinner.
         */
        void onRefreshCompleted();
    }


    /*--------------------------------------------------------------
     * Pager Adapter
     */

    public class MeetingPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * The pages built by drawContent, in the same order as the day tabs.
         */
        private List<MeetingDayFragment> fragmentList;

        public MeetingPagerAdapter(FragmentManager fm, List<MeetingDayFragment> fragmentList)
        {
            super(fm);
            this.fragmentList = fragmentList;
        }

        public void setFragmentList(List<MeetingDayFragment> fragmentList)
        {
            this.fragmentList = fragmentList;
            // Makes the pager ask getItemPosition for each page it holds, so pages not in the new
            // list are dropped.
            notifyDataSetChanged();
        }

        public List<MeetingDayFragment> getFragments()
        {
            return fragmentList;
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            MeetingDayFragment timeline = (MeetingDayFragment) object;

            int index = fragmentList.indexOf(timeline);

            // A page still in the list keeps its index; any other gets POSITION_NONE, so the pager
            // removes it after notifyDataSetChanged.
            return (index >= 0) ? index : POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Titles stay empty because the tabs use custom day views from getDays.
            return "";
        }
    }


    /*--------------------------------------------------------------
     * Meeting Day Fragment
     */

    public static class MeetingDayFragment extends Fragment implements
            SwipeRefreshLayout.OnRefreshListener
    {
        private View rootView;

        private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;
        private MeetingBaseAdapter mAdapter;
        private MeetingsFragment mainFragment;

        private ListView mListView;

        /**
         * IDs of the lectures and meetings on this page's day, passed in by drawContent through
         * the arguments.
         */
        private ArrayList<Integer> lectureIds;
        private ArrayList<Integer> meetingIds;

        /**
         * This page's own list, separate from the parent's dataList.
         */
        private List<SortableModel> dataList;

        /**
         * Request code for the person picker; the parent fragment starts the picker, so the result
         * comes back through the parent's onActivityResult.
         */
        private int REQUEST_PARTICIPANT_ID = 18;
        /**
         * Set when this page launched the picker, so among all the pages that receive the result
         * only this one acts on it.
         */
        private boolean askedForPerson = false;
        private Meeting selectedMeeting = null;

        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Requires this page to be a child of MeetingsFragment; the DAOs, user and host are
            // all read through it.
            mainFragment = (MeetingsFragment) this.getParentFragment();

            // On first creation the IDs come from the arguments; after recreation they come from
            // the copies saved in onSaveInstanceState.
            if (savedInstanceState == null) {
                lectureIds = getArguments().getIntegerArrayList("lectureList");
                meetingIds = getArguments().getIntegerArrayList("meetingList");
            }
            else {
                lectureIds = savedInstanceState.getIntegerArrayList("lectureList");
                meetingIds = savedInstanceState.getIntegerArrayList("meetingList");
            }
        }

        public void onSaveInstanceState(Bundle savedInstanceState)
        {
            super.onSaveInstanceState(savedInstanceState);

            // Saves the ID lists so onCreate can restore this day's contents after the page is
            // recreated.
            savedInstanceState.putIntegerArrayList("lectureList", lectureIds);
            savedInstanceState.putIntegerArrayList("meetingList", meetingIds);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            rootView = inflater.inflate(R.layout.fragment_meetings_day, container, false);

            return rootView;
        }


        public void onViewCreated(View v, Bundle savedInstanceState)
        {
            super.onViewCreated(v, savedInstanceState);

            TextView myQuotaText = rootView.findViewById(R.id.textQuotaRemaining);
            mListView = rootView.findViewById(R.id.listView);

            mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) rootView.
                    findViewById(R.id.pullToRefreshLayout);
            mPullToRefreshLayout.setScrollView(mListView);
            mPullToRefreshLayout.setOnRefreshListener(this);
            GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

            Person me = mainFragment.mainActivity.user;

            // The banner shows only when the viewer has used part of the quota and is viewing
            // someone else's agenda. With an amount of 5: remaining 5 hides it, 3 gives the green
            // text with 3, 1 the orange text, 0 the red text quoting the total 5.
            if (me.getMeetingQuotaAmount() != me.getMeetingQuotaRemaining() &&
                    mainFragment.mainActivity.host.getPersonID() != me.getPersonID()) {
                myQuotaText.setVisibility(View.VISIBLE);

                if (me.getMeetingQuotaRemaining() > 1) {
                    myQuotaText.setText(String.format(getString(R.string.text_quota_remaining_still), me.getMeetingQuotaRemaining()));
                    myQuotaText.setBackgroundColor(getResources().getColor(R.color.infoBoxGreen));
                }
                else if (me.getMeetingQuotaRemaining() == 1) {
                    myQuotaText.setText(getString(R.string.text_quota_remaining_just));
                    myQuotaText.setBackgroundColor(getResources().getColor(R.color.infoBoxOrange));
                }
                else {
                    myQuotaText.setText(String.format(getString(R.string.text_quota_remaining_none), me.getMeetingQuotaAmount()));
                    myQuotaText.setBackgroundColor(getResources().getColor(R.color.infoBoxRed));
                }
            }
            else {
                myQuotaText.setVisibility(View.GONE);
            }
            // The adapter gets both the viewer and the host, so rows can be drawn from the
            // viewer's point of view.
            mAdapter = new MeetingAdapter(getActivity(), mainFragment.mainActivity.user, mainFragment.mainActivity.host);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Holds the tapped meeting for dialog callbacks that run after onItemClick has
                // returned.
                private Meeting meeting;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SortableModel item = mAdapter.getItem(position);

                    // Only meetings react to a tap; lectures are ignored.
                    if (item instanceof Meeting) {
                        meeting = (Meeting) item;

                        // Viewers who are neither the host nor an admin may book open slots; the
                        // host and admins get the management options in the else branch.
                        if (mainFragment.mainActivity.user.getPersonID() != mainFragment.mainActivity.host.getPersonID() && !mainFragment.mainActivity.user.isAdmin()) {
                            if (meeting.isMaySubscribe()) {
                                // The start time is shown as HH:mm in UTC from dateBegin in
                                // seconds, so 1700000000 seconds shows as 22:13.
                                GregorianCalendar dateBegin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                                dateBegin.setTime(new Timestamp(meeting.getDateBegin() * 1000L));

                                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String namePerson = meeting.getPerson().getName();
                                String dateMeeting = format.format(dateBegin.getTime());
                                new AlertDialog.Builder(mainFragment.mainActivity)
                                        .setTitle(R.string.dialog_meeting_title)
                                        .setMessage(String.format(getString(R.string.dialog_meeting_message), namePerson, dateMeeting))
                                        .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Books the slot for the viewer; 200 reloads the
                                                // agenda, 406 means the viewer's quota is used up,
                                                // and other success codes show nothing.
                                                meeting.bind(mainFragment.mainActivity.user.getTokenID(), new DefAPI(new Delegate() {
                                                    @Override
                                                    public Context getContext() {
                                                        return null;
                                                    }

                                                    @Override
                                                    public void requestResults(boolean success, Response<String> response, JSONObject object, String error) {
                                                        if (success) {
                                                            if (response.code() == 200) {
                                                                mainFragment.refresh(null);
                                                                SnackbarHelper.success(mainFragment.mainActivity.coordinatorLayout, R.string.toastMeetingConfirmed);
                                                            }
                                                            else if (response.code() == 406) {
                                                                SnackbarHelper.error(mainFragment.mainActivity.coordinatorLayout, R.string.toastMeetingQuotaExceeded);
                                                            }
                                                        }
                                                        else {
                                                            SnackbarHelper.make(mainFragment.mainActivity.coordinatorLayout, R.string.toastNetworkError);
                                                        }
                                                    }
                                                }));
                                            }
                                        })
                                        .setNegativeButton(R.string.buttonNo, null)
                                        .create()
                                        .show();
                            }
                            else {
                                if (meeting.getStatus(mainFragment.mainActivity.user) != -1) {
                                    String[] options = {getString(R.string.dialog_meeting_cancel), getString(R.string.dialog_meeting_back)};
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mainFragment.mainActivity, android.R.layout.select_dialog_item, options);
                                    new AlertDialog.Builder(mainFragment.mainActivity)
                                            .setTitle(getString(R.string.dialog_meeting_actions))
                                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                                else {
                                    // Shown when the slot can't be booked and getStatus returns -1
                                    // for this viewer.
                                    SnackbarHelper.make(mainFragment.mainActivity.coordinatorLayout, R.string.toastMeetingNotVacant);
                                }
                            }
                        }
                        else {
                            // Admins can also add a participant; a host who isn't an admin gets
                            // the shorter list below.
                            if (mainFragment.mainActivity.user.isAdmin()) {
                                String[] options = {getString(R.string.dialog_meeting_add_participant), getString(R.string.dialog_meeting_remove), getString(R.string.dialog_meeting_back)};
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(mainFragment.mainActivity, android.R.layout.select_dialog_item, options);
                                new AlertDialog.Builder(mainFragment.mainActivity)
                                        .setTitle(getString(R.string.dialog_meeting_actions))
                                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Option 0 opens the person picker, option 1 removes
                                                // the meeting, option 2 only closes the list.
                                                if (which == 0) {
                                                    Intent intent = new Intent(mainFragment.mainActivity, PeopleSelectorActivity.class);
                                                    // Started from the parent fragment, so the result
                                                    // reaches MeetingsFragment.onActivityResult, which
                                                    // passes it on to every day page.
                                                    mainFragment.startActivityForResult(intent, REQUEST_PARTICIPANT_ID);
                                                    mainFragment.mainActivity.overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);

                                                    // Remembered for onActivityResult, which runs after
                                                    // this dialog has closed and the picker has
                                                    // returned.
                                                    selectedMeeting = meeting;
                                                    askedForPerson = true;
                                                } else if (which == 1) {
                                                    removeMeeting(meeting);
                                                }

                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                            else {
                                String[] options = {getString(R.string.dialog_meeting_remove), getString(R.string.dialog_meeting_back)};
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(mainFragment.mainActivity, android.R.layout.select_dialog_item, options);
                                new AlertDialog.Builder(mainFragment.mainActivity)
                                        .setTitle(getString(R.string.dialog_meeting_actions))
                                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    }
                }

            });
            // Read on the main thread and captured by the background query below.
            Event event = GlobalContents.getGlobalContents(getActivity()).getCurrentEvent();

            // Loads this day's items off the main thread: lectures by activityID and meetings by
            // meetingID, both limited to the current event, combined and then sorted.
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        dataList = new ArrayList<>();
                        dataList.addAll(mainFragment.lectureDao.queryBuilder()
                                .orderBy("dateBegin", true).where()
                                .in("activityID", lectureIds).and()
                                .eq("eventID", event.getEventID()).query());
                        dataList.addAll(mainFragment.meetingDao.queryBuilder()
                                .orderBy("dateBegin", true)
                                .where()
                                .in("meetingID", meetingIds)
                                .and()
                                .eq("eventID", event.getEventID()).query());

                        // Sorts with SortableModel's own ordering, so the two per-type orderBy
                        // results are merged into one sequence.
                        Collections.sort(dataList);
                    } catch (SQLException ex) {
                        // On SQLException the list keeps whatever was added before the failure.
                        ex.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Meetings with a null person are dropped and all lectures pass, so [lecture,
                    // meeting with a person, meeting without one] shows only the first two.
                    ArrayList<SortableModel> dataListFilteredByNullPerson = new ArrayList<>();
                    for(int i=0;i<dataList.size();i++){
                        if(dataList.get(i) instanceof Meeting){
                            if(((Meeting) dataList.get(i)).getPerson() != null){
                                dataListFilteredByNullPerson.add(dataList.get(i));
                            }
                        }else{
                            dataListFilteredByNullPerson.add(dataList.get(i));
                        }
                    }
                    mAdapter.setDataList(dataListFilteredByNullPerson);
                }
            }.execute();
        }

        @Override
        public void onRefresh()
        {
            // The spinner stays on until the parent's load chain calls back; drawContent then
            // rebuilds this page along with the others.
            mPullToRefreshLayout.setRefreshing(true);

            mainFragment.refresh(new OnRefreshListener()
            {
                @Override
                public void onRefreshCompleted()
                {
                    mPullToRefreshLayout.setRefreshing(false);
                }
            });
        }

        /**
         * Removes the meeting from the agenda (an admin's option).
         */
        private void removeMeeting(Meeting meeting) {
            final MeetingsActivity activity = mainFragment.mainActivity;
            // A 200 reloads the whole agenda; any failure or other code is reported as a network
            // error.
            meeting.remove(activity.user.getTokenID(), activity.event, new DefAPI(new Delegate() {
                @Override
                public Context getContext() {
                    return activity;
                }

                @Override
                public void requestResults(boolean success, Response<String> response, JSONObject object, String error) {
                    if (success && response.code() == 200) {
                        mainFragment.refresh(null);
                        SnackbarHelper.success(activity.coordinatorLayout, R.string.snackbar_text_content_updated);
                    } else {
                        SnackbarHelper.make(activity.coordinatorLayout, R.string.snackbar_text_network_error);
                    }
                }
            }));
        }

        /**
         * Adds the picked person to the meeting; 406 means the host and that person already
         * share a meeting.
         */
        private void addParticipant(Meeting meeting, int personID) {
            final MeetingsActivity activity = mainFragment.mainActivity;
            // Sends the picked person's ID together with the meeting's own scheduling type.
            meeting.bind(activity.user.getTokenID(), activity.event, personID, meeting.hasSchedulingType(), new DefAPI(new Delegate() {
                @Override
                public Context getContext() {
                    return activity;
                }

                @Override
                public void requestResults(boolean success, Response<String> response, JSONObject object, String error) {
                    // Only a 200 reloads the agenda; a failed request and any code other than 200
                    // or 406 both show the network error.
                    if (success && response.code() == 200) {
                        mainFragment.refresh(null);
                        SnackbarHelper.success(activity.coordinatorLayout, R.string.snackbar_text_person_added_to_meeting);
                    } else if (success && response.code() == 406) {
                        SnackbarHelper.error(activity.coordinatorLayout, R.string.these_two_persons_already_have_a_meeting_together);
                    } else {
                        SnackbarHelper.make(activity.coordinatorLayout, R.string.snackbar_text_network_error);
                    }
                }
            }));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Every page gets this call; only the page that set askedForPerson and has a
            // selectedMeeting acts, and it clears the flag first so a later delivery is ignored.
            if (requestCode == REQUEST_PARTICIPANT_ID && this.askedForPerson && selectedMeeting != null) {
                this.askedForPerson = false;

                if (resultCode != Activity.RESULT_OK) {
                    Person selectedPerson = null;

                    try {
                        selectedPerson = ContentHelper
                                .getDbHelper(mainFragment.mainActivity)
                                .getPersonDao().queryForId(resultCode);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    if (selectedPerson != null) {
                        final int personID = selectedPerson.getPersonID();
                        // The dialog names the chosen person, and only Yes sends the request,
                        // using the meeting saved when the picker was opened.
                        new AlertDialog.Builder(mainFragment.mainActivity)
                            .setTitle(R.string.dialog_meeting_add_participant_title)
                            .setMessage(String.format(mainFragment.getString(R.string.dialog_meeting_add_participant_message), selectedPerson.getName()))
                            .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    addParticipant(selectedMeeting, personID);
                                }
                            })
                            .setNegativeButton(R.string.buttonNo, null)
                            .create()
                            .show();
                    }
                }
            }
        }
    }


    /*--------------------------------------------------------------
     * Refreshment Methods
     */

    public void refresh(final OnRefreshListener refreshListener)
    {
        // The host's meetings come from the server and are stored, so the day pages can read them.
        Meeting.find(mainActivity.user.getTokenID(), mainActivity.event, mainActivity.host, new DefAPI(new Delegate() {
            @Override
            public Context getContext() {
                return mainActivity;
            }

            @Override
            public void requestResults(boolean success, Response<String> response, JSONObject object, String error) {
                // Starts empty, so a failed request still reaches loadAgenda, just with no
                // meetings.
                List<Meeting> meetings = new ArrayList<>();
                if (success && response.code() == 200) {
                    try {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // A JSONException ends the loop, keeping the meetings parsed and saved
                            // before it.
                            Meeting meeting = new Meeting(data.getJSONObject(i), mainActivity);
                            meeting.saveToBD(mainActivity);
                            meetings.add(meeting);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failure or a code other than 200 shows a network error but still continues
                    // to loadAgenda below.
                    SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                }
                // Skipped if the fragment is no longer added; in that case the listener is not
                // called either.
                if (isAdded()) {
                    loadAgenda(refreshListener, meetings);
                }
            }
        }));
    }

    private void loadAgenda(final OnRefreshListener refreshListener, final List<Meeting> meetings)
    {
        // Reloads the approved lectures of the current event into dataList, ordered by dateBegin,
        // when the agenda is the user's own, then adds the host's meetings. The eventID is
        // compared as a string. On SQLException the list stays empty or partly filled, and the
        // listener is still called.
        new AsyncTask<String, String, String>()
        {
            @Override
            protected String doInBackground(String... is)
            {
                // A new list on each load, so drawContent never sees items from an earlier load.
                dataList = new ArrayList<>();

                // The stored lectures are the user's, so another person's agenda has none.
                if (mainActivity.host.getPersonID() == mainActivity.user.getPersonID()) try {
                    QueryBuilder qb = lectureDao.queryBuilder();

                    Where wh = qb.where();

                    wh.eq("eventID", String.valueOf(mainActivity.event.getEventID())).and();
                    // Only lectures stored with approved equal to 1 are shown.
                    wh.eq("approved", "1");

                    qb.setWhere(wh);
                    qb.orderBy("dateBegin", true);

                    dataList.addAll(qb.query());
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }

                // Meetings are added even when the lecture query failed or was skipped, then the
                // whole list is sorted with SortableModel's ordering.
                dataList.addAll(meetings);
                Collections.sort(dataList);

                return null;
            }

            @Override
            protected void onPostExecute(String string)
            {
                super.onPostExecute(string);

                // The listener runs before the pages are redrawn, and even if the fragment has
                // been detached.
                if (refreshListener != null)
                    refreshListener.onRefreshCompleted();

                if (isAdded()) {
                    drawContent();
                }
                // Hides the dialog shown in onCreate once a load has finished.
                progressDialog.dismiss();
            }
        }.execute();
    }

    public void drawContent()
    {
        new AsyncTask<String, String, String>()
        {
            // Built in the background and handed to a new pager adapter in onPostExecute.
            private List<MeetingDayFragment> fragmentList = new ArrayList<>();

            // Index of the page to open: the last day whose first item's UTC day of year is not
            // after today's.
            private int currentDay;
            private View[] tabDays;

            @Override
            protected String doInBackground(String... params) {
                Vector<List<SortableModel>> farr = splitInDays(dataList);

                int i = 0;
                currentDay = 0;

                for (List<SortableModel> events : farr) {
                    ArrayList<Integer> lectureIds = new ArrayList<>();
                    ArrayList<Integer> meetingIds = new ArrayList<>();

                    for (SortableModel sm : events) {
                        // Anything that isn't a Lecture is cast to Meeting, so dataList must hold
                        // only these two types.
                        if (sm instanceof Lecture)
                            lectureIds.add(((Lecture) sm).getActivityID());
                        else
                            meetingIds.add(((Meeting) sm).getMeetingID());
                    }

                    if (events.size() > 0) {
                        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        cal.setTime(new Timestamp(events.get(0).getDate() * 1000L));

                        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

                        // Only the day of year is compared, not the year. With days 100, 101 and
                        // 102 and today being 101, currentDay ends as 1, because day 102 doesn't
                        // match.
                        if (cal.get(Calendar.DAY_OF_YEAR) <= now.get(Calendar.DAY_OF_YEAR))
                            currentDay = i;
                    }

                    // One new page per day; its IDs travel in the arguments so they survive
                    // recreation.
                    MeetingDayFragment fragment = new MeetingDayFragment();
                    Bundle extras = new Bundle();

                    extras.putIntegerArrayList("lectureList", lectureIds);
                    extras.putIntegerArrayList("meetingList", meetingIds);

                    fragment.setArguments(extras);

                    fragmentList.add(fragment);

                    i++;
                }

                // Tab views are built here, one per day, in the same order as the pages.
                tabDays = getDays(farr);

                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    // Clears the child back stack before the pages are swapped; any exception from
                    // it is ignored.
                    getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception ignored) {
                }

                // Each redraw attaches a new adapter; onActivityResult then forwards to the pages
                // of this one.
                adapter = new MeetingPagerAdapter(getChildFragmentManager(),
                        new ArrayList<MeetingDayFragment>());
                adapter.setFragmentList(fragmentList);
                pager.setAdapter(adapter);
                pager.invalidate();

                tabs.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
                tabs.setSelectedIndicatorColors(getResources().getColor(R.color.tabStripColor));
                tabs.setFittingChildren(true);
                tabs.setTabType(SlidingTabLayout.TabType.CUSTOM);
                tabs.setCustomTabViewInflater(new SlidingTabLayout.CustomTabViewInflater() {
                    @Override
                    public View inflate(int day) {
                        // Returns the prebuilt view for that day; tabDays and the pages share the
                        // same indices.
                        return tabDays[day];
                    }

                    @Override
                    public void newTabSelected(List<View> tabViews, int currentDay) {
                    }
                });
                tabs.setViewPager(pager, MeetingsFragment.this.getActivity());

                // Page 0 is where the pager starts, so only a later day needs selecting.
                if (currentDay != 0) {
                    pager.setCurrentItem(currentDay);
                }
            }
        }.execute();
    }

    @SuppressLint("SimpleDateFormat")
    private Vector<List<SortableModel>> splitInDays(List<SortableModel> events)
    {
        if (events.size() == 0)
            return new Vector<>();

        Vector<List<SortableModel>> result = new Vector<>();

        // Set to the first item's date, so the first item takes the else branch and creates group
        // 0 there.
        Date dateToCompare = new Date(events.get(0).getDate() * 1000L);
        Date dateCurrent;

        SimpleDateFormat format = new SimpleDateFormat("dd/MM");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        int i = 0;
        int size = events.size();

        for (int j = 0; j < size; j++)
        {
            dateCurrent = new Date(events.get(j).getDate() * 1000L);

            // Days are compared by their UTC dd/MM text. Items formatted 03/04, 03/04 and 04/04
            // give two groups, of two items and one item.
            if (!format.format(dateCurrent).equals(format.format(dateToCompare)))
            {
                // A change of day opens a new group, so a day that returns after a different one
                // gets a second group instead of joining the first.
                i++;

                List<SortableModel> days = new ArrayList<>();

                days.add(events.get(j));
                result.add(days);

                dateToCompare = dateCurrent;
            }
            else
            {
                try
                {
                    // Throws only while group i doesn't exist yet, which happens for the first
                    // item; the finally block then adds the item to the group.
                    result.get(i);
                }
                catch (IndexOutOfBoundsException e)
                {
                    result.add(new ArrayList<SortableModel>());
                }
                finally
                {
                    result.get(i).add(events.get(j));
                }
            }
        }

        return result;
    }

    @SuppressLint("InflateParams")
    private View[] getDays(Vector<List<SortableModel>> days)
    {
        // Each group from splitInDays has at least one item, so get(0) gives the day's first item.
        View[] views = new View[days.size()];

        for (int i = 0, len = days.size(); i < len; i++)
        {
            Timestamp date = new Timestamp(days.get(i).get(0).getDate() * 1000L);

            GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            cal.setTime(date);

            views[i] = mainActivity
                    .getLayoutInflater()
                    .inflate(R.layout.adapter_schedule_title, null);

            TextView textViewDay = (TextView) views[i].findViewById(R.id.dayText);
            TextView textViewNumber = (TextView) views[i].findViewById(R.id.dayNumber);

            // The weekday abbreviation in upper case sits above dd/MM, both formatted in UTC and
            // in the default locale.
            SimpleDateFormat format = new SimpleDateFormat("EEE");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            textViewDay.setText(format.format(cal.getTime()).toUpperCase());
            format.applyPattern("dd/MM");
            textViewNumber.setText(format.format(cal.getTime()));
        }

        return views;
    }


    /*--------------------------------------------------------------
     * Menu
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The add and refresh menu appears only for the agenda's owner or an admin.
        if (mainActivity.user.getPersonID() == mainActivity.host.getPersonID() || mainActivity.user.isAdmin()) {
            inflater.inflate(R.menu.menu_meeting, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_add:
                new NewMeeting();

            case R.id.action_refresh:
                // Reloads everything through the same chain as the first load.
                refresh(null);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /*--------------------------------------------------------------
     * Activity Callback
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The person picker is started on this fragment, so its result arrives here and is passed
        // to every day page; each page checks whether it asked.
        for (MeetingDayFragment fragment: this.adapter.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /*--------------------------------------------------------------
     * Meeting Creation
     */

    private class NewMeeting
    {
        /**
         * Filled step by step by the dialog chain the constructor starts; Cancel in any dialog
         * ends the chain with nothing sent.
         */
        private String spot;
        private int capacity;

        /**
         * Both start at the current time in the default time zone; the date, time and duration
         * steps overwrite the fields they need.
         */
        private Calendar dateBegin = new GregorianCalendar();
        private Calendar dateEnd = new GregorianCalendar();

        /**
         * Creating the object starts the dialog chain; the caller keeps no reference to it.
         */
        public NewMeeting() {
            this.askForSpot();
        }

        private void askForSpot() {
            final View view = mainActivity
                    .getLayoutInflater()
                    .inflate(R.layout.dialog_new_meeting_place, null);

            final MaterialEditText spot = view.findViewById(R.id.spot);
            final NumberPicker capacity = view.findViewById(R.id.capacity);

            // Capacity can be chosen from 1 to 99.
            capacity.setMinValue(1);
            capacity.setMaxValue(99);

            new AlertDialog
                    .Builder(mainActivity)
                    .setTitle(R.string.action_new_meeting)
                    .setView(view)
                    .setPositiveButton(R.string.buttonNext, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            Log.d("MEETINGADD", "BEFORE SET SPOT");
                            // Values are copied into the fields before the next dialog opens.
                            NewMeeting.this.spot = spot.getText().toString();
                            NewMeeting.this.capacity = capacity.getValue();
                            Log.d("MEETINGADD", "AFTER SET SPOT");

                            askForDate();
                        }
                    })
                    .setNegativeButton(R.string.buttonCancel, null)
                    .create().show();
        }

        private void askForDate() {
            Log.d("MEETINGADD", "ASK FOR DATE");
            final View view = mainActivity
                    .getLayoutInflater()
                    .inflate(R.layout.dialog_new_meeting_date, null);

            final DatePicker date = view.findViewById(R.id.date);

            Log.d("MEETINGADD", "BEGIN OF SET MIN/MAX TIMES");
            // The picker is limited to the event's begin and end timestamps.
            date.setMinDate(mainActivity.event.getDateBeginTS());
            date.setMaxDate(mainActivity.event.getDateEndTS());

            Log.d("MEETINGADD", "BEGIN OF DIALOG");

            new AlertDialog
                    .Builder(mainActivity)
                    .setTitle(R.string.action_new_meeting)
                    .setView(view)
                    .setPositiveButton(R.string.buttonNext, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            int dayOfMonth = date.getDayOfMonth();
                            int month = date.getMonth();
                            int year = date.getYear();

                            // Only the year, month and day change here; askForTime sets the hour
                            // and minute next.
                            dateBegin.set(year, month, dayOfMonth);

                            askForTime();
                        }
                    })
                    .setNegativeButton(R.string.buttonCancel, null)
                    .create().show();
        }

        private void askForTime() {
            final View view = mainActivity
                    .getLayoutInflater()
                    .inflate(R.layout.dialog_new_meeting_time, null);

            final TimePicker time = view.findViewById(R.id.time);

            new AlertDialog
                    .Builder(mainActivity)
                    .setTitle(R.string.action_new_meeting)
                    .setView(view)
                    .setPositiveButton(R.string.buttonNext, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            int hourOfDay = time.getCurrentHour();
                            int minute = time.getCurrentMinute();

                            dateBegin.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            dateBegin.set(Calendar.MINUTE, minute);
                            // Seconds are zeroed, so picking 14:30 gives 14:30:00 on the chosen
                            // date.
                            dateBegin.set(Calendar.SECOND, 0);

                            askForDuration();
                        }
                    })
                    .setNegativeButton(R.string.buttonCancel, null)
                    .create().show();
        }

        private void askForDuration() {
            final View view = mainActivity
                    .getLayoutInflater()
                    .inflate(R.layout.dialog_new_meeting_duration, null);

            final NumberPicker duration = view.findViewById(R.id.minutes);

            duration.setMinValue(0);
            // Duration is chosen in minutes, from 0 to 60.
            duration.setMaxValue(60);

            new AlertDialog
                    .Builder(mainActivity)
                    .setTitle(R.string.action_new_meeting)
                    .setView(view)
                    .setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            int minuteDuration = duration.getValue();

                            dateEnd.setTime(dateBegin.getTime());
                            // End is begin plus the chosen minutes: 14:30 with 45 gives 15:15, and
                            // 0 makes the end equal to the begin.
                            dateEnd.add(Calendar.MINUTE, minuteDuration);

                            createNewMeeting();
                        }
                    })
                    .setNegativeButton(R.string.buttonCancel, null)
                    .create().show();
        }

        private void createNewMeeting() {
            final ProgressDialog progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The event's wall time is the instant shifted by the event's time zone offset.
            long offset = mainActivity.event.getDateBeginTimeZoneTS() - mainActivity.event.getDateBeginTS();
            Calendar dateBeginZone = new GregorianCalendar();
            // If the event's zoned begin is 10800000 ms (three hours) later than its plain begin,
            // 14:30 becomes 17:30 in these copies; the unshifted calendars are sent as well.
            dateBeginZone.setTimeInMillis(dateBegin.getTimeInMillis() + offset);
            Calendar dateEndZone = new GregorianCalendar();
            dateEndZone.setTimeInMillis(dateEnd.getTimeInMillis() + offset);

            DefAPI api = new DefAPI(new Delegate() {
                @Override
                public Context getContext() {
                    return mainActivity;
                }

                @Override
                public void requestResults(boolean success, Response<String> response, JSONObject object, String error) {
                    // The progress dialog is dismissed first, whatever the outcome.
                    progressDialog.dismiss();
                    // 200 reloads the agenda, 406 means the server refused the meeting, and
                    // anything else counts as a network error.
                    if (success && response.code() == 200) {
                        refresh(null);
                        SnackbarHelper.success(mainActivity.coordinatorLayout, R.string.snackbar_text_content_updated);
                    } else if (success && response.code() == 406) {
                        SnackbarHelper.error(mainActivity.coordinatorLayout, R.string.logistics_meeting_create_refused);
                    } else {
                        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                    }
                }
            });

            // The meeting goes to the agenda shown, which an admin may open for someone else.
            if (mainActivity.host.getPersonID() == mainActivity.user.getPersonID()) {
                Meeting.create(mainActivity.user.getTokenID(), mainActivity.event, dateBegin, dateBeginZone, dateEnd, dateEndZone, spot, capacity, api);
            } else {
                Meeting.create(mainActivity.user.getTokenID(), mainActivity.event, dateBegin, dateBeginZone, dateEnd, dateEndZone, spot, capacity, mainActivity.host, api);
            }
        }
    }
}

/*
 * Shows the current event's speakers grouped by category. It first shows the event's stored
 * speakers, then refreshes from the network shortly after the view is created, on pull-to-refresh,
 * or from the refresh menu item. LoadSpeakers sends the request in its constructor. An AsyncTask
 * parses a 200 response off the main thread, saving each speaker and linking it to stored lectures
 * and the event. It then replaces speakerList on the main thread. The search view filters
 * speakerList by name or headline and rebuilds the adapter, while speakerList itself stays
 * unfiltered, so each query starts from the full set.
 */
package com.dalmeria.inevent.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.SpeakerAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Speaker;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.TextUtil;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.view.HeaderListView;
import com.j256.ormlite.dao.Dao;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SpeakersFragment extends InEventFragment implements SwipeRefreshLayout.OnRefreshListener, InEventTab {

    private GlobalContents globalContents;
    private HeaderListView listView;
    private SpeakerAdapter adapter;

    private View layoutNoContent;

    private Tool tool;
    private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;

    private DatabaseHelper dh;
    private Dao<Speaker, Integer> speakerDao;
    private Dao<Lecture, Integer> lectureDao;
    private Event event;

    private View rootView = null;

    private ToolbarActivity mainActivity = null;

    /**
     * Unfiltered source for both the list and search; it is replaced only by a completed load,
     * never by filtering.
     */
    private List<Speaker> speakerList = new ArrayList<>();

    /**
     * Current search text; queryForSpeaker lower-cases it and removes accents, then writes it
     * back.
     */
    private String query = new String("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        dh = ContentHelper.getDbHelper(getActivity());
        globalContents = GlobalContents.getGlobalContents(getActivity());
        tool = GlobalContents.getTool(getActivity());
        event = globalContents.getCurrentEvent();
        mainActivity = (ToolbarActivity) getActivity();
        try {
            speakerDao = dh.getSpeakerDao();
            lectureDao = dh.getLectureDao();
            // Loads the stored speakers into the event so onViewCreated can show them before the
            // network returns; SQL errors are only printed.
            event.populateSpeakers(dh);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_speakers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title comes from the tool's "speaker" tab text, with the localized word as fallback.
        mainActivity.getSupportActionBar().setTitle(tool.getTabText("speaker", getString(R.string.Speaker)));

        listView = rootView.findViewById(R.id.listView);
        layoutNoContent = rootView.findViewById(R.id.layoutNoContent);

        ImageView imageEmpty = rootView.findViewById(R.id.imagePlaceholder);
        TextView textTitle = rootView.findViewById(R.id.textTitle);
        TextView textMessage = rootView.findViewById(R.id.textMessage);
        imageEmpty.setBackgroundResource(R.drawable.palestrantes_empty);
        textTitle.setText(R.string.text_no_content_speakers_title);
        textMessage.setText(R.string.text_no_content_speakers_message);

        mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScrollView(listView);
        GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

        mainActivity.setEmptyText(getString(R.string.noSpeakers));

        // A null cached list becomes empty, so the delayed refresh shows the spinner.
        speakerList = event.getSpeakers();
        if(speakerList == null) {
            speakerList = new ArrayList<>();
        }
        mountListOfSpeaker(speakerList);
        // Refresh shortly after layout; show the spinner only when nothing is cached
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (speakerList.size() > 0) {
                    refresh(false);
                } else {
                    refresh(true);
                }
            }
        }, 125);

    }

    /**
     * Regroups by category and builds a new adapter on every call; used both for the full list and
     * for search results.
     */
    public void mountListOfSpeaker(List<Speaker> speakers) {
        List<SpeakerAdapter.Category> speakerCategoryList = SpeakerAdapter.mountSpeakersByCategory(speakers);
        adapter = new SpeakerAdapter(speakerCategoryList, mainActivity);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity = (ToolbarActivity) getActivity();
    }

    private void queryForSpeaker() {
        if(speakerList == null) return;
        // With no speakers, no filtering happens and the current adapter stays.
        if(speakerList.size() > 0) {
            List<Speaker> speakersFiltered = new ArrayList<>();
            // Iterates over a copy of the list so the filter never changes speakerList itself.
            List<Speaker> speakersNoFiltered = (List<Speaker>) ((ArrayList) speakerList).clone();
            query = TextUtil.removeAccentuation(query.toLowerCase());
            for(Speaker speaker : speakersNoFiltered) {
                String name = TextUtil.removeAccentuation(speaker.getName().toLowerCase());
                String headline = TextUtil.removeAccentuation(speaker.getHeadline().toLowerCase());
                // Substring match on either field, e.g. query "ana" keeps "Diana Reyes"; an empty
                // query matches every speaker, so clearing the search restores the full list.
                if(name.contains(query) || headline.contains(query)) {
                    speakersFiltered.add(speaker);
                }
            }
            this.mountListOfSpeaker(speakersFiltered);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        MaterialSearchView searchView = getActivity().findViewById(R.id.search_view);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        searchView.setHint(getString(R.string.action_search));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SpeakersFragment.this.query = query;
                queryForSpeaker();
                // Submitting also hides the keyboard, while onQueryTextChange filters on every
                // keystroke.
                GlobalContents.dismissKeyboard(mainActivity);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SpeakersFragment.this.query = newText;
                queryForSpeaker();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The menu refresh sends the request without turning on the spinner.
                new LoadSpeakers();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With set true the spinner shows first; each completion path in LoadSpeakers turns it off.
     */
    private void refresh(boolean set) {
        if (set) mPullToRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        new LoadSpeakers();
    }

    /**
     * Delegate subclass whose constructor sends the request with the authenticated user's token
     * and the current event's ID; the outcome arrives in requestResults.
     */
    class LoadSpeakers extends Delegate {

        public LoadSpeakers() {
            Speaker.find(globalContents.getAuthenticatedUser().getTokenID(), String.valueOf(globalContents.getCurrentEvent().getEventID()), new DefAPI(this));
        }

        @Override
        public void bitmapDelegate(Bitmap b, int tag, int key) {
        }

        @Override
        public DefAPI getAPI() {
            return null;
        }

        @Override
        public void requestResults(boolean status, final Response<String> response, final JSONObject requestResults, String error) {

            // A false status means the request failed; the cached list stays and only the
            // visibility, snackbar and spinner change.
            if (status) {

                // Non-200 replies keep speakerList as is and choose the empty layout or the list
                // by its size.
                if (response.code() != 200) {
                    SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                    if (speakerList.size() == 0) {
                        layoutNoContent.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        layoutNoContent.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    mPullToRefreshLayout.setRefreshing(false);
                    return;
                }

                // Parsing and database writes happen in doInBackground; speakerList and the views
                // change only in onPostExecute on the main thread.
                class LoadSpeakersAsync extends AsyncTask<String, String, String> {

                    private JSONObject result;
                    private List<Speaker> loaded = new ArrayList<>();

                    public LoadSpeakersAsync(JSONObject result) {
                        this.result = result;
                    }

                    @Override
                    protected String doInBackground(String... args) {
                        try {

                            JSONArray speakerArray = result.getJSONArray("data");

                            final int length = speakerArray.length();

                            // A new list is built before the loop and replaces the field on the
                            // main thread, so the result shows exactly the speakers in this response.
                            loaded = new ArrayList<>();

                            for (int i = 0; i < length; i++) {

                                Speaker speaker = new Speaker(speakerArray.getJSONObject(i));
                                try {
                                    // Saved before lecture binding. An SQL error skips that
                                    // speaker's remaining lectures, but the speaker is still bound
                                    // to the event and added.
                                    speakerDao.createOrUpdate(speaker);
                                    JSONArray lecturesArray = speakerArray.getJSONObject(i).getJSONArray("activities");
                                    for (int j = 0; j < lecturesArray.length(); j++) {
                                        // A lecture entry without activityID looks up ID 0;
                                        // lectures not found in the local database are skipped.
                                        Lecture lecture = lectureDao.queryForId(lecturesArray.getJSONObject(j).optInt("activityID", 0));
                                        if (lecture != null) {
                                            speaker.bindLecture(lecture, mainActivity);
                                        }
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                speaker.bindEvent(event, mainActivity);
                                loaded.add(speaker);
                            }

                            // The event is saved once, after all speakers are bound.
                            event.saveToBD(mainActivity);
                            publishProgress();
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // The full loaded list is shown even if a search query is active, since
                        // the adapter is rebuilt from speakerList.
                        speakerList = loaded;
                        if (speakerList.size() == 0) {
                            layoutNoContent.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            layoutNoContent.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }

                        mountListOfSpeaker(speakerList);
                        mPullToRefreshLayout.setRefreshing(false);
                    }
                }
                new LoadSpeakersAsync(requestResults).execute("");
            } else {

                if (speakerList.size() == 0) {
                    layoutNoContent.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    layoutNoContent.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                mPullToRefreshLayout.setRefreshing(false);
            }
        }
        @Override
        public Context getContext() {
            // The activity captured in onCreate and refreshed in onResume.
            return mainActivity;
        }
    }

    @Override
    public Tab.Type getType() {
        return Tab.Type.SPEAKER;
    }

    @Override
    public void onTabReSelect() {
        // Reselecting the tab scrolls the list back to the top once the view exists.
        if(listView != null && listView.getListView() != null) {
            listView.getListView().smoothScrollToPosition(0);
        }
    }
}

/*
 * Lists the people the user has marked as favorite for the current event, with pull-to-refresh,
 * tag filtering and a star to unmark them. On resume an AsyncTask reads favorite, downloaded
 * Person rows sorted by name. Meanwhile onRefresh posts a LoadDownloadedPeopleListEvent carrying
 * the tag filter. A PeopleListEvent reply whose source matches CLASS_ID replaces the list with its
 * favorite entries and posts the whole response to be saved. serverLoadCount lets a server reply
 * win over a slower database read, and EventBus registration lasts from onResume to onPause.
 */
package com.dalmeria.inevent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.PersonActivity;
import com.dalmeria.inevent.ProfileActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.NetworkingFavoriteAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonEvent;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.NetworkingFragmentInterface;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.utils.NetworkingUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkingFavoriteFragment extends Fragment implements RecyclerRefreshLayout.OnRefreshListener, NetworkingFragmentInterface {
    /**
     * Source identifier attached to requests and checked on replies, so people lists posted for
     * other sources are ignored here.
     */
    public static final int CLASS_ID = 3;

    private GlobalContents globalContents;
    private ToolbarActivity mainActivity;
    private Event event;
    private Person user;
    private RecyclerView peopleRecyclerView;
    private RecyclerRefreshLayout mPullToRefreshLayout;
    private Dao<Person, Integer> personDao;
    private Dao<PersonEvent, Integer> personEventDao;
    private DatabaseHelper dh;
    private List<Person> personList;
    private View layoutNoFavorite;
    private NetworkingFavoriteAdapter adapter;
    /**
     * Tag filter as formatted by NetworkingUtils, sent with every refresh request.
     */
    private String tagIDs;
    /**
     * Counts server replies applied to the list; a database read that started before a reply is
     * discarded when it finishes.
     */
    private int serverLoadCount;

    /**
     * Changing the filter updates the adapter if the view exists, stores the formatted tags and
     * always starts a new server request with them.
     */
    public void setTagFilter(List<Tag> tagFilter) {
        if(adapter != null) {
            adapter.setTagFilter(tagFilter, mainActivity);
        }
        tagIDs = NetworkingUtils.Companion.formatTags(tagFilter);
        onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globalContents = GlobalContents.getGlobalContents(getActivity());
        dh = ContentHelper.getDbHelper(getActivity());

        event = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();
        mainActivity = (ToolbarActivity) getActivity();

        // The DAOs are fetched once per fragment instance; if fetching throws, the exception is
        // only printed.
        try {
            personEventDao  = dh.getPersonEventDao();
            personDao       = dh.getPersonDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume and unregistered in onPause, so replies posted while paused
        // are not delivered to this fragment.
        EventBus.getDefault().register(this);

        // Snapshot of the reply counter. If it is 0 here and a server reply raises it to 1 before
        // the query ends, onPostExecute sees 1 != 0 and drops the database result.
        final int startLoadCount = serverLoadCount;
        final AsyncTask<String, String, String> personListAsyncTask = new AsyncTask<String, String, String>() {
            private List<Person> queriedList;

            @Override
            protected String doInBackground(String... strings) {
                try {
                    // Selects only people flagged both favorite and downloaded, sorted by name
                    // ascending.
                    QueryBuilder query1 = personDao.queryBuilder();
                    query1.where()
                            .eq("favorite", true)
                            .and()
                            .eq("downloaded", true);
                    query1.orderBy("name", true);

                    PreparedQuery<Person> preparedQuery = query1.prepare();
                    queriedList = personDao.query(preparedQuery);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(serverLoadCount != startLoadCount) {
                    return;
                }
                // A failed query leaves queriedList null, so the previous personList is kept.
                if(queriedList != null) {
                    personList = queriedList;
                }
                if(adapter != null) {
                    adapter.setDataList(personList);
                    if (personList == null || personList.size() <= 0) {
                        layoutNoFavorite.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoFavorite.setVisibility(View.GONE);
                    }
                }
            }
        };
        personListAsyncTask.execute();

        // Shows any non-empty list already in memory straight away while the background query
        // runs.
        if(personList != null && personList.size() > 0 && adapter != null) {
            adapter.setDataList(personList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        if(mPullToRefreshLayout != null)
            mPullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_networking_people, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutNoFavorite = view.findViewById(R.id.layoutNoFavorite);
        peopleRecyclerView = view.findViewById(R.id.recyclerView);

        mPullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        RecyclerRefreshView.setRefreshViewForRecyclerView(mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        adapter = new NetworkingFavoriteAdapter(mainActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(peopleRecyclerView.getContext());
        peopleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        peopleRecyclerView.setLayoutManager(layoutManager);
        peopleRecyclerView.setAdapter(adapter);

        View buttonAddFavorite = view.findViewById(R.id.buttonAddFavorite);
        buttonAddFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkingFragment networkingFragment = (NetworkingFragment) NetworkingFavoriteFragment.this.getParentFragment();
                networkingFragment.pager.setCurrentItem(1);

            }
        });

        // A list kept from an earlier view is shown at once; null means nothing has been loaded
        // yet.
        if(personList == null) {
            layoutNoFavorite.setVisibility(View.VISIBLE);
        }
        else {
            adapter.setDataList(personList);
            if(personList.size() > 0) {
                layoutNoFavorite.setVisibility(View.GONE);
            } else {
                layoutNoFavorite.setVisibility(View.VISIBLE);
            }
        }

        adapter.setOnClickListener(new NetworkingFavoriteAdapter.OnClickListener<NetworkingFavoriteAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View view, NetworkingFavoriteAdapter.ViewHolder viewHolder) {
                Person person = viewHolder.data;

                // Tapping yourself opens ProfileActivity. Anyone else becomes the current person
                // and opens PersonActivity with their ID.
                if (person.getPersonID() != globalContents.getAuthenticatedUser().getPersonID()) {
                    globalContents.setCurrentPerson(person);
                    Intent tempIntent = new Intent(mainActivity, PersonActivity.class);
                    tempIntent.putExtra("personID", person.getPersonID());
                    mainActivity.startActivity(tempIntent);
                    GlobalContents.slideTransitionBegin(mainActivity);
                } else {
                    Intent tempIntent = new Intent(mainActivity, ProfileActivity.class);
                    mainActivity.startActivity(tempIntent);
                    GlobalContents.slideTransitionBegin(mainActivity);
                }
            }

            @Override
            public void onStarClick(View view, NetworkingFavoriteAdapter.ViewHolder viewHolder) {
                Person person = viewHolder.data;
                person.setFavorite(false, user, event);
                person.saveToBD(getActivity());
                adapter.removeFromDataList(person);
                personList.remove(person);

                if(personList.size() == 0) {
                    layoutNoFavorite.setVisibility(View.VISIBLE);
                }
            }
        });

        // The first request uses the parent's current tag filter.
        tagIDs = NetworkingUtils.Companion.formatTags(NetworkingFragment.Companion.getFilteredTags());
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Only user, event, tags and source are given; the other request arguments are passed as
        // null.
        EventBus.getDefault().post(new PersonService.LoadDownloadedPeopleListEvent(user, event, null, tagIDs, null, null, CLASS_ID));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeopleList(PersonService.PeopleListEvent event) {
        if(event.source == CLASS_ID) {
            if(event.response.body() == null) {
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
            }
            else {
                // Counted before the list is replaced, so a database read still pending from
                // onResume discards itself.
                serverLoadCount++;
                personList = new ArrayList<>();
                // Only entries flagged favorite are kept from the downloaded people list.
                for(Person person : event.response.body()) {
                    if(person.isFavorite())
                        personList.add(person);
                }
                if(personList.size() > 0) {
                    layoutNoFavorite.setVisibility(View.GONE);
                } else {
                    layoutNoFavorite.setVisibility(View.VISIBLE);
                }
                adapter.setDataList(personList);
            }
            mPullToRefreshLayout.setRefreshing(false);

            // The full response, not just the favorites, is posted for saving with the application
            // context; this happens even when the body was null.
            EventBus.getDefault().post(new PersonService.PeopleListSaveEvent(event.response.body(), user, this.event, getActivity().getApplicationContext()));
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return peopleRecyclerView;
    }

}

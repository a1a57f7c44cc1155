/*
 * Shows a paged list of event attendees, filling it first from locally stored people and then from
 * the server through the event bus. Requests go out as LoadPeopleListEvent tagged with CLASS_ID,
 * and replies come back to the @Subscribe handlers, which drop any PeopleListEvent with another
 * source. The apiLock flag allows one request at a time: posting a request sets it, and each
 * reply, person error, not-enrolled notice and onPause clears it. offset counts pages, so each
 * request asks for PAGE_SIZE rows starting at offset * PAGE_SIZE; a refresh resets it to 0 and
 * endless scrolling raises it by one.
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
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.LodgingActivity;
import com.dalmeria.inevent.PersonActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.NetworkingPeopleAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.helper.EndlessRecyclerViewScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.NetworkingFragmentInterface;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.utils.NetworkingUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkingPeopleFragment extends Fragment implements RecyclerRefreshLayout.OnRefreshListener,
                                                                  NetworkingFragmentInterface {
    /**
     * Rows per request and per local page; endless scrolling asks for more only while the shown
     * item count is a multiple of it.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Sent as the source of each people request and compared with the source of each reply, so
     * lists loaded with another source are ignored here.
     */
    public static final int CLASS_ID = 2;

    private GlobalContents globalContents;
    private DatabaseHelper dh;

    private ToolbarActivity mainActivity;
    private Event event;
    private Person user;

    private RecyclerRefreshLayout mPullToRefreshLayout;
    private RecyclerView peopleRecyclerView;
    private OnPersonSelectedListener onPersonSelectedListener;
    private NetworkingPeopleAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Holds the most recently loaded page, not every row shown; null until the first load, and the
     * local load in onResume runs only while it is null or empty.
     */
    private List<Person> personList = null;

    /**
     * Page index of the last request, 0 for the first page; it is multiplied by PAGE_SIZE to get
     * the row offset sent to the server.
     */
    private int offset = 0;
    private String tagIDs;
    /**
     * True while a request is outstanding; it blocks both refresh and load-more until a reply or
     * error clears it.
     */
    private boolean apiLock = false;
    private boolean simplified = false;
    private boolean forLodging = false;

    /**
     * Does nothing before onViewCreated has made the adapter, which also guarantees the refresh
     * layout exists when onRefresh runs. Otherwise it hands the tags to the adapter, stores their
     * formatted IDs for every later request, and reloads from the first page.
     */
    public void setTagFilter(List<Tag> tagsToFilter) {
        if (adapter != null) {
            adapter.setTagFilter(tagsToFilter, mainActivity);
            tagIDs = NetworkingUtils.Companion.formatTags(tagsToFilter);
            onRefresh();
        }
    }

    /**
     * Stores both flags in the arguments, which onCreate reads back, so they survive re-creation
     * of the fragment.
     */
    public static NetworkingPeopleFragment instantiate(boolean simplified, boolean isForLodging) {
        Bundle args = new Bundle();
        args.putBoolean("simplified", simplified);
        args.putBoolean("forLodging", isForLodging);

        NetworkingPeopleFragment fragment = new NetworkingPeopleFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globalContents = GlobalContents.getGlobalContents(getActivity());
        dh = ContentHelper.getDbHelper(getActivity());
        event = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();

        // Cast without a check: the hosting activity must be a ToolbarActivity, whose
        // coordinatorLayout the snackbars use.
        mainActivity = (ToolbarActivity) getActivity();

        if (getArguments() != null) {
            simplified = getArguments().getBoolean("simplified", false);
            forLodging = getArguments().getBoolean("forLodging");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);

        // Only when nothing is loaded, reads the event's people from the local database on a
        // background thread and keeps the first PAGE_SIZE of them, e.g. 57 stored people become
        // rows 0 to 19.
        if (personList == null || personList.size() == 0) {
            AsyncTask<String, String, String> defaultExecutor = new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        event.populatePeople(dh, true);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    personList = event.getPeople();
                    if (personList == null) {
                        personList = new ArrayList<Person>();
                    }

                    if (personList.size() > PAGE_SIZE) {
                        personList = personList.subList(0, PAGE_SIZE);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    // Skipped when no adapter exists; personList still keeps the loaded rows.
                    if (adapter != null) {
                        adapter.setDataList(personList);
                        setupEndlessScroll();
                    }
                }
            };
            defaultExecutor.execute();
        } else if (adapter != null) {
            setupEndlessScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, a reply arriving while paused is never delivered, so the lock is
        // cleared here to let the next refresh go out.
        EventBusHelper.unregister(EventBus.getDefault(), this);
        apiLock = false;

        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }

        // Empties the shown rows; personList keeps its last page.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_networking_people, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        peopleRecyclerView = view.findViewById(R.id.recyclerView);

        mPullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        RecyclerRefreshView.setRefreshViewForRecyclerView(mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        adapter = new NetworkingPeopleAdapter(mainActivity, simplified);

        layoutManager = new LinearLayoutManager(peopleRecyclerView.getContext());
        peopleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        peopleRecyclerView.setLayoutManager(layoutManager);
        peopleRecyclerView.setAdapter(adapter);

        if (personList != null) {
            adapter.setDataList(personList);
        }

        // Asks the server when there is no data, less than one full page, or the list is for
        // lodging; the tag filter comes from NetworkingFragment's current selection.
        if (personList == null || personList.size() < PAGE_SIZE || forLodging) {
            tagIDs = NetworkingUtils.Companion.formatTags(NetworkingFragment.Companion.getFilteredTags());
            // Subscribed before the request, so a reply arriving before onResume is not lost
            // (it would leave apiLock set).
            EventBusHelper.register(EventBus.getDefault(), this);
            onRefresh();
        }

        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<NetworkingPeopleAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View v, NetworkingPeopleAdapter.ViewHolder vh) {
                Person data = vh.data;

                // An external listener, when set, takes every click. Otherwise a click on the
                // signed-in user's own row does nothing, a lodging list inside LodgingActivity
                // picks a room for the person, and any other list opens PersonActivity with the
                // person's ID.
                if (onPersonSelectedListener != null) {
                    onPersonSelectedListener.onPersonSelected(data);
                } else {
                    int currentUser = globalContents.getAuthenticatedUser().getPersonID();
                    if (data.getPersonID() != currentUser) {
                        if (forLodging && mainActivity instanceof LodgingActivity) {
                            ((LodgingActivity) mainActivity).loadSelectionRoomForPerson(data);
                        } else {
                            globalContents.setCurrentPerson(data);

                            Intent intent = new Intent(mainActivity, PersonActivity.class);
                            intent.putExtra("personID", data.getPersonID());

                            mainActivity.startActivity(intent);
                            GlobalContents.slideTransitionBegin(mainActivity);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // While a request is outstanding, a pull only stops the spinner. Otherwise the page index
        // returns to 0 so the reply replaces the list, and the scroll listener is rebuilt so its
        // counting starts afresh.
        if (!apiLock) {
            mPullToRefreshLayout.setRefreshing(true);
            offset = 0;

            apiLock = true;

            EventBus.getDefault().post(new PersonService.LoadPeopleListEvent(user, event, null, tagIDs,
                    Integer.valueOf(PAGE_SIZE), Integer.valueOf(offset * PAGE_SIZE), CLASS_ID));
            setupEndlessScroll();
        } else {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notEnrolledToEvent(InEvent.InEventerNotEnrolled event) {
        ToastHelper.make(getString(R.string.not_enrolled_at_this_event), getActivity());
        mPullToRefreshLayout.setRefreshing(false);
        apiLock = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeopleList(PersonService.PeopleListEvent event) {
        // Replies with another source return early without touching the lock, which stays set
        // until this screen's own reply arrives.
        if (event.source != CLASS_ID) {
            return;
        }

        // A missing body falls back to the locally stored people for the requested page.
        if (event.response.body() == null) {
            continueLoadWithoutConnection();
        } else {
            personList = event.response.body();
            // Page 0 replaces the rows; later pages are appended, e.g. 20 shown rows plus a 20-row
            // reply notifies an insert starting at 20 with size 20.
            if (offset == 0) {
                adapter.setDataList(personList);
            } else {
                int start = adapter.getItemCount();
                adapter.appendToDataList(personList);
                adapter.notifyItemRangeInserted(start, personList.size());
            }

            // Passes the received people on to be stored; this.event is the Event field, since the
            // parameter shadows it.
            EventBus.getDefault().post(new PersonService.PeopleListSaveEvent(event.response.body(),
                    user, this.event, getActivity().getApplicationContext()));
        }

        mPullToRefreshLayout.setRefreshing(false);
        apiLock = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonErrorEvent(PersonService.PersonErrorEvent errorEvent) {
        continueLoadWithoutConnection();
        mPullToRefreshLayout.setRefreshing(false);
        apiLock = false;
    }

    /**
     * If the first page fails, only a snackbar is shown. For a later page the stored people are
     * sliced from offset * PAGE_SIZE to (offset + 1) * PAGE_SIZE; offset 1 takes rows 20 to 39,
     * or fewer when fewer than 40 are stored.
     */
    public void continueLoadWithoutConnection() {
        if (offset == 0) {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        } else {
            // Fall back to the locally stored people for the requested page
            personList = event.getPeople();

            // Shows the snackbar when the stored list does not reach the page, e.g. 20 stored
            // people at offset 1 gives 20 <= 20.
            if (personList == null || personList.size() <= offset * PAGE_SIZE) {
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
            } else {
                personList = personList.subList((offset * PAGE_SIZE), Math.min(personList.size(), (offset + 1) * PAGE_SIZE));
                int start = adapter.getItemCount();
                adapter.appendToDataList(personList);
                adapter.notifyItemRangeInserted(start, personList.size());
            }
        }
    }

    /**
     * Returns before the view exists. Clearing first leaves this as the list's only scroll
     * listener, and each new listener starts its own page counting.
     */
    public void setupEndlessScroll() {
        if (peopleRecyclerView == null) {
            return;
        }

        peopleRecyclerView.clearOnScrollListeners();

        peopleRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Loads more only when idle and the count is a whole number of pages, e.g. 40 rows
                // raise offset to 2 and request rows from 40, while 35 rows mean the last page was
                // short and nothing is requested. The offset is raised before posting so the
                // request carries the new page.
                if (!apiLock && totalItemsCount % PAGE_SIZE == 0 && mPullToRefreshLayout != null) {
                    offset++;
                    EventBus.getDefault().post(new PersonService.LoadPeopleListEvent(user, event, null, tagIDs,
                            Integer.valueOf(PAGE_SIZE), Integer.valueOf(offset * PAGE_SIZE), CLASS_ID));
                    apiLock = true;
                    mPullToRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return peopleRecyclerView;
    }

    public OnPersonSelectedListener getOnPersonSelectedListener() {
        return onPersonSelectedListener;
    }

    public void setOnPersonSelectedListener(OnPersonSelectedListener onPersonSelectedListener) {
        this.onPersonSelectedListener = onPersonSelectedListener;
    }

    /**
     * Lets a host take over person clicks in place of the default navigation.
     */
    public interface OnPersonSelectedListener {
        void onPersonSelected(Person person);
    }

}

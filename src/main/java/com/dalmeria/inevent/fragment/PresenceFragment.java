/*
 * Shows a searchable, paged list of people for the current event or lecture and lets the user
 * check each one in or out. Loading works as request and reply over the default EventBus: load
 * posts a request event, and the subscribed handlers put the returned people into the adapter and
 * advance the offset and counter paging state. When the network fails they fall back to
 * enrollments stored in the local database. The fragment registers on the bus in onResume and
 * unregisters in onPause, and each resume clears the search and reloads from the first page. A
 * check-in or check-out is posted only after a confirmation dialog, and the success event then
 * updates the matching row's checked-in flag.
 */
package com.dalmeria.inevent.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.PresenceAdapter;
import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Enrollment;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EndlessRecyclerViewScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.PersonActivityLoader;
import com.dalmeria.inevent.helper.PresenceFor;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.service.CheckInOutService;
import com.dalmeria.inevent.service.LectureService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.view.DividerItemDecoration;
import com.google.gson.JsonElement;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Implements the pull-to-refresh listener, so pulling the list down calls onRefresh.
 */
public class PresenceFragment extends Fragment implements RecyclerRefreshLayout.OnRefreshListener
{
    /**
     * Argument key for a serializable PresenceFor; onCreateView reads it and maps a missing value
     * to UNDEFINED.
     */
    public static final String PRESENCE_FOR = "presenceFor";
    public static final String PRESENCE_TITLE = "presenceTitle";

    /**
     * Page size sent with every load request, and also the threshold in onLoadMore: more pages are
     * requested only once at least this many items are listed, so a first page of fewer than 100
     * never triggers another load.
     */
    public static final int LIMIT = 100;

    private RecyclerRefreshLayout mPullToRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PresenceAdapter adapter;
    private SearchView searchView;

    private PersonActivityLoader personActivityLoader;

    /**
     * Stays UNDEFINED unless the arguments supply a value; onCreateView then finishes the host
     * activity.
     */
    private PresenceFor presenceFor = PresenceFor.UNDEFINED;

    /**
     * Row index of the next page to request; handlePersonResponse derives it from counter.
     */
    private int offset = 0;
    /**
     * Counts pages received since the last reset; handlePersonResponse multiplies it by LIMIT to
     * get the next offset.
     */
    private int counter = 0;

    /**
     * Set when a reply holds an empty list; it blocks further loads from scrolling until flush or
     * onRefresh resets it.
     */
    private boolean reachedEnd = false;

    /**
     * Current search text; a non-empty value stops the offset from advancing and skips wiping the
     * stored enrollments.
     */
    private String query = "";

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search view gets wired up.
        setHasOptionsMenu (true);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments ();
        if (bundle != null)
        {
            presenceFor = (PresenceFor) bundle.getSerializable (PRESENCE_FOR);

            if (presenceFor == null)
            {
                presenceFor = PresenceFor.UNDEFINED;
            }
        }

        // finish() does not end this method; the layout is still inflated and returned.
        if (presenceFor == PresenceFor.UNDEFINED && getActivity () != null)
        {
            getActivity ().finish ();
        }

        View layout = inflater.inflate (R.layout.fragment_presence, container, false);

        layoutManager = new LinearLayoutManager (getActivity (), LinearLayoutManager.VERTICAL, false);
        recyclerView = layout.findViewById (R.id.recyclerView);
        recyclerView.setLayoutManager (layoutManager);
        // Must come after layoutManager and recyclerView are set, because the adapter and scroll
        // listener use both.
        configureScrollListener ();

        mPullToRefreshLayout = layout.findViewById (R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener (this);
        RecyclerRefreshView.setRefreshViewForRecyclerView (mPullToRefreshLayout);

        return layout;
    }

    public void configureScrollListener ()
    {
        adapter = new PresenceAdapter (GlobalContents.getGlobalContents (getActivity ()), new PresenceAdapter.OnToggleClick ()
        {
            @Override
            public void click (Person person, String value)
            {
                togglePresence (person, value);
            }
        });

        recyclerView.addItemDecoration (new DividerItemDecoration (getActivity (), 1, R.drawable.divider));
        recyclerView.setItemAnimator (new DefaultItemAnimator ());
        recyclerView.setAdapter (adapter);

        recyclerView.addOnScrollListener (new EndlessRecyclerViewScrollListener (layoutManager)
        {
            @Override
            public void onLoadMore (int page, int totalItemsCount)
            {
                // Loads the next page only when the list already holds a full page and the last
                // reply was not empty; callers of load turn the refresh indicator on first.
                if (totalItemsCount >= LIMIT)
                {
                    if (reachedEnd)
                    {
                        return;
                    }

                    mPullToRefreshLayout.setRefreshing (true);
                    load ();
                }
            }
        });
    }

    public void togglePresence (Person person, String value)
    {
        if (getActivity () == null)
        {
            return;
        }

        // Only the exact string "1" means check-in; null or any other value means check-out.
        boolean checkin = (value != null && value.equals ("1"));

        String message = checkin ? "check-in" : "check-out";

        GlobalContents gc = GlobalContents.getGlobalContents (getActivity ());
        Person me = gc.getAuthenticatedUser ();

        StringBuilder alertMessage = new StringBuilder (getString (R.string.are_you_sure) + " " + message + " " + person.getName () + "?");

        // If getGuests returns null, size() throws, the catch swallows it, and the dialog is shown
        // without a guest section.
        List<Person> guests = person.getGuests ();
        try
        {
            // One guest gets the singular label; two or more get the plural label formatted with
            // the count, for example 3, followed by one line per guest.
            if (guests.size () == 1)
            {
                alertMessage.append ("\n").append ("\n");
                alertMessage.append (getString (R.string.presence_extra)).append (":\n");
                alertMessage.append ("- ").append (guests.get (0).getName ());
            }
            else if (guests.size () > 1)
            {
                alertMessage.append ("\n").append ("\n");
                alertMessage.append (String.format (getString (R.string.presence_extras), guests.size ())).append (":\n");

                for (Person extra : guests)
                {
                    alertMessage.append ("- ").append (extra.getName ()).append ("\n");
                }
            }
        }
        catch (Exception e)
        {
        }

        new AlertDialog.Builder (getActivity ()).setMessage (alertMessage.toString ())
                .setNegativeButton (R.string.buttonCancel, new DialogInterface.OnClickListener ()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int id)
                    {
                    }
                })
                .setPositiveButton (R.string.buttonOk, new DialogInterface.OnClickListener ()
                {
                    public void onClick (DialogInterface dialog, int id)
                    {
                        // The target and the user are read when OK is pressed, not when the dialog
                        // opened; with PresenceFor UNDEFINED getTargetId returns null, so the
                        // error snackbar is shown.
                        Integer targetId = getTargetId ();

                        if (targetId != null && me != null)
                        {
                            if (presenceFor == PresenceFor.LECTURE)
                            {
                                Lecture l = gc.getCurrentLecture ();

                                if (checkin)
                                {
                                    // The timestamp is sent as whole seconds in a string, for
                                    // example 12345678 ms becomes "12345"; an unparsable event id
                                    // is sent as 0.
                                    EventBus.getDefault ().post (new CheckInOutService.CheckInAtActivityEvent (me.getTokenID (), AbstractModel.parseInt (l.getEventID (), 0), targetId, person.getPersonID (), String.valueOf ((new Date ().getTime () / 1000))));
                                }
                                else
                                {
                                    EventBus.getDefault ().post (new CheckInOutService.CheckOutAtActivityEvent (me.getTokenID (), AbstractModel.parseInt (l.getEventID (), 0), targetId, person.getPersonID (), String.valueOf ((new Date ().getTime () / 1000))));
                                }
                            }
                            else
                            {
                                if (checkin)
                                {
                                    EventBus.getDefault ().post (new CheckInOutService.CheckInAtEventEvent (me.getTokenID (), targetId, person.getPersonID (), String.valueOf ((new Date ().getTime () / 1000))));
                                }
                                else
                                {
                                    EventBus.getDefault ().post (new CheckInOutService.CheckOutAtEventEvent (me.getTokenID (), targetId, person.getPersonID (), String.valueOf ((new Date ().getTime () / 1000))));
                                }
                            }
                        }
                        else
                        {
                            presenceError ();
                        }
                    }
                }).setCancelable (false).create ().show ();
    }

    /**
     * Resets all paging state and empties the list; onResume clears the query too, while search
     * keeps it.
     */
    private void flush (boolean clearQuery)
    {
        offset = 0;
        reachedEnd = false;
        counter = 0;

        if (clearQuery)
        {
            query = "";
        }

        adapter.setDataList (new ArrayList<> ());
    }

    /**
     * Unlike flush, the old rows stay visible; handlePersonResponse clears them when the first
     * page arrives at offset 0.
     */
    @Override
    public void onRefresh ()
    {
        mPullToRefreshLayout.setRefreshing (true);
        offset = 0;
        reachedEnd = false;
        counter = 0;
        load ();
    }

    /**
     * Posts the request for the page at the current offset with the current query; if the current
     * event, lecture or user is missing, nothing is posted. Any value other than EVENT takes the
     * lecture branch.
     */
    public void load ()
    {
        GlobalContents gc = GlobalContents.getGlobalContents (getActivity ());

        if (presenceFor == PresenceFor.EVENT)
        {
            Event e = gc.getCurrentEvent ();
            Person me = gc.getAuthenticatedUser ();

            if (e != null && me != null)
            {
                EventBus.getDefault ().post (new PersonService.LoadAllPeopleListEvent (me, e, query, LIMIT, offset, 0));
            }
        }
        else
        {
            Lecture l = gc.getCurrentLecture ();
            Person me = gc.getAuthenticatedUser ();

            if (l != null && me != null)
            {
                EventBus.getDefault ().post (new LectureService.LoadActivityPersonFindEvent (me.getTokenID (), l.getActivityID (), "all", "", query, LIMIT, offset));
            }
        }
    }

    @Override
    public void onResume ()
    {
        super.onResume ();

        EventBusHelper.register (EventBus.getDefault (), this);

        personActivityLoader = new PersonActivityLoader (getActivity ());
        personActivityLoader.registerBus ();

        // Drops any search typed before the pause and reloads the full list from offset 0.
        flush (true);
        onRefresh ();
    }

    /**
     * Network-failure fallback: shows the enrollments stored for the current target, which are not
     * narrowed by the query, so the client-side filter is applied again when a search is active.
     */
    private void loadFromBD ()
    {
        Integer targetId = getTargetId ();

        try
        {
            List<Person> list = Enrollment.loadEnrolledPersonFromBD (getActivity (), targetId, presenceFor);

            if (adapter != null)
            {
                adapter.setDataList (list);

                if (isFilteringList ())
                {
                    applyFilter ();
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace ();
        }
    }

    @Override
    public void onPause ()
    {
        super.onPause ();

        EventBusHelper.unregister (EventBus.getDefault (), this);

        if (personActivityLoader != null)
        {
            personActivityLoader.unregisterBus ();
        }
    }

    /**
     * Replies to lecture-list requests arrive here on the main thread and share the same handling
     * as event lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotActivityPersonFindEvent (LectureService.GotActivityPersonFindEvent event)
    {
        handlePersonResponse (event.response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadActivityPersonFindEventError (LectureService.LoadActivityPersonFindEventError event)
    {
        mPullToRefreshLayout.setRefreshing (false);

        loadFromBD ();

        SnackbarHelper.make (getView (), R.string.snackbar_text_network_error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadDownloadedPeopleListEvent (PersonService.PeopleListEvent event)
    {
        handlePersonResponse (event.response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonErrorEvent (PersonService.PersonErrorEvent event)
    {
        mPullToRefreshLayout.setRefreshing (false);

        loadFromBD ();

        SnackbarHelper.make (getView (), R.string.snackbar_text_network_error);
    }

    /**
     * Merges one page of people into the list; a reply that is not HTTP 200 with a body only shows
     * the network-error snackbar and leaves the paging state unchanged.
     */
    public void handlePersonResponse (Response<List<Person>> response)
    {
        if (response != null && response.body () != null && response.code () == 200)
        {
            List<Person> dataList = response.body ();

            // An empty page marks the end and leaves the current rows as they are.
            if (dataList.isEmpty ())
            {
                reachedEnd = true;
            }
            else
            {
                Integer targetId = getTargetId ();

                // First unfiltered page: the old rows are cleared and the stored enrollments for
                // this presenceFor and target are deleted, so the database does not keep people
                // the new list lacks.
                if (offset == 0 && !isFilteringList ())
                {
                    counter += 1;

                    adapter.setDataList (new ArrayList<> ());

                    if (targetId != null)
                    {
                        try
                        {
                            DeleteBuilder<Enrollment, Integer> deleteBuilder = ContentHelper.getDbHelper (getActivity ()).getEnrollmentDao ().deleteBuilder ();
                            Where<Enrollment, Integer> where = deleteBuilder.where ().eq ("presenceFor", presenceFor).and ().eq ("targetId", targetId);
                            deleteBuilder.setWhere (where);
                            deleteBuilder.delete ();
                        }
                        catch (SQLException e)
                        {
                            e.printStackTrace ();
                        }
                    }
                }
                else if (offset == 0 && isFilteringList ())
                {
                    adapter.setDataList (new ArrayList<> ());
                }

                if (adapter != null)
                {
                    adapter.justAddToDataList (dataList);
                }

                // Paging advances only when not filtering. Trace from a reset: the first page
                // raises counter to 1, so offset becomes 100 and counter 2; the next page sets
                // offset to 200 and counter to 3.
                if (!isFilteringList ())
                {
                    offset = counter * LIMIT;
                    counter += 1;
                }
            }
        }
        else
        {
            SnackbarHelper.make (getView (), R.string.snackbar_text_network_error);
        }

        mPullToRefreshLayout.setRefreshing (false);
    }

    /**
     * True for any non-null, non-empty query.
     */
    public boolean isFilteringList ()
    {
        return query != null && !query.isEmpty ();
    }

    /**
     * Narrows the adapter's rows on the client; Android's Filter does the work in the background
     * and posts the results on the main thread.
     */
    public void applyFilter ()
    {
        Filter filter = adapter.getFilter ();
        if (filter != null)
        {
            filter.filter (query);
        }
    }

    /**
     * Returns the activity id for LECTURE, the event id for EVENT, and null when presenceFor is
     * UNDEFINED or there is no current lecture or event.
     */
    public Integer getTargetId ()
    {
        GlobalContents gc = GlobalContents.getGlobalContents (getActivity ());
        Integer targetId = null;

        if (presenceFor == PresenceFor.LECTURE)
        {
            Lecture l = gc.getCurrentLecture ();
            if (l != null)
            {
                targetId = l.getActivityID ();
            }
        }
        else if (presenceFor == PresenceFor.EVENT)
        {
            Event e = gc.getCurrentEvent ();
            if (e != null)
            {
                targetId = e.getEventID ();
            }
        }

        return targetId;
    }

    /**
     * A body that has a "present" field updates the row; a body without it shows the error
     * snackbar whatever its code is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityPersonOperateSuccess (CheckInOutService.CheckInOutSuccessEvent event)
    {
        if (event.jsonResponse != null && event.jsonResponse.self != null)
        {
            JsonElement code = event.jsonResponse.self.get ("code");
            JsonElement present = event.jsonResponse.self.get ("present");

            if (present != null && !present.isJsonNull ())
            {
                // handleOperateResponse needs a non-null id, value and data list, so all are
                // checked first.
                if (event.personID != null && event.value != null && adapter != null && adapter.getDataList () != null)
                {
                    handleOperateResponse (event.personID, event.value);
                }
            }
            else if (code != null && !code.isJsonNull () && !code.getAsString ().equals ("200"))
            {
                presenceError ();
            }
            else
            {
                presenceError ();
            }
        }
        else
        {
            // Only a request that never reached the server (kept to be sent later) shows the new
            // state; a refusal (403, 406...) leaves the row as it was.
            if (event.response == null && event.personID != null && event.value != null && adapter != null && adapter.getDataList () != null)
            {
                handleOperateResponse (event.personID, event.value);
            }

            presenceError ();
        }
    }

    public void presenceError ()
    {
        SnackbarHelper.make (getView (), getString (R.string.set_presence_error));
    }

    /**
     * Updates every row whose person id matches, duplicates included; "1" marks the row as checked
     * in and any other value as checked out, then the whole list is redrawn.
     */
    public void handleOperateResponse (Integer personID, String value)
    {
        List<Person> temp = adapter.getDataList ();

        for (int i = 0; i < temp.size (); i++)
        {
            Person p = temp.get (i);
            if (p != null && personID.equals (p.getPersonID ()))
            {
                if (value.equals ("1"))
                {
                    p.setCheckedIn (true);
                }
                else
                {
                    p.setCheckedIn (false);
                }
            }
        }

        adapter.notifyDataSetChanged ();
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
    {
        inflater.inflate (R.menu.search, menu);

        // The search view belongs to the activity's layout; requireActivity throws if the fragment
        // is not attached.
        MaterialSearchView mSearchView = (MaterialSearchView) requireActivity ().findViewById (R.id.search_view);
        mSearchView.setMenuItem (menu.findItem (R.id.action_search));
        mSearchView.setHint (getString (R.string.action_search));

        // Created on the main thread, so the delayed search runs there too.
        Handler handler = new Handler ();
        final Runnable searchRunnable = new Runnable ()
        {
            @Override
            public void run ()
            {
                search ();
            }
        };

        mSearchView.setOnQueryTextListener (new MaterialSearchView.OnQueryTextListener ()
        {
            @Override
            public boolean onQueryTextSubmit (String newText)
            {
                query = newText;

                // Cancels any pending delayed search so a submit does not trigger a second load a
                // moment later.
                handler.removeCallbacks (searchRunnable);
                GlobalContents.dismissKeyboard (requireActivity ());
                search ();

                return true;
            }

            @Override
            public boolean onQueryTextChange (String newText)
            {
                query = newText;

                // Debounce: search only after typing pauses for a second
                handler.removeCallbacks (searchRunnable);
                handler.postDelayed (searchRunnable, 1000);

                return true;
            }
        });

        super.onCreateOptionsMenu (menu, inflater);
    }

    /**
     * Keeps the query, resets paging and empties the list, then requests the first page filtered
     * by the query.
     */
    public void search ()
    {
        mPullToRefreshLayout.setRefreshing (true);
        flush (false);
        load ();
    }
}

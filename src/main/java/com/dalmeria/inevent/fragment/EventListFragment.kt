/*
 * Lists events in a pull-to-refresh RecyclerView and leads the user from a tapped event into it.
 * The list is first loaded from the local database and then refreshed by posting load requests on
 * the EventBus. Replies come back to the @Subscribe methods only while the fragment is registered,
 * between onResume and onPause. Pages are requested PAGE_SIZE items at a time, using the shared
 * offset, the date bounds and the search query. A tap goes through sign-in, a ticket check, an
 * access-code dialog, enrollment, or a direct open. A direct open waits for the tool reply and
 * then hands selectedEvent to EventActivity.
 */
package com.dalmeria.inevent.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalmeria.inevent.EventActivity
import com.dalmeria.inevent.EventEnrollmentActivity
import com.dalmeria.inevent.EventListFilterActivity
import com.dalmeria.inevent.EventListFilterActivity.Type
import com.dalmeria.inevent.InEvent
import com.dalmeria.inevent.MainActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.SignInActivity
import com.dalmeria.inevent.adapter.EventsAdapter
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.DatabaseHelper
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.content.UpdateManager
import com.dalmeria.inevent.helper.EndlessRecyclerViewScrollListener
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.Tracking
import com.dalmeria.inevent.network.DefAPI
import com.dalmeria.inevent.network.Delegate
import com.dalmeria.inevent.service.CompanyService
import com.dalmeria.inevent.service.EventService
import com.dalmeria.inevent.service.LectureService
import com.dalmeria.inevent.service.PersonService
import com.dalmeria.inevent.service.SpeakerService
import com.j256.ormlite.dao.Dao
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.rengwuxian.materialedittext.MaterialEditText

import java.sql.SQLException
import java.sql.Timestamp
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Response

/**
 * Serves as the refresh listener of its own swipe layout, so a pull gesture and every internal
 * reload both go through onRefresh.
 */
class EventListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private var searchView: MaterialSearchView? = null
    /**
     * Together with filterDate == -1, ALL_EVENTS means no date bounds; onCreateOptionsMenu uses
     * this same pair to choose between the inactive and active filter menu.
     */
    private var filterType: EventListFilterActivity.Type? = Type.ALL_EVENTS
    /**
     * -1 means no specific date was picked. Any other value is epoch milliseconds from the filter
     * screen, and it takes precedence over filterType in setupDateBeginDateEnd.
     */
    private var filterDate: Long = -1
    private var adapter: EventsAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    @JvmField
    var rootView: View? = null
    /**
     * Holds the list last shown or the last page received. When paging, it is replaced by each
     * page's body, while the adapter keeps the accumulated rows through appendToDataList.
     */
    private var events: MutableList<Event>? = null
    private var mSwipeRefreshLayout: com.dalmeria.inevent.helper.SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutNoContent: View? = null
    private var eventDao: Dao<Event, Int>? = null
    private var dh: DatabaseHelper? = null
    private var globalContents: GlobalContents? = null
    /**
     * 0 means no event is pending. The activity-result handlers reload the event from the database
     * by this id, so it must be set before any sign-in or ticket screen is launched.
     */
    private var lastEventClickedID = 0
    @JvmField
    var activity: MainActivity? = null
    private var buttonLogin: Button? = null
    private var layoutLogin: View? = null
    /**
     * When non-null, loadEventFlow sends this token with the ticket check instead of an empty
     * string, and a successful check marks the event approved.
     */
    @JvmField
    var ebToken: String? = null
    @JvmField
    var accessCode: String? = null
    /**
     * Set to false whenever the password dialog opens and to true only after a matching password,
     * so the dismiss listener can tell a success from a cancel.
     */
    @JvmField
    var accessCodeGiven = false
    private var progressDialog: ProgressDialog? = null
    private var selectedEvent: Event? = null
    /**
     * Both bounds are in seconds since the epoch, and null means unbounded on that side. They are
     * recomputed before every load request.
     */
    private var dateBegin: Long? = null
    private var dateEnd: Long? = null
    /**
     * This is a page index, not an item count: the request offset is PAGE_SIZE * offset. For
     * example, offset 2 asks for items starting at 10. onRefresh resets it to 0.
     */
    var offset = 0
    var query: String? = null

    // ==========================================================================
    // Android Lifecycle
    // ==========================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host is not a MainActivity.
        activity = getActivity() as MainActivity?
        dh = ContentHelper.getDbHelper(activity)
        try {
            // If this fails, eventDao stays null and loadEventFlow fetches the DAO again before
            // using it.
            eventDao = dh?.getEventDao()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        globalContents = GlobalContents.getGlobalContents(activity)
        // An argument bundle wins even when it has no "eventID" (giving 0), so saved state is read
        // only when the fragment was created without arguments.
        if (this.arguments != null) {
            lastEventClickedID = requireArguments().getInt("eventID", 0)
        } else if (savedInstanceState != null) {
            lastEventClickedID = savedInstanceState.getInt("eventID", 0)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("EventListFragment", "Registered to bus")
        // Registration here means bus replies to requests made while paused are not delivered to
        // this fragment.
        EventBusHelper.register(EventBus.getDefault(), this)
        // A fresh adapter is attached on every resume, because onStop detached the previous one
        // from the RecyclerView.
        configureAdapter()
        // A non-empty list still in memory is shown at once with a forced refresh. Otherwise the
        // list is rebuilt from the database off the main thread.
        if (`events` != null && `events`!!.isNotEmpty() && adapter != null) {
            adapter!!.dataList = events
            layoutNoContent!!.visibility = if (events!!.size == 0) View.VISIBLE else View.GONE
            setupEndlessScroll()
            verifyAndRefresh(true)
        } else {
            // The identity of this placeholder list marks whether anything replaced events while
            // the query ran.
            val placeholder: MutableList<Event> = ArrayList()
            `events` = placeholder
            // Load data from database
            object : AsyncTask<String, String, String>() {
                var loaded: MutableList<Event>? = null
                override fun doInBackground(vararg params: String): String? {
                    try {
                        eventDao = dh!!.getEventDao()
                        val builder = eventDao?.queryBuilder()
                        // Rows come back in ascending "pos" order, which is the order in which the
                        // cached list is shown.
                        builder?.orderBy("pos", true) // Asc
                        loaded = eventDao?.query(builder?.prepare())
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(param: String?) {
                    super.onPostExecute(param)
                    // The database result is adopted only if events is still the placeholder, so a
                    // network page that arrived first is not overwritten by older cached rows.
                    if (events === placeholder) events = loaded
                    // Without a view there is nothing to update; the loaded rows are kept in
                    // events for the next resume.
                    if (recyclerView == null) return
                    if (adapter == null) {
                        adapter = EventsAdapter(activity)
                        recyclerView!!.adapter = adapter
                    }
                    if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isRefreshing = false
                    adapter!!.dataList = events
                    layoutNoContent!!.visibility = View.GONE
                    // A null or empty cache forces a network refresh. A non-empty cache refreshes
                    // only when UpdateManager reports that "events" is due.
                    if (events != null && events!!.size == 0) verifyAndRefresh(true) else if (events == null) verifyAndRefresh(true) else verifyAndRefresh(false)
                    setupEndlessScroll()

                }
            }.execute()
        }
    }

    fun verifyAndRefresh(force: Boolean) {
        // Each qualifying call posts its own onRefresh 250 ms later on the calling thread's
        // looper, which is the main thread for every caller here.
        if (UpdateManager.shouldUpdate("events", getActivity()) || force) Handler().postDelayed({ onRefresh() }, 250)
    }

    override fun onPause() {
        super.onPause()
        // After this, bus replies are not delivered here until the next onResume registers again.
        EventBusHelper.unregister(EventBus.getDefault(), this)
    }

    override fun onStop() {
        // The list is cleared in place, which also empties any holder sharing the same list
        // object. As a result the next onResume takes the database-loading branch.
        `events`?.clear()
        adapter?.dataList = null
        recyclerView?.adapter = null
        super.onStop()
    }

    // ==========================================================================
    // Fragment Lifecycle
    // ==========================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_event_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        // Needed so that onCreateOptionsMenu runs and installs the filter item and the search view
        // hookup.
        setHasOptionsMenu(true)

        // This local non-null copy shadows the field for the rest of the setup.
        val rootView = rootView!!
        recyclerView = rootView.findViewById(R.id.recyclerView)
        layoutLogin = rootView.findViewById(R.id.layoutLogin)
        buttonLogin = rootView.findViewById(R.id.buttonLogin)

        layoutManager = LinearLayoutManager(recyclerView!!.context)
        recyclerView!!.layoutManager = layoutManager

        mSwipeRefreshLayout = rootView.findViewById(R.id.pullToRefreshLayout)
        // This is the helper package's own SwipeRefreshLayout, and it is given the list as the
        // view it watches for scrolling.
        mSwipeRefreshLayout!!.setScrollView(recyclerView)
        mSwipeRefreshLayout!!.setOnRefreshListener(this)
        GlobalContents.setSwipeRefreshColors(mSwipeRefreshLayout)

        // No content data
        this.layoutNoContent = rootView.findViewById(R.id.layoutNoContent)
        val noContentBigText = rootView.findViewById<TextView>(R.id.imageBig)
        val noContentSmallText = rootView.findViewById<TextView>(R.id.imageSmall)
        val noContentTitle = rootView.findViewById<TextView>(R.id.textTitle)
        val noContentText = rootView.findViewById<TextView>(R.id.textMessage)
        noContentBigText.setText(R.string.md_view_agenda)
        noContentSmallText.setText(R.string.md_event)
        noContentTitle.setText(R.string.text_no_content_events_title)
        noContentText.setText(R.string.text_no_content_events_message)

        // The empty-state panel starts hidden; load results decide when it is shown.
        layoutNoContent?.visibility = View.GONE

        // With no user, the login panel stays visible and its button opens sign-in with request
        // code 6 and event id 0.
        if (activity?.user != null) {
            layoutLogin?.visibility = View.GONE
        } else {
            buttonLogin?.setOnClickListener { startSignInActivityForResult(activity, 6, 0) }
        }

        // A remembered event id resumes that event's flow instead of forcing a list sync.
        if (lastEventClickedID != 0) {
            loadEventFlow(lastEventClickedID)
        } else {
            verifyAndRefresh(true) // Must automatically sync on first launch, force = true
        }
    }

    // ==========================================================================
    // Private
    // ==========================================================================
    private fun configureAdapter() {
        adapter = EventsAdapter(activity)
        recyclerView!!.adapter = adapter
        if (`events` != null) adapter!!.dataList = `events`
        // A tap either opens the event directly or remembers its id and goes through sign-in or
        // loadEventFlow, whose results all look the event up by lastEventClickedID.
        adapter!!.setOnClickListener { view, holder ->
            val event = holder?.event!!
            // Direct access happens only when Person.checkLevel accepts both the system level
            // against 8 and the company level against 4.
            if (Person.checkLevel(event.systemLevel, 8)
                    && Person.checkLevel(event.companyLevel, 4)) { // Direct access
                doJumpDirectlyToEvent(event)
            } else {
                lastEventClickedID = event.eventID
                if (activity?.user == null) {
                    // Request code 6 is handled in onActivityResult, which refreshes the list
                    // after a successful sign-in.
                    startSignInActivityForResult(activity, 6, event.eventID)
                } else {
                    loadEventFlow(lastEventClickedID)
                }
            }
        }
    }

    override fun onRefresh() {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isRefreshing = true
        // Resetting to page 0 makes onEventList replace the adapter's data instead of appending to
        // it.
        offset = 0
        setupDateBeginDateEnd()
        try {
            // requireContext throws IllegalStateException when the fragment is detached;
            // swallowing it lets the event list request below still be posted.
            EventBus.getDefault().post(CompanyService.LoadToolEvent(requireContext()))
        } catch (e: Exception) {
        }
        // The first page is requested with a null offset and a limit of PAGE_SIZE, using the
        // current query and the date bounds just computed.
        EventBus.getDefault().post(EventService.LoadEventsEvent(activity?.user, query, dateBegin, dateEnd, PAGE_SIZE, null))
    }

    /**
     * Returns today's date at 00:00:00.000 in GMT. For example, a call at 15:42 GMT yields
     * midnight GMT of that same day.
     */
    private fun getFreshCalendar(): Calendar {
        val calendar = GregorianCalendar(TimeZone.getTimeZone("GMT"))
        calendar[Calendar.HOUR_OF_DAY] = calendar.getActualMinimum(Calendar.HOUR_OF_DAY)
        calendar[Calendar.MINUTE] = calendar.getActualMinimum(Calendar.MINUTE)
        calendar[Calendar.SECOND] = calendar.getActualMinimum(Calendar.SECOND)
        calendar[Calendar.MILLISECOND] = calendar.getActualMinimum(Calendar.MILLISECOND)
        return calendar
    }

    /**
     * Both bounds are cleared first so that a previous filter leaves no stale value behind.
     */
    fun setupDateBeginDateEnd() {
        dateBegin = null
        dateEnd = null
        // The fresh midnight is overwritten by filterDate itself, so dateBegin is just filterDate
        // / 1000 and dateEnd stays null. For example, 86_400_500 ms becomes 86_400.
        if (filterDate != -1L) { // Is Actual Date
            val calendarFilterDate = getFreshCalendar()
            calendarFilterDate.timeInMillis = filterDate
            dateBegin = calendarFilterDate.timeInMillis / 1000
        } else {
            val calendar = getFreshCalendar()
            when (filterType) {
                Type.ALL_EVENTS -> {
                    dateBegin = null
                    dateEnd = null
                }
                // The window runs from today's GMT midnight to the next midnight. For example, a
                // begin of 86_400 s gives an end of 172_800 s.
                Type.TODAY -> {
                    val timeNow = calendar.timeInMillis
                    dateBegin = timeNow / 1000
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    dateEnd = calendar.timeInMillis / 1000
                }
                // Both bounds are shifted a day ahead of TODAY, covering the whole of the next GMT
                // day.
                Type.TOMORROW -> {
                    calendar.add(Calendar.DATE, 1)
                    dateBegin = calendar.timeInMillis / 1000
                    calendar.add(Calendar.DATE, 1)
                    dateEnd = calendar.timeInMillis / 1000
                }
                // Only a lower bound at today's GMT midnight is set, so events earlier today still
                // match.
                Type.NEXT_EVENTS -> {
                    val utcNow = calendar.timeInMillis
                    dateBegin = utcNow / 1000
                }
                // Only an upper bound at today's GMT midnight is set.
                Type.PAST_EVENTS -> {
                    val utcNow2 = calendar.timeInMillis
                    dateEnd = utcNow2 / 1000
                }
                else -> {
                }
            }
        }
    }

    /**
     * Handles every list page reply on the main thread; offset tells whether the reply is the
     * first page or a later one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventList(ev: EventService.EventListEvent) {
        if (ev.response.body() == null) {
            // A failed first page shows the network error and the empty-state panel.
            if (offset == 0) {
                SnackbarHelper.make(activity?.coordinatorLayout, R.string.snackbar_text_network_error)
                layoutNoContent!!.visibility = View.VISIBLE
            } else {
                // For a failed later page, a slice is appended from the list held in memory if it
                // is long enough. For example, with offset 1 and 12 items held, items 5 to 9 are
                // appended.
                if (`events` != null && `events`!!.size > (offset + 1) * PAGE_SIZE) {
                    `events` = `events`!!.subList(offset * PAGE_SIZE, (offset + 1) * PAGE_SIZE)
                    val holdCount = adapter!!.itemCount
                    adapter!!.appendToDataList(`events`!!)
                    adapter!!.notifyItemRangeInserted(holdCount, `events`!!.size)
                } else {
                    SnackbarHelper.make(activity?.coordinatorLayout, R.string.snackbar_text_network_error)
                    layoutNoContent!!.visibility = View.VISIBLE
                }
            }
        } else {
            // events now holds only this page, while the adapter keeps the full list.
            `events` = ev.response.body()
            if (offset == 0) {
                adapter!!.dataList = `events`
                // An empty first page shows the empty-state panel; any rows hide it.
                layoutNoContent!!.visibility = if (events!!.size == 0) View.VISIBLE else View.GONE
            } else {
                // New rows are inserted after the existing ones. For example, with 5 shown and a
                // page of 5, positions 5 to 9 are reported as inserted.
                val holdCount = adapter!!.itemCount
                adapter!!.appendToDataList(`events`!!)
                adapter!!.notifyItemRangeInserted(holdCount, `events`!!.size)
            }
        }
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isRefreshing = false
        // Saving is deferred to a later main-thread message so the list updates first. The check
        // below runs only after every row of the page is stored.
        Handler().post {
            if (getActivity() == null) return@post
            if (ev.response.body() == null) return@post
            val events = ev.response.body()!!
            for (event in events) {
                event.saveToBD(getActivity())
            }
            Handler(requireActivity().mainLooper).post {
                checkMultiEvents()
            }
        }

    }

    fun setupEndlessScroll() {
        if (recyclerView == null) return
        // Old listeners are removed first, because onResume can call this repeatedly and each call
        // adds a new listener.
        recyclerView!!.clearOnScrollListeners()
        recyclerView!!.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Another page is assumed only when the item count is a multiple of PAGE_SIZE. For
                // example, 10 items ask for more, while 12 means the last page was short.
                val hasMore = (totalItemsCount % PAGE_SIZE == 0
                        && mSwipeRefreshLayout != null)
                if (hasMore) {
                    setupDateBeginDateEnd()
                    // The pre-increment moves offset before it is used. For example, offset 0
                    // becomes 1 and the request starts at item 5.
                    EventBus.getDefault().post(EventService.LoadEventsEvent(activity!!.user, query, dateBegin, dateEnd, PAGE_SIZE, PAGE_SIZE * ++offset))
                    mSwipeRefreshLayout!!.isRefreshing = true
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The first recognized phrase from a voice search is placed in the search box without
        // submitting it.
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (result != null && result.size > 0) {
                val q = result[0]
                if (!TextUtils.isEmpty(q) && searchView != null) {
                    searchView!!.setQuery(q, false)
                }
            }
        } else when (requestCode) {
            8, 6 -> {
                // Result 106 is treated as a successful sign-in: the user is re-read from
                // GlobalContents, the menu is rebuilt and the list reloads from page 0.
                if (resultCode == 106) { // User
                    activity?.user = globalContents!!.authenticatedUser
                    activity?.invalidateOptionsMenu()
                    onRefresh()
                    layoutLogin?.visibility = View.GONE
                    activity?.user = globalContents!!.authenticatedUser
                    if (activity?.user != null) activity?.refreshTabs()
                } else {
                    // Any other result shows the login panel again and rewires its button to
                    // request code 6.
                    layoutLogin!!.visibility = View.VISIBLE
                    buttonLogin!!.setOnClickListener { startSignInActivityForResult(activity, 6, 0) }
                }
            }
            1 -> {
                // Result 100 broadcasts UnauthorizedEvent and rebuilds the menu.
                if (resultCode == 100) { // Unauthorized user
                    EventBus.getDefault().post(InEvent.UnauthorizedEvent())
                    requireActivity().invalidateOptionsMenu()
                }
            }
            16 -> {
                // The remembered event is reloaded from the database and opened directly; a
                // database error ends the handling silently.
                if (resultCode == 16) {
                    val event: Event
                    event = try {
                        eventDao!!.queryForId(lastEventClickedID)
                    } catch (e: SQLException) {
                        return
                    }
                    doJumpDirectlyToEvent(event)
                }
            }
            402 -> {
                // Result 0 only shows a toast. Any other result passes the returned "code" extra
                // to the ticket request for the remembered event.
                if (resultCode == 0) {
                    ToastHelper.make(R.string.toastSigninEventbrite, activity)
                } else {
                    val code = data?.getStringExtra("code")
                    try {
                        val event = eventDao!!.queryForId(lastEventClickedID)
                            ?: return
                        val dialog = ProgressDialog(activity)
                        dialog.setMessage(getString(R.string.progress_looking_for_ticket))
                        dialog.isIndeterminate = true
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.show()
                        // A signed-in account without a ticket goes on to buy one (405)
                        event.ticket(activity?.user?.tokenID, code, false, DefAPI(EventTicketTokenDelegate(dialog, this, event)))
                    } catch (e: SQLException) {
                    }
                }
            }
            405 -> {
                // The event is looked up before the result is checked, so a database error returns
                // even when the result is not RESULT_OK.
                val event: Event = try {
                    eventDao!!.queryForId(lastEventClickedID)
                } catch (e: SQLException) {
                    return
                }
                if (resultCode == Activity.RESULT_OK) {
                    val dialog = ProgressDialog(activity)
                    dialog.setMessage(getString(R.string.progress_looking_for_ticket))
                    dialog.isIndeterminate = true
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                    event.ticket(activity?.user?.tokenID, ebToken, true, DefAPI(Delegate.Notifier<Event.EventTicket> { `object` ->
                        if (!isAdded) return@Notifier
                        try {
                            if (dialog.isShowing) dialog.dismiss()
                            if (`object`.isEventbritePassSuitable) {
                                flowNext(event)
                            } else if (`object`.isTicketError) {
                                ToastHelper.make(`object`.error, activity)
                            } else if (`object`.isError) {
                                ToastHelper.make("" + `object`.status, activity)
                            }
                        } catch (e: IllegalArgumentException) {
                        }
                    }))
                }
            }
            11 -> {
                // Result 111 carries the picked date (-1 if absent) and type. The menu is rebuilt
                // so the filter icon matches, then the list reloads from page 0.
                if (resultCode == 111) {
                    filterDate = data!!.extras!!.getLong("date", -1)
                    filterType = data.extras!!["type"] as Type?
                    requireActivity().invalidateOptionsMenu()
                    onRefresh()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The inactive icon is shown only for the unfiltered state, meaning no date and
        // ALL_EVENTS.
        if (filterDate == -1L && filterType == Type.ALL_EVENTS) {
            inflater.inflate(R.menu.filter_inactive, menu)
        } else {
            inflater.inflate(R.menu.filter_active, menu)
        }
        // The search view lives in the activity layout and is rewired each time the menu is
        // created.
        searchView = requireActivity().findViewById(R.id.search_view)
        searchView!!.setMenuItem(menu.findItem(R.id.search))
        searchView!!.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                this@EventListFragment.query = query
                onRefresh()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke stores the text and reloads from page 0, so each change posts a
                // new first-page request.
                this@EventListFragment.query = newText
                onRefresh()
                return true
            }
        })
        searchView!!.setVoiceSearch(true)
        super.onCreateOptionsMenu(menu, inflater)
    }

    val isSearchOpen: Boolean
        get() = searchView!!.isSearchOpen

    fun closeSearch() {
        searchView!!.closeSearch()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.filter) {
            // The filter screen receives the current date and type; its answer comes back under
            // request code 11.
            val intent = Intent(getActivity(), EventListFilterActivity::class.java)
            intent.putExtra("date", filterDate)
            intent.putExtra("type", filterType)
            startActivityForResult(intent, 11)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after each page is saved. It applies the single-event rule from the activity's tool
     * settings.
     */
    private fun checkMultiEvents() {
        if (activity == null) {
            activity = getActivity() as MainActivity?
        }
        if (activity == null) {
            return
        }

        if (activity?.tool != null) {
            // In single-event mode without a user, sign-in is started and the once-only flag is
            // reset, so the auto-open can happen after signing in.
            if (!activity?.tool!!.isMultipleEvents && activity?.user == null) {
                startSignInActivityForResult(activity, 6, 0)
                checkedMultiEvents = false
                return
            }
            if (!activity?.tool!!.isMultipleEvents) { // Single event
                // In single-event mode the first listed event is opened once. Because the flag
                // lives in the companion object, it is shared by every instance of this fragment.
                if (`events` != null && `events`!!.isNotEmpty() &&
                        !checkedMultiEvents) {
                    loadEventFlow(`events`!![0].eventID)
                    checkedMultiEvents = true
                }
            }
        }
    }

    private fun startSignInActivityForResult(activity: MainActivity?, requestCode: Int, eventID: Int) {
        // The event id goes along so sign-in knows which event was picked; 0 means none.
        startActivityForResult(Intent(activity, SignInActivity::class.java).apply {
            putExtra("eventID", eventID)
        }, requestCode)
        GlobalContents.slideTransitionBegin(activity)
    }

    /**
     * Looks the event up locally, fetching it first if missing. A ticket-required, unapproved
     * event goes to a ticket check, and everything else goes to flowNext.
     */
    private fun loadEventFlow(eventID: Int) {
        try {
            if (eventDao == null) eventDao = dh!!.getEventDao()
            // A missing row is fetched from the server, and fetchEvent calls this method again
            // once it is saved.
            val event = eventDao!!.queryForId(eventID) ?: return fetchEvent(eventID)
            lastEventClickedID = eventID
            if (event.isRequiresTicket && event.approved != "1") {
                if (ebToken == null) {
                    val dialog = ProgressDialog(activity)
                    dialog.setMessage(getString(R.string.progress_looking_for_ticket))
                    dialog.isIndeterminate = true
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                    // Without a ticket on hand the user is offered the ticket site's sign-in
                    event.ticket(activity?.user?.tokenID, "", true, DefAPI(EventTicketCheckDelegate(dialog, this, event)))
                } else {
                    val dialog = ProgressDialog(activity)
                    dialog.setMessage(getString(R.string.progress_looking_for_ticket))
                    dialog.isIndeterminate = true
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                    event.ticket(activity?.user?.tokenID, ebToken, true, DefAPI(Delegate.Notifier<Event.EventTicket> { `object` ->
                        if (!isAdded) return@Notifier
                        try {
                            if (dialog.isShowing) dialog.dismiss()
                            if (`object`.isEventbritePassSuitable) {
                                // A suitable pass marks the event approved and stores it, so later
                                // taps skip the ticket check.
                                event.approved = "1"
                                event.saveToBD(activity)
                                flowNext(event)
                            } else if (`object`.isTicketError) {
                                ToastHelper.make(`object`.error, activity)
                            } else if (`object`.isError) {
                                ToastHelper.make("" + `object`.status, activity)
                            }
                        } catch (e: IllegalArgumentException) {
                        }
                    }))
                }
            } else {
                flowNext(event)
            }
        } catch (e: SQLException) {
            // nop
        }
    }

    // Signing in clears the stored events, so the event picked before it is loaded again
    private fun fetchEvent(eventID: Int) {
        // Only the first element of the reply's "data" array is used. A non-200 code, a missing
        // array or an empty array shows the network error instead.
        Event.get(activity?.user?.tokenID, eventID.toString(), DefAPI(object : Delegate() {
            override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
                val data = result?.optJSONArray("data")
                if (!isAdded) return
                if (response?.code() != 200 || data == null || data.length() == 0) {
                    SnackbarHelper.make(rootView, R.string.snackbar_text_network_error)
                    return
                }
                Event(data.getJSONObject(0)).saveToBD(activity)
                loadEventFlow(eventID)
            }
        }))
    }

    /**
     * Picks one of three paths. A private unapproved event asks for the access code. An approved,
     * filled event opens directly. Anything else reloads the event from the server and goes to
     * enrollment.
     */
    internal fun flowNext(event: Event) {
        try {

            // Private event the user is not approved for yet: ask for the access code
            if ((!event.isPublic() && event.approved != "1")) {

                accessCodeGiven = false // Assume not => user cancelled or backed

                val dtEventLimit = GregorianCalendar()
                val dtUtcNow = GregorianCalendar()
                // enrollmentEnd is in seconds; for example, "100" becomes 100_000 ms. Setting the
                // time zones does not change timeInMillis, so the comparison is between absolute
                // instants.
                dtEventLimit.time = Timestamp(event.enrollmentEnd.toLong() * 1000)
                dtEventLimit.timeZone = TimeZone.getDefault()
                dtUtcNow.timeZone = TimeZone.getDefault()
                if (dtUtcNow.timeInMillis >= dtEventLimit.timeInMillis) {
                    // Block
                    SnackbarHelper.make(rootView, R.string.toastEnrollmentEnd)
                    // After the enrollment deadline no password can be entered.
                    return
                }
                activity?.tracking?.track(Tracking.Data(event.eventID, "screen/passcode", 0, Date().time))
                val content = LayoutInflater.from(activity).inflate(R.layout.dialog_password, null)
                // The positive button gets no listener here; the real one is set in onShow, so a
                // wrong entry keeps the dialog open.
                val dialog = AlertDialog.Builder(activity)
                        .setTitle(R.string.passwordDialogTitle)
                        .setView(content)
                        .setPositiveButton("OK", null)
                        .setNegativeButton(getString(R.string.buttonCancel), null)
                        .setCancelable(false)
                        .create()
                val dialogBlocked = AlertDialog.Builder(activity)
                        .setTitle(R.string.passwordBlocked)
                        .setPositiveButton("OK", null)
                        .setCancelable(false)
                        .create()
                val editText = content.findViewById<MaterialEditText>(R.id.editPassword)
                val button = content.findViewById<Button>(R.id.buttonRequestPassword)
                val h = ContentHelper.getContentHelper(activity)
                dialog.setOnShowListener {
                    val c = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    c.isClickable = true
                    c.setOnClickListener {
                        // The try count is read fresh on every press. At 5 or more the field is
                        // disabled, the request-password button is shown and the blocked dialog
                        // replaces this one.
                        val tries = h.getTriesForPassword(activity, event)
                        if (tries >= 5) {
                            editText.isEnabled = false
                            button.visibility = View.VISIBLE
                            dialogBlocked.show()
                            dialog.dismiss()
                        } else if (editText.text.toString().isEmpty()) {
                            editText.setText("")
                            editText.error = "Incorrect!"
                            editText.requestFocus()
                        } else {
                            // The typed text must equal event.password exactly. On success the try
                            // count is set to PASSWORD_HOLDER and the event is marked as unlocked.
                            if (editText.text.toString() == event.password) {
                                h.setTriesForPassword(activity, event, GlobalContents.PASSWORD_HOLDER)
                                h.setHasGivenCorrectPassword(activity, event)
                                GlobalContents.dismissKeyboard(activity)
                                dialog.dismiss()
                                accessCodeGiven = true
                                accessCode = editText.text.toString()
                            } else {
                                // Each miss stores tries + 1. For example, with 2 stored the
                                // message reads "Attempt 3 of 5"; after the fifth miss 5 is stored
                                // and the next press blocks.
                                h.setTriesForPassword(activity, event, tries + 1)
                                editText.setText("")
                                editText.error = "Incorrect! Attempt " + (tries + 1) + " of " + 5
                                editText.requestFocus()
                            }
                        }
                    }
                }
                // This also fires on cancel, so enrollment starts only if the password was both
                // recorded as correct and given in this dialog.
                dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                    if (globalContents!!.hasGivenCorrectPassword(event) && accessCodeGiven) refreshEvent(event)
                })
                // An event already at 5 tries opens straight to the blocked dialog.
                if (h.getTriesForPassword(activity, event) >= 5) { // Password is blocked
                    dialogBlocked.show()
                } else {
                    dialog.show()
                }

            } else if ((event.approved == "1" && event.isFilled)) {
                activity?.user?.refresh(event, activity)
                try {
                    // A non-numeric level falls back to 0.
                    activity?.user?.level = event.level.toInt()
                } catch (e: Exception) {
                    activity?.user?.level = 0
                }
                doJumpDirectlyToEvent(event)
            } else { // Go straight to Enrollment
                refreshEvent(event)
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a direct open. selectedEvent must be set before the tool reply arrives, because
     * toolLoaded only proceeds when it is non-null.
     */
    private fun doJumpDirectlyToEvent(event: Event) {
        selectedEvent = event

        // Display progress dialog
        if (progressDialog == null) progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage(requireActivity().getString(R.string.progress_please_wait))
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.show()

        EventBus.getDefault().post(PersonService.RefreshAuthenticatedEventPersonEvent(activity?.user, event, requireContext()))

        Tool.refreshTool(event.eventID, activity)
    }

    /**
     * Also receives tool replies caused by onRefresh. EventActivity is started only when a direct
     * open stored selectedEvent, and this host activity is then finished.
     */
    @Synchronized
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toolLoaded(ev: CompanyService.ToolLoadedEvent?) {
        if (progressDialog != null) progressDialog!!.dismiss()
        if (selectedEvent != null) {
            // These preload requests are posted before the screen switch; their replies are not
            // handled in this class.
            preloadSpeakers(selectedEvent!!)
            preloadSchedule(selectedEvent!!)
            preloadNetworking(selectedEvent!!)
            globalContents!!.setCurrentEvent(selectedEvent)
            globalContents!!.storeCurrentEventForSession()
            requireActivity().startActivity(Intent(activity, EventActivity::class.java))
            requireActivity().finish()
        }
    }

    /**
     * Any tool failure while registered dismisses the dialog and shows the network error.
     */
    @Synchronized
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toolError(ev: CompanyService.CompanyErrorEvent?) {
        if (progressDialog != null) progressDialog!!.dismiss()
        SnackbarHelper.make(activity?.coordinatorLayout, R.string.snackbar_text_network_error)
    }


    /**
     * Creates a new progress dialog on each call and stores it in the field. The reply arrives at
     * onRefreshedEvent or onRefreshedEventError.
     */
    private fun refreshEvent(event: Event) {
        mSwipeRefreshLayout!!.isRefreshing = true

        // Display Progress Dialog
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage(requireActivity().getString(R.string.progress_please_wait))
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.show()
        EventBus.getDefault().post(EventService.LoadEvent(activity?.user, event))
    }

    /**
     * Stores the server copy, then opens approved, filled events directly. Otherwise it goes to
     * enrollment unless the deadline has passed for an unapproved event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshedEvent(ev: EventService.EventLoaded) {
        mSwipeRefreshLayout!!.isRefreshing = false
        if (progressDialog != null) progressDialog!!.dismiss()
        val event = ev.response.body()
        if (event == null) {
            SnackbarHelper.make(rootView, R.string.snackbar_text_network_error)
            return
        }
        event.saveToBD(activity)

        // Event approved & event filled
        if (event.approved == "1" && event.isFilled) {
            doJumpDirectlyToEvent(event)
        } else { // No
            val dtEventLimit = GregorianCalendar()
            val dtUtcNow = GregorianCalendar()
            dtEventLimit.time = Timestamp(event.enrollmentEnd.toLong() * 1000)
            dtEventLimit.timeZone = TimeZone.getDefault()
            dtUtcNow.timeZone = TimeZone.getDefault()
            if (dtUtcNow.timeInMillis >= dtEventLimit.timeInMillis && event.approved != "1") {
                // Block
                SnackbarHelper.make(rootView, R.string.toastEnrollmentEnd)
            } else {
                GlobalContents.dismissKeyboard(activity)
                requireActivity().startActivity(Intent(activity, EventEnrollmentActivity::class.java).apply {
                    putExtra("eventID", event.eventID)
                    // An unapproved user brings the access code from the password dialog, while an
                    // approved one skips the enrollment form.
                    if (event.approved != "1") putExtra("accessCode", accessCode) else putExtra("skipEnrollment", true)
                })
                // The list host is finished so the back action does not return to it.
                requireActivity().finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshedEventError(ev: EventService.EventErrorEvent?) {
        mSwipeRefreshLayout!!.isRefreshing = false
        if (progressDialog != null) progressDialog!!.dismiss()
        SnackbarHelper.make(rootView, R.string.snackbar_text_network_error)
    }

    private fun preloadNetworking(event: Event) {
        // Like the two preload methods below, this only posts a request; no reply is handled in
        // this class.
        EventBus.getDefault().post(PersonService.LoadPeopleListEvent(activity?.user, event, null, null, 200, 0, 0))
    }

    private fun preloadSpeakers(event: Event) {
        EventBus.getDefault().post(SpeakerService.LoadSpeakerListEvent(activity?.user?.tokenID, event))
    }

    private fun preloadSchedule(event: Event) {
        EventBus.getDefault().post(LectureService.LoadLectureListEvent(activity?.user, event, null, false))
    }
    
    companion object {
        protected const val TAG = "\$EventListFragment"
        /**
         * Sets both the page request size and the paging arithmetic in onEventList and onLoadMore.
         */
        protected const val PAGE_SIZE = 5
        /**
         * Lives in the companion object, so it survives fragment recreation within the same
         * process.
         */
        private var checkedMultiEvents = false
    }
}

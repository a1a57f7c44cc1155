/*
 * Shows the networking screen for the current event: a pager of chat, people and favorite lists,
 * plus a search overlay that asks the person service for people and falls back to locally cached
 * people. onCreateView loads the event, user and DAOs from GlobalContents and the database helper.
 * onResume rebuilds the pager, styles the activity's shared tab strip and floating button,
 * registers on the EventBus and starts a search through onRefresh. Requests go out as EventBus
 * events and come back to the @Subscribe methods, with apiLock blocking new requests while one is
 * pending and offset counting pages. The tag filter is a companion list shared by all instances
 * and pushed to the child pages through the pager adapter.
 */
package com.dalmeria.inevent.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dinuscxj.refresh.RecyclerRefreshLayout
import com.dalmeria.inevent.ChatActivity
import com.dalmeria.inevent.EventActivity
import com.dalmeria.inevent.LodgingActivity
import com.dalmeria.inevent.PersonActivity
import com.dalmeria.inevent.ProfileActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.adapter.NetworkingSearchAdapter
import com.dalmeria.inevent.content.Chat
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.content.PersonChat
import com.dalmeria.inevent.content.PersonEvent
import com.dalmeria.inevent.content.Tab
import com.dalmeria.inevent.content.Tag
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentNetworkingBinding
import com.dalmeria.inevent.helper.ColorUtil
import com.dalmeria.inevent.helper.DelayedQueryTextListenerMDSearchView
import com.dalmeria.inevent.helper.EndlessScrollListener
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.RecyclerRefreshView
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.helper.Tracking
import com.dalmeria.inevent.listener.BackPressedListener
import com.dalmeria.inevent.listener.InEventTab
import com.dalmeria.inevent.listener.NetworkingFragmentInterface
import com.dalmeria.inevent.service.PersonService
import com.dalmeria.view.HeaderListView
import com.dalmeria.view.MViewPager
import com.dalmeria.view.NewTextView
import com.dalmeria.view.RowLayout
import com.google.android.material.tabs.TabLayout
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.PreparedQuery
import com.j256.ormlite.stmt.QueryBuilder
import com.miguelcatalan.materialsearchview.MaterialSearchView

import java.sql.SQLException
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NetworkingFragment : InEventFragment(),
    RecyclerRefreshLayout.OnRefreshListener,
    InEventTab,
    BackPressedListener {

    /**
     * Set in onCreateView; read through binding, which is null before then.
     */
    private var _binding: FragmentNetworkingBinding? = null
    private val binding get() = _binding
    /**
     * Cast in onCreateView and again in onResume; many steps use its toolbar, fab and
     * coordinatorLayout with !!, so the host must be a ToolbarActivity.
     */
    private var mainActivity: ToolbarActivity? = null
    private var searchAdapter: NetworkingSearchAdapter? = null
    /**
     * Supplies the tab title and the block flags that decide in NetworkingPagerAdapter which of
     * chats and favorites get a page.
     */
    private var tool: Tool? = null
    /**
     * The activity's shared tab strip, looked up again in onResume; it is bound to the pager and
     * colored only when hasTabs is true.
     */
    private var tablayout: TabLayout? = null
    
    /**
     * The chat and person DAOs feed the caches loaded when the search view opens.
     */
    private var personChatDao: Dao<PersonChat, Int>? = null
    private var personDao: Dao<Person, Int>? = null
    private var personEventDao: Dao<PersonEvent, Int>? = null

    private var searchView: MaterialSearchView? = null
    @JvmField
    var pager: MViewPager? = null
    private var adapter: NetworkingPagerAdapter? = null
    /**
     * Shows searchAdapter's results and is paged by setupEndlessScrollForSearch.
     */
    private var listSearch: HeaderListView? = null

    private var textSearchPlaceholder: View? = null
    private var layoutPages: View? = null

    private var globalContents: GlobalContents? = null

    /**
     * Last nonempty search text, set by nonZeroTextQuery; sent with every people request and used
     * for the search filter.
     */
    private var query: String? = null
    private var event: Event? = null
    private var user: Person? = null

    /**
     * Loaded once each time the search view opens and set back to null when it closes;
     * filterOffline pages through oldPeopleList when a remote search fails.
     */
    private var oldChatList: List<PersonChat>? = null
    private var oldPeopleList: List<Person>? = null

    /**
     * People per request and per offline page; offset 2 makes a request start at item 30.
     */
    private val PAGE_SIZE = 15

    /**
     * True while a people request is pending. setSearch and onLoadMore set it, onLoadPeople and
     * onPersonErrorEvent clear it, and each of these entry points returns early while it is set.
     */
    private var apiLock: Boolean = false

    /**
     * Page saved in onPause and restored in onResume. It starts at 1, the people page whenever a
     * chat page comes first.
     */
    private var currentPage: Int = 1

    /**
     * Both flags come from the arguments in onCreate. Without tabs there is one people page and no
     * tab strip or filter button; with forLodging, taps go to a LodgingActivity host.
     */
    private var hasTabs = true
    private var forLodging = false

    /**
     * When set, taps in the search results go only to this listener, and the pager adapter hands
     * it to every people page.
     */
    var onPersonSelectedListener: NetworkingPeopleFragment.OnPersonSelectedListener? = null

    /**
     * Zero-based page of the search results. setSearch resets it to 0 and onLoadMore raises it
     * before each request, so a request starts at offset * PAGE_SIZE.
     */
    private var offset: Int = 0

    companion object {
        const val TAG: String = "NetworkingFragment"
        const val CLASS_ID: Int = 0
        /**
         * Held in the companion, so every instance shares it. The filter dialog edits it and
         * onDestroy empties it.
         */
        var filteredTags = mutableListOf<Tag>()

        @JvmStatic
        fun instantiate(hasTabs: Boolean, forLodging: Boolean): NetworkingFragment {
            val bundle = Bundle().apply {
                putBoolean("hasTabs", hasTabs)
                putBoolean("forLodging", forLodging)
            }
            val fragment = NetworkingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Does nothing until onResume has built the adapter.
     */
    fun refresh() {
        if (adapter != null) {
            adapter!!.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to run, which is where the search view, result list and
        // their listeners are wired.
        setHasOptionsMenu(true)

        // The defaults match the field values, so a fragment built without instantiate has tabs
        // and no lodging mode.
        arguments?.let {
            hasTabs = requireArguments().getBoolean("hasTabs", true)
            forLodging = requireArguments().getBoolean("forLodging", false)
        }
    }

    /**
     * Reads the event and user once per view; onResume re-reads the event but not the user.
     * GlobalContents is looked up only if this instance has none yet.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentNetworkingBinding.inflate(inflater, container, false)
        if (globalContents == null) {
            globalContents = GlobalContents.getGlobalContents(activity)
        }
        val dbHelper = ContentHelper.getDbHelper(activity)

        event = globalContents!!.currentEvent
        user = globalContents!!.authenticatedUser

        try {
            personDao = dbHelper.personDao
            personChatDao = dbHelper.personChatDao
            personEventDao = dbHelper.personEventDao
            // An SQLException while getting DAOs or people is printed, and the view still
            // inflates.
            event?.populatePeople(dbHelper, true);
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        tool = GlobalContents.getTool(activity)

        // The title comes from the tool settings, with the people title string as fallback;
        // supportActionBar!! requires the host to have an action bar.
        mainActivity = activity as ToolbarActivity?
        mainActivity!!.supportActionBar!!.setTitle(tool?.getTabText("networking", getString(R.string.peopleTitle)))

        tablayout = mainActivity?.findViewById(R.id.tablayout) as TabLayout?
        tablayout?.visibility = View.VISIBLE
        return binding?.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden users get a snackbar anchored on the pager each time the view is created.
        pager = binding?.pager

        if (user != null) {
            if (user!!.isPrivate()) {
                SnackbarHelper.make(pager, R.string.snackbar_text_you_are_hidden)
            }
        }
    }


    /**
     * A new adapter is built on each call, so its init reads the current hasTabs and tool flags.
     * With at most three pages, a limit of 2 keeps every page attached, so setTagFilter and
     * refresh can find them in the child manager's fragment list. With tabs bound, the item ends
     * up at 1, and onResume then sets currentPage.
     */
    private fun setupViewPager(page: Int) {
        val fm = childFragmentManager
        adapter = NetworkingPagerAdapter(fm)
        pager!!.adapter = adapter
        pager?.offscreenPageLimit = 2

        if (hasTabs) {
            pager!!.currentItem = page

            if (tablayout != null && mainActivity != null) {
                tablayout?.setupWithViewPager(pager)
                pager!!.currentItem = 1
            }
        }
    }

    /**
     * Only with tabs. The shared fab is hidden when the event has no person tags; otherwise a tap
     * opens the tag dialog.
     */
    private fun configureFab() {
        if (!hasTabs) return

        val fab = mainActivity!!.fab
        if (!hasTags()) {
            fab.visibility = View.GONE
        } else {
            fab.visibility = View.VISIBLE
            fab.setOnClickListener { filterTags() }
        }
    }

    /**
     * Counts tags of person type for the current event; an SQLException makes it return false.
     */
    fun hasTags(): Boolean {
        try {
            val list = ContentHelper.getDbHelper(mainActivity).tagDao.queryBuilder()
                .where()
                .eq("eventID", globalContents!!.currentEvent.eventID)
                .and()
                .eq("type", Tag.TYPE.person)
                .query()

            return if (list != null && list.size > 0) true else false

        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * The order matters. The tab strip and host are looked up again, the event is re-read, the tab
     * strip is styled from the toolbar, then the pager is rebuilt (onPause detached its adapter)
     * and a search starts.
     */
    override fun onResume() {
        super.onResume()

        tablayout = requireActivity().findViewById(R.id.tablayout)

        mainActivity = activity as ToolbarActivity?

        EventBusHelper.register(EventBus.getDefault(), this)

        if (mainActivity is EventActivity) {
            (mainActivity as EventActivity).collapseToolbar()
        }

        event = globalContents!!.currentEvent

        if (hasTabs) {
            mainActivity!!.fab.visibility = View.VISIBLE
            mainActivity!!.fab.setImageDrawable(
                ContextCompat.getDrawable(
                    mainActivity!!,
                    R.drawable.m_ic_filter_list_light
                )
            )

            tablayout?.setupWithViewPager(pager)

            try {
                // Only a ColorDrawable toolbar background works here; any other kind throws, and
                // the empty catch leaves the tab strip's colors as they are. The contrast color is
                // used for both tab text states and the indicator.
                val primaryColor = (mainActivity!!.toolbar.background as ColorDrawable).color
                val accentColor = ColorUtil.getBestContrastForColor(requireActivity(), primaryColor)

                tablayout?.setBackgroundColor(primaryColor)
                tablayout?.setTabTextColors(accentColor, accentColor)
                tablayout?.setSelectedTabIndicatorColor(accentColor)
            } catch (e: Exception) {
            }

            mainActivity!!.setToolbarShadowVisibility(View.INVISIBLE)

            configureFab()
        }

        // event!! requires GlobalContents to hold a current event.
        mainActivity!!.tracking.track(
            Tracking.Data(
                event!!.eventID,
                "screen/people",
                0,
                Date().time
            )
        )

        // setupViewPager moves to item 1 when tabs are bound, so currentPage is set again
        // afterwards to return to the page saved in onPause.
        if (pager != null) {
            setupViewPager(currentPage)
            if (hasTabs) {
                pager!!.currentItem = currentPage
            }
        }

        // Runs a search with the stored query unless a request is pending.
        onRefresh()
    }

    /**
     * Undoes what onResume set up. The fab belongs to the activity, so its listener is removed to
     * keep taps after leaving from opening this dialog.
     */
    override fun onPause() {
        super.onPause()

        EventBusHelper.unregister(EventBus.getDefault(), this)

        if (hasTabs && mainActivity != null) {
            if (mainActivity!!.fab != null) {
                mainActivity!!.fab.setOnClickListener(null)
            }
        }

        // Saves the page before the adapter is removed; pager!! requires the view to still exist.
        currentPage = pager!!.currentItem
        pager!!.adapter = null

        if (hasTabs) {
            tablayout?.setupWithViewPager(null)
        }
    }

    /**
     * One chip per person tag of the event is added to a RowLayout inside a dialog. Tapping a chip
     * changes filteredTags right away. OK pushes the list to the pages, while Cancel or dismissing
     * restores the copy taken before the dialog. With no tags, an error snackbar shows and no
     * dialog opens.
     */
    private fun filterTags() {
        val view = mainActivity!!.layoutInflater.inflate(R.layout.dialog_filter_tags, null /* root */)
        val lt = view.findViewById<View>(R.id.layoutTags) as RowLayout

        try {
            val list = ContentHelper.getDbHelper(mainActivity).tagDao.queryBuilder()
                .where()
                .eq("eventID", globalContents!!.currentEvent.eventID)
                .and()
                .eq("type", Tag.TYPE.person)
                .query()

            if (list.size == 0) {
                SnackbarHelper.error(mainActivity!!.coordinatorLayout, R.string.snackbar_text_no_tags_filter)
                return
            }

            for (t: Tag in list) {
                val tv = NewTextView(
                    activity,
                    2, 12
                )
                val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                tv.setHorizontallyScrolling(true)
                tv.setEllipsize(TextUtils.TruncateAt.END)
                tv.setSingleLine(true)
                tv.setMaxLines(1)
                tv.setLayoutParams(lp)
                tv.setText(t.name!!.uppercase(Locale.getDefault()))
                tv.setBackgroundResource(R.drawable.tag_text)
                tv.setPadding(16, 8, 16, 8)
                // Membership uses Tag equality through indexOf. A selected tag is drawn filled
                // with its color and light text, any other is outlined in its color on a light
                // fill; the click listener switches between these two looks. t.color must be a
                // string parseColor accepts.
                if (filteredTags.indexOf(t) != -1) {
                    tv.setTextColor(Color.parseColor("#ffffff"))
                    val sd = tv.background as GradientDrawable
                    sd.setStroke(0, Color.parseColor(t.color))
                    sd.setColor(Color.parseColor(t.color))
                } else {
                    tv.setTextColor(Color.parseColor(t.color))
                    val sd = tv.background as GradientDrawable
                    sd.setStroke(1, Color.parseColor(t.color))
                    sd.setColor(Color.parseColor("#fefefe"))
                }

                // Stored on the view so the single listener knows which tag a chip stands for.
                tv.tag = t
                tv.setOnClickListener { v ->
                    val tt = v.tag as Tag
                    val tvt = v as NewTextView
                    if (filteredTags.indexOf(tt) == -1) {
                        tvt.setTextColor(Color.parseColor("#ffffff"))
                        val sd = tvt.background as GradientDrawable
                        sd.setStroke(0, Color.parseColor(tt.color))
                        sd.setColor(Color.parseColor(tt.color))
                        filteredTags.add(tt)
                    } else {
                        tvt.setTextColor(Color.parseColor(tt.color))
                        val sd = tvt.background as GradientDrawable
                        sd.setStroke(1, Color.parseColor(tt.color))
                        sd.setColor(Color.parseColor("#fefefe"))
                        filteredTags.remove(tt)
                    }
                }
                lt.addView(tv)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        // Copied before the dialog shows, because chip taps change the shared list at once.
        val oldFilteredTags = ArrayList(filteredTags)
        AlertDialog.Builder(mainActivity)
            .setTitle(R.string.filter)
            .setView(view)
            .setPositiveButton(R.string.buttonOk) { di, i ->
                adapter?.setTagFilter(filteredTags)
            }
            .setNegativeButton(R.string.buttonCancel) { di, i -> cancelTagFilter(oldFilteredTags) }
            .setOnCancelListener { di -> cancelTagFilter(oldFilteredTags) }.create().show()
    }

    /**
     * Refills the same shared list object instead of replacing it, then resends it to the pages.
     */
    private fun cancelTagFilter(oldFilteredTags: ArrayList<Tag>) {
        filteredTags.clear()
        filteredTags.addAll(oldFilteredTags)
        adapter?.setTagFilter(filteredTags)
    }

    /**
     * The search view belongs to the activity and is found by ID; when it is absent, only the
     * result list and its adapter are set up. Pulling the search layout to refresh calls
     * onRefresh.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)

        searchView = requireActivity().findViewById(R.id.search_view)
        if (searchView != null) {
            val item = menu.findItem(R.id.action_search)
            searchView!!.setMenuItem(item)
            searchView!!.setHint(getString(R.string.action_search))
        }

        textSearchPlaceholder = binding?.textSearchPlaceholder
        layoutPages = binding?.layoutPages

        RecyclerRefreshView.setRefreshViewForRecyclerView(binding?.layoutSearch)
        listSearch = binding?.listSearch
        if (binding != null && binding!!.layoutSearch != null) {
            binding!!.layoutSearch.setOnRefreshListener(this)
        }
        searchAdapter = NetworkingSearchAdapter(activity, !forLodging)
        listSearch!!.setAdapter(searchAdapter)
        setupEndlessScrollForSearch()
        searchAdapter!!.setOnClickListener(object : NetworkingSearchAdapter.OnClickListener {

            // Routing order: a set listener takes every tap. In lodging mode, anyone but the user
            // opens room selection. Otherwise, another person becomes the current person and opens
            // PersonActivity with their ID, and tapping oneself opens ProfileActivity only inside
            // EventActivity.
            override fun onPersonClick(person: Person) {
                val pm = user!!.personID

                if (onPersonSelectedListener != null) {
                    onPersonSelectedListener!!.onPersonSelected(person)
                    return
                }
                if (forLodging && mainActivity is LodgingActivity) {
                    if (person.personID == pm) {
                        return
                    }
                    (mainActivity as LodgingActivity).loadSelectionRoomForPerson(person)
                } else if (person.personID != pm) {
                    globalContents!!.setCurrentPerson(person)
                    val intent = Intent(mainActivity, PersonActivity::class.java)
                    intent.putExtra("personID", person.personID)
                    mainActivity?.startActivity(intent)
                    GlobalContents.slideTransitionBegin(mainActivity)
                } else if (mainActivity is EventActivity) {
                    val intent =
                        Intent(mainActivity, ProfileActivity::class.java)
                    mainActivity?.startActivity(intent)
                    GlobalContents.slideTransitionBegin(mainActivity)
                }
            }

            // After the listener and lodging checks, opens ChatActivity for the person, marks the
            // chat viewed with the user's token, saves it, and tracks a message action when the
            // host is EventActivity.
            override fun onChatClick(person: Person, chat: Chat) {
                if (onPersonSelectedListener != null) {
                    onPersonSelectedListener!!.onPersonSelected(person)
                    return
                }
                if (forLodging && mainActivity is LodgingActivity) {
                    (mainActivity as LodgingActivity).loadSelectionRoomForPerson(person)
                } else {
                    val intent = Intent(mainActivity, ChatActivity::class.java)
                    intent.putExtra("personID", person.personID)
                    mainActivity!!.startActivity(intent)
                    GlobalContents.slideTransitionBegin(mainActivity)
                    chat.setViewed(true, user!!.tokenID, event, mainActivity)
                    chat.saveToBD(mainActivity)
                    if (mainActivity is EventActivity) {
                        (mainActivity as EventActivity).tracking.track(
                            Tracking.Data(event!!.eventID, "action/person/message", user!!.personID, Date().time)
                        )
                    }
                }
            }
        })

        if (searchView != null) {
            searchView!!.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
                // Swaps the pages for the search layout and shows the placeholder until typing
                // starts. The caches are loaded only if missing: the event's chats newest first,
                // and distinct downloaded people by name. Results begin with those chats and an
                // empty people list.
                override fun onSearchViewShown() {
                    layoutPages?.visibility = View.GONE

                    if (binding != null && binding!!.layoutSearch != null) {
                        binding!!.layoutSearch.visibility = View.VISIBLE
                    }

                    if (hasTabs) {
                        tablayout?.visibility = View.GONE
                    }

                    textSearchPlaceholder?.visibility = View.VISIBLE
                    listSearch!!.visibility = View.GONE

                    if (oldChatList == null || oldPeopleList == null) {
                        try {
                            val builderChat = personChatDao!!.queryBuilder()

                            val whereChat = builderChat.where()
                            whereChat.eq("event_id", event!!.eventID)
                            builderChat.setWhere(whereChat)
                            builderChat.orderBy("date", false)

                            oldChatList = builderChat.query()

                            val builderPeople: QueryBuilder<Person, Int> = personDao!!.queryBuilder()
                            builderPeople.where().eq("downloaded", true)
                            builderPeople.orderBy("name", true)

                            val preparedQuery: PreparedQuery<Person> = builderPeople.distinct().prepare()

                            oldPeopleList = personDao!!.query(preparedQuery)
                        } catch (e: SQLException) {
                            e.printStackTrace()
                        }
                    }

                    searchAdapter!!.setChatList(oldChatList)
                    searchAdapter!!.setPeopleList(ArrayList<Person>())

                    if (forLodging && mainActivity is LodgingActivity) {
                        (mainActivity as LodgingActivity).setToolbarTextVisible(false)
                    }
                }

                // Clearing both caches makes the next opening reload them from the database.
                override fun onSearchViewClosed() {
                    layoutPages?.visibility = View.VISIBLE

                    if (binding != null && binding!!.layoutSearch != null) {
                        binding!!.layoutSearch.visibility = View.GONE
                    }

                    if (hasTabs) {
                        tablayout?.visibility = View.VISIBLE
                    }

                    oldChatList = null
                    oldPeopleList = null

                    if (forLodging && mainActivity is LodgingActivity) {
                        (mainActivity as LodgingActivity).setToolbarTextVisible(true)
                    }
                }
            })

            // The delayed listener calls search to run setSearch, beginSearch and clearSearch to
            // swap the placeholder and list, and nonZeroTextQuery to store the text. After
            // clearSearch, query keeps the last nonempty text.
            searchView!!.setOnQueryTextListener(
                DelayedQueryTextListenerMDSearchView(
                    requireActivity(),
                    object : DelayedQueryTextListenerMDSearchView.Callbacks {
                        override fun search() {
                            setSearch()
                        }

                        override fun beginSearch() {
                            textSearchPlaceholder?.visibility = View.GONE
                            listSearch!!.visibility = View.VISIBLE
                        }

                        override fun clearSearch() {
                            searchAdapter!!.setPeopleList(ArrayList<Person>())

                            textSearchPlaceholder?.visibility = View.VISIBLE
                            listSearch!!.visibility = View.GONE
                        }

                        override fun nonZeroTextQuery(text: String) {
                            this@NetworkingFragment.query = text
                        }
                    })
            )
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Starts the first page: offset goes to 0 and a LoadPeopleListEvent with source 0 asks for
     * PAGE_SIZE people from item 0. Returns at once while a request is pending.
     */
    private fun setSearch() {
        if (apiLock) return

        apiLock = true
        offset = 0
        EventBus.getDefault().post(
            PersonService.LoadPeopleListEvent(
                user,
                event,
                query,
                null,
                PAGE_SIZE,
                offset * PAGE_SIZE,
                0
            )
        )
    }

    /**
     * Runs on the main thread for a service error. It stops the spinner, adds the cached page for
     * the current offset, and releases the lock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonErrorEvent(ev: PersonService.PersonErrorEvent?) {
        if (binding != null && binding!!.layoutSearch != null) {
            binding!!.layoutSearch.setRefreshing(false)
        }

        filterOffline()

        apiLock = false
    }

    /**
     * Pull-to-refresh and onResume both start here.
     */
    override fun onRefresh() {
        if (apiLock) return

        setSearch()
    }

    /**
     * Only answers with source 0 are handled. With a body, offset 0 replaces the people list and
     * puts the cached chats back, while later offsets append; the filter is then applied with
     * false. A null body falls back to filterOffline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadPeople(ev: PersonService.PeopleListEvent) {

        if (ev.source != 0) return

        if (ev.response.body() != null) {
            if (offset == 0) {
                searchAdapter!!.setPeopleList(ev.response.body())
                searchAdapter!!.setChatList(oldChatList)
            } else {
                searchAdapter!!.addPeopleList(ev.response.body())
            }

            searchAdapter!!.setSearchFilter(query, false)
        } else {
            filterOffline()
        }

        if (binding != null && binding!!.layoutSearch != null) {
            binding!!.layoutSearch.setRefreshing(false)
        }

        apiLock = false
    }

    /**
     * Adds one page of the cached downloaded people for the current offset. With 40 cached people
     * and offset 1, items 15 to 29 are added. At offset 2 the remaining items 30 to 39 are added,
     * and at offset 3 only the network error is shown. The search filter is still applied with
     * its second argument true.
     */
    fun filterOffline() {
        if (oldPeopleList != null) {
            if (oldPeopleList!!.size > PAGE_SIZE * offset) {
                searchAdapter!!.addPeopleList(
                    oldPeopleList!!.subList(
                        PAGE_SIZE * offset,
                        minOf(oldPeopleList!!.size, PAGE_SIZE * (offset + 1))
                    )
                )
            } else {
                SnackbarHelper.make(mainActivity!!.coordinatorLayout, R.string.snackbar_text_network_error)
            }
        } else {
            SnackbarHelper.make(mainActivity!!.coordinatorLayout, R.string.snackbar_text_network_error)
        }

        searchAdapter!!.setSearchFilter(query, true)
    }

    /**
     * Returns while a request is pending. On the first page, fewer than PAGE_SIZE people means
     * nothing more to load. With offset 0 and 15 people, offset becomes 1 and the request starts
     * at item 15. The spinner shows until an answer or error clears the lock.
     */
    fun setupEndlessScrollForSearch() {
        if (listSearch == null) return

        listSearch!!.setOnScrollListener(object : EndlessScrollListener() {

            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (apiLock) return

                if (offset == 0) {
                    if (searchAdapter!!.countPeopleList() < PAGE_SIZE) {
                        return
                    }
                }

                if (binding != null && binding!!.layoutSearch != null) {
                    EventBus.getDefault().post(
                      PersonService.LoadDownloadedPeopleListEvent(
                        user,
                        event,
                        query,
                        null,
                        PAGE_SIZE,
                        ++offset * PAGE_SIZE,
                        0
                      )
                    )

                    // The lock is checked first and set here, so paging does not overlap a search
                    // that is already running.
                    apiLock = true
                    if (binding != null && binding!!.layoutSearch != null) {
                        binding!!.layoutSearch.setRefreshing(true)
                    }
                }
            }
        })
    }

    /**
     * Identifies this screen as the networking tab.
     */
    override fun getType(): Tab.Type {
        return Tab.Type.NETWORKING
    }

    /**
     * Reselecting the tab scrolls the visible page's list to the top, but only if that page
     * implements NetworkingFragmentInterface and has a recycler view.
     */
    override fun onTabReSelect() {
        if (pager != null) {
            val index = pager!!.currentItem
            if (adapter != null) {
                val item = adapter!!.getItem(index)
                if (item is NetworkingFragmentInterface) {
                    val nfi = item
                    if (nfi.getRecyclerView() != null) {
                        nfi.getRecyclerView()!!.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * The companion list outlives the instance, so it is emptied here and the next instance starts
     * unfiltered.
     */
    override fun onDestroy() {
        super.onDestroy()

        clearTagFilter();
    }

    private fun clearTagFilter() {
        filteredTags.clear()

        adapter?.setTagFilter(filteredTags)
    }

    /**
     * Returning false leaves the back press to the host.
     */
    override fun onBackPressed(): Boolean {
        return false
    }


    /**
     * The pages are fixed at construction from hasTabs and the tool's block flags: chat, people
     * and favorite in that order, leaving out blocked ones, or a single people page without tabs.
     * refresh and setTagFilter go through the child manager's fragment list, not these arrays, so
     * they reach the pages the pager actually attached.
     */
    inner class NetworkingPagerAdapter(private val fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        private lateinit var fragments: Array<Fragment?>
        private lateinit var titles: Array<String?>

        fun refresh() {
            // Indexes the manager's fragment list by the pager position. An out-of-range index or
            // any other exception is swallowed, and nothing refreshes.
            val fragments = fm.fragments

            try {
                when (val frag = fragments[pager!!.currentItem]) {
                    is NetworkingChatFragment -> frag.onRefresh()
                    is NetworkingPeopleFragment -> frag.onRefresh()
                    is NetworkingFavoriteFragment -> frag.onRefresh()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Each attached page type gets the same list; other fragments are skipped.
         */
        fun setTagFilter(tagFilter: List<Tag>?) {
            val fragments = fm.fragments
            for (f in fragments) {
                if (f is NetworkingChatFragment) {
                    f.setTagFilter(tagFilter)
                } else if (f is NetworkingPeopleFragment) {
                    f.setTagFilter(tagFilter)
                } else if (f is NetworkingFavoriteFragment) {
                    f.setTagFilter(tagFilter)
                }
            }
        }

        /**
         * Titles and fragments are filled in pairs in init, so both arrays have the same size.
         */
        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Throws if a slot was left null, which init never does for an index below the count.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]!!
        }

        // A page the child manager brought back after recreation is used instead of getItem's, so
        // the people list gets the listener here too.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = super.instantiateItem(container, position)
            if (page is NetworkingPeopleFragment) page.setOnPersonSelectedListener(onPersonSelectedListener)
            return page
        }

        override fun getPageTitle(position: Int): String? {
            return titles[position]
        }

        /**
         * No pager state is kept; the page is tracked in currentPage through onPause and onResume
         * instead.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        /**
         * Each people page receives the listener set at construction; setting
         * onPersonSelectedListener later does not reach pages that already exist.
         */
        init {

            if (!hasTabs) {
                fragments = arrayOfNulls<Fragment?>(1)
                fragments!![0] = NetworkingPeopleFragment.instantiate(true, forLodging)
                (fragments!![0] as NetworkingPeopleFragment).setOnPersonSelectedListener(onPersonSelectedListener)
                titles = arrayOfNulls<String?>(1)
                titles!![0] = getString(R.string.PeopleList)
            } else {

                // For example, with chats blocked and favorites open, people sits at index 0 and
                // favorites at index 1, so a saved currentPage of 1 shows favorites.
                if (tool!!.isBlockChats() && tool!!.isBlockFavorites()) {
                    fragments = arrayOfNulls<Fragment?>(1)
                    fragments!![0] = NetworkingPeopleFragment()
                    (fragments!![0] as NetworkingPeopleFragment).setOnPersonSelectedListener(onPersonSelectedListener)
                    titles = arrayOfNulls<String?>(1)
                    titles!![0] = getString(R.string.PeopleList)
                } else if (tool!!.isBlockChats()) {
                    fragments = arrayOfNulls<Fragment?>(2)
                    fragments!![0] = NetworkingPeopleFragment()
                    (fragments!![0] as NetworkingPeopleFragment).setOnPersonSelectedListener(onPersonSelectedListener)
                    fragments!![1] = NetworkingFavoriteFragment()
                    titles = arrayOfNulls<String?>(2)
                    titles!![0] = getString(R.string.PeopleList)
                    titles!![1] = getString(R.string.FavoriteList)
                } else if (tool!!.isBlockFavorites()) {
                    fragments = arrayOfNulls<Fragment?>(2)
                    fragments!![0] = NetworkingChatFragment()
                    fragments!![1] = NetworkingPeopleFragment()
                    (fragments!![1] as NetworkingPeopleFragment).setOnPersonSelectedListener(onPersonSelectedListener)
                    titles = arrayOfNulls<String?>(2)
                    titles!![0] = getString(R.string.ChatList)
                    titles!![1] = getString(R.string.PeopleList)
                } else {
                    fragments = arrayOfNulls<Fragment?>(3)
                    fragments!![0] = NetworkingChatFragment()
                    fragments!![1] = NetworkingPeopleFragment()
                    (fragments!![1] as NetworkingPeopleFragment).setOnPersonSelectedListener(onPersonSelectedListener)
                    fragments!![2] = NetworkingFavoriteFragment()
                    titles = arrayOfNulls<String?>(3)
                    titles!![0] = getString(R.string.ChatList)
                    titles!![1] = getString(R.string.PeopleList)
                    titles!![2] = getString(R.string.FavoriteList)
                }
            }
        }
    }
}

/*
 * Shows a paged, searchable list of the current event's people and lets the user add one to the
 * meeting held in the shared MeetingViewModel. Each page is requested by posting
 * LoadAllPeopleListEvent on EventBus and comes back through the two @Subscribe handlers, which
 * replace the list when offset is 0 and append otherwise. isLoading allows one request at a time;
 * a refresh or search arriving meanwhile sets isSearchPending and runs through search() once the
 * response or error comes in. Tapping a person asks for confirmation, calls bind on the meeting
 * and reports the HTTP result in a snackbar.
 */
package com.dalmeria.inevent.ui.meeting

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmeria.inevent.R
import com.dalmeria.inevent.adapter.MeetingInviteAdapter
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.databinding.FragmentMeetingInviteBinding
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.SwipeRefreshLayout
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.network.DefAPI
import com.dalmeria.inevent.network.Delegate
import com.dalmeria.inevent.service.PersonService
import com.dalmeria.inevent.viewmodel.MeetingViewModel
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Response

class MeetingInviteFragment : Fragment() {
    companion object {
        /**
         * Page size sent with every request.
         */
        const val LIMIT = 16
        /**
         * How far from the end the next page is requested; with 1 it fires when the last item is
         * visible.
         */
        const val SCROLL_BUFFER = 1
    }

    private var _binding: FragmentMeetingInviteBinding? = null
    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding

    private val meetingViewModel: MeetingViewModel by activityViewModels()

    /**
     * Current search text, updated on each keystroke or submit and sent with every later page
     * request, so scrolling pages through the same search; null until the user types.
     */
    private var query: String? = null
    private var globalContents: GlobalContents? = null
    private var event: Event? = null
    private var user: Person? = null

    /**
     * Position of the first person to request; 0 marks a fresh list that replaces the adapter
     * contents, any other value appends.
     */
    private var offset = 0
    /**
     * True from posting a request until its response or error event arrives; checked before every
     * new request so two never overlap.
     */
    private var isLoading = false
    /**
     * Set when a refresh or search had to wait for an in-flight load; cleared and acted on by the
     * result handlers.
     */
    private var isSearchPending = false

    /**
     * Created in onCreateView before onViewCreated sets its click listener and before any result
     * can arrive.
     */
    private lateinit var meetingInviteAdapter: MeetingInviteAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentMeetingInviteBinding.inflate(inflater, container, false)

        globalContents = GlobalContents.getGlobalContents(requireActivity())
        // Every request below needs both; requireNotNull throws IllegalArgumentException if either
        // is missing, so the view is never built without them.
        event = requireNotNull(globalContents?.currentEvent)
        user = requireNotNull(globalContents?.authenticatedUser)

        setMeetingInviteAdapter()
        addOnScrollListener()
        // The first page is requested with no query and offset 0. Registered first, so a result
        // that comes before onResume is not lost.
        EventBusHelper.register(EventBus.getDefault(), this)
        isLoading = true
        EventBus.getDefault().post(PersonService.LoadAllPeopleListEvent(user, event, null, LIMIT, offset, 0))

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.pullToRefreshLayout?.setOnRefreshListener {
            binding?.pullToRefreshLayout?.isRefreshing = true
            // A refresh during a load is folded into the pending flag and later runs as search()
            // with the current query from offset 0.
            if (isLoading) {
                isSearchPending = true
            } else {
                offset = 0
                isLoading = true
                EventBus.getDefault().post(PersonService.LoadAllPeopleListEvent(user, event, query, LIMIT, offset, 0))
            }
        }

        addMenuProvider()

        // Adding a person is confirmed in a dialog first; only the Yes button calls invite.
        meetingInviteAdapter.setOnItemClickListener { person ->
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_meeting_add_participant_title)
                .setMessage(requireContext().getString(R.string.dialog_meeting_add_participant_message, person.name))
                .setPositiveButton(R.string.buttonYes) { dialog, _ ->
                    invite(person, view)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.buttonCancel, null)
                .create()
                .show()
        }

    }

    private fun invite(person: Person, view: View) {
        // True when the chosen person already hosts the meeting, compared by personID; with no
        // meeting it is false and the also block below does nothing.
        val isUserCurrentHost = meetingViewModel.getMeeting() != null && meetingViewModel.getMeeting()?.personID == person.personID
        if (!isUserCurrentHost) {
            meetingViewModel.getMeeting()?.also {
                // The current scheduling type is passed back unchanged, so adding a participant
                // keeps the meeting's scheduling setting.
                it.bind(user?.tokenID!!, event!!, person.personID, meetingViewModel.getMeeting()!!.hasSchedulingType(), DefAPI(object : Delegate() {
                    override fun getContext(): Context? = null

                    override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, json: String?) {
                        // The reply can come after onDestroyView; a null binding means the view is
                        // gone and no snackbar is shown.
                        if (binding != null) {
                            if (hasInternet && response != null && response.code() == 200) {
                                SnackbarHelper.success(
                                    view,
                                    R.string.snackbar_text_person_added_to_meeting
                                )
                            } else if (hasInternet && response != null && response.code() == 406) {
                                // 406 is read as the two persons already sharing a meeting; any
                                // other code with internet shows nothing.
                                SnackbarHelper.make(
                                    view,
                                    R.string.these_two_persons_already_have_a_meeting_together
                                )
                            } else if (!hasInternet) {
                                SnackbarHelper.make(
                                    view,
                                    R.string.snackbar_text_network_error
                                )
                            }
                        }
                    }
                }))
            }
        } else {
            SnackbarHelper.make(view, getString(R.string.x_is_already_the_meeting_host, meetingViewModel.getMeeting()?.name))
        }
    }

    private fun addMenuProvider() {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.search, menu)
                // The search view belongs to the activity layout, not this fragment's binding.
                val searchView: MaterialSearchView = requireActivity().findViewById(R.id.search_view)
                searchView.setMenuItem(menu.findItem(R.id.action_search))
                searchView.setHint(getString(R.string.action_search))
                val handler = Handler(Looper.getMainLooper())
                val workRunnable = Runnable { search() }
                searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(text: String): Boolean {
                        query = text
                        // Submitting cancels the pending debounced search, so the same text is not
                        // searched twice.
                        handler.removeCallbacks(workRunnable)
                        GlobalContents.dismissKeyboard(requireActivity())
                        search()
                        return true
                    }

                    override fun onQueryTextChange(s: String): Boolean {
                        query = s
                        handler.removeCallbacks(workRunnable)
                        // Each keystroke restarts a one-second timer: typing "abc" quickly runs a
                        // single search for "abc" one second after the last key.
                        handler.postDelayed(workRunnable, 1000)
                        return true
                    }
                })
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false leaves item clicks to others; the search item is opened through
                // setMenuItem above.
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    fun search() {
        // A search is deferred while a page or refresh is in flight and runs once it arrives.
        // Otherwise a late page response could be appended onto new search results.
        if (!isLoading) {
            offset = 0
            isLoading = true
            EventBus.getDefault().post(PersonService.LoadAllPeopleListEvent(user, event, query, LIMIT, offset, 0))
        } else {
            isSearchPending = true
        }
    }

    private fun addOnScrollListener() {
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because setMeetingInviteAdapter installs a LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastViewItem = layoutManager.findLastVisibleItemPosition()
                val currentTotalItemCount = layoutManager.itemCount

                // once the last item becomes visible, load the next page
                if (lastViewItem == currentTotalItemCount - SCROLL_BUFFER && !isLoading) {
                    // The next page starts after what is loaded: with 16 people shown and the last
                    // one visible, offset becomes 16 and the response is appended.
                    offset = currentTotalItemCount
                    isLoading = true
                    EventBus.getDefault().post(PersonService.LoadAllPeopleListEvent(user, event, query, LIMIT, offset, 0))
                }
            }
        })
    }

    private fun setMeetingInviteAdapter() {
        val toolbarActivity = requireActivity() as ToolbarActivity
        meetingInviteAdapter = MeetingInviteAdapter(toolbarActivity)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recyclerView?.adapter = meetingInviteAdapter
    }

    //
    // Eventbus section
    //
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadAllPersonListEvent(e: PersonService.PeopleListEvent) {
        isLoading = false
        binding?.pullToRefreshLayout?.isRefreshing = false
        // The body is taken as a list of Person.
        val personList = e.response.body() as ArrayList<Person>
        // offset is still the value of the request that produced this response, since no new
        // request can start while isLoading is true.
        if (offset == 0) {
            meetingInviteAdapter.setDataList(personList)
        } else {
            meetingInviteAdapter.addRangeOfItems(personList)
        }
        // A deferred refresh or search runs only now, after this response is applied, so its
        // offset 0 result replaces the list instead of mixing with it.
        if (isSearchPending) {
            isSearchPending = false
            search()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadAllPersonListError(e: PersonService.PersonErrorEvent) {
        // A failed load clears the flag too, or a deferred refresh or search would wait forever.
        isLoading = false
        binding?.pullToRefreshLayout?.isRefreshing = false
        if (isSearchPending) {
            isSearchPending = false
            search()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers again after onPause, so results are delivered here while the fragment is
        // resumed.
        EventBusHelper.register(EventBus.getDefault(), this)
    }

    override fun onPause() {
        super.onPause()
        // While paused, events posted by PersonService are not delivered to this fragment.
        EventBusHelper.unregister(EventBus.getDefault(), this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding; the binding?. calls and the null check in invite skip work
        // once it is gone.
        _binding = null
    }
}

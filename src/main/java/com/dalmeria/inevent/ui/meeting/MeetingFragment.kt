/*
 * Shows one meeting's details, loaded from the server by the ID held in the activity-wide view
 * model, and lets the user save it to the device calendar, open the invite screen, or cancel or
 * leave it. onCreateView reads the user, event and tool, starts the load and wires the buttons.
 * The load callback fills the `meeting` field, hands it to the view model and then fills the
 * duration, place, host and guest views. The cancel button picks one of three dialogs from host or
 * guest role, admin status and schedule type, and each confirmed request reports back through
 * handleRequestResult.
 */
package com.dalmeria.inevent.ui.meeting

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.dalmeria.inevent.R
import com.dalmeria.inevent.adapter.MeetingPeopleAdapter
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.DatabaseHelper
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Meeting
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentMeetingBinding
import com.dalmeria.inevent.helper.RecyclerRefreshView
import com.dalmeria.inevent.helper.SaveTheDateHelper
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.network.DefAPI
import com.dalmeria.inevent.network.Delegate
import com.dalmeria.inevent.provider.DateTimeProvider
import com.dalmeria.inevent.viewmodel.MeetingViewModel

import org.joda.time.format.DateTimeFormat
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

class MeetingFragment : Fragment() {

    /**
     * Scoped to the activity, so the meeting ID and schedule type are shared with other fragments
     * of that activity, and each loaded meeting is stored back into it.
     */
    private val meetingViewModel: MeetingViewModel by activityViewModels()
    private var _binding: FragmentMeetingBinding? = null
    private var globalContents: GlobalContents? = null
    private var dh: DatabaseHelper? = null
    private var event: Event? = null
    private var tool: Tool? = null
    private var user: Person? = null
    /**
     * Null until the first successful load and replaced on every refresh; the cancel and save
     * handlers dereference it with !!, so they assume a load has already finished.
     */
    private var meeting: Meeting? = null


    /**
     * This property is only valid between onCreateView and
     * onDestroyView.
     */
    internal val binding get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMeetingBinding.inflate(inflater, container, false)

        globalContents = GlobalContents.getGlobalContents(requireContext())
        user = globalContents?.authenticatedUser
        event = globalContents?.currentEvent
        tool = GlobalContents.getTool(requireContext())
        dh = ContentHelper.getDbHelper(requireContext())

        // Throws if the view model holds no meeting ID when this view is created.
        val meetingId = meetingViewModel.getMeetingID()!!

        // The spinner switched on by setPullToRefreshLayout is switched off only in this request's
        // callback.
        loadMeeting(meetingId)
        setPullToRefreshLayout()

        binding?.let {
            it.save.setOnClickListener { saveMeetingToCalendar() }
        }
        cancelButtonSetOnClickListener()
        binding?.let {
            // Whether this button stays visible is decided after each load in loadMeeting.
            it.invite.setOnClickListener {
                val action =
                    MeetingFragmentDirections.actionMeetingFragmentToMeetingInviteFragment()
                findNavController().navigate(action)
            }
        }

        return binding?.root
    }




    private fun cancelButtonSetOnClickListener() {
        binding?.let {
            it.cancel.setOnClickListener {
                // && binds tighter than ||, so this holds when the meeting has no scheduling type
                // and the user is either its host or an admin viewing a "personSchedule".
                // user?.isAdmin()!! throws if user is null.
                val shouldCancelMeeting = !meeting!!.hasSchedulingType() && isMeetingHost() ||
                        !meeting!!.hasSchedulingType() && user?.isAdmin()!! && meetingViewModel.getScheduleType() == "personSchedule"
                // Same two role tests as above, but for meetings that do have a scheduling type;
                // these get a reason dialog instead of a plain confirmation.
                val shouldRemoveScheduledItem = meeting!!.hasSchedulingType() && isMeetingHost() ||
                        meeting!!.hasSchedulingType() && user?.isAdmin()!! && meetingViewModel.getScheduleType() == "personSchedule"
                val shouldLeaveMeeting = isMeetingGuest()

                // The first true branch wins; if none is true, the click does nothing. Example: an
                // admin who is a guest, viewing a "personSchedule" meeting without a scheduling
                // type, gets the cancel dialog, not the leave dialog.
                when {
                    shouldCancelMeeting -> showCancelMeetingDialog()
                    shouldRemoveScheduledItem -> showCancelMeetingWithReasonDialog()
                    shouldLeaveMeeting -> showLeaveMeetingWithReasonDialog()
                }
            }
        }
    }

    /**
     * Confirming sets the meeting's status field to "canceled" through Meeting.edit.
     */
    private fun showCancelMeetingDialog() {
        val dialog = createConfirmationDialog(
            title = R.string.dialog_cancel_meeting,
            message = R.string.this_action_cannot_be_undone,
            positiveAction = ::setCanceledStatus
        )
        dialog.show()
    }

    /**
     * The typed reason is read only when Yes is tapped, then sent with an RSVP flag of false.
     */
    private fun showCancelMeetingWithReasonDialog() {
        val editText = createEditTextDialog()
        val dialog = createConfirmationDialog(
            title = R.string.dialog_cancel_meeting,
            message = R.string.this_action_cannot_be_undone,
            positiveAction = { remove(editText.text.toString()) }
        )
        dialog.setView(editText)
        dialog.show()
    }

    private fun showLeaveMeetingWithReasonDialog() {
        val editText = createEditTextDialog()
        val dialog = createConfirmationDialog(
            title = R.string.dialog_cancel_meeting,
            message = R.string.this_action_cannot_be_undone,
            positiveAction = { removeOrLeave(editText.text.toString(), shouldLeaveMeeting()) }
        )
        dialog.setView(editText)
        dialog.show()
    }

    /**
     * The dialog is built but not shown, so callers can attach a view with setView first. The
     * Cancel button has no listener and simply closes the dialog.
     */
    private fun createConfirmationDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        positiveAction: () -> Unit
    ): AlertDialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(requireContext().getString(title))
            .setMessage(requireContext().getString(message))
            .setPositiveButton(R.string.buttonYes) { dialog: DialogInterface, _ ->
                positiveAction()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.buttonCancel, null)
            .create()
    }

    /**
     * A new field is made for each dialog, so no reason text carries over between openings.
     */
    private fun createEditTextDialog(): EditText {
        return EditText(requireContext()).apply {
            hint = requireContext().getString(R.string.reason_for_cancellation)
        }
    }

    private fun setCanceledStatus() {
        // If no meeting has loaded, nothing is sent.
        meeting?.let {
            it.edit(
                user,
                event,
                "status",
                "canceled",
                DefAPI(object : Delegate() {
                    override fun requestResults(
                        hasInternet: Boolean,
                        response: Response<String?>?,
                        result: JSONObject?,
                        value: String?
                    ) {
                        handleRequestResult(hasInternet, response)
                    }

                    override fun getContext() = null
                })
            )
        }
    }

    private fun remove(reason: String) {
        meeting?.let {
            it.rsvp(
                user?.tokenID!!,
                event!!,
                false,
                reason,
                DefAPI(object : Delegate() {
                    override fun requestResults(
                        hasInternet: Boolean,
                        response: Response<String?>?,
                        result: JSONObject?,
                        value: String?
                    ) {
                        handleRequestResult(hasInternet, response)
                    }

                    override fun getContext() = null
                })
            )
        }
    }

    private fun removeOrLeave(reason: String, shouldRemoveOrLeave: Boolean) {
        meeting?.let {
            // The flag goes where remove() passes a fixed false.
            it.rsvp(user?.tokenID!!, event!!, shouldRemoveOrLeave, reason, DefAPI(object : Delegate() {
                override fun requestResults(
                    hasInternet: Boolean,
                    response: Response<String?>?,
                    result: JSONObject?,
                    value: String?
                ) {
                    handleRequestResult(hasInternet, response)
                }

                override fun getContext() = null
            }))
        }
    }

    /**
     * A 200 finishes the host activity, and a 403 shows an access error. With no connection, a
     * missing or non-404 response shows the network-error snackbar. Other cases show nothing; for
     * example, a connected 500 or 404 is silent.
     */
    private fun handleRequestResult(hasInternet: Boolean, response: Response<String?>?) {
        when {
            hasInternet && response != null && response.code() == 200 -> {
                activity?.finish()
            }
            hasInternet && response != null && response.code() == 403 -> {
                SnackbarHelper.error(view, requireContext().getString(R.string.do_not_have_access_to_this_meeting)
                )
            }
            !hasInternet && (response == null || response.code() != 404) -> {
                SnackbarHelper.make(view, R.string.snackbar_text_network_error)
            }
        }
    }
    private fun setPullToRefreshLayout() {
        // Pulling reloads with the ID currently in the view model, not one captured earlier.
        RecyclerRefreshView.setRefreshViewForRecyclerView( binding?.pullToRefreshLayout)
            binding?.pullToRefreshLayout?.setOnRefreshListener {
                loadMeeting( meetingViewModel.getMeetingID()!!)
            }

        // Shows the spinner at once, because the first load is already in flight.
        binding?.pullToRefreshLayout?.setRefreshing(true)
    }

    private fun loadMeeting( meetingID: Int) {
        Meeting.get(
            user?.tokenID,
            event,
            meetingID,
            DefAPI(object : Delegate() {
                override fun requestResults(
                    hasInternet: Boolean,
                    response: Response<String?>?,
                    result: JSONObject?,
                    value: String?
                ) {
                    // The view may already be gone when the request returns
                    if (binding == null) return
                    // JSON errors from the data array are handled in the catch below, the same way
                    // as a network failure.
                    try {
                        binding?.pullToRefreshLayout?.setRefreshing(false)
                        if (hasInternet && response != null && response.code() == 200) {
                            setScrollViewVisibility(true)
                            val data = result?.getJSONArray("data")
                            // Only the first element of "data" is used. If result is null, a null
                            // object is passed to the Meeting constructor.
                            val jsonObject = data?.getJSONObject(0)
                            meeting = Meeting( jsonObject, requireContext())

                            // Passed to saveToBD with the activity before being shared.
                            meeting!!.saveToBD(requireActivity())

                            // Stores this same instance in the view model; the setters below all
                            // read `meeting`, so they must run after it is assigned.
                            meetingViewModel.setMeeting(meeting!!)
                            setDuration()
                            setPlace()
                            setHost()
                            setAdapter()

                            // A non-admin guest loses the invite button. Otherwise it stays for
                            // scheduled meetings and for admins, and is hidden for everyone else.
                            // Example: a non-admin host of an unscheduled meeting loses it.
                            // Nothing here shows it again, so once hidden it stays hidden until
                            // the view is recreated.
                            when {
                                isMeetingGuest() && !user?.isAdmin()!! -> binding?.invite?.visibility = View.GONE
                                meeting!!.hasSchedulingType() -> {}
                                user?.isAdmin()!! -> {}
                                else -> binding?.invite?.visibility = View.GONE
                            }
                        } else if (hasInternet && response != null && response.code() == 404) {
                            setScrollViewVisibility(false)
                        } else {
                            setScrollViewVisibility(false)
                            SnackbarHelper.make(view, R.string.snackbar_text_network_error)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        setScrollViewVisibility(false)
                        SnackbarHelper.make(view, R.string.snackbar_text_network_error)
                    }
                }

                override fun getContext(): Context? {
                    return null
                }

            })
        )
    }

    /**
     * Keeps the two views mutually exclusive: exactly one is visible after each call.
     */
    fun setScrollViewVisibility(isScrollViewVisible: Boolean) {
        val scrollView: ScrollView? = binding?.scrollView
        val layoutNoContent: RelativeLayout? = binding?.layoutNoContent
        if (isScrollViewVisible) {
            scrollView?.visibility = View.VISIBLE
            layoutNoContent?.visibility = View.GONE
        } else {
            scrollView?.visibility = View.GONE
            layoutNoContent?.visibility = View.VISIBLE
        }
    }

    // Setar os participantes da reunião
    internal fun setAdapter() {
        // A new adapter is built on every load or refresh.
        val adapter = MeetingPeopleAdapter(requireActivity() as ToolbarActivity?, meeting)
        val guests = meeting!!.guests
        val dataList: MutableList<MeetingPeopleAdapter.Data> = ArrayList()
        var jsonObject: JSONObject
        for (i in 0 until guests.length()) {
            // A guest entry with a missing or mistyped field is skipped; the remaining guests are
            // still listed.
            try {
                jsonObject = guests.getJSONObject(i)
                val data = MeetingPeopleAdapter.Data()
                data.personID = jsonObject.getInt("personID")
                data.personName = jsonObject.getString("name")
                data.personImage = jsonObject.getString("image")
                // Only the value 1 counts as checked in; any other integer counts as not checked
                // in.
                data.checkIn = jsonObject.getInt("checkIn") == 1
                dataList.add(data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // With no valid guests, the whole people section is hidden and no adapter is attached.
        if (dataList.size == 0) {
            binding?.layoutPeople?.visibility = View.GONE
        } else {
            binding?.layoutPeople?.visibility = View.VISIBLE
            // Sort the attendees alphabetically by name
            if (dataList.size > 1) {
                dataList.sortBy { it.personName }
            }
            adapter.setDataList(dataList)
            binding?.listPeople?.adapter = adapter
        }
    }

    // Setar a duração da reunião
    internal fun setDuration() {
        // Start and end come from DateTimeProvider using the event and tool; shortTime prints each
        // in the device locale's short time style.
        val provider = DateTimeProvider(event!!, tool!!)
        val dateTimes = provider.getDateTimes(meeting!!)
        val startDate = dateTimes.first
        val endDate = dateTimes.second

        // The two times are joined by the hyphen_separator string resource.
        val time = getString(
            R.string.hyphen_separator,
            DateTimeFormat.shortTime().print(startDate),
            DateTimeFormat.shortTime().print(endDate)
        )
        val content = SpannableString(time)
        // Underlines the whole text, from index 0 to its length.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        binding?.meetingDuration?.text = content
    }

    // Setar o local da reunião
    internal fun setPlace() {
        // A null or empty place name shows the online label instead.
        if (meeting!!.placeName == null || meeting!!.placeName.length == 0) {
            binding?.meetingPlace?.setText(R.string.online_text)
        } else {
            binding?.meetingPlace?.text = meeting!!.placeName
        }
    }

    // Setar o LÍDER da reunião
    internal fun setHost() {
        // A non-empty meeting name shows both the icon and the text; an empty name hides both.
        if (meeting!!.name.isNotEmpty()) {
            binding?.meetingHostAndGuestsIcon?.visibility = View.VISIBLE
            binding?.meetingHost?.visibility = View.VISIBLE
            binding?.meetingHost?.text = meeting?.name
        } else {
            binding?.meetingHostAndGuestsIcon?.visibility = View.GONE
            binding?.meetingHost?.visibility = View.GONE
        }
    }

    // Salvar a reunião na agenda mobile
    private fun saveMeetingToCalendar() {
        // Uses the same time calculation as setDuration, so the calendar entry matches the
        // displayed range. The title is the Meeting string, and isInPerson comes from the
        // provider.
        val provider = DateTimeProvider(event!!, tool!!)
        val dateTimes = provider.getDateTimes(meeting!!)
        val startDate = dateTimes.first
        val endDate = dateTimes.second

        SaveTheDateHelper.saveToCalendar(
            requireContext(),
            provider.isInPerson(),
            meeting!!.placeName,
            startDate,
            endDate,
            requireContext().getString(R.string.Meeting,),
            null
        )
    }

    // Se houver mais de um convidado e o usuário for um convidado, o usuário pode sair da reunião
    private fun shouldLeaveMeeting(): Boolean {
        // Throws if no meeting is loaded. Example: three guests and a non-host user gives true,
        // while a single guest gives false.
        val numOfGuests = meeting?.guests?.length()!!
        return numOfGuests > 1 && isMeetingGuest()
    }

    /**
     * If both IDs are null, they compare equal, so the user counts as host.
     */
    private fun isMeetingHost() = user?.personID == meeting?.personID

    /**
     * Exactly the negation of isMeetingHost, so every user is either host or guest, never both.
     */
    private fun isMeetingGuest() = user?.personID != meeting?.personID

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, a request callback that arrives later returns without touching views.
        _binding = null
    }
}

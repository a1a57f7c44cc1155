/*
 * Lets an admin edit the current lecture's name, description, place, and begin and end date-times,
 * then stores the result and passes the changed field names to Lecture.edit. onCreateView reads
 * the lecture, event and user from GlobalContents and the hosting LectureActivity. It finishes the
 * activity for non-admins and otherwise fills the form through elaborateView and setDates. Each
 * date field opens a date dialog and then a time dialog, whose confirmed pick is written into
 * dateBeginUpdated or dateEndUpdated. Online or hybrid events also keep currentDateBegin and
 * currentDateEnd and shift the stored value by a time zone difference, while in-person events work
 * in UTC. The save and cancel toolbar items both replace this fragment with a LectureFragment in
 * the activity's container.
 */
package com.dalmeria.inevent.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import com.dalmeria.inevent.LectureActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Lecture
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentLectureEditBinding
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.interfaces.DateInterface
import com.dalmeria.inevent.network.DefAPI
import com.dalmeria.inevent.network.Delegate
import com.dalmeria.inevent.provider.DateTimeProvider
import com.dalmeria.inevent.utils.EditTextUtils
import org.json.JSONObject
import retrofit2.Response
import java.sql.Timestamp
import java.text.DateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import android.content.Context

/**
 * Keeps all form state in nullable fields that onCreateView and setDates fill. The dialogs and
 * saveLecture later read them with !!, so they rely on that setup having run first.
 */
class LectureEditFragment : Fragment() {

    /**
     * Null until onCreateView inflates the layout; every view access goes through it with safe
     * calls.
     */
    private var binding: FragmentLectureEditBinding? = null
    private var lecture: Lecture? = null
    private var globalContents: GlobalContents? = null
    private var tool: Tool? = null
    private var mainActivity: LectureActivity? = null
    /**
     * Kept from onCreateView so the date and time dialogs can inflate their layouts later. The
     * container is passed only for layout parameters, since attachToRoot is false.
     */
    private var inflater: LayoutInflater? = null
    private var container: ViewGroup? = null
    /**
     * Begin and end as shown for online or hybrid events. Only getCurrentDate and a confirmed pick
     * set them, so they stay null for in-person events.
     */
    private var currentDateBegin: Calendar? = null
    private var currentDateEnd: Calendar? = null
    /**
     * The begin and end that saveLecture sends. Both branches of setDates set them, and each
     * confirmed time pick rewrites them.
     */
    private var dateBeginUpdated: Calendar? = null
    private var dateEndUpdated: Calendar? = null
    /**
     * Shared by both date fields. setDates may switch it to UTC and each confirmed pick replaces
     * its calendar, so later formatting uses that calendar's time zone.
     */
    private val formatter: DateFormat = DateFormat.getDateTimeInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, so the save and cancel items would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLectureEditBinding.inflate(inflater, container, false)
        // Assumes the host is a LectureActivity; the cast throws ClassCastException for any other
        // activity.
        mainActivity = activity as LectureActivity?
        globalContents = GlobalContents.getGlobalContents(mainActivity)
        tool = GlobalContents.getTool(activity)
        // The lecture being edited. elaborateView and the date setup dereference it with !!, so
        // currentLecture must be set before this fragment is shown.
        lecture = globalContents?.currentLecture
        this@LectureEditFragment.inflater = inflater
        this@LectureEditFragment.container = container
        mainActivity?.supportActionBar?.setTitle(R.string.Lecture)

        // Requires an authenticated user: if authenticatedUser or its flag is null, isAdmin is
        // null and the !! throws NullPointerException. A non-admin finishes the activity and still
        // gets the unfilled layout back.
        val isAdmin = globalContents?.authenticatedUser?.isAdmin
        if (!isAdmin!!) mainActivity?.finish()
        else elaborateView()

        return binding?.root
    }

    private fun elaborateView() {

        // Fills the form from the lecture; the dates go through setDates, which also installs the
        // pickers.
        binding?.editTextName?.setText(lecture?.name)
        binding?.editTextDescription?.setText(lecture!!.description)
        setDates()
        binding?.editTextPlace?.setText(lecture?.location)
    }

    /**
     * Chooses the date model from the event type and wires the focus listeners of both date
     * fields. The DateTimeProvider made here is captured by both listeners, which call isInPerson
     * again at every step.
     */
    private fun setDates() {
        val dateTimeProvider = DateTimeProvider(mainActivity!!.currentEvent, tool!!)
        // Online or hybrid: the fields show currentDateBegin and currentDateEnd, while the values
        // to save start as the lecture's instants in the event's time zone.
        if (!dateTimeProvider.isInPerson()) {
            getCurrentDate(dateTimeProvider)
            setEditText(currentDateBegin, currentDateEnd)
            dateUpdatedBasedOnTheEventTimeZone()
        } else {
            // In person: begin and end are UTC calendars, and the formatter shows them in UTC.
            dateUpdateBaseOnTheUTCTimeZone()
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            setEditText(dateBeginUpdated, dateEndUpdated)
        }

        // Focusing the begin field opens a date dialog and, after a date is confirmed, a time
        // dialog; only confirming the time dialog changes any state.
        binding?.lectureDateBeginEditText?.onFocusChangeListener = object : View.OnFocusChangeListener {

            // Ignores the focus change caused by clearing the focus below
            private var lock = false
            // Held on the listener because the dialog callbacks and the range and validation
            // helpers read the pickers after onFocusChange returns.
            private var datePickerDateBegin: DatePicker? = null
            private var timePickerDateBegin: TimePicker? = null

            override fun onFocusChange(v: View, hasFocus: Boolean) {

                // hasFocus is not read, so any focus change that arrives while lock is false opens
                // the dialogs.
                if (!lock) {
                    lock = true
                    binding?.lectureDateBeginEditText?.clearFocus()
                    lock = false

                    // A fresh date layout is inflated on each opening, so no picker state carries
                    // over from an earlier dialog.
                    val dialogDate: View? = inflater?.inflate(R.layout.dialog_date, container, false)
                    datePickerDateBegin = dialogDate?.findViewById(R.id.date)

                    // The date picker starts at the calendar the field currently shows, then gets
                    // its min and max from the event and the end date.
                    if (!dateTimeProvider.isInPerson()) {
                        setCurrentDateToDatePicker(datePickerDateBegin!!, currentDateBegin!!)
                        dateBeginDatePickerRangeForOnlineOrHybridEvent()
                    } else {
                        setCurrentDateToDatePicker(datePickerDateBegin!!, dateBeginUpdated!!)
                        dateBeginDatePickerRangeForInPersonEvent()
                    }

                    AlertDialog.Builder(mainActivity)
                            .setTitle(R.string.pickADate)
                            .setView(dialogDate)
                            .setPositiveButton(R.string.pickThisDate) { _: DialogInterface?, _: Int ->
                                val dialogTimeBegin: View? = inflater?.inflate(R.layout.dialog_time, container, false)
                                // The time picker starts at the hour and minute of the same
                                // calendar the date picker started from, read in that calendar's
                                // own time zone.
                                timePickerDateBegin = dialogTimeBegin?.findViewById(R.id.time)
                                if (!dateTimeProvider.isInPerson()){
                                    timePickerDateBegin?.hour = currentDateBegin!![Calendar.HOUR_OF_DAY]
                                    timePickerDateBegin?.minute = currentDateBegin!![Calendar.MINUTE]
                                } else {
                                    timePickerDateBegin?.hour = dateBeginUpdated!![Calendar.HOUR_OF_DAY]
                                    timePickerDateBegin?.minute = dateBeginUpdated!![Calendar.MINUTE]
                                }
                                
                                // Built with create() rather than shown at once, so the show
                                // listener can be attached first; only its positive button writes
                                // the picked values.
                                val alertDialog = AlertDialog.Builder(mainActivity)
                                        .setTitle(R.string.pickATime)
                                        .setView(dialogTimeBegin)
                                        .setPositiveButton(R.string.pickThisTime) { _: DialogInterface?, _: Int ->
                                            timePickerDateBegin!!.clearFocus()

                                            // Online or hybrid picks go into a fresh UTC calendar;
                                            // in person, the existing UTC dateBeginUpdated is
                                            // changed in place.
                                            if (!dateTimeProvider.isInPerson()) {
                                                dateBeginUpdated = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                                            }

                                            // DatePicker months are 0-based like Calendar.MONTH,
                                            // so they copy across unchanged; for example, a March
                                            // pick gives 2 in both.
                                            dateBeginUpdated!!.set(Calendar.YEAR, datePickerDateBegin!!.year)
                                            dateBeginUpdated!!.set(Calendar.MONTH, datePickerDateBegin!!.month)
                                            dateBeginUpdated!!.set(Calendar.DAY_OF_MONTH, datePickerDateBegin!!.dayOfMonth)
                                            dateBeginUpdated!!.set(Calendar.HOUR_OF_DAY, timePickerDateBegin!!.hour)
                                            dateBeginUpdated!!.set(Calendar.MINUTE, timePickerDateBegin!!.minute)
                                            // Zeroed so that no seconds or milliseconds left from
                                            // getInstance's current time reach the saved value,
                                            // which saveLecture divides by 1000.
                                            dateBeginUpdated!!.set(Calendar.SECOND, 0)
                                            dateBeginUpdated!!.set(Calendar.MILLISECOND, 0)

                                            // Giving the formatter this UTC calendar makes the
                                            // text show exactly the picked wall-clock values.
                                            formatter.calendar = dateBeginUpdated!!
                                            binding?.lectureDateBeginEditText?.setText(formatter.format(dateBeginUpdated?.time!!))

                                            // After the text is set, currentDateBegin takes the
                                            // picked instant and UTC zone, and the value to save
                                            // is moved by the event offset minus the device
                                            // offset. With the event at UTC+2 and the device at
                                            // UTC-3, the shift is +5 hours, so a pick shown as
                                            // 10:00 is stored as 15:00 UTC.
                                            if (!dateTimeProvider.isInPerson()) {
                                                updateTheCurrentDateWithTheDateUpdated(currentDateBegin, dateBeginUpdated)
                                                val dateDiff = differenceBetweenEventTimeZoneAndUserTimeZone(dateBeginUpdated!!.timeInMillis)
                                                dateBeginUpdated?.add(Calendar.HOUR_OF_DAY, dateDiff.first)
                                                dateBeginUpdated?.add(Calendar.MINUTE, dateDiff.second)
                                            }
                                        }
                                        .setNegativeButton(R.string.buttonCancel, null)
                                        .create()

                                // The event's start in its own time zone; the validator compares
                                // the picked day, hour and minute with its fields in that zone.
                                val currentEventDateBegin = Calendar.getInstance(TimeZone.getTimeZone(mainActivity!!.currentEvent.timezone))
                                currentEventDateBegin.timeInMillis = mainActivity?.currentEvent?.dateBeginTimeZoneTS!!

                                // AlertDialog.getButton returns null until the dialog is shown, so
                                // the first check runs from the show listener rather than before
                                // show().
                                alertDialog.setOnShowListener {
                                    if (!dateTimeProvider.isInPerson()) {
                                        val pickedHour = timePickerDateBegin?.hour!!
                                        val pickedMinute = timePickerDateBegin?.minute!!

                                        // The end limit is currentDateEnd online or hybrid and
                                        // dateEndUpdated in person, following the same branch that
                                        // set up the date picker.
                                        validateDateBeginTimePickerRange(currentDateEnd!!, currentEventDateBegin, pickedHour, pickedMinute, alertDialog, dialogTimeBegin!!)
                                    } else {
                                        val pickedHour = timePickerDateBegin?.hour!!
                                        val pickedMinute = timePickerDateBegin?.minute!!

                                        validateDateBeginTimePickerRange(dateEndUpdated!!, currentEventDateBegin, pickedHour, pickedMinute, alertDialog, dialogTimeBegin!!)
                                    }
                                }

                                alertDialog.show()

                                // Rechecks on every time change, so the confirm button hides and
                                // reappears as the user adjusts the time.
                                timePickerDateBegin?.setOnTimeChangedListener { _, hourOfDay, minute ->
                                    if (!dateTimeProvider.isInPerson()) {
                                        validateDateBeginTimePickerRange(currentDateEnd!!, currentEventDateBegin, hourOfDay, minute, alertDialog, dialogTimeBegin!!)
                                    } else {
                                        validateDateBeginTimePickerRange(dateEndUpdated!!, currentEventDateBegin, hourOfDay, minute, alertDialog, dialogTimeBegin!!)
                                    }

                                }

                            }
                            .setNegativeButton(R.string.buttonCancel, null)
                            .create()
                            .show()

                }
            }

            // Hides the confirm button while the picked time is before the event start or not before the end date
            private fun validateDateBeginTimePickerRange(currentDateEndOrDateEndUpdated: Calendar, currentEventDateBegin: Calendar,
                                                         hourOfDay: Int, minute: Int, timePickerDialog: AlertDialog, timeDialogView: View) {

                // Reached only after the dialog is shown, since getButton returns null before
                // that.
                val okButton: Button = timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val errorView: TextView = timeDialogView.findViewById(R.id.timePickerError)

                // Hour and minute are compared only when the picked day of month equals the day of
                // month of a limit. Any other day passes, so the date picker's min and max bound
                // the range. Matching the event start minute exactly passes: with a start of
                // 09:30, picking 09:29 hides the button and 09:30 shows it.
                if (datePickerDateBegin!!.dayOfMonth == currentEventDateBegin[Calendar.DAY_OF_MONTH] &&
                        (hourOfDay < currentEventDateBegin[Calendar.HOUR_OF_DAY] ||
                                (hourOfDay == currentEventDateBegin[Calendar.HOUR_OF_DAY] && minute < currentEventDateBegin[Calendar.MINUTE])) ||
                        datePickerDateBegin!!.dayOfMonth == currentDateEndOrDateEndUpdated[Calendar.DAY_OF_MONTH] &&
                        (hourOfDay > currentDateEndOrDateEndUpdated[Calendar.HOUR_OF_DAY] ||
                                (hourOfDay == currentDateEndOrDateEndUpdated[Calendar.HOUR_OF_DAY] && minute >= currentDateEndOrDateEndUpdated[Calendar.MINUTE]))) {
                    errorView.text = getString(R.string.error_start_date_must_be_before_end_date)
                    // INVISIBLE keeps the button's space, so the dialog layout does not jump as
                    // the time becomes valid or invalid.
                    okButton.visibility = View.INVISIBLE
                } else {
                    errorView.text = ""
                    okButton.visibility = View.VISIBLE
                }

            }

            // The minimum is the event begin from DateTimeProvider and the maximum is
            // dateEndUpdated. Both are moved by the UTC offset minus the device offset, taken at
            // the end instant; on a device at UTC+2, both move back 2 hours.
            private fun dateBeginDatePickerRangeForInPersonEvent() {
                val timeZoneDifferenceMaxDate =  differenceBetweenUTCTimeZoneAndUserTimeZone(dateEndUpdated!!.timeInMillis)
                val hourToAddBegin = timeZoneDifferenceMaxDate.first
                val minutesToAddBegin = timeZoneDifferenceMaxDate.second

                // Cloned so the shift does not alter dateEndUpdated itself.
                val maxDateCal = (dateEndUpdated!!.clone() as Calendar)
                maxDateCal.add(Calendar.HOUR_OF_DAY, hourToAddBegin)
                maxDateCal.add(Calendar.MINUTE, minutesToAddBegin)

                val dateTimeProvider = DateTimeProvider(mainActivity!!.currentEvent, tool!!)
                val minDateCal = dateTimeProvider.getDateTimesCal(mainActivity!!.currentEvent as DateInterface).first
                minDateCal.add(Calendar.HOUR_OF_DAY, hourToAddBegin)
                minDateCal.add(Calendar.MINUTE, minutesToAddBegin)

                // DatePicker takes these limits as epoch milliseconds.
                datePickerDateBegin?.minDate = minDateCal.timeInMillis
                datePickerDateBegin?.maxDate = maxDateCal.timeInMillis
            }

            // The minimum is the event begin moved by the event offset minus the device offset.
            // The maximum is a copy of dateEndUpdated moved by the UTC offset minus the event
            // offset; with the event at UTC+5:30, that shift is -5 hours and -30 minutes.
            private fun dateBeginDatePickerRangeForOnlineOrHybridEvent() {
                val differenceBetweenTimeZones = differenceBetweenEventTimeZoneAndUserTimeZone(dateEndUpdated!!.timeInMillis)

                val dateTimeProvider = DateTimeProvider(mainActivity!!.currentEvent, tool!!)
                val minDateCal = dateTimeProvider.getDateTimesCal(mainActivity?.currentEvent as DateInterface).first
                minDateCal.add(Calendar.HOUR_OF_DAY, differenceBetweenTimeZones.first)
                minDateCal.add(Calendar.MINUTE, differenceBetweenTimeZones.second)

                val timeZoneDifferenceMaxDate =  differenceBetweenUTCTimeZoneAndEventTimeZone(dateEndUpdated!!.timeInMillis)
                val hourToAddBegin = timeZoneDifferenceMaxDate.first
                val minutesToAddBegin = timeZoneDifferenceMaxDate.second

                val maxDateCal = (dateEndUpdated!!.clone() as Calendar)
                maxDateCal.add(Calendar.HOUR_OF_DAY, hourToAddBegin)
                maxDateCal.add(Calendar.MINUTE, minutesToAddBegin)

                datePickerDateBegin?.minDate = minDateCal.timeInMillis
                datePickerDateBegin?.maxDate = maxDateCal.timeInMillis
            }
        }

        // Mirrors the begin field: a date dialog, then a time dialog, with the limits swapped so
        // the end must follow the lecture's begin and stay before the event's end.
        binding?.lectureDateEndEditText?.onFocusChangeListener = object : View.OnFocusChangeListener {

            // Ignores the focus change caused by clearing the focus below
            private var lock = false
            private var datePickerDateEnd: DatePicker? = null
            private var timePickerDateEnd: TimePicker? = null

            override fun onFocusChange(view: View, hasFocus: Boolean) {

                if (!lock) {
                    lock = true
                    binding?.lectureDateEndEditText?.clearFocus()
                    lock = false

                    val dialogDate: View? = inflater?.inflate(R.layout.dialog_date, container, false)
                    datePickerDateEnd = dialogDate?.findViewById(R.id.date)

                    // The picker starts at currentDateEnd online or hybrid and at dateEndUpdated
                    // in person.
                    if (!dateTimeProvider.isInPerson()) {
                        setCurrentDateToDatePicker(datePickerDateEnd!!, currentDateEnd!!)
                        dateEndDatePickerRangeForOnlineOrHybridEvent()
                    } else {
                        setCurrentDateToDatePicker(datePickerDateEnd!!, dateEndUpdated!!)
                        dateEndDatePickerRangeForInPersonEvent()
                    }

                    AlertDialog.Builder(mainActivity)
                            .setTitle(R.string.pickADate)
                            .setView(dialogDate)
                            .setPositiveButton(R.string.pickThisDate) { _: DialogInterface?, _: Int ->
                                val dialogTimeEnd: View? = inflater?.inflate(R.layout.dialog_time, container, false)
                                timePickerDateEnd = dialogTimeEnd?.findViewById(R.id.time)
                                if (!dateTimeProvider.isInPerson()){
                                    timePickerDateEnd?.hour = currentDateEnd!![Calendar.HOUR_OF_DAY]
                                    timePickerDateEnd?.minute = currentDateEnd!![Calendar.MINUTE]
                                } else {
                                    timePickerDateEnd?.hour = dateEndUpdated!![Calendar.HOUR_OF_DAY]
                                    timePickerDateEnd?.minute = dateEndUpdated!![Calendar.MINUTE]
                                }

                                // Same flow as the begin time dialog. A confirmed pick rewrites
                                // dateEndUpdated and, online or hybrid, copies it into
                                // currentDateEnd before the time zone shift.
                                val alertDialog = AlertDialog.Builder(mainActivity)
                                        .setTitle(R.string.pickATime)
                                        .setView(dialogTimeEnd)
                                        .setPositiveButton(R.string.pickThisTime) { _: DialogInterface?, _: Int ->
                                            timePickerDateEnd?.clearFocus()

                                            if (!dateTimeProvider.isInPerson()) {
                                                dateEndUpdated = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                                            }

                                            dateEndUpdated!!.set(Calendar.YEAR, datePickerDateEnd!!.year)
                                            dateEndUpdated!!.set(Calendar.MONTH, datePickerDateEnd!!.month)
                                            dateEndUpdated!!.set(Calendar.DAY_OF_MONTH, datePickerDateEnd!!.dayOfMonth)
                                            dateEndUpdated!!.set(Calendar.HOUR_OF_DAY, timePickerDateEnd!!.hour)
                                            dateEndUpdated!!.set(Calendar.MINUTE, timePickerDateEnd!!.minute)
                                            dateEndUpdated!!.set(Calendar.SECOND, 0)
                                            // Zeroed for the same reason as in the begin pick, so
                                            // a pick of 17:45 stores 17:45:00.000.
                                            dateEndUpdated!!.set(Calendar.MILLISECOND, 0)

                                            formatter.calendar = dateEndUpdated!!
                                            binding?.lectureDateEndEditText?.setText(formatter.format(dateEndUpdated?.time!!))

                                            if (!dateTimeProvider.isInPerson()) {
                                                updateTheCurrentDateWithTheDateUpdated(currentDateEnd, dateEndUpdated)
                                                val dateDiff = differenceBetweenEventTimeZoneAndUserTimeZone(dateEndUpdated!!.timeInMillis)
                                                dateEndUpdated?.add(Calendar.HOUR_OF_DAY, dateDiff.first)
                                                dateEndUpdated?.add(Calendar.MINUTE, dateDiff.second)
                                            }
                                        }
                                        .setNegativeButton(R.string.buttonCancel, null)
                                        .create()

                                // The event's end in its own time zone, used as the upper limit in
                                // the validator.
                                val currentEventEndDate = Calendar.getInstance(TimeZone.getTimeZone(mainActivity!!.currentEvent.timezone))
                                currentEventEndDate.timeInMillis = mainActivity?.currentEvent?.dateEndTimeZoneTS!!

                                // The first check runs once the dialog exists, since getButton
                                // returns null before show().
                                alertDialog.setOnShowListener {

                                    if (!dateTimeProvider.isInPerson()) {
                                        val pickedHour = timePickerDateEnd?.hour!!
                                        val pickedMinute = timePickerDateEnd?.minute!!

                                        validateDateEndTimePickerRange(currentDateBegin!!, currentEventEndDate, pickedHour, pickedMinute, alertDialog, dialogTimeEnd!!)
                                    } else {
                                        val pickedHour = timePickerDateEnd?.hour!!
                                        val pickedMinute = timePickerDateEnd?.minute!!

                                        validateDateEndTimePickerRange(dateBeginUpdated!!, currentEventEndDate, pickedHour, pickedMinute, alertDialog, dialogTimeEnd!!)
                                    }
                                }

                                alertDialog.show()

                                timePickerDateEnd?.setOnTimeChangedListener { _, hourOfDay, minute ->
                                    if (!dateTimeProvider.isInPerson()) {
                                        validateDateEndTimePickerRange(currentDateBegin!!, currentEventEndDate, hourOfDay, minute, alertDialog, dialogTimeEnd!!)
                                    } else {
                                        validateDateEndTimePickerRange(dateBeginUpdated!!, currentEventEndDate, hourOfDay, minute, alertDialog, dialogTimeEnd!!)
                                    }
                                }

                            }
                            .setNegativeButton(R.string.buttonCancel, null)
                            .create()
                            .show()

                }
            }

            // Hides the confirm button while the picked time is not after the start date or is after the event end
            private fun validateDateEndTimePickerRange(currentDateBeginOrDateBeginUpdated: Calendar, currentEventDateEnd: Calendar,
                                                       hourOfDay: Int, minute: Int, timePickerDialog: AlertDialog, timeDialogView: View) {

                val okButton: Button = timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val errorView: TextView = timeDialogView.findViewById(R.id.timePickerError)

                // As in the begin check, only days of the month are compared, but here matching
                // the begin minute fails. With the begin at 14:15 on the same day, 14:15 hides the
                // button and 14:16 shows it; with the event ending at 18:00, 18:00 hides it and
                // 17:59 shows it.
                if (datePickerDateEnd!!.dayOfMonth == currentDateBeginOrDateBeginUpdated[Calendar.DAY_OF_MONTH] &&
                        (hourOfDay < currentDateBeginOrDateBeginUpdated[Calendar.HOUR_OF_DAY] ||
                                (hourOfDay == currentDateBeginOrDateBeginUpdated[Calendar.HOUR_OF_DAY] && minute <= currentDateBeginOrDateBeginUpdated[Calendar.MINUTE])) ||
                        datePickerDateEnd!!.dayOfMonth == currentEventDateEnd[Calendar.DAY_OF_MONTH] &&
                        (hourOfDay > currentEventDateEnd[Calendar.HOUR_OF_DAY] ||
                                (hourOfDay == currentEventDateEnd[Calendar.HOUR_OF_DAY] && minute >= currentEventDateEnd[Calendar.MINUTE]))) {
                    errorView.text = getString(R.string.error_end_date_must_be_after_start_date)
                    okButton.visibility = View.INVISIBLE
                } else {
                    errorView.text = ""
                    okButton.visibility = View.VISIBLE
                }

            }

            // The minimum is a copy of dateBeginUpdated and the maximum is the event end from
            // DateTimeProvider. Both are moved by the UTC offset minus the device offset, taken at
            // the end instant.
            private fun dateEndDatePickerRangeForInPersonEvent() {
                val timeZoneDifferenceMinDate =  differenceBetweenUTCTimeZoneAndUserTimeZone(dateEndUpdated!!.timeInMillis)
                val hourToAddEnd = timeZoneDifferenceMinDate.first
                val minutesToAddEnd = timeZoneDifferenceMinDate.second

                val minDateCal = (dateBeginUpdated!!.clone() as Calendar)
                minDateCal.add(Calendar.HOUR_OF_DAY, hourToAddEnd)
                minDateCal.add(Calendar.MINUTE, minutesToAddEnd)

                val dateTimeProvider = DateTimeProvider(mainActivity!!.currentEvent, tool!!)
                val maxDateCal = dateTimeProvider.getDateTimesCal(mainActivity!!.currentEvent as DateInterface).second
                maxDateCal.add(Calendar.HOUR_OF_DAY, hourToAddEnd)
                maxDateCal.add(Calendar.MINUTE, minutesToAddEnd)

                datePickerDateEnd?.minDate = minDateCal.timeInMillis
                datePickerDateEnd?.maxDate = maxDateCal.timeInMillis
            }

            // The minimum is a copy of dateBeginUpdated moved by the UTC offset minus the event
            // offset. The maximum is the event end moved by the event offset minus the device
            // offset, the same two shifts the begin range uses with their roles swapped.
            private fun dateEndDatePickerRangeForOnlineOrHybridEvent() {
                val timeZoneDifferenceMinDate =  differenceBetweenUTCTimeZoneAndEventTimeZone(dateEndUpdated!!.timeInMillis)
                val hourToAddEnd = timeZoneDifferenceMinDate.first
                val minutesToAddEnd = timeZoneDifferenceMinDate.second

                val minDateCal = (dateBeginUpdated!!.clone() as Calendar)
                minDateCal.add(Calendar.HOUR_OF_DAY, hourToAddEnd)
                minDateCal.add(Calendar.MINUTE, minutesToAddEnd)

                val dateDiff = differenceBetweenEventTimeZoneAndUserTimeZone(dateEndUpdated!!.timeInMillis)
                val hourToAddMaxDate = dateDiff.first
                val minutesToAddMaxDate = dateDiff.second

                val dateTimeProvider = DateTimeProvider(mainActivity!!.currentEvent, tool!!)
                val maxDateCal = dateTimeProvider.getDateTimesCal(mainActivity!!.currentEvent as DateInterface).second
                maxDateCal.add(Calendar.HOUR_OF_DAY, hourToAddMaxDate)
                maxDateCal.add(Calendar.MINUTE, minutesToAddMaxDate)

                datePickerDateEnd?.minDate = minDateCal.timeInMillis
                datePickerDateEnd?.maxDate = maxDateCal.timeInMillis
            }

        }
    }

    /**
     * Copies the instant first and then the zone. Changing a Calendar's zone keeps its instant and
     * only recomputes the fields, so currentDate ends up reading the same as dateUpdated.
     */
    private fun updateTheCurrentDateWithTheDateUpdated(currentDate: Calendar?, dateUpdated: Calendar?) {
        currentDate!!.timeInMillis = dateUpdated!!.timeInMillis
        currentDate.timeZone = dateUpdated.timeZone
    }

    /**
     * Wraps the lecture's millisecond timestamps in Timestamp, a Date, to set the UTC calendars
     * used by the in-person flow.
     */
    private fun dateUpdateBaseOnTheUTCTimeZone() {
        dateBeginUpdated = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        dateEndUpdated = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        dateBeginUpdated?.time = Timestamp(lecture!!.dateBeginTS)
        dateEndUpdated?.time = Timestamp(lecture!!.dateEndTS)
    }

    /**
     * The lecture's own instants, read in the event's time zone; TimeZone.getTimeZone falls back
     * to GMT for an ID it does not recognize.
     */
    private fun dateUpdatedBasedOnTheEventTimeZone() {
        dateBeginUpdated = Calendar.getInstance(TimeZone.getTimeZone(mainActivity!!.currentEvent.timezone))
        dateBeginUpdated!!.timeInMillis = lecture!!.dateBeginTS
        dateEndUpdated = Calendar.getInstance(TimeZone.getTimeZone(mainActivity!!.currentEvent.timezone))
        dateEndUpdated!!.timeInMillis = lecture!!.dateEndTS
    }

    /**
     * Formats with the shared formatter as it is configured at call time.
     */
    private fun setEditText(dateBegin: Calendar?, dateEnd: Calendar?) {
        binding?.lectureDateBeginEditText?.setText(formatter.format(dateBegin!!.time))
        binding?.lectureDateEndEditText?.setText(formatter.format(dateEnd!!.time))
    }

    /**
     * Seconds are zeroed so the shown begin and end carry whole minutes; milliseconds are left as
     * DateTimeProvider returned them.
     */
    private fun getCurrentDate(dateTimeProvider: DateTimeProvider) {
        val dateTimes = dateTimeProvider.getDateTimesCal(lecture!! as DateInterface)
        currentDateBegin = dateTimes.first
        currentDateEnd = dateTimes.second
        currentDateBegin!![Calendar.SECOND] = 0
        currentDateEnd!![Calendar.SECOND] = 0
    }

    /**
     * Returns the event offset minus the device offset as hours and minutes, both measured at the
     * given instant, so daylight saving at that moment counts. Integer division truncates toward
     * zero, so both parts share a sign: -5.5 hours is -19800000 ms, giving -5 hours and -330 % 60
     * = -30 minutes.
     */
    private fun differenceBetweenEventTimeZoneAndUserTimeZone(currentLectureDate: Long): Pair<Int, Int> {
        val eventTimeZone = TimeZone.getTimeZone(mainActivity!!.currentEvent.timezone)
        val systemDefaultTimeZone = TimeZone.getDefault()
        val diff = eventTimeZone.getOffset(currentLectureDate) - systemDefaultTimeZone.getOffset(currentLectureDate)
        val hoursToAdd = (diff / (1000 * 60 * 60))
        val minutesToAdd = (diff / (1000 * 60)) % 60
        return Pair(hoursToAdd, minutesToAdd)
    }

    /**
     * UTC's offset is 0, so this is the event offset negated; an event at UTC+1 gives -1 hour and
     * 0 minutes.
     */
    private fun differenceBetweenUTCTimeZoneAndEventTimeZone(currentLectureDate: Long): Pair<Int, Int> {
        val utcTimeZone = TimeZone.getTimeZone("UTC")
        val eventTimeZone = TimeZone.getTimeZone(mainActivity?.currentEvent?.timezone)
        val diff = utcTimeZone.getOffset(currentLectureDate) - eventTimeZone.getOffset(currentLectureDate)
        val hoursToAdd = (diff / (1000 * 60 * 60))
        val minutesToAdd = (diff / (1000 * 60)) % 60
        return Pair(hoursToAdd, minutesToAdd)
    }

    /**
     * The device offset negated; a device at UTC-4 gives +4 hours.
     */
    private fun differenceBetweenUTCTimeZoneAndUserTimeZone(currentLectureDate: Long): Pair<Int, Int> {
        val utcTimeZone = TimeZone.getTimeZone("UTC")
        val systemDefaultTimeZone = TimeZone.getDefault()
        val diff = utcTimeZone.getOffset(currentLectureDate) -  systemDefaultTimeZone.getOffset(currentLectureDate)
        val hoursToAdd = (diff / (1000 * 60 * 60))
        val minutesToAdd = (diff / (1000 * 60)) % 60
        return Pair(hoursToAdd, minutesToAdd)
    }

    /**
     * Reads the year, month and day in the calendar's own time zone; updateDate uses the same
     * 0-based months as Calendar.
     */
    private fun setCurrentDateToDatePicker(datePicker: DatePicker, currentDate: Calendar) {
        datePicker.updateDate(
                currentDate[Calendar.YEAR],
                currentDate[Calendar.MONTH],
                currentDate[Calendar.DAY_OF_MONTH]
        )
    }

    /**
     * Clearing first leaves only the edit_lecture items in the toolbar while this fragment is
     * shown.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.edit_lecture, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Both handled items still fall through to super, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Cancel swaps back to a LectureFragment without touching the lecture, so any edits in
            // the form are dropped.
            R.id.action_cancel -> {
                GlobalContents.dismissKeyboard(mainActivity)
                // Removes whatever the activity tracks as currentFragment, then adds a new
                // LectureFragment to R.id.container in a second transaction.
                mainActivity!!.supportFragmentManager.beginTransaction().remove(mainActivity!!.currentFragment).commit()
                mainActivity!!.currentFragment = LectureFragment()
                mainActivity!!.supportFragmentManager.beginTransaction().add(R.id.container, mainActivity!!.currentFragment).commit()
            }
            // When validation fails, this fragment stays on screen, since saveLecture swaps
            // fragments only after its checks pass.
            R.id.action_save -> {
                GlobalContents.dismissKeyboard(mainActivity)
                saveLecture()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks the form, records which fields changed, updates the lecture, calls Lecture.edit and
     * returns to LectureFragment; a failed check only sets error text.
     */
    private fun saveLecture() {

        // Captured by the delegate below and updated across its callbacks for this one save.
        var counter = 0
        var alreadyShown = false
        var anyFailed = false
        val lec = lecture

        val fieldList = ArrayList<String>()

        // The name must be non-empty and pass EditTextUtils.isTextLengthLessThan with 3. A failure
        // stops the save, and the dates are not checked.
        if (binding?.editTextName?.text.toString().isEmpty() || EditTextUtils.isTextLengthLessThan(binding?.editTextName!!, 3))
            binding?.editTextName?.error = getString(R.string.errTextTooShort)
        else if (dateBeginUpdated!!.timeInMillis > dateEndUpdated!!.timeInMillis) {
            binding?.lectureDateBeginEditText?.error = getString(R.string.error_start_date_must_be_before_end_date)
            binding?.lectureDateEndEditText?.error = getString(R.string.error_end_date_must_be_after_start_date)
        } else {

            // Each field is compared before the lecture is overwritten, so fieldList names only
            // what changed; an empty list is still passed to edit.
            if (lec?.name != binding?.editTextName?.text.toString()) fieldList.add("name")
            if (lec?.description != binding?.editTextDescription?.text.toString() ) fieldList.add("description")
            // Dates are compared in whole seconds, because the division truncates: 90500 ms
            // becomes 90 s, so leftover milliseconds never mark a date as changed.
            if (lec?.dateBegin != dateBeginUpdated!!.timeInMillis / 1000) fieldList.add("dateBegin")
            if (lec?.dateEnd != dateEndUpdated!!.timeInMillis / 1000) fieldList.add("dateEnd")
            if (lec?.location != binding?.editTextPlace?.text.toString() ) fieldList.add("location")

            // The lecture is overwritten with every form value, whether changed or not.
            lec?.name = binding?.editTextName?.text.toString()
            lec?.description = binding?.editTextDescription?.text.toString()
            lec?.setDateBegin(dateBeginUpdated!!.timeInMillis / 1000)
            lec?.setDateEnd(dateEndUpdated!!.timeInMillis / 1000)
            lec?.location = binding?.editTextPlace?.text.toString()

            // Counts requestResults callbacks and reports one outcome through the activity's
            // coordinatorLayout.
            val delegate: Delegate = object : Delegate() {
                override fun getAPI(): DefAPI? {
                    return null
                }

                // getAPI returns null, and getContext relies on mainActivity being non-null when a
                // callback arrives.
                override fun getContext(): Context {
                    return mainActivity!!
                }

                override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
                    // Each response to the edit request is counted, and the outcome is reported
                    // once the count reaches the number of changed fields. Any response that was
                    // not successful leads to the error snackbar.
                    counter++
                    if (!hasInternet || response?.code() != 200) anyFailed = true

                    // Reports the outcome once every edited field got its response
                    if ((counter == fieldList.size) && !alreadyShown){
                        // A missing connection on the final response and any earlier failure both
                        // end in the network-error snackbar. With an empty fieldList, the count
                        // never matches, so no snackbar appears.
                        if (hasInternet) {
                            if (anyFailed) {
                                SnackbarHelper.make(mainActivity?.coordinatorLayout, R.string.snackbar_text_network_error)
                            } else {
                                SnackbarHelper.success(mainActivity?.coordinatorLayout, R.string.snackbar_text_content_updated)
                            }
                        } else SnackbarHelper.make(mainActivity?.coordinatorLayout, R.string.snackbar_text_network_error)

                    }

                    // A 406 also counts as failed above. If it arrives before the last response,
                    // the toast shows and the later outcome snackbar is suppressed: with three
                    // fields and a 406 second, the third response reaches the count but
                    // alreadyShown blocks it. A 406 on the last response shows the snackbar first,
                    // then the toast.
                    if (hasInternet && response?.code() == 406) {
                        alreadyShown = true
                        ToastHelper.make(R.string.toastCreatedButDateWrong, mainActivity)
                    }
                }
            }
            // The delegate goes into DefAPI, and that api object is passed to Lecture.edit below.
            val api = DefAPI(delegate)

            // saveToBD and setCurrentLecture run before edit, independent of whatever
            // requestResults later reports.
            lec?.saveToBD(mainActivity)
            globalContents?.setCurrentLecture(lec)
            // The caught exceptions are only printed, and the fragment swap below still runs.
            try {
                lec?.edit(globalContents?.authenticatedUser?.tokenID, fieldList.toTypedArray(), api)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            mainActivity?.currentLecture = lec
            // Same swap as cancel, but the add uses commitAllowingStateLoss, which does not throw
            // if the activity's state was already saved.
            mainActivity?.supportFragmentManager?.beginTransaction()?.remove(mainActivity?.currentFragment!!)?.commit()
            mainActivity?.currentFragment = LectureFragment()
            mainActivity?.supportFragmentManager?.beginTransaction()?.add(R.id.container, mainActivity?.currentFragment!!)?.commitAllowingStateLoss()
        }
    }
}

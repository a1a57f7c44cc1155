/*
 * Holds three pieces of screen state: a meeting ID, a Meeting and a schedule-type string. Each
 * sits in a MutableLiveData behind a private read-only LiveData. Callers set values and read
 * snapshots through plain getters, and nothing outside can observe changes.
 */
package com.dalmeria.inevent.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalmeria.inevent.content.Meeting

/**
 * Armazena o [Meeting] atual, o seu ID e o tipo de agenda.
 */
class MeetingViewModel : ViewModel() {

    private val _meetingID = MutableLiveData<Int>()
    private val meetingID: LiveData<Int> = _meetingID

    fun setMeetingID(meetingID: Int) {
        // LiveData's value setter must run on the main thread, or it throws.
        _meetingID.value = meetingID
    }

    fun getMeetingID(): Int? {
        // Returns null until setMeetingID has been called, hence Int?.
        return meetingID.value
    }

    private val _meeting = MutableLiveData<Meeting>()
    private val meeting: LiveData<Meeting> = _meeting

    fun setMeeting(meeting: Meeting) {
        _meeting.value = meeting
    }

    fun getMeeting(): Meeting? {
        return meeting.value
    }


    private val _scheduleType = MutableLiveData<String>()
    private val scheduleType: LiveData<String> = _scheduleType

    fun setScheduleType(tabType: String) {
        _scheduleType.value = tabType
    }

    /**
     * Returns null until setScheduleType has stored a tabType.
     */
    fun getScheduleType(): String? {
        return scheduleType.value
    }
}

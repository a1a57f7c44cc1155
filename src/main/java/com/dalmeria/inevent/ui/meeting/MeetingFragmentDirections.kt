/*
 * Provides the argument-free navigation action from the meeting screen to the invite screen; only
 * the companion factory is usable.
 */
package com.dalmeria.inevent.ui.meeting

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dalmeria.inevent.R

class MeetingFragmentDirections private constructor() {
  companion object {
    fun actionMeetingFragmentToMeetingInviteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_meetingFragment_to_meetingInviteFragment)
  }
}

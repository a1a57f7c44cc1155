/*
 * Hosts the meeting screen: it inflates the layout, sets a toolbar with Up enabled, passes the
 * meeting ID and optional schedule type to the activity-scoped MeetingViewModel, and binds the
 * navigation host. Leaving through back, Up or finish plays a slide-out transition.
 */
package com.dalmeria.inevent.ui.meeting

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.databinding.ActivityMeetingBinding
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.viewmodel.MeetingViewModel

class MeetingActivity: ToolbarActivity() {

    /**
     * Created on first use in onCreate; scoped to this activity, so fragments that request it from
     * the activity share the same instance.
     */
    private val meetingViewModel: MeetingViewModel by lazy {
        ViewModelProvider(this).get(MeetingViewModel::class.java)
    }

    private lateinit var navController: NavController

    private var _binding: ActivityMeetingBinding? = null

    private val binding get() = _binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityMeetingBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Change the status bar color
        window.statusBarColor = ContextCompat.getColor(baseContext,
            R.color.actionBarBackground)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Show the Up button in the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.Meeting)

        // SharedViewModel
        val meetingId =
            savedInstanceState?.takeIf { it.containsKey("meetingID") }?.getInt("meetingID", -1)
                ?: intent.extras?.takeIf { it.containsKey("meetingID") }?.getInt("meetingID",
                -1) ?: let {
                // Reached when neither saved state nor intent extras hold meetingID; a key in
                // saved state wins over the intent. finish plus return ends onCreate before the
                // navigation controller is bound.
                ToastHelper.make("NO MEETINGID", this)
                finish()
                return
            }
        meetingViewModel.setMeetingID(meetingId)
        // Schedule type comes only from the intent and stays unset when absent.
        intent.extras?.getString("scheduleType", null)?.let{
            meetingViewModel.setScheduleType(it)
        }

        // NavController
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // The cast throws if the layout has no fragment with id nav_host_fragment.
        navController = (navHostFragment as NavHostFragment).navController
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Animated pop transition
        GlobalContents.slideTransitionFinish(this)
    }

    override fun finish(){
        super.finish()
        // Animated pop transition
        GlobalContents.slideTransitionFinish(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through onBackPressed so it gets the same slide transition; other items return
        // false without calling super.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            false
        }
    }
}

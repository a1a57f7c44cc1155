/*
 * Shows one speaker's profile (picture, name, headline, HTML summary, contact and social links,
 * linked lectures and tags), first from the local database and then from a service reply.
 * onCreateView reads the speaker id and loads the cached Speaker through ORMLite. onViewCreated
 * draws it, wires the lecture list and schedules onRefresh. onRefresh posts a LoadSpeakerEvent on
 * the default EventBus, and onLoadSpeaker takes the reply on the main thread, saves it, rebuilds
 * lectures and tags and redraws. Replies reach this fragment only between onResume, where it
 * registers with the bus, and onPause, where it unregisters.
 */
package com.dalmeria.inevent.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalmeria.inevent.FullScreenSinglePhotoActivity
import com.dalmeria.inevent.LectureActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.adapter.GeneralLecturesAdapter
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Lecture
import com.dalmeria.inevent.content.Speaker
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentSpeakerBinding
import com.dalmeria.inevent.databinding.LayoutInformationBinding
import com.dalmeria.inevent.enums.SocialMediaPlatform
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.helper.Tracking
import com.dalmeria.inevent.service.SpeakerService
import com.dalmeria.inevent.utils.SocialMediaUtils
import com.dalmeria.view.TagView
import com.google.gson.JsonParser
import com.j256.ormlite.dao.Dao

import java.sql.SQLException
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpeakerFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter re-reads it on each
     * access, so it is null outside that window, and every use goes through a safe call.
     */
    private var _binding: FragmentSpeakerBinding? = null
    private val binding get() = _binding

    private var globalContents: GlobalContents? = null
    private var currentEvent: Event? = null
    private var currentSpeaker: Speaker? = null
    /**
     * Key for the database lookup. setArguments or the saved state sets it, and either gives -1
     * when the bundle lacks the key. It stays 0 if neither ran.
     */
    private var speakerID = 0
    private var tool: Tool? = null

    /**
     * DAOs from ContentHelper's database helper. lectureDao turns the activity IDs in a speaker
     * reply into Lecture rows.
     */
    private var speakerDao: Dao<Speaker, Int>? = null
    private var lectureDao: Dao<Lecture, Int>? = null

    private var adapter: GeneralLecturesAdapter? = null
    /**
     * Host cast to ToolbarActivity. It supplies the action bar title, the tracking object and the
     * context for saving and binding.
     */
    private var mainActivity: ToolbarActivity? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSpeakerBinding.inflate(inflater, container, false)

        setHasOptionsMenu(true)
        globalContents = GlobalContents.getGlobalContents(requireActivity())
        currentEvent = globalContents?.currentEvent
        tool = GlobalContents.getTool(requireActivity())

        // Configuring fragment informations
        if (savedInstanceState != null) {
            // When saved state exists, its id replaces the one already taken from the arguments in
            // setArguments.
            speakerID = savedInstanceState.getInt("speakerID", -1)
        }

        val dbHelper = ContentHelper.getDbHelper(requireActivity())
        try {
            speakerDao = dbHelper?.speakerDao
            lectureDao = dbHelper?.lectureDao
            // queryForId gives null when no row matches, so currentSpeaker stays null until a
            // reply arrives. An SQLException is only printed, which leaves the same null.
            currentSpeaker = speakerDao?.queryForId(speakerID)
        } catch (exception: SQLException) {
            exception.printStackTrace()
        }

        //Setting up activity title
        mainActivity = requireActivity() as ToolbarActivity

        mainActivity!!.supportActionBar?.let {
            // The title comes from the cached row, so it is null when nothing was stored for this
            // id.
            it.title = currentSpeaker?.name
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.pullToRefreshLayout?.setOnRefreshListener(this)
        GlobalContents.setSwipeRefreshColors(binding?.pullToRefreshLayout)

        // binding was just set in onCreateView, so this block runs on a normal view creation.
        binding?.let {
            // draw runs before the adapter exists, which is fine because none of the setup methods
            // touch it.
            draw()

            adapter = GeneralLecturesAdapter(requireActivity() as Activity)
            it.lecturesListView.adapter = adapter as ListAdapter?
            it.lecturesListView.setOnItemClickListener { _: AdapterView<*>?, _: View?, i: Int, _: Long ->
                // Starting lecture activity with the selected lecture
                val lecture = adapter?.getItem(i) as Lecture
                val intentLecture = Intent(
                        mainActivity,
                        LectureActivity::class.java
                )
                // LectureActivity receives the lecture's activityID under the "lectureID" key.
                intentLecture.putExtra("lectureID", lecture.activityID)
                requireActivity().startActivity(intentLecture)
                GlobalContents.slideTransitionBegin(mainActivity as Activity)
            }

            // The first refresh runs 250 ms later on the main looper rather than inline. It fires
            // after onViewCreated has returned, and onLoadSpeaker receives replies only once
            // onResume has registered the fragment with the bus.
            Handler(Looper.getMainLooper()).postDelayed({
                onRefresh()
            }, 250)
        }
    }

    /**
     * Rebuilds every speaker section from currentSpeaker. It is called on view creation and after
     * each successful reply, and each setup method sets visibility both ways so a repeat call
     * reflects the latest data.
     */
    fun draw() {
        binding?.let {
            setupPicture(it)
            setupName(it)
            setupHeadline(it)
            setupSummary(it)
            setupInformation(it)
        }
    }

    /**
     * Each safe call yields null when currentSpeaker is null, so a missing speaker also counts as
     * all-empty.
     */
    private fun areAllInformationFieldsNullOrEmpty(): Boolean {
        return currentSpeaker?.email.isNullOrEmpty() &&
                currentSpeaker?.website.isNullOrEmpty() &&
                currentSpeaker?.facebook.isNullOrEmpty() &&
                currentSpeaker?.linkedIn.isNullOrEmpty() &&
                currentSpeaker?.twitter.isNullOrEmpty() &&
                currentSpeaker?.instagram.isNullOrEmpty()
    }

    private fun setupInformation(fragmentBinding: FragmentSpeakerBinding) {
        val layoutInformation = fragmentBinding.layoutInformation

        // For example, a speaker with only a Twitter handle makes the check false, so the whole
        // block is shown.
        if (areAllInformationFieldsNullOrEmpty()) {
            layoutInformation.extendedViewInformation.visibility = View.GONE
        } else {
            layoutInformation.extendedViewInformation.visibility = View.VISIBLE
            // Hidden buttons
            layoutInformation.actionQrCode.visibility = View.GONE
            layoutInformation.actionAddToContacts.visibility = View.GONE
            layoutInformation.actionCall.visibility = View.GONE

            // Email
            setupEmail(layoutInformation)

            // Website
            setupWebSite(layoutInformation)

            // Social Media
            val socialMediaUtils =
                SocialMediaUtils(
                    "speaker",
                    requireContext(),
                    mainActivity!!,
                    currentEvent!!,
                    currentSpeaker!!.speakerID
                )

            // Facebook and LinkedIn take their block flags from the tool settings. Twitter and
            // Instagram below always pass false.
            socialMediaUtils.setupSocialMedia(
                SocialMediaPlatform.FACEBOOK,
                currentSpeaker!!.facebook,
                layoutInformation.actionFacebook,
                tool?.isBlockFacebook!!
            )

            socialMediaUtils.setupSocialMedia(
                SocialMediaPlatform.LINKEDIN,
                currentSpeaker!!.linkedIn,
                layoutInformation.actionLinkedIn,
                tool?.isBlockLinkedIn!!
            )


            socialMediaUtils.setupSocialMedia(
                SocialMediaPlatform.TWITTER,
                currentSpeaker!!.twitter,
                layoutInformation.actionTwitter,
                false
            )

            socialMediaUtils.setupSocialMedia(
                SocialMediaPlatform.INSTAGRAM,
                currentSpeaker!!.instagram,
                layoutInformation.actionInstagram,
                false
            )
        }
    }

    private fun setupPicture(fragmentBinding: FragmentSpeakerBinding) {
        // getImageLoader receives the image URL, the target view and the speaker name.
        globalContents?.getImageLoader(
            currentSpeaker?.image,
            fragmentBinding.imagePicture,
            currentSpeaker?.name
        )

        // A tap opens the same image full screen, passing the URL, the name and the "display" and
        // "type" extras.
        fragmentBinding.imagePicture.setOnClickListener {
            val intentSinglePhoto = Intent(
                    requireActivity(),
                    FullScreenSinglePhotoActivity::class.java
            )
            intentSinglePhoto.putExtra("photoUrl", currentSpeaker?.image)
            intentSinglePhoto.putExtra("display", true)
            intentSinglePhoto.putExtra("type", "feed")
            intentSinglePhoto.putExtra("name", currentSpeaker?.name)
            requireActivity().startActivity(intentSinglePhoto)
        }
    }

    private fun setupName(fragmentBinding: FragmentSpeakerBinding) {
        // The name view is set to GONE when the name is empty, so a refresh that clears the name
        // also hides it.
        if (!currentSpeaker?.name.isNullOrEmpty()) {
            fragmentBinding.textName.visibility = View.VISIBLE
            fragmentBinding.textName.text = currentSpeaker?.name
        } else {
            fragmentBinding.textName.visibility = View.GONE
        }
    }

    private fun setupHeadline(fragmentBinding: FragmentSpeakerBinding) {
        // Same show-or-hide rule as the name, applied to the headline.
        if (!currentSpeaker?.headline.isNullOrEmpty()) {
            fragmentBinding.textHeadline.visibility = View.VISIBLE
            fragmentBinding.textHeadline.text = currentSpeaker?.headline
        } else {
            fragmentBinding.textHeadline.visibility = View.GONE
        }
    }

    private fun setupSummary(fragmentBinding: FragmentSpeakerBinding) {
        if (!currentSpeaker?.description.isNullOrEmpty()) {
            fragmentBinding.layoutSummary.visibility = View.VISIBLE
            fragmentBinding.summaryWebView.settings.javaScriptEnabled = true
            // The description is loaded as HTML in UTF-8 with no base URL. The non-null assertion
            // holds because the emptiness check above has passed.
            fragmentBinding.summaryWebView.loadDataWithBaseURL(
                null,
                currentSpeaker?.description!!,
                "text/html",
                "UTF-8",
                null
            )
        } else {
            fragmentBinding.layoutSummary.visibility = View.GONE
        }
    }

    private fun setupEmail(fragmentBinding: LayoutInformationBinding) {
        // The button appears only when an address exists and the tool's isBlockEmails flag is
        // false.
        if (!currentSpeaker?.email.isNullOrEmpty() && !tool?.isBlockEmails!!) {
            fragmentBinding.actionSendEmail.visibility = View.VISIBLE
            fragmentBinding.actionSendEmail.text = currentSpeaker?.email
            fragmentBinding.actionSendEmail.setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:" + currentSpeaker?.email)
                // ACTION_SENDTO with a mailto: URI is checked with resolveActivity first. If some
                // app handles it, a chooser opens; otherwise a toast reports that no email app was
                // found.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(
                        Intent.createChooser(
                            intent,
                            getString(R.string.buttonSendEmail)
                        )
                    )
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.no_email_app_found), Toast.LENGTH_SHORT
                    ).show()
                }

                // Tracking runs after the launch attempt whether or not an app was found. It
                // records the event ID, the "action/speaker/email" action, the speaker ID and the
                // current time in milliseconds.
                if (mainActivity?.tracking != null) {
                    mainActivity!!.tracking!!.track(
                        Tracking.Data(
                            currentSpeaker!!.eventID.toInt(),
                            "action/speaker/email",
                            currentSpeaker!!.speakerID,
                            Date().time
                        )
                    )
                }
            }
        } else {
            fragmentBinding.actionSendEmail.visibility = View.GONE
        }
    }

    private fun setupWebSite(fragmentBinding: LayoutInformationBinding) {
        // A website that is exactly "0" is treated like a missing one and hides the button.
        if (!currentSpeaker?.website.isNullOrEmpty() && currentSpeaker?.website != "0") {
            fragmentBinding.actionWebsite.visibility = View.VISIBLE
            fragmentBinding.actionWebsite.text = currentSpeaker?.website
            fragmentBinding.actionWebsite.setOnClickListener {
                val website = Uri.parse(currentSpeaker?.website)
                val intent = Intent(Intent.ACTION_VIEW, website)
                try {
                    // Unlike email, ACTION_VIEW is launched directly, and a missing handler is
                    // caught as ActivityNotFoundException, which shows a toast.
                    startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    ToastHelper.make(
                            getString(R.string.app_not_found),
                            requireActivity()
                    )
                }

                // Tracking here also runs whether or not the launch succeeded, using the
                // "action/speaker/website" action.
                if (mainActivity?.tracking != null) {
                    mainActivity!!.tracking!!
                            .track(
                                    Tracking.Data(
                                            currentSpeaker!!.eventID.toInt(),
                                            "action/speaker/website", currentSpeaker!!.speakerID,
                                            Date().time
                                    )
                            )
                }
            }
        } else {
            fragmentBinding.actionWebsite.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Any items already in the menu are removed, so only the refresh entry inflated next is
        // shown.
        if (menu.hasVisibleItems()) {
            menu.clear()
        }

        inflater.inflate(R.menu.refresh, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_refresh) {
            onRefresh()
        }
        // Returns true for every item, not only refresh, so all selections are reported as handled
        // here.
        return true
    }

    override fun onRefresh() {
        // The spinner is turned on here and turned off only at the end of onLoadSpeaker.
        binding?.pullToRefreshLayout?.isRefreshing = true
        // The request carries the user's token and the current speaker, which may still be null if
        // no cached row was found.
        EventBus.getDefault()
                .post(
                        SpeakerService.LoadSpeakerEvent(
                                globalContents?.authenticatedUser?.tokenID,
                                currentSpeaker
                        )
                )
    }

    /**
     * ThreadMode.MAIN delivers the reply on the main thread, so views can be updated directly. A
     * null body counts as a network error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadSpeaker(ev: SpeakerService.SpeakerEvent) {
        if (ev.response.body() != null) {
            currentSpeaker = ev.response.body()
            // The fresh speaker is saved back to the database, so the next onCreateView finds it
            // cached.
            currentSpeaker?.saveToBD(mainActivity)

            // activities is a JSON array of objects with an activityID. For example,
            // [{"activityID":12},{"activityID":15}] leads to two lookups, and an empty array hides
            // the section.
            val activities =
                    JsonParser().parse(currentSpeaker?.activities).asJsonArray


            if (activities.size() == 0) {
                binding?.layoutActivities?.visibility = View.GONE
            } else {
                binding?.layoutActivities?.visibility = View.VISIBLE
                val lectures: MutableList<Lecture> =
                        ArrayList()

                for (i in 0 until activities.size()) {
                    try {
                        // Lectures not stored locally are skipped, and an SQLException skips only
                        // that entry. If 15 is missing, the list holds just lecture 12.
                        val lecture = lectureDao!!.queryForId(
                                activities[i].asJsonObject["activityID"].asInt
                        )
                        if (lecture != null) {
                            // Each found lecture is passed to the speaker's bindLecture with the
                            // activity before it is added to the list.
                            currentSpeaker?.bindLecture(
                                    lecture,
                                    mainActivity
                            )
                            lectures.add(lecture)
                        }
                    } catch (exception: SQLException) {
                        exception.printStackTrace()
                    }
                }
                // The adapter gets the lectures in the order of the activities array.
                adapter!!.updateDataSet(lectures)
            }

            val tags = currentSpeaker?.tags
            if (binding != null) {
                // Old tag views are cleared first so that repeated refreshes do not stack
                // duplicates.
                binding!!.tagsListView.removeAllViews()
            }

            if (tags.isNullOrEmpty()) {
                binding?.layoutTags?.visibility = View.GONE
            } else {
                for (tag in tags) {
                    // Each tag string becomes one TagView, built from the host activity.
                    val tagView = TagView.createTag(activity, tag)
                    binding?.tagsListView?.addView(tagView)
                }
                binding?.layoutTags?.visibility = View.VISIBLE
            }

            // Redraws the profile sections from the speaker just received.
            draw()
        } else {
            SnackbarHelper.make(
                requireView(),
                R.string.snackbar_text_network_error
            )
        }

        // Runs on both the success and error paths, so the spinner always stops once a reply is
        // handled.
        binding?.pullToRefreshLayout?.isRefreshing = false
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // The id is captured as soon as arguments are set, and a missing key gives -1.
        speakerID = args!!.getInt("speakerID", -1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the id so that onCreateView can read it back after the fragment is recreated.
        outState.putInt("speakerID", speakerID)
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means onLoadSpeaker is called only while
        // the fragment is resumed.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed makes the safe calls in late callbacks,
        // such as a reply after the view is gone, do nothing.
        _binding = null
    }
}

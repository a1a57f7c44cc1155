/*
 * Shows a sponsor's profile: logo, contact and social actions, an HTML bio, up to ten tags, and
 * the lectures linked to the sponsor. onCreateView gathers the sponsor, event, tool flags and
 * DAOs, then at once lists the lectures already in the local database. onViewCreated builds the
 * fixed sections and posts a LoadSponsorListEvent. Its answer comes back on a background thread,
 * where each lecture is saved as a SponsorLecture link to this sponsor and a LoadLecturesOnUiEvent
 * is posted, so the list is queried again on the main thread. Events reach the fragment only
 * between onResume and onPause, and UI code checks binding, which is null after onDestroyView.
 */
package com.dalmeria.inevent.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.dalmeria.inevent.FullScreenSinglePhotoActivity
import com.dalmeria.inevent.LectureActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.SponsorActivity
import com.dalmeria.inevent.adapter.GeneralLecturesAdapter
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Lecture
import com.dalmeria.inevent.content.Sponsor
import com.dalmeria.inevent.content.SponsorLecture
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentSponsorBinding
import com.dalmeria.inevent.databinding.LayoutInformationBinding
import com.dalmeria.inevent.enums.SocialMediaPlatform
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.Tracking
import com.dalmeria.inevent.service.LectureService
import com.dalmeria.inevent.utils.SocialMediaUtils
import com.dalmeria.view.RowLayout
import com.dalmeria.view.TagView
import com.j256.ormlite.dao.Dao

import java.sql.SQLException
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SponsorFragment : Fragment() {
    private var currentEvent: Event? = null
    private var currentSponsor: Sponsor? = null
    private var mainActivity: SponsorActivity? = null

    private var _binding: FragmentSponsorBinding? = null
    /**
     * Stays nullable so handlers that run after onDestroyView can skip view work through
     * binding?.let.
     */
    private val binding get() = _binding
    private var globalContents: GlobalContents? = null

    private var tool: Tool? = null
    private var sponsorLectureDao: Dao<SponsorLecture, Int>? = null
    private var lectureDao: Dao<Lecture, Int>? = null
    /**
     * Created on the first server response and appended to on each later one.
     */
    private var lectureList: MutableList<Lecture>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSponsorBinding.inflate(inflater, container, false)
        // Needed for onOptionsItemSelected to receive the home button.
        setHasOptionsMenu(true)

        // The host must be a SponsorActivity, or this cast throws; the sponsor shown comes from
        // that activity.
        mainActivity = requireActivity() as SponsorActivity
        globalContents = GlobalContents.getGlobalContents(requireActivity())
        currentEvent = globalContents?.currentEvent
        currentSponsor = mainActivity?.currentSponsor
        tool = GlobalContents.getTool(requireActivity())
        val db = ContentHelper.getDbHelper(requireActivity())
        // If a DAO lookup throws, the exception is only printed and both DAOs stay null.
        try {
            sponsorLectureDao = db.sponsorLectureDao
            lectureDao = db.getLectureDao()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        // Called directly rather than posted, so lectures already cached in the database show
        // before any server reply; _binding is already set, so the body runs.
        onLoadLecturesOnUiEvent(LoadLecturesOnUiEvent())

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            setupLogo(it)
            setupInformation(it)
            // The reply comes back as a SponsorListLoadedEvent, handled in
            // onActivityListLoadedEvent while the fragment is registered on the bus.
            EventBus.getDefault().post(LectureService.LoadSponsorListEvent(globalContents?.authenticatedUser, currentSponsor, globalContents?.currentEvent))
            setupAboutUs(it)
            setupTags(it)
        }
    }

    private fun setupLogo(binding: FragmentSponsorBinding) {
        globalContents?.getImageLoader(currentSponsor?.logo,
            binding.sponsorLogo,
            currentSponsor?.companyName
        )
        // Opens the logo full screen, passing the URL and company name as extras, with "display"
        // true and type "feed".
        binding.sponsorLogo.setOnClickListener {
            val intent = Intent(activity, FullScreenSinglePhotoActivity::class.java)
            intent.putExtra("photoUrl", currentSponsor?.logo)
            intent.putExtra("display", true)
            intent.putExtra("name", currentSponsor?.companyName)
            intent.putExtra("type", "feed")

            requireActivity().startActivity(intent)
        }
    }

    /**
     * True only when all seven contact and social fields are null or empty; a sponsor with only an
     * Instagram handle gives false, so the section is built.
     */
    private val areAllInformationFieldsNullOrEmpty: Boolean
        get() {
            return (currentSponsor?.telephone.isNullOrEmpty() && currentSponsor?.email.isNullOrEmpty() &&
                    currentSponsor?.website.isNullOrEmpty() && currentSponsor?.facebook.isNullOrEmpty() &&
                    currentSponsor?.linkedin.isNullOrEmpty() && currentSponsor?.twitter.isNullOrEmpty() &&
                    currentSponsor?.instagram.isNullOrEmpty())
        }

    private fun setupInformation(binding: FragmentSponsorBinding) {
        val layoutInformation = binding.layoutInformation
        if (areAllInformationFieldsNullOrEmpty) {
            layoutInformation.extendedViewInformation.visibility = View.GONE
            return
        }
        // The QR code and add-to-contacts actions are always hidden for sponsors.
        layoutInformation.actionQrCode.visibility = View.GONE
        layoutInformation.actionAddToContacts.visibility = View.GONE

        setupTelephone(layoutInformation)
        setupEmail(layoutInformation)
        setupWebSite(layoutInformation)

        // Reached only when at least one contact field is set; mainActivity, currentEvent and the
        // sponsor ID must be non-null here because of the !! operators.
        val socialMediaUtils = SocialMediaUtils("sponsor", requireContext(), mainActivity!!, currentEvent!!, currentSponsor?.sponsorID!!)
        // Facebook and LinkedIn follow the tool's block flags, while Twitter and Instagram are
        // always passed false.
        socialMediaUtils.setupSocialMedia(SocialMediaPlatform.FACEBOOK, currentSponsor?.facebook, layoutInformation.actionFacebook, tool!!.isBlockFacebook)
        socialMediaUtils.setupSocialMedia(SocialMediaPlatform.LINKEDIN, currentSponsor?.linkedin, layoutInformation.actionLinkedIn, tool!!.isBlockLinkedIn)
        socialMediaUtils.setupSocialMedia(SocialMediaPlatform.TWITTER, currentSponsor?.twitter, layoutInformation.actionTwitter, false)
        socialMediaUtils.setupSocialMedia(SocialMediaPlatform.INSTAGRAM, currentSponsor?.instagram, layoutInformation.actionInstagram, false)
    }

    private fun setupTelephone(layoutInformation: LayoutInformationBinding) {
        // The call action is hidden when there is no number or the tool blocks telephones.
        if (currentSponsor?.telephone.isNullOrEmpty() || tool!!.isBlockTelephones) {
            layoutInformation.actionCall.visibility = View.GONE
            return
        }
        layoutInformation.actionCall.visibility = View.VISIBLE
        layoutInformation.actionCall.text = currentSponsor?.telephone

        layoutInformation.actionCall.setOnClickListener {
            val call = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            call.data = Uri.parse("tel:" + currentSponsor?.telephone)
            startActivity(call)
            // The click is tracked under "action/sponsor/call" with the event ID, the sponsor ID
            // and the current time in milliseconds.
            if (mainActivity != null) {
                mainActivity?.tracking?.track(Tracking.Data(currentEvent!!.eventID,
                    "action/sponsor/call",
                    currentSponsor?.sponsorID!!,
                    Date().time
                ))
            }
        }
    }

    private fun setupEmail(layoutInformation: LayoutInformationBinding) {
        if (currentSponsor?.email.isNullOrEmpty() || tool!!.isBlockEmails) {
            layoutInformation.actionSendEmail.visibility = View.GONE
            return
        }
        layoutInformation.actionSendEmail.visibility = View.VISIBLE
        layoutInformation.actionSendEmail.text = currentSponsor?.email

        layoutInformation.actionSendEmail.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:" + currentSponsor?.email)
            }
            // The chooser opens only if some app handles mailto; otherwise a toast appears.
            // Tracking runs in both cases.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(Intent.createChooser(intent, getString(R.string.buttonSendEmail)))
            } else {
                Toast.makeText(requireContext(), getString(R.string.no_email_app_found), Toast.LENGTH_SHORT).show()
            }
            if (mainActivity != null) {
                mainActivity?.tracking?.track(Tracking.Data(currentEvent!!.eventID,
                    "action/sponsor/email",
                    currentSponsor?.sponsorID!!,
                    Date().time
                ))
            }
        }
    }

    private fun setupWebSite(layoutInformation: LayoutInformationBinding) {
        var websiteAddress = currentSponsor?.website
        // Unlike telephone and email, the website has no tool block flag.
        if (websiteAddress.isNullOrEmpty()) {
            layoutInformation.actionWebsite.visibility = View.GONE
            return
        }
        layoutInformation.actionWebsite.visibility = View.VISIBLE
        layoutInformation.actionWebsite.text = currentSponsor?.website

        layoutInformation.actionWebsite.setOnClickListener {
            // The address is read again at click time, so a sponsor changed since setup is used.
            var websiteAddress = currentSponsor?.website
            // Add a scheme when the address has none
            websiteAddress?.let {
                if (!it.contains("http")) {
                    websiteAddress =
                        "http://$it"
                }
            }
            val uri = Uri.parse(websiteAddress)
            val website = Intent(Intent.ACTION_VIEW, uri)
            startActivity(website)
            if (mainActivity != null) {
                mainActivity?.tracking?.track(Tracking.Data(currentEvent!!.eventID,
                    "action/sponsor/website",
                    currentSponsor?.sponsorID!!,
                    Date().time
                ))
            }
        }
    }

    private fun setupAboutUs(binding: FragmentSponsorBinding) {
        val aboutUs = currentSponsor?.bio
        if (aboutUs.isNullOrEmpty()) {
            binding.layoutBio.visibility = View.GONE
            binding.bioWebView.visibility = View.GONE
            return
        }
        // JavaScript stays off; the bio is rendered as HTML with no base URL.
        binding.bioWebView.settings.javaScriptEnabled = false
        binding.bioWebView.loadDataWithBaseURL(null, aboutUs, "text/html", "UTF-8", null)
        // The context menu is registered on the activity, so long-press on the bio is handled
        // there.
        requireActivity().registerForContextMenu(binding.bioWebView)
    }

    private fun setupTags(binding: FragmentSponsorBinding) {
        val tags = currentSponsor?.tagList
        if (tags.isNullOrEmpty()) {
            binding.superLayoutTags.visibility = View.GONE
            return
        }
        try {
            val tagsLayout = binding.superLayoutTags.findViewById<RowLayout>(R.id.layoutTags)

            // Caps the tags shown at ten: 14 tags give 10 views, and 3 tags give 3.
            val limit = if (tags.size < 10) {
                tags.size
            } else {
                10
            }
            for (i in 0 until limit) {
                val myTag = TagView.createTag(activity, tags[i])
                tagsLayout.addView(myTag)
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    /**
     * ASYNC delivery runs this on a background thread, so the database writes stay off the main
     * thread and UI work is left to LoadLecturesOnUiEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onActivityListLoadedEvent(event: LectureService.SponsorListLoadedEvent) {
        // A response with no body stores nothing, but the refresh event below is still posted.
        if (event.reponse.body() != null) {
            val data = event.reponse.body()
            if (data != null) {
                if (lectureList == null) {
                    lectureList = mutableListOf()
                }
                for (j in data) {
                    // Each element's self object is parsed into a Lecture and linked to the
                    // current sponsor; createOrUpdate inserts the link or updates it by its id.
                    val lecture = Lecture(j.self.asJsonObject)

                    val sponsorLecture = SponsorLecture(lecture, currentSponsor)

                    try {
                        // A failed write for one lecture is printed and the loop goes on with the
                        // next.
                        sponsorLectureDao!!.createOrUpdate(sponsorLecture)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }

                    lectureList?.add(lecture)
                }
            }
        }
        // Posted on every path so the main-thread handler queries the database again.
        EventBus.getDefault().post(LoadLecturesOnUiEvent())
    }

    /**
     * MAIN delivery is needed because this handler touches views; it is also called directly from
     * onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadLecturesOnUiEvent(event: LoadLecturesOnUiEvent) {
        binding?.let {
            try {
                // Lectures of the current event are joined with sponsor-lecture rows whose
                // sponsor_id matches the current sponsor, and only distinct rows are returned.
                val lectureBuilder = lectureDao!!.queryBuilder()
                lectureBuilder.where().eq("eventID", currentEvent!!.eventID)
                val sponsorLectureBuilder = sponsorLectureDao?.queryBuilder()
                sponsorLectureBuilder?.where()?.eq("sponsor_id", currentSponsor?.sponsorID)

                val lectureQueryBuilder = lectureBuilder.join(sponsorLectureBuilder)
                val result = lectureQueryBuilder.distinct().query()

                if (result.isNotEmpty()) {
                    // Removes duplicates using Lecture's equals and hashCode; the order from the
                    // query is not kept.
                    val set = HashSet(result)
                    val sponsorLectures: List<Lecture> = ArrayList(set)

                    if (sponsorLectures.isNotEmpty()) {
                        // Each refresh creates a new adapter. A click stores the lecture as the
                        // global current lecture and opens LectureActivity with its ID, using
                        // request code 1.
                        val adapter = GeneralLecturesAdapter(requireActivity())
                        binding?.listActivities?.adapter = adapter
                        binding?.listActivities?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                                val lecture = adapter.getItem(position) as Lecture
                                GlobalContents.getGlobalContents(requireActivity()).currentLecture = lecture
                                val intent = Intent(requireActivity(), LectureActivity::class.java)
                                intent.putExtra("lectureID", lecture.getActivityID())
                                startActivityForResult(intent, 1)
                                GlobalContents.slideTransitionBegin(requireActivity())
                            }
                        adapter.updateDataSet(sponsorLectures)
                    } else {
                        binding?.layoutActivities?.visibility = View.GONE
                    }
                } else {
                    // With no matching lectures, the whole activities section is hidden.
                    binding?.layoutActivities?.visibility = View.GONE
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means events posted while the fragment is
        // paused are not delivered to it.
        EventBusHelper.register(EventBus.getDefault(), this)
    }

    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(EventBus.getDefault(), this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the host activity. The method returns true for every item, so it reports
        // every selection as handled.
        when (item.itemId) {
            android.R.id.home -> {
                mainActivity?.finish()
            }
            else -> {
            }
        }
        return true
    }

    /**
     * Marker event with no data that triggers a main-thread reload of the lecture list.
     */
    class LoadLecturesOnUiEvent

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so handlers that run later find binding null and skip UI work.
        _binding = null
    }
}

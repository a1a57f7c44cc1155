/*
 * Shows the signed-in person's own profile: picture, name, headline, summary, QR code, contact
 * details, social links, privacy switch and tags, each section shown or hidden from the Person and
 * the Tool flags. onCreateView caches GlobalContents, the current event and the Tool. onResume
 * fills the views from the cached authenticated user and, 500 ms later, posts a refresh request on
 * the EventBus; the PersonEvent reply comes back through onPersonRefresh and fills the same views
 * again. Returning from profile editing or LinkedIn linkage relaunches ProfileActivity and
 * finishes the host.
 */
package com.dalmeria.inevent.fragment

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalmeria.inevent.FullScreenSinglePhotoActivity
import com.dalmeria.inevent.InEvent
import com.dalmeria.inevent.LinkLinkedInActivity
import com.dalmeria.inevent.ProfileActivity
import com.dalmeria.inevent.ProfileEditActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentProfileBinding
import com.dalmeria.inevent.databinding.LayoutInformationBinding
import com.dalmeria.inevent.enums.SocialMediaPlatform
import com.dalmeria.inevent.helper.Constants
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.helper.Tracking
import com.dalmeria.inevent.service.PersonService
import com.dalmeria.inevent.utils.SocialMediaUtils
import com.dalmeria.view.TagView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class ProfileFragment : Fragment() {

    /**
     * Host activity cast to ToolbarActivity in onCreateView; the sign-out dialog,
     * SocialMediaUtils, website tracking and onActivityResult all use it, some with !!.
     */
    private var mainActivity: ToolbarActivity? = null
    private var _binding: FragmentProfileBinding? = null
    /**
     * Read once in onCreateView; null means there is no event, which hides the settings menu,
     * disables editing and skips the delayed refresh.
     */
    private var currentEvent: Event? = null
    /**
     * Holds the feature flags; several checks dereference it with !!, so they throw if getTool
     * returned null.
     */
    private var tool: Tool? = null
    private var globalContents: GlobalContents? = null

    /**
     * Exposes the nullable backing binding, so every use goes through ?. or let and does nothing
     * when there is no view.
     */
    private val binding get() = _binding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)

        globalContents = GlobalContents.getGlobalContents(requireActivity())
        currentEvent = globalContents?.currentEvent
        tool = GlobalContents.getTool(requireActivity())
        // The cast throws ClassCastException if the fragment is hosted by an activity that is not
        // a ToolbarActivity.
        mainActivity = requireActivity() as ToolbarActivity
        mainActivity?.let {
            it.supportActionBar?.setTitle(R.string.Profile)
        }
        return binding?.root
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        // The switch only displays the privacy state set in configureProfileFragment; it cannot be
        // toggled here.
        binding?.switchCompat?.let { it.isClickable = false }
        rootView.findViewById<View>(R.id.actionSignOut)?.let { actionSignOut ->
            if (GlobalContents.getTool(activity).isBlockLogout) {
                actionSignOut.visibility = View.GONE
            } else {
                actionSignOut.setOnClickListener {
                    val builder = AlertDialog.Builder(mainActivity)
                    val string = getString(R.string.signOutAsk)
                    val s = String.format(string, getString(R.string.app_name))
                    builder.setTitle(s)
                            .setPositiveButton(getString(R.string.buttonYes)) { dialog, _ ->
                                EventBus.getDefault().post(InEvent.UnauthorizedEvent())
                                dialog.dismiss()
                            }
                            .setNegativeButton(getString(R.string.buttonNo), null)
                            .show()
                }
            }
        }
    }

    /**************************************
     *  E V E N T B U S
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonRefresh(personEvent: PersonService.PersonEvent) {
        // When the refresh response has no body, the cached authenticated user is shown instead;
        // the !! throws if that is null too.
        val person = if (personEvent.response.body() != null)
            personEvent.response.body()!!
        else
            globalContents?.authenticatedUser!!

        configureProfileFragment(person)
    }

    override fun onResume() {
        super.onResume()
        // Registration lasts from onResume to onStop, so PersonEvent replies are received only in
        // that window.
        EventBusHelper.register(EventBus.getDefault(), this)
        // GlobalContents is fetched again on every resume, so the user shown below comes from the
        // current cache, not the one seen in onCreateView.
        globalContents = GlobalContents.getGlobalContents(requireActivity())

        val currentUser = globalContents?.authenticatedUser
        configureProfileFragment(currentUser)

        // The delayed check on activity guards against the fragment being detached within the 500
        // ms, since requireContext would throw then; the user sent is the one captured at this
        // resume.
        val handler = Handler()
        handler.postDelayed({
            if (currentEvent != null && currentUser != null && activity != null) {
                EventBus.getDefault().post(PersonService.RefreshAuthenticatedEventPersonEvent(currentUser, currentEvent, requireContext())
                )
            }
        }, 500)
    }

    override fun onStop() {
        EventBusHelper.unregister(EventBus.getDefault(), this)
        super.onStop()
    }


    /**
     * Called on every resume and every PersonEvent, so each setup step must both show and hide its
     * view and must clear anything added by a previous call; a null user or missing binding leaves
     * the views untouched.
     */
    private fun configureProfileFragment(currentUser: Person?) {
        // Get current user
        currentUser ?: return

        // The steps run in a fixed order: picture and texts, QR code, contact fields, social
        // links, privacy switch, tags. The LinkedIn override below must come after its
        // setupSocialMedia call to win. Without a current event an empty Event() is handed to
        // SocialMediaUtils.
        binding?.let { content ->
            // Set user picture
            setupPicture(content, currentUser)

            // Set user name
            setupName(content, currentUser)

            // Set headline
            setupHeadline(content, currentUser)

            // Set user summary
            setupSummary(content, currentUser)

            // Get information layout binding
            val informationLayout = content.layoutInformation

            // Set QR Code
            setupQrCode(informationLayout, currentUser)

            // Hide the add to contacts button on the own profile
            informationLayout.actionAddToContacts.visibility = View.GONE

            // Set telephone
            setupTelephone(informationLayout, currentUser)

            // Set email
            setupEmail(informationLayout, currentUser)

            // Set website
            setupWebSite(informationLayout, currentUser)

            // Get social media utils (the event list's profile tab has no current event)
            val socialMediaUtils = SocialMediaUtils(
                    "profile",
                    requireContext(),
                    mainActivity!!,
                    currentEvent ?: Event(),
                    currentUser.personID
            )

            // Set visibility and behaviour for facebook
            socialMediaUtils.setupSocialMedia(
                    SocialMediaPlatform.FACEBOOK,
                    currentUser.facebook,
                    informationLayout.actionFacebook,
                    tool?.isBlockFacebook!!
            )

            // Set visibility and behaviour for linkedIn
            socialMediaUtils.setupSocialMedia(
                    SocialMediaPlatform.LINKEDIN,
                    currentUser.linkedIn,
                    informationLayout.actionLinkedIn,
                    tool?.isBlockLinkedIn!!
            )
            // Without a LinkedIn account yet, its action links one (result FOR_LINKEDIN_LINKAGE)
            if (currentUser.linkedIn.isNullOrEmpty() && !tool?.isBlockLinkedIn!!) {
                // A person with no LinkedIn value, when LinkedIn is not blocked, still sees the
                // action, but it now opens the linking flow and replaces any listener
                // setupSocialMedia set.
                informationLayout.actionLinkedIn.visibility = View.VISIBLE
                informationLayout.actionLinkedIn.setOnClickListener {
                    // The result arrives in onActivityResult under Constants.FOR_LINKEDIN_LINKAGE.
                    startActivityForResult(
                            Intent(requireActivity(), LinkLinkedInActivity::class.java)
                                    .putExtra(LinkedInFragment.LinkLinkedInFlag, true),
                            Constants.FOR_LINKEDIN_LINKAGE
                    )
                }
            }

            // Set visibility and behaviour for twitter
            socialMediaUtils.setupSocialMedia(
                    SocialMediaPlatform.TWITTER,
                    currentUser.twitter,
                    informationLayout.actionTwitter,
                    false
            )

            // Set visibility and behaviour for instagram
            socialMediaUtils.setupSocialMedia(
                    SocialMediaPlatform.INSTAGRAM,
                    currentUser.instagram,
                    informationLayout.actionInstagram,
                    false
            )

            // Hide or show the contact data
            content.switchCompat.isChecked = !currentUser.isPrivate

            // Hide or show the tags
            setupTags(content, currentUser)
        }
    }

    /**
     * The picture is loaded through GlobalContents with the person's name; a tap opens it full
     * screen.
     */
    private fun setupPicture(content: FragmentProfileBinding, currentUser: Person) {
        // Set user picture
        globalContents?.getImageLoader(
                currentUser.image,
                content.userPicture,
                currentUser.name
        )
        content.userPicture.setOnClickListener {
            // FullScreenSinglePhotoActivity reads these extras by their string keys, so the keys
            // must match what that activity expects.
            val person = Intent(requireActivity(), FullScreenSinglePhotoActivity::class.java)
            person.putExtra("photoUrl", currentUser.image)
            person.putExtra("display", true)
            person.putExtra("type", "feed")
            person.putExtra("name", currentUser.name)
            requireActivity().startActivity(person)
        }
    }

    private fun setupName(content: FragmentProfileBinding, currentUser: Person) {
        // Set user name
        if (currentUser.name.isNullOrEmpty()) {
            content.textName.visibility = View.GONE
        } else {
            content.textName.visibility = View.VISIBLE
            content.textName.text = currentUser.name
        }
    }

    private fun setupHeadline(content: FragmentProfileBinding, currentUser: Person) {
        // Set headline
        if (currentUser.headline.isNullOrEmpty()) {
            content.textUserHeadline.visibility = View.GONE
        } else {
            content.textUserHeadline.visibility = View.VISIBLE
            content.textUserHeadline.text = currentUser.headline
        }
    }

    /**
     * The whole summary container is hidden, not just its text view, so its surrounding layout
     * disappears as well.
     */
    private fun setupSummary(content: FragmentProfileBinding, currentUser: Person) {
        // Set user summary
        if (currentUser.summary.isNullOrEmpty()) {
            content.layoutSummary.visibility = View.GONE
        } else {
            content.layoutSummary.visibility = View.VISIBLE
            content.txtUserSummary.text = currentUser.summary
        }
    }

    /**
     * The QR action appears only when isQrCode is true, isScanner is false and the person has a QR
     * code; for example isQrCode true with isScanner true hides it.
     */
    private fun setupQrCode(informationBinding: LayoutInformationBinding, currentUser: Person) {
        // Set QR Code
        if (!tool?.isQrCode!! || tool!!.isScanner || currentUser.qrCode.isNullOrEmpty()) {
            informationBinding.actionQrCode.visibility = View.GONE
        } else {
            informationBinding.actionQrCode.visibility = View.VISIBLE
            informationBinding.actionQrCode.setOnClickListener {
                val actionQrCode = Intent(requireActivity(), FullScreenSinglePhotoActivity::class.java)
                actionQrCode.putExtra("photoUrl", currentUser.qrCode)
                actionQrCode.putExtra("forQrCode", true)
                actionQrCode.putExtra("display", true)
                requireActivity().startActivity(actionQrCode)
            }
        }
    }

    /**
     * Shown only when telephones are not blocked and a number exists; no click handler is set
     * here.
     */
    private fun setupTelephone(informationBinding: LayoutInformationBinding, currentUser: Person) {
        // Set telephone
        if (!tool?.isBlockTelephones!! && !currentUser.telephone.isNullOrEmpty()) {
            informationBinding.actionCall.visibility = View.VISIBLE
            informationBinding.actionCall.setText(currentUser.telephone)
        } else {
            informationBinding.actionCall.visibility = View.GONE
        }
    }

    private fun setupEmail(informationBinding: LayoutInformationBinding, currentUser: Person) {
        // Set email
        if (!tool?.isBlockEmails!! && !currentUser.email.isNullOrEmpty()) {
            informationBinding.actionSendEmail.visibility = View.VISIBLE
            informationBinding.actionSendEmail.setText(currentUser.email)
        } else {
            informationBinding.actionSendEmail.visibility = View.GONE
        }
    }

    private fun setupWebSite(informationBinding: LayoutInformationBinding, currentUser: Person) {
        // Set website
        if (currentUser.website.isNullOrEmpty()) {
            informationBinding.actionWebsite.visibility = View.GONE
        } else {
            informationBinding.actionWebsite.visibility = View.VISIBLE
            informationBinding.actionWebsite.setText(currentUser.website)
            informationBinding.actionWebsite.setOnClickListener {
                // The stored website string is parsed as is; if no installed app handles the
                // ACTION_VIEW intent, a toast is shown instead of crashing.
                val uri = Uri.parse(currentUser.website)
                val webIntent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(webIntent)
                } catch (ex: ActivityNotFoundException) {
                    ToastHelper.make(getString(R.string.app_not_found), requireActivity())
                }
                // The click is tracked whether or not the browser opened; without a current event
                // under event 0.
                if (mainActivity != null) {
                    mainActivity?.tracking?.track(
                            Tracking.Data(currentEvent?.eventID ?: 0, "action/profile/website", currentUser.personID, Date().time)
                    )
                }
            }
        }
    }

    private fun setupTags(content: FragmentProfileBinding, currentUser: Person) {
        // Clearing first keeps repeated configure calls from stacking duplicate tag views.
        content.layoutTags.removeAllViews()
        // Tags are chosen by the event currently in globalContents, which is read fresh here
        // rather than from the cached currentEvent field.
        val tags = currentUser.getTags(globalContents?.currentEvent)
        if (tags.isNullOrEmpty()) {
            content.layoutInterests.visibility = View.GONE
        } else {
            content.layoutInterests.visibility = View.VISIBLE
            for (tagOpt in tags) {
                val tagView = TagView.createTag(requireActivity(), tagOpt)
                content.layoutTags.addView(tagView)
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Without a current event no settings menu is inflated, which matches the early return in
        // onOptionsItemSelected.
        if (currentEvent != null) {
            inflater.inflate(R.menu.settings, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without a current event, the edit profile option is disabled
        if (currentEvent == null) {
            return super.onOptionsItemSelected(item)
        }
        return if (item.itemId == R.id.action_edit) {
            // The edit screen's result arrives in onActivityResult under Constants.FOR_REFRESH.
            startActivityForResult(
                    Intent(mainActivity, ProfileEditActivity::class.java),
                    Constants.FOR_REFRESH
            )
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("RESULT", "ENTERING")
        // Only the request code is checked, so even a cancelled edit or linkage relaunches
        // ProfileActivity and finishes the current host; mainActivity!! throws if the host was
        // never set.
        if (requestCode == Constants.FOR_REFRESH || requestCode == Constants.FOR_LINKEDIN_LINKAGE) {
            Log.d("RESULT", "OK")
            startActivity(Intent(mainActivity, ProfileActivity::class.java))
            mainActivity!!.finish()
        }

    }

}

/*
 * Shows the profile of one person, taken from the hosting PersonActivity, and gates each section
 * on flags from Tool and on whether the signed-in user is an admin. onCreateView collects the
 * shared state into fields: global contents, signed-in user, shown person, current event and tool.
 * If there is no person it closes the activity instead of returning a view. onViewCreated then
 * runs the setup methods in a fixed order, and each reads those fields to fill the binding. Click
 * handlers start other screens or system intents, and most then record a Tracking.Data entry with
 * the event ID, an action path, the person ID and the current time.
 */
package com.dalmeria.inevent.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dalmeria.inevent.ChatActivity
import com.dalmeria.inevent.FullScreenSinglePhotoActivity
import com.dalmeria.inevent.PersonActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.MeetingsActivity
import com.dalmeria.inevent.ScheduleActivity
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentPersonBinding
import com.dalmeria.inevent.databinding.LayoutInformationBinding
import com.dalmeria.inevent.enums.SocialMediaPlatform
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.helper.Tracking
import com.dalmeria.inevent.utils.SocialMediaUtils
import com.dalmeria.view.TagView
import java.util.Date

/**
 * Must be hosted by a PersonActivity, because onCreateView casts the activity to that type and
 * reads the person to show from it; onViewCreated also casts the same instance to ToolbarActivity
 * for the social media links.
 */
class PersonFragment : Fragment() {

    /**
     * Backing field for the view binding; it is set when the view is inflated and set back to null
     * in onDestroyView, so it is non-null only while the view exists.
     */
    private var _binding: FragmentPersonBinding? = null

    //This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding

    /**
     * Feature flags for this screen; nearly every setup method reads it with !!, so a null tool
     * fails as soon as onViewCreated starts.
     */
    private var tool: Tool? = null

    /**
     * Signed-in user; read only for the admin check in setupScheduleButton, where a null value
     * throws.
     */
    private var currentUser: Person? = null
    /**
     * Person being displayed, copied from the host activity; once onCreateView has returned a view
     * this is non-null, which the !! uses further down depend on.
     */
    private var currentPerson: Person? = null
    private var globalContents: GlobalContents? = null
    private var currentEvent: Event? = null

    /**
     * Typed reference to the host, used for the action bar title, the person to show and the
     * tracking object.
     */
    private var mainActivity: PersonActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentPersonBinding.inflate(inflater, container, false)

        // Needed so the toolbar's home item reaches onOptionsItemSelected below.
        setHasOptionsMenu(true)

        // Throws ClassCastException if the fragment is placed in any activity other than
        // PersonActivity.
        mainActivity = requireActivity() as PersonActivity
        (mainActivity)?.supportActionBar?.setTitle(R.string.Profile)

        // get current person
        globalContents = GlobalContents.getGlobalContents(requireActivity())
        currentUser = globalContents?.getAuthenticatedUser()
        // The shown person comes from the activity, while the signed-in user and event come from
        // the shared global contents.
        currentPerson = mainActivity?.currentPerson

        currentEvent = globalContents?.currentEvent

        // Read before the null-person check, so it is set even on the path that finishes the
        // activity.
        tool = GlobalContents.getTool(requireActivity())

        // if current person is null it rollback to last activity
        if (currentPerson == null) {
            // finish() only schedules the activity's close, so no view is returned here and
            // onViewCreated does not run.
            requireActivity().finish()
            return null
        }

        // Non-null here because the binding was inflated at the top of this method.
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Local copy so the setup calls get a non-null binding; if the view is already gone, no
        // setup runs.
        val binding = binding ?: return

        setupPicture(binding)
        setupName(binding)
        setupHeadline(binding)

        setupFavoriteButton(binding)
        setupChatButton(binding)

        setupSummary(binding)

        setupScheduleButton(binding)

        // The contact block is an included layout with its own binding, so the contact and social
        // setups take that binding instead of the fragment's.
        val layoutInformationBinding = binding.layoutInformation

        setupQrCode(layoutInformationBinding)
        setupAddToContacts(layoutInformationBinding)

        setupTelephone(layoutInformationBinding)
        setupEmail(layoutInformationBinding)
        setupWebSite(layoutInformationBinding)

        // Each !! here (host cast, event, person ID) throws before any social link is set up if
        // its value is missing; the "person" label and person ID go to SocialMediaUtils with every
        // link.
        SocialMediaUtils(
            "person",
            requireContext(),
            mainActivity!! as ToolbarActivity,
            currentEvent!!,
            currentPerson!!.personID!!
        ).apply {
            // The last argument is the block flag: Facebook and LinkedIn are hidden or shown
            // according to the tool settings.
            setupSocialMedia(
                SocialMediaPlatform.FACEBOOK,
                currentPerson?.facebook,
                layoutInformationBinding.actionFacebook as View,
                tool!!.isBlockFacebook
            )

            setupSocialMedia(
                SocialMediaPlatform.LINKEDIN,
                currentPerson?.linkedIn,
                layoutInformationBinding.actionLinkedIn as View,
                tool!!.isBlockLinkedIn
            )

            // Twitter and Instagram pass false, so no tool flag can block them on this screen.
            setupSocialMedia(
                SocialMediaPlatform.TWITTER,
                currentPerson?.twitter,
                layoutInformationBinding.actionTwitter as View,
                false
            )

            setupSocialMedia(
                SocialMediaPlatform.INSTAGRAM,
                currentPerson?.instagram,
                layoutInformationBinding.actionInstagram as View,
                false
            )
        }

        // Tags are set up last, after the contact block is complete.
        setupTags(binding)
    }

    /**
     * The image loader also gets the name, alongside the URL and target view; tapping the picture
     * opens it full screen.
     */
    private fun setupPicture(personBinding: FragmentPersonBinding) {

        globalContents?.getImageLoader(
            currentPerson?.image,
            personBinding.userPicture as ImageView,
            currentPerson?.name,
        )

        personBinding.userPicture.setOnClickListener {
            // Image and name are read when the user taps, not when the listener is attached, so
            // later changes to currentPerson are picked up.
            val intent = Intent(requireActivity(), FullScreenSinglePhotoActivity::class.java).apply {
                putExtra("photoUrl", this@PersonFragment.currentPerson?.image)
                putExtra("display", true)
                putExtra("type", "feed")
                putExtra("name", this@PersonFragment.currentPerson?.name)
            }

            requireActivity().startActivity(intent)
        }
    }

    private fun setupName(personBinding: FragmentPersonBinding) {
        // A null or "" name hides the text view rather than leaving an empty line.
        val name = currentPerson?.name

        if (!name.isNullOrEmpty()) {
            personBinding.textName.text = name
        } else {
            personBinding.textName.visibility = View.GONE
        }
    }

    private fun setupHeadline(personBinding: FragmentPersonBinding) {
        val headline = currentPerson?.headline

        if (!headline.isNullOrEmpty()) {
            personBinding.textUserHeadline.text = headline
        } else {
            personBinding.textUserHeadline.visibility = View.GONE
        }
    }

    /**
     * When favorites are allowed, exactly one of the two buttons is visible at a time. Each one
     * switches the status, saves it and swaps the visibility. When favorites are blocked, both
     * stay hidden and no listeners are attached.
     */
    private fun setupFavoriteButton(personBinding: FragmentPersonBinding) {

        if (tool!!.isBlockFavorites) {
            personBinding.buttonFavorite.visibility = View.GONE
            personBinding.buttonFavoriteActive.visibility = View.GONE
        } else {
            // show the button that matches the person's current favorite status

            if (currentPerson!!.isFavorite) {
                personBinding.buttonFavorite.visibility = View.GONE
                personBinding.buttonFavoriteActive.visibility = View.VISIBLE
            } else {
                personBinding.buttonFavorite.visibility = View.VISIBLE
                personBinding.buttonFavoriteActive.visibility = View.GONE
            }

            // if you have clicked in favorite
            personBinding.buttonFavorite.setOnClickListener {
                // The person's favorite status is changed and saved straight away. The buttons are
                // swapped without waiting for any result from the save.
                currentPerson?.setFavorite(
                    true,
                    globalContents?.authenticatedUser,
                    currentEvent
                )

                // save person to systems
                currentPerson?.saveToBD(activity)

                // disable favorite button, so you don't have to click two times
                personBinding.buttonFavorite.visibility = View.GONE

                // Enable active favorite button
                personBinding.buttonFavoriteActive.visibility = View.VISIBLE
            }

            // If you have clicked in the Favorite Active button
            personBinding.buttonFavoriteActive.setOnClickListener {
                // Mirror of the handler above: false clears the favorite, and the plain button is
                // shown again.
                currentPerson?.setFavorite(
                    false,
                    globalContents?.authenticatedUser,
                    currentEvent
                )

                // save person to systems
                currentPerson?.saveToBD(activity)

                // Enable favorite button again
                personBinding.buttonFavorite.visibility = View.VISIBLE

                // disable active favorite button
                personBinding.buttonFavoriteActive.visibility = View.GONE
            }
        }
    }

    /**
     * When chats are blocked, the button is hidden and has no listener, so it can never open
     * ChatActivity.
     */
    private fun setupChatButton(personBinding: FragmentPersonBinding) {

        if (tool!!.isBlockChats) {
            personBinding.buttonChat.visibility = View.GONE
        } else {
            personBinding.buttonChat.visibility = View.VISIBLE

            // set up action for message button
            personBinding.buttonChat.setOnClickListener {
                val context = requireActivity() as Context
                val intent = Intent(context, ChatActivity::class.java).apply {
                    // send to chat the current person ID that will be used for creating
                    // or loading and existing chat
                    putExtra("personID", currentPerson?.personID)
                }

                requireActivity().startActivity(intent)
                // The slide transition is started after startActivity so it applies to the chat
                // screen being opened.
                GlobalContents.slideTransitionBegin(requireActivity())

                //track action
                mainActivity?.tracking?.track(
                    Tracking.Data(
                        currentEvent!!.eventID!!,
                        "action/person/message",
                        currentPerson!!.personID!!,
                        Date().time
                    )
                )
            }
        }
    }

    /**
     * An empty summary hides the whole summary section, heading included, not just the text.
     */
    private fun setupSummary(personBinding: FragmentPersonBinding) {
        val summary = currentPerson?.summary

        if (summary.isNullOrEmpty()) {
            personBinding.layoutSummary.visibility = View.GONE
        } else {
            personBinding.txtUserSummary.text = summary
        }
    }

    /**
     * Meetings are shown only when both conditions hold. For example, an admin with isMeeting
     * false, or a non-admin with isMeeting true, sees the section hidden. A null currentUser
     * throws at the isAdmin read.
     */
    private fun setupScheduleButton(personBinding: FragmentPersonBinding) {

        // Hide meeting thing if tool does not allow meeting or user is not admin
        if (
            !currentUser!!.isAdmin ||
            !tool!!.isMeeting
        ) {

            // Only the else branch shows layoutMeeting and layoutSchedule and attaches their
            // click handlers.
            personBinding.layoutMeeting.visibility = View.GONE

        } else {
            // show the schedule and the meetings if tool allows meeting and user is admin
            personBinding.layoutMeeting.visibility = View.VISIBLE
            personBinding.layoutSchedule.visibility = View.VISIBLE

            personBinding.actionSeeMeetings.setOnClickListener {
                val intent = Intent(requireActivity(), MeetingsActivity::class.java)
                // personID is passed with its own type here, while the schedule handler below
                // converts it to a String.
                intent.putExtra("personID", currentPerson!!.personID)
                requireActivity().startActivity(intent)
                GlobalContents.slideTransitionBegin(requireActivity())
            }

            // create on click for button
            personBinding.actionSeeSchedule.setOnClickListener {
                val context = requireActivity() as Context

                val intent = Intent(context, ScheduleActivity::class.java).apply {
                    // we pass the current person ID and later can be use for
                    // verifying the persons schedule
                    putExtra("personID", currentPerson?.personID.toString())
                    putExtra("type", "personSchedule")
                }

                requireActivity().startActivity(intent)
                GlobalContents.slideTransitionBegin(requireActivity())

                //track action
                mainActivity?.tracking?.track(
                    Tracking.Data(
                        currentEvent!!.eventID!!,
                        "action/person/schedule",
                        currentPerson!!.personID!!,
                        Date().time
                    )
                )
            }
        }
    }

    private fun setupQrCode(layoutInformationBinding: LayoutInformationBinding) {

        // When the QR code feature is off the value is forced to null, so the button is hidden
        // even if the person has a QR code.
        val bitmap = if (tool!!.isQrCode) currentPerson?.qrCode else null

        if (!bitmap.isNullOrEmpty()) {
            // will show a full view of the bitmap
            layoutInformationBinding.actionQrCode.setOnClickListener {
                // The click reads qrCode from currentPerson again instead of using the local value
                // checked above.
                val intent = Intent(requireActivity(), FullScreenSinglePhotoActivity::class.java).apply {
                    putExtra("photoUrl", currentPerson?.qrCode)
                    putExtra("forQrCode", true)
                    putExtra("display", true)
                }

                requireActivity().startActivity(intent)
            }
        } else {
            layoutInformationBinding.actionQrCode.visibility = View.GONE
        }
    }

    /**
     * The button is always clickable. The name is always included, and phone, email, job title and
     * company are added only when their block flags are off, so a blocked field never reaches the
     * contacts app.
     */
    private fun setupAddToContacts(layoutInformationBinding: LayoutInformationBinding) {
        layoutInformationBinding.actionAddToContacts.setOnClickListener {
            val intent = Intent(Intent.ACTION_INSERT).apply {
                type = ContactsContract.Contacts.CONTENT_TYPE
                putExtra(ContactsContract.Intents.Insert.NAME, currentPerson?.name)

                // For example, with isBlockTelephones true and isBlockEmails false, the insert
                // form gets the name and email but no phone.
                if (!tool!!.isBlockTelephones) {
                    putExtra(ContactsContract.Intents.Insert.PHONE, currentPerson?.telephone)
                }

                if (!tool!!.isBlockEmails) {
                    putExtra(ContactsContract.Intents.Insert.EMAIL, currentPerson?.email)
                }

                if (!tool!!.isBlockProfile) {
                    putExtra(ContactsContract.Intents.Insert.JOB_TITLE, currentPerson?.role)
                    putExtra(ContactsContract.Intents.Insert.COMPANY, currentPerson?.company)
                }
            }

            // Tracking runs only after startActivity returns normally.
            startActivity(intent)

            //track action
            mainActivity?.tracking?.track(
                Tracking.Data(
                    currentEvent!!.eventID!!,
                    "action/person/contact",
                    currentPerson!!.personID!!,
                    Date().time
                )
            )
        }
    }

    private fun setupTelephone(layoutInformationBinding: LayoutInformationBinding) {

        // A blocked flag turns into null, so the empty check below also hides the button when a
        // number exists but is blocked.
        val telephone = if (tool!!.isBlockTelephones) null else  currentPerson?.telephone

        if (telephone.isNullOrEmpty()) {
            layoutInformationBinding.actionCall.visibility = View.GONE
        } else {
            layoutInformationBinding.actionCall.visibility = View.VISIBLE
            // The shown text and the dial URI both read the telephone from currentPerson again
            // rather than from the local value.
            layoutInformationBinding.actionCall.setText(currentPerson?.telephone)

            layoutInformationBinding.actionCall.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    data = Uri.parse("tel:${currentPerson?.telephone}")
                }

                startActivity(intent)

                //track action
                mainActivity?.tracking?.track(
                    Tracking.Data(
                        currentEvent!!.eventID!!,
                        "action/person/call",
                        currentPerson!!.personID!!,
                        Date().time
                    )
                )
            }
        }
    }

    private fun setupEmail(layoutInformationBinding: LayoutInformationBinding) {
        val email = currentPerson?.email

        // The empty check runs first and short-circuits, so the tool flag is read only when an
        // address exists.
        if (email.isNullOrEmpty() || tool!!.isBlockEmails) {
            layoutInformationBinding.actionSendEmail.visibility = View.GONE
        } else {
            layoutInformationBinding.actionSendEmail.visibility = View.VISIBLE
            layoutInformationBinding.actionSendEmail.setText(currentPerson?.email)

            layoutInformationBinding.actionSendEmail.setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:${currentPerson?.email}")
                }

                // The chooser is opened only if some app handles mailto; otherwise a toast is
                // shown. The tracking call below runs in both cases.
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
                        getString(R.string.no_email_app_found),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                //track action
                mainActivity?.tracking?.track(
                    Tracking.Data(
                        currentEvent!!.eventID!!,
                        "action/person/email",
                        currentPerson!!.personID!!,
                        Date().time
                    )
                )
            }
        }
    }

    private fun setupWebSite(layoutInformationBinding: LayoutInformationBinding) {
        val website = currentPerson?.website

        // Unlike call and email, the website has no tool block flag. The else branch never sets
        // VISIBLE, so it relies on the layout's default visibility.
        if (website.isNullOrEmpty()) {
            layoutInformationBinding.actionWebsite.visibility = View.GONE
        } else {
            layoutInformationBinding.actionWebsite.setText(currentPerson?.website)

            layoutInformationBinding.actionWebsite.setOnClickListener {
                val uri = Uri.parse(currentPerson?.website)
                val intent = Intent(Intent.ACTION_VIEW, uri)

                // ActivityNotFoundException, thrown when no installed app can open the URI, is
                // turned into a toast. Tracking still runs afterwards.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastHelper.make(getString(R.string.app_not_found), requireActivity())
                }

                //track action
                mainActivity?.tracking?.track(
                    Tracking.Data(
                        currentEvent!!.eventID!!,
                        "action/person/website",
                        currentPerson!!.personID!!,
                        Date().time
                    )
                )
            }
        }
    }

    private fun setupTags(personBinding: FragmentPersonBinding) {

        val tags = currentPerson?.tags

        // A null or empty tag list hides the whole interests section.
        if (tags.isNullOrEmpty()) {
            personBinding.layoutInterests.visibility = View.GONE
        } else {
            // One TagView per tag is appended in list order. This runs each time the view is
            // created, on a newly inflated layout.
            tags.forEach { tag ->
                val tagView = TagView.createTag(activity, tag)
                personBinding.layoutTags.addView(tagView)
            }
        }
    }

    /**
     * Only calls super; this fragment adds no menu items of its own.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item closes the whole host activity, not just this fragment.
        if (item.itemId == android.R.id.home) {
            requireActivity().finish()
        }
        // Returns true for every item, so all selections are treated as handled here.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
}

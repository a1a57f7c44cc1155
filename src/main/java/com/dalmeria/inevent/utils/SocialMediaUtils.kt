/*
 * Wires a view to open a social media profile and records a tracking event for it.
 * setupSocialMedia shows or hides the view. A click goes through openSocialMediaProfile, which
 * takes its intent from getSocialMediaIntent and shows a toast when no activity can handle it.
 */
package com.dalmeria.inevent.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.enums.SocialMediaPlatform
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.helper.Tracking

import java.util.Date
import java.util.Locale

class SocialMediaUtils(
        private val fragmentName: String,
        private val context: Context,
        private val mainActivity: ToolbarActivity,
        private val currentEvent: Event,
        private val personID: Int
) {

    fun setupSocialMedia(
        platform: SocialMediaPlatform,
        socialMediaURL: String?,
        socialMediaView: View,
        isBlock: Boolean
    ) {
        // The view is shown only when a URL exists and isBlock is false; otherwise it is hidden
        // and nothing is tracked.
        if(!socialMediaURL.isNullOrEmpty() && !isBlock) {
            socialMediaView.visibility = View.VISIBLE
            socialMediaView.setOnClickListener {
                openSocialMediaProfile(context, platform, socialMediaURL)
            }
            // The event is recorded at setup, not on click; for example, fragment "speaker" gives
            // a path "action/speaker/" followed by the lowercased platform name.
            mainActivity.tracking?.track(
                Tracking.Data(
                    currentEvent.eventID,
                    "action/$fragmentName/${platform.name.lowercase(Locale.ROOT)}",
                    personID,
                    Date().time
                )
            )
        }else{
            socialMediaView.visibility = View.GONE
        }
    }

    private fun openSocialMediaProfile(
            context: Context,
            socialMedia: SocialMediaPlatform,
            profileUrl: String?
    ) {
        val intent = getSocialMediaIntent(context, socialMedia, profileUrl)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.make(context.getString(R.string.app_not_found), context)
        }
    }

    // Opens the profile in the platform's app when installed, otherwise as a plain link
    private fun getSocialMediaIntent(
            context: Context,
            socialMedia: SocialMediaPlatform,
            handle: String?
    ): Intent {
        val packageName = socialMedia.packageName
        // The app path joins the platform prefix to the value, while the fallback parses the value
        // as it is, so there it must be a full link.
        val url = socialMedia.urlPrefix + handle

        return if (PackageUtils.isPackageInstalled(packageName, context)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage(packageName)
            intent
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(handle))
        }
    }

    /**
     * These are the values passed as fragmentName, which becomes the middle segment of the
     * tracking path.
     */
    companion object {
        const val SPONSOR_FRAGMENT = "sponsor"
        const val SPEAKER_FRAGMENT = "speaker"
        const val PROFILE_FRAGMENT = "profile"
        const val PERSON_FRAGMENT = "person"
    }
}

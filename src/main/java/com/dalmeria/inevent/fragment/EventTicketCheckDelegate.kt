/*
 * Decides whether the user must first authorise with Eventbrite before the fragment continues with
 * an event. needsDialog starts as true and is cleared only by a 200 response whose first ticket
 * has status "placed". In that case flowNext is called directly. Otherwise a confirmation dialog
 * is shown. Its positive button opens EventbriteActivity in "auth" mode, and its negative button
 * simply closes the dialog.
 */
package com.dalmeria.inevent.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import com.dalmeria.inevent.EventbriteActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.network.Delegate
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class EventTicketCheckDelegate(
        private val progressDialog: ProgressDialog,
        private val fragment: EventListFragment,
        private val event: Event) : Delegate() {
    override fun getContext(): Context? {
        return null
    }

    override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
        this.progressDialog.dismiss()

        var needsDialog: Boolean

        if (hasInternet && response?.code() == 200) {
            // This is set before parsing, so a JSONException, which is swallowed below, still
            // leads to the dialog.
            needsDialog = true

            try {
                val data = result?.getJSONArray("data")
                val ticket = data?.getJSONObject(0)
                val status = ticket?.getString("status")
                // A null result yields a null status, which is not "placed", so the dialog is
                // still shown.
                needsDialog = status != "placed"
            } catch (e: JSONException) {

            }
        } else {
            // No internet or any non-200 code falls back to asking for authorisation.
            needsDialog = true
        }

        if (needsDialog) {
            AlertDialog.Builder(this.fragment.activity)
                    .setTitle(R.string.eventbriteDialogTitle)
                    .setMessage(R.string.eventbriteDialogMessage)
                    .setPositiveButton(R.string.buttonProceed) { _, _ ->
                        val intent = Intent(this@EventTicketCheckDelegate.fragment.activity, EventbriteActivity::class.java)
                        intent.putExtra("type", "auth")
                        intent.putExtra("eventID", this@EventTicketCheckDelegate.event.eventID)
                        // Request code 402 lets the fragment's onActivityResult tell this auth
                        // flow apart from the buy flow's 405.
                        this@EventTicketCheckDelegate.fragment.startActivityForResult(intent, 402)
                        this@EventTicketCheckDelegate.fragment.activity!!.overridePendingTransition(R.anim.fade_in, R.anim.none)
                    }
                    .setNegativeButton(R.string.buttonCancel, null)
                    .create()
                    .show()
        } else {
            this.fragment.flowNext(this.event)
        }
    }
}

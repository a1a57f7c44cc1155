/*
 * Handles the server's answer to a ticket request for one event, after the progress dialog has
 * been dismissed. On HTTP 200 it reads the status of the first ticket in "data". A "placed" ticket
 * moves the fragment on through flowNext. Any other outcome opens EventbriteActivity in "buy"
 * mode. A 406 clears the fragment's ebToken and shows a toast. Any other code, or no internet,
 * shows a network-error snackbar.
 */
package com.dalmeria.inevent.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import com.dalmeria.inevent.EventbriteActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.network.Delegate
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class EventTicketBuyDelegate(
        private val progressDialog: ProgressDialog,
        private val fragment: EventListFragment,
        private val event: Event) : Delegate() {

    override fun getContext(): Context? {
        return null
    }

    override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
        // Dismissing first means every branch below, including the error branches, leaves no
        // spinner open.
        this.progressDialog.dismiss()

        if (hasInternet) {
            when (response?.code()) {
                200 -> {
                    var isPlaced: Boolean
                    try {
                        // A null result makes the safe calls yield a null status, so isPlaced ends
                        // up false. A missing "data" key or an empty array throws and is caught.
                        // For example, {"data":[{"status":"placed"}]} gives true.
                        val data = result?.getJSONArray("data")
                        val ticket = data?.getJSONObject(0)
                        val status = ticket?.getString("status")
                        isPlaced = status == "placed"
                    } catch (e: JSONException) {
                        isPlaced = false
                    }

                    if (isPlaced) {
                        this.fragment.flowNext(this.event)
                    } else {
                        val intent = Intent(this.fragment.activity, EventbriteActivity::class.java)
                        intent.putExtra("type", "buy")
                        intent.putExtra("eventID", this.event.eventID)
                        // The activity's result returns to the fragment's onActivityResult under
                        // request code 405.
                        this.fragment.startActivityForResult(intent, 405)
                        // The non-null assertion throws if the fragment is no longer attached to
                        // an activity when the response arrives.
                        this.fragment.activity!!.overridePendingTransition(R.anim.fade_in, R.anim.none)
                    }
                }
                406 -> {
                    // A 406 drops the stored token, so it is not reused for this event.
                    this.fragment.ebToken = null
                    ToastHelper.make(R.string.toastTicketAlreadyInUse, this.fragment.activity)
                }
                else -> SnackbarHelper.make(this.fragment.rootView, R.string.snackbar_text_network_error)
            }
        } else {
            SnackbarHelper.make(this.fragment.rootView, R.string.snackbar_text_network_error)
        }
    }

}

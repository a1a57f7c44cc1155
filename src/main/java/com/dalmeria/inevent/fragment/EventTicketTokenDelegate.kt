/*
 * Reads a ticket answer for one event and also stores that ticket's ebToken on the fragment. On
 * HTTP 200 a "placed" first ticket calls flowNext. Any other result opens EventbriteActivity in
 * "buy" mode with request code 405. A 406 clears ebToken and shows a toast, and other codes or no
 * internet show a network-error snackbar.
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

class EventTicketTokenDelegate(
        private val progressDialog: ProgressDialog,
        private val fragment: EventListFragment,
        private val event: Event) : Delegate() {

    override fun getContext(): Context? {
        return null
    }

    override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
        this.progressDialog.dismiss()

        if (hasInternet) {
            when (response?.code()) {
                200 -> {
                    // This starts as false, so a JSONException thrown before the comparison leaves
                    // the purchase path selected.
                    var isPlaced = false

                    try {
                        val data = result?.getJSONArray("data")
                        val ticket = data?.getJSONObject(0)
                        val status = ticket?.getString("status")
                        isPlaced = status == "placed"

                        // The token is read only after the status succeeded. If "ebToken" is
                        // missing, getString throws here, isPlaced keeps the value just computed,
                        // and ebToken keeps its old value. A null result sets ebToken to null.
                        this.fragment.ebToken = data?.getJSONObject(0)?.getString("ebToken")
                    } catch (e: JSONException) {
                        // Parse failures are only logged. Control continues to the isPlaced branch
                        // below.
                        e.printStackTrace()
                    }

                    if (isPlaced) {
                        this.fragment.flowNext(this.event)
                    } else {
                        val intent = Intent(this.fragment.activity, EventbriteActivity::class.java)
                        intent.putExtra("type", "buy")
                        intent.putExtra("eventID", this.event.eventID)
                        // The purchase screen's result comes back to the fragment's
                        // onActivityResult tagged 405.
                        this.fragment.startActivityForResult(intent, 405)
                        this.fragment.activity!!.overridePendingTransition(R.anim.fade_in, R.anim.none)
                    }
                }
                406 -> {
                    // A 406 clears whatever token an earlier 200 may have stored.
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

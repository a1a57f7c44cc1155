/*
 * Re-checks the ticket status for one event after the progress dialog closes. The parsing is the
 * same as in the buy and token delegates. A "placed" first ticket continues through flowNext.
 * Unlike those delegates, any other 200 answer only shows an error snackbar rather than opening a
 * purchase screen. A 406 clears the fragment's ebToken with a toast, and other failures show a
 * network-error snackbar.
 */
package com.dalmeria.inevent.fragment

import android.app.ProgressDialog
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.network.Delegate
import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class EventTicketStatusDelegate(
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
                    var isPlaced: Boolean
                    try {
                        // Null result, missing "data", an empty array or a missing "status" all
                        // end with isPlaced false.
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
                        // This uses SnackbarHelper.error, while the network branches use make.
                        SnackbarHelper.error(this.fragment.rootView, R.string.snackbar_text_network_error)
                    }
                }
                406 -> {
                    // A 406 discards the stored token before telling the user the ticket is
                    // already in use.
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

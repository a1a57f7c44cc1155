/*
 * Wires the buttons of an access-code dialog for one event once that dialog is shown. OK trims the
 * entered code and shows a progress dialog. It then sends the code through Event.checkAccessCode
 * with a DefAPI whose anonymous Delegate handles the reply. A 200 marks the code as given on the
 * fragment and in ContentHelper. A 403 counts a failed try, persists it, and reveals the
 * request-password button. The fifth failure swaps to the blocked dialog. That button opens an
 * email chooser addressed to the event's contact.
 */
package com.dalmeria.inevent.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.network.DefAPI
import com.dalmeria.inevent.network.Delegate
import com.rengwuxian.materialedittext.MaterialEditText
import org.json.JSONObject
import retrofit2.Response

class PasswordDialogListener(
        private val contentHelper: ContentHelper,
        private val fragment: EventListFragment,
        private val event: Event,
        private val askPassword: AlertDialog,
        private val requestPassword: Button,
        private val password: MaterialEditText,
        private val blocked: AlertDialog) : DialogInterface.OnShowListener {
    /**
     * The count is read once when the listener is built. Each 403 increments it and writes it back
     * through ContentHelper, so failures carry over to later dialogs for the same event.
     */
    var tries = this.contentHelper.getTriesForPassword(this.fragment.activity, this.event)

    override fun onShow(dialogInterface: DialogInterface) {
        // Dialog buttons exist only after the dialog is shown. Setting click listeners directly on
        // them replaces AlertDialog's default dismiss-on-click, so a wrong code keeps the dialog
        // open.
        val buttonOk = this.askPassword.getButton(AlertDialog.BUTTON_POSITIVE)
        val buttonCancel = this.askPassword.getButton(AlertDialog.BUTTON_NEGATIVE)

        buttonOk.setOnClickListener {
            // Characters at or below space are trimmed and every dot is removed. For example, "
            // 12.34 " becomes "1234".
            val accessCode = this.password.text.toString().trim { it <= ' ' }.replace(".", "")

            // An empty code shows an inline error and sends no request.
            if (accessCode.isEmpty()) {
                this.password.error = this.fragment.getString(R.string.errTextTooShort)
                return@setOnClickListener
            }

            val dialog = ProgressDialog(this.fragment.activity)

            dialog.setMessage(this.fragment.getString(R.string.progress_please_wait))
            dialog.isIndeterminate = true
            // The progress dialog cannot be dismissed by an outside tap. Only the response handler
            // closes it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()

            val delegate = object : Delegate() {
                override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
                    // The progress dialog is closed first, so every outcome below removes the
                    // spinner.
                    dialog.dismiss()

                    if (hasInternet) {
                        when (response?.code()) {
                            200 -> {
                                this@PasswordDialogListener.fragment.accessCodeGiven = true
                                // The correct code is persisted per event through ContentHelper,
                                // and the fragment's accessCodeGiven flag is set in memory.
                                this@PasswordDialogListener.contentHelper.setHasGivenCorrectPassword(this@PasswordDialogListener.fragment.activity, this@PasswordDialogListener.event)
                                this@PasswordDialogListener.askPassword.dismiss()
                                // The fragment keeps the accepted code, as trimmed and stripped of
                                // dots, for later use.
                                this@PasswordDialogListener.fragment.accessCode = accessCode
                            }
                            403 -> {
                                this@PasswordDialogListener.password.error = this@PasswordDialogListener.fragment.getString(R.string.passwordIncorrect)
                                // The count is stored right away, so closing the dialog does not
                                // reset it.
                                this@PasswordDialogListener.tries++
                                this@PasswordDialogListener.contentHelper.setTriesForPassword(this@PasswordDialogListener.fragment.activity, this@PasswordDialogListener.event, this@PasswordDialogListener.tries)
                                this@PasswordDialogListener.requestPassword.visibility = View.VISIBLE

                                // Only exactly five triggers the block. For example, with four
                                // stored failures, one more 403 makes tries 5 and shows the
                                // blocked dialog.
                                if (this@PasswordDialogListener.tries == 5) {
                                    this@PasswordDialogListener.askPassword.dismiss()
                                    this@PasswordDialogListener.blocked.show()
                                }
                            }
                            else -> {
                                SnackbarHelper.make(this@PasswordDialogListener.fragment.rootView, R.string.snackbar_text_network_error)
                                // Unexpected codes close the dialog after a network-error
                                // snackbar. No try is counted.
                                this@PasswordDialogListener.askPassword.dismiss()
                            }
                        }
                    } else {
                        SnackbarHelper.make(this@PasswordDialogListener.fragment.rootView, R.string.snackbar_text_network_error)
                        this@PasswordDialogListener.askPassword.dismiss()
                    }
                }

                override fun getContext(): Context {
                    // The non-null assertion throws if the fragment has been detached by the time
                    // the network layer asks for a context.
                    return this@PasswordDialogListener.fragment.activity!!
                }
            }

            val api = DefAPI(delegate)
            // The request uses the token ID of the activity's current user, together with the
            // cleaned code.
            this.event.checkAccessCode(this.fragment.activity!!.user.tokenID, accessCode, api)
        }

        // Cancel must be wired by hand too, since its default handler is replaced in the same way.
        buttonCancel.setOnClickListener { this.askPassword.dismiss() }

        this.requestPassword.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.data = Uri.parse("mailto:")
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(this@PasswordDialogListener.event.email))
            // The subject and body templates are filled with the event name through String.format.
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(this@PasswordDialogListener.fragment.getString(R.string.subjectRequestPassword), this@PasswordDialogListener.event.name))
            intent.putExtra(Intent.EXTRA_TEXT, String.format(this@PasswordDialogListener.fragment.getString(R.string.messageRequestPassword), this@PasswordDialogListener.event.name))
            // A chooser lets the user pick the mail app that sends the request to the event's
            // address.
            this@PasswordDialogListener.fragment.startActivity(Intent.createChooser(intent, this@PasswordDialogListener.fragment.getString(R.string.buttonSendEmail)))
        }
    }

}

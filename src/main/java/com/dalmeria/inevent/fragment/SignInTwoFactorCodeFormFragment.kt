/*
 * Runs the second step of a two-factor sign-in. onCreate reads the event ID, person JSON, username
 * and password from the arguments or from saved state, and leaves the form unless the parsed
 * person has two-factor on. The view starts a 60-second countdown that gates an email resend, and
 * the next button posts the typed code on EventBus. Replies reach the two subscribers only between
 * onResume and onPause. The disabled flag blocks repeat submissions, and isFromResend tells a
 * resend reply apart from a sign-in reply.
 */
package com.dalmeria.inevent.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.databinding.DialogTwoFactorCodeBinding
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.FragmentManagerHelper
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.service.SignInService
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignInTwoFactorCodeFormFragment : Fragment() {

    /**
     * Set on the first tap of next so later taps do nothing; only a reply with a null jsonResponse
     * clears it again.
     */
    private var disabled: Boolean = false
    /**
     * Set when a resend is posted; a 200 reply seen while it is true is treated as the resend's
     * answer and only clears it.
     */
    private var isFromResend: Boolean = false
    private var _binding: DialogTwoFactorCodeBinding? = null
    private var countDownTimer: CountDownTimer? = null

    /**
     * Returns the nullable backing field, so every view access below goes through safe calls and
     * does nothing once onDestroy has cleared it.
     */
    private val binding get() = _binding

    private var mainActivity: ToolbarActivity? = null
    private var progressDialog: ProgressDialog? = null
    private var username: String? = null
    private var personJson: String? = null
    private var person: Person? = null
    private var eventID: Int = 0
    private var password: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments win over saved state; the saved-state branch runs only when the fragment was
        // built without arguments.
        if (arguments != null) {
            eventID = requireArguments().getInt("eventID", 0)
            // A missing key falls back to "{}", which parses to an empty object rather than
            // failing the parse.
            personJson = requireArguments().getString("personJson", "{}")
            username = requireArguments().getString("username", "")
            password = requireArguments().getString("password", "")
        } else if (savedInstanceState != null) {
            eventID = savedInstanceState.getInt("eventID", 0)
            personJson = savedInstanceState.getString("personJson", "{}")
            username = savedInstanceState.getString("username", "")
            password = savedInstanceState.getString("password", "")
        }

        //Parse person
        try {
            // Any parse or constructor failure is swallowed, leaving person null so the check
            // below closes the form.
            @Suppress("DEPRECATION")
            person = Person(JsonParser().parse(personJson).asJsonObject)
        } catch (e: Exception) { /* ignore */
        }

        //Verify
        if (person == null || !person!!.isTwoFactor) {
            // Leaves through the helper when there is no person or the person lacks two-factor.
            FragmentManagerHelper.popBackStackAndResume(requireActivity().supportFragmentManager, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the same four keys onCreate reads back.
        outState.putInt("eventID", eventID)
        outState.putString("personJson", personJson)
        outState.putString("username", username)
        outState.putString("password", password)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = DialogTwoFactorCodeBinding.inflate(inflater,container,false )

        mainActivity = activity as ToolbarActivity?

        binding?.resendCodeContainer?.isClickable = false

        setCountdown()

        binding?.resendCodeContainer?.setOnClickListener {
            // The chronometer is GONE only after the countdown's onFinish, so this visibility
            // works as the "resend allowed" test. setOnClickListener also makes the view
            // clickable.
            if (binding?.chronometerResend?.visibility == View.GONE) {
                isFromResend = true
                binding?.chronometerResend?.visibility = View.VISIBLE
                binding?.textViewTimer?.setText(R.string.you_can_resend_code)
                // Asks the service to send a new code by email, using the stored credentials.
                EventBus.getDefault().post(
                    SignInService.SignInTwoFactorEvent(
                        username,
                        password, "email"
                    )
                )
                // Restarts the full 60-second wait; setCountdown cancels any running timer first.
                setCountdown()
            } else {
                Toast.makeText(
                    activity,
                    R.string.you_need_to_wait_to_resend_code,
                    Toast.LENGTH_SHORT
                ).show()
            }

        }

        //Bind next button
        binding?.buttonNext?.setOnClickListener(
            View.OnClickListener {
                if (disabled) return@OnClickListener
                disabled = true


                //Show progress dialog
                progressDialog = ProgressDialog.show(
                    activity, "",
                    requireActivity().getString(R.string.signInProgress), true
                )

                //Sign in
                EventBus.getDefault().post(
                    SignInService.SignInTwoFactorCodeEvent(
                        username,
                        password,
                        binding?.editCode?.text.toString()
                    )
                )
            }
        )

        //Return
        return binding?.root
    }


    override fun onResume() {
        super.onResume()
        // Registering only while resumed means replies posted while the fragment is paused are not
        // handled here.
        EventBusHelper.register(EventBus.getDefault(), this)
    }

    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(EventBus.getDefault(), this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTwoFactor(signInResponseEvent: SignInService.SignInResponseEvent) {
        //Remove progress dialog
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }

        //Verify response
        if (signInResponseEvent.jsonResponse == null) {
            // A reply with no response object re-enables next and keeps the form open so the user
            // can try again.
            disabled = false
            return
        }

        //Get activity's coordinator
        val coordinatorLayout =
            activity?.findViewById<View>(R.id.coordinatorLayout) as CoordinatorLayout?


        //Interpret code
        when (signInResponseEvent.jsonResponse!!.code()) {
            200 -> if (!isFromResend) {
                SignInFragment.successSignIn(
                    activity, this,
                    SignInFragment.SignInInfo(
                        username,
                        password,
                        Person(signInResponseEvent.jsonResponse!!.body()!!.self),
                        eventID,
                        true
                    )
                )
            }else{
                // A 200 answering a resend leaves the form open for the user to type the new code.
                isFromResend = false
            }
            // Each non-200 status shows its own snackbar on the activity's coordinator layout and
            // then closes the form. 403 and 400 both report a wrong code.
            403 -> {
                SnackbarHelper.make(coordinatorLayout, getString(R.string.toastWrongCodeProvided))
                FragmentManagerHelper.popBackStackAndResume(requireActivity().supportFragmentManager, 0)
            }
            401 -> {
                SnackbarHelper.make(coordinatorLayout, R.string.passwordIncorrect)
                FragmentManagerHelper.popBackStackAndResume(requireActivity().supportFragmentManager, 0)
            }
            409 -> {
                SnackbarHelper.make(coordinatorLayout, R.string.toastEmptyFields)
                FragmentManagerHelper.popBackStackAndResume(requireActivity().supportFragmentManager, 0)
            }
            400 -> {
                SnackbarHelper.make(coordinatorLayout, getString(R.string.toastWrongCodeProvided))
                FragmentManagerHelper.popBackStackAndResume(requireActivity().supportFragmentManager, 0)
            }
            else -> {
                SnackbarHelper.make(coordinatorLayout, R.string.toastNetworkError)
                FragmentManagerHelper.popBackStackAndResume(requireActivity().supportFragmentManager, 0)
            }
        }
    }

    fun setCountdown() {
        binding?.textViewTimer?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.reStrokePaleGray
            )
        )
        binding?.chronometerResend?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.reStrokePaleGray
            )
        )
        // Cancelling first keeps only one timer writing to the views.
        countDownTimer?.cancel()
        // Runs 60000 ms in total and ticks about every 1000 ms.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(p0: Long) {
                // Integer division gives whole seconds: 42000 ms shows "00:42", and 7999 ms gives
                // 7, padded to "00:07".
                if ((p0 / 1000) > 9) {
                    binding?.chronometerResend?.text = "00:${p0 / 1000}"
                } else {
                    binding?.chronometerResend?.text = "00:0${p0 / 1000}"
                }
            }

            override fun onFinish() {
                // Makes the resend area clickable again, hides the chronometer so the click
                // handler allows a resend, and switches both texts to the active color and the
                // resend label.
                binding?.resendCodeContainer?.isClickable = true
                binding?.chronometerResend?.visibility = View.GONE
                binding?.textViewTimer?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.actionBarBackground
                    )
                )
                binding?.chronometerResend?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.actionBarBackground
                    )
                )
                binding?.textViewTimer?.setText(R.string.resend_code)
                binding?.chronometerResend?.visibility = View.GONE
            }
        }.start()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTwoFactorError() {
        //Remove progress dialog
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        //Show toast
        ToastHelper.make(R.string.toastNetworkError, activity)

        //Close form
        FragmentManagerHelper.popBackStackAndResume(requireActivity().supportFragmentManager, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button pops this fragment's child back stack, and the result still comes
            // from the superclass call.
            childFragmentManager.popBackStack()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer keeps onTick and onFinish from touching views or calling
        // requireContext after the fragment is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        _binding = null
    }


    companion object {
        @JvmField
        val TAG: String = SignInTwoFactorCodeFormFragment::class.java.name


        /**
         * @param bundle Your arguments in a Bundle
         * @return A SignInTwoFactorCodeFormFragment
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): SignInTwoFactorCodeFormFragment {
            // The bundle should carry the eventID, personJson, username and password keys that
            // onCreate reads. A null bundle leaves arguments null, so onCreate falls back to saved
            // state.
            val fragment: SignInTwoFactorCodeFormFragment = SignInTwoFactorCodeFormFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Lets a user with two-factor sign-in pick e-mail or SMS delivery for the code. Event id, person
 * JSON, username and password come from the arguments or saved state; the person is rebuilt from
 * the JSON and the screen is left unless it exists and has two-factor enabled. A button posts
 * SignInTwoFactorEvent; the SignInResponseEvent reply either pushes the code-entry fragment with
 * the same four values or shows a message and backs out. A disabled flag keeps a second request
 * from starting while one is pending.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.BundleHelper;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.FragmentManagerHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.SignInService;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInTwoFactorSelectFormFragment extends Fragment {
    public static final String TAG = SignInTwoFactorSelectFormFragment.class.getName();

    /**
     * Cached in onCreateView; its coordinatorLayout hosts the snackbars in onTwoFactor.
     */
    private ToolbarActivity mainActivity = null;

    private int eventID = 0;
    private String personJson;
    private String username;
    private String password;
    private Person person;

    private ProgressDialog progressDialog;
    /**
     * Set by either button and cleared only when a reply has no HTTP response.
     */
    private boolean disabled = false;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments win over saved state; the saved bundle is used only when there are no
        // arguments.
        if (getArguments() != null) {
            eventID = getArguments().getInt("eventID", 0);
            // The "{}" default parses, so a missing value fails later in Person rather than in the
            // parser.
            personJson = getArguments().getString("personJson", "{}");
            username = getArguments().getString("username", "");
            password = getArguments().getString("password", "");
        } else if (savedInstanceState != null) {
            eventID = savedInstanceState.getInt("eventID", 0);
            personJson = savedInstanceState.getString("personJson", "{}");
            username = savedInstanceState.getString("username", "");
            password = savedInstanceState.getString("password", "");
        }

        // Any parse or construction failure is swallowed, leaving person null.
        try {
            person = new Person(new JsonParser().parse(personJson).getAsJsonObject());
        } catch (Exception ignored) {
        }

        // A null person or one without two-factor sends the user straight back.
        if (person == null || !person.isTwoFactor())
            getActivity().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("eventID", eventID);
        outState.putString("personJson", personJson);
        outState.putString("username", username);
        outState.putString("password", password);
    }

    /**
     * The bundle is expected to carry the same four keys read in onCreate.
     */
    public static SignInTwoFactorSelectFormFragment newInstance(Bundle arguments) {
        SignInTwoFactorSelectFormFragment dialog = new SignInTwoFactorSelectFormFragment();
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_two_factor_select, container, false);

        mainActivity = (ToolbarActivity) getActivity();

        // The screen is already being left when the person could not be built.
        if (person == null)
            return v;

        Button buttonVerifyByEmail = v.findViewById(R.id.buttonVerifyByEmail);
        Button buttonVerifyBySms = v.findViewById(R.id.buttonVerifyBySms);

        // Each button label is a format string filled with the person's e-mail or telephone.
        buttonVerifyByEmail.setText(String.format(getString(R.string.button_two_factor_verify_by_email), person.getEmail()));
        buttonVerifyBySms.setText(String.format(getString(R.string.button_two_factor_verify_by_sms), person.getTelephone()));

        // With no telephone only the e-mail option is shown.
        if (person.getTelephone().isEmpty())
            buttonVerifyBySms.setVisibility(View.GONE);

        buttonVerifyByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disabled)
                    return;
                disabled = true;
                progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.progress_please_wait), true);
                // The method string is "email" here and "telephone" for the SMS button; the stored
                // credentials are resent with it.
                EventBus.getDefault().post(new SignInService.SignInTwoFactorEvent(username, password, "email"));
            }
        });

        buttonVerifyBySms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disabled)
                    return;
                disabled = true;
                progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.progress_please_wait), true);
                EventBus.getDefault().post(new SignInService.SignInTwoFactorEvent(username, password, "telephone"));
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only while resumed, so replies posted while paused are not delivered here.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTwoFactor(SignInService.SignInResponseEvent event) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Only this case re-enables the buttons; every other outcome leaves the screen.
        if (event.jsonResponse == null) {
            disabled = false;
            return;
        }
        switch (event.jsonResponse.code()) {
            case 200:
                // On 200 the code-entry fragment gets the event id, the person's JSON and the
                // original credentials so it can finish the sign-in.
                SignInTwoFactorCodeFormFragment fragment = SignInTwoFactorCodeFormFragment.newInstance(BundleHelper.init().put("eventID", eventID).put("personJson", person.getJson()).put("username", username).put("password", password).create());
                FragmentManagerHelper.pushStackAndPause(this, getFragmentManager(), R.id.container, fragment, SignInTwoFactorCodeFormFragment.TAG);
                break;
            // 401 and 409 show specific snackbars; every other code shows the network error; all
            // then go back.
            case 401:
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.passwordIncorrect);
                getActivity().onBackPressed();
                break;
            case 409:
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.toastEmptyFields);
                getActivity().onBackPressed();
                break;
            default:
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.toastNetworkError);
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * A transport error dismisses the dialog and leaves without resetting the disabled flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTwoFactorError(SignInService.SignInErrorEvent event) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        ToastHelper.make(R.string.toastNetworkError, getActivity());
        getActivity().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}

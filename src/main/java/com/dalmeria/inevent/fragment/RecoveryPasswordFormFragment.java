/*
 * Collects a new password for an account-recovery token passed in the fragment arguments and asks
 * the sign-in service to change it. The button handler validates the field and posts a
 * ChangePasswordEvent on the default EventBus. The reply arrives as a ChangePasswordResponseEvent
 * or a ChangePasswordErrorEvent, handled on the main thread, which close the progress dialog
 * opened by recovery(). The fragment is subscribed only between onResume and onPause, so it
 * receives the reply only while resumed.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SoftKeyboardHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.SignInService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecoveryPasswordFormFragment extends Fragment{

    public static final String TAG = RecoveryPasswordFormFragment.class.getName();

    /**
     * Argument key for the recovery token; read once in onCreateView, with an empty string when
     * absent.
     */
    public static final String TOKEN_ID_EXTRA = "TOKEN_ID_EXTRA";

    private EditText editNewPassword;
    private ProgressDialog progressDialog;

    /**
     * Carries only the token id; it stays null when no non-empty token was supplied, and
     * recovery() then never posts a request.
     */
    private Person user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.dialog_new_password, container, false);

        editNewPassword = v.findViewById(R.id.editNewPassword);
        Button buttonNext = v.findViewById(R.id.buttonNext);

        // Both null arguments and an empty bundle leave user null rather than failing.
        if(getArguments() != null && !getArguments().isEmpty()){
            String tokenID = getArguments().getString(TOKEN_ID_EXTRA,"");

            if(tokenID != null && !tokenID.isEmpty()){
                user = new Person();
                user.setTokenID(tokenID);
            }
        }

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                recovery();
            }
        });

        // Raises the keyboard on the password field as soon as the view exists.
        SoftKeyboardHelper.showKeyboardEditText(editNewPassword, getActivity());

        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);

        // The cast requires the host activity to be a ToolbarActivity; the toolbar is retitled and
        // given a cancel icon in place of the back arrow.
        if(((ToolbarActivity)getActivity()).getSupportActionBar() != null) {
            ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.recovery_password);
            ((ToolbarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ToolbarActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.m_ic_action_cancel);
        }
    }

    @Override
    public void onPause(){
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    public void recovery(){
        int errCount = 0;

        // At least five characters are required: "abcd" (4) gets an inline error, "abcde" passes.
        if(editNewPassword.getText().toString().length() < 5){
            editNewPassword.setError(getString(R.string.errTextTooShort));
            ++errCount;
        }

        // Returning before the dialog is shown means bad input or a missing token leaves no
        // spinner on screen.
        if(errCount > 0 || user == null)
            return;

        // Non-cancelable; only the two subscriber methods below dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.progress_please_wait), true);

        if(user != null)
            EventBus.getDefault().post(new SignInService.ChangePasswordEvent(editNewPassword.getText().toString(), user));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePasswordResponseEvent(SignInService.ChangePasswordResponseEvent event){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        SoftKeyboardHelper.hideKeyboardEditText(editNewPassword, getActivity());

        // With no HTTP response the dialog and keyboard are already closed and no message is
        // shown.
        if (event.jsonResponse == null)
            return;

        switch (event.jsonResponse.code()) {
            case 200:
                ToastHelper.make(R.string.snackbar_text_password_updated, getActivity());
                // Success closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            // 403 is the only failure with its own message; 404, 409 and any other code all show
            // the generic network error.
            case 403:
                ToastHelper.make(R.string.link_already_used, getActivity());
                break;
            case 404:
                ToastHelper.make(R.string.snackbar_text_network_error, getActivity());
                break;
            case 409:
                ToastHelper.make(R.string.snackbar_text_network_error, getActivity());
                break;
            default:
                ToastHelper.make(R.string.snackbar_text_network_error, getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePasswordErrorEvent(SignInService.ChangePasswordErrorEvent event){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        SoftKeyboardHelper.hideKeyboardEditText(editNewPassword, getActivity());

        // Transport failures reuse a toast message separate from the 404/409/default one.
        ToastHelper.make(R.string.toastNetworkError, getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pops this fragment's child back stack when the toolbar home (cancel) icon is
                // tapped.
                getChildFragmentManager().popBackStack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}

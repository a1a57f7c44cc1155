/*
 * Collects a user name or email and posts a password-reset request for the sign-in service on the
 * default EventBus, then reacts to the reply by HTTP status. When an event id is passed in the
 * arguments, that event's placeholders are requested first, so the field hint can show the event's
 * "formUsername" label. The fragment is subscribed from onCreateView until onDestroyView, and the
 * progress dialog shown before each post is dismissed by the matching response or error handler.
 * After a successful reset, the back stack is popped once the confirmation dialog closes.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.FragmentManagerHelper;
import com.dalmeria.inevent.helper.SoftKeyboardHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.inevent.service.SignInService;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgotPasswordFormFragment extends Fragment {
    public static final String TAG = ForgotPasswordFormFragment.class.getName();

    /**
     * These argument keys are read in onCreateView. An event id that is absent or 0 means no
     * event.
     */
    public static final String EVENT_ID_EXTRA = "EVENT_ID_EXTRA";
    public static final String EMAIL_EXTRA = "EMAIL_EXTRA";

    private MaterialEditText editEmail;
    private ProgressDialog progressDialog;
    private Button buttonNext;
    /**
     * A value of 0 means no event: the placeholder lookup is skipped, and forgot sends null as the
     * event id.
     */
    private int eventID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.dialog_forgot_password, container, false);

        editEmail = view.findViewById(R.id.editEmail);
        Placeholder placeholder = GlobalContents.getPlaceholder(getActivity());
        // The app-wide placeholder label replaces the layout's hint only when it is non-blank.
        // onPlaceholdersLoaded may later override it with an event-specific label.
        if (placeholder.getAppUsername() != null && placeholder.getAppUsername().trim().length() > 0) {
            editEmail.setHint(placeholder.getAppUsername());
            editEmail.setFloatingLabelText(placeholder.getAppUsername());
        }
        this.buttonNext = view.findViewById(R.id.buttonNext);

        // Without arguments, eventID stays 0 and the email field starts empty.
        if (getArguments() != null && !getArguments().isEmpty()) {
            String email = getArguments().getString(EMAIL_EXTRA, "");
            this.eventID = getArguments().getInt(EVENT_ID_EXTRA, 0);

            if (email != null && !email.isEmpty()) {
                editEmail.setText(email);
            }
        }

        if (this.eventID != 0) {
            loadPlaceholder();
        }

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgot();
            }
        });
        SoftKeyboardHelper.showKeyboardEditText(editEmail, getActivity());

        // Subscribed from onCreateView to onDestroyView, so responses that arrive while this
        // fragment is paused are still handled.
        EventBusHelper.register(EventBus.getDefault(), this);

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onDestroyView();
    }

    private void loadPlaceholder() {
        // Dismissed in onPlaceholdersLoaded, which only runs while subscribed, between
        // onCreateView and onDestroyView.
        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.progress_please_wait), true);
        EventBus.getDefault().post(new EventService.FindPlaceholdersEvent(getActivity(), null, this.eventID));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaceholdersLoaded(EventService.PlaceholdersLoadedEvent event) {
        // The isShowing check lets this handler run safely when the dialog was already dismissed
        // or never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (event.response.body() != null) {
            for (JsonResponse response : event.response.body()) {
                // Only entries whose JSON has type "formUsername" change the hint, and entries
                // without a type are skipped. If several entries match, the last one's value wins.
                if (response.self.has("type") && response.self.get("type").getAsString().equals("formUsername")) {
                    this.editEmail.setHint(response.self.get("value").getAsString());
                    this.editEmail.setFloatingLabelText(response.self.get("value").getAsString());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title and the cancel-style up indicator are set again on every resume. This
        // step is skipped when the host has no action bar.
        if(((ToolbarActivity) getActivity()).getSupportActionBar() != null) {

            ((ToolbarActivity) getActivity()).setToolbarTitle(getString(R.string.dialog_change_password_title));
            ((ToolbarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ToolbarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.m_ic_action_cancel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void forgot(){
        boolean error = false;
        if(editEmail.getText().toString().length()<5){
            editEmail.setError(getString(R.string.errUsernameInvalid));
            error = true;
        }
        if(error)
            return;
        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.progress_please_wait), true);

        // An eventID of 0 is sent as null, and any other id as its decimal string, so 42 becomes
        // "42".
        EventBus.getDefault().post(new SignInService.ForgotPasswordEvent(editEmail.getText().toString(), this.eventID == 0 ? null : String.valueOf(this.eventID)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgotPasswordResponseEvent(SignInService.ForgotPasswordResponseEvent event){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        SoftKeyboardHelper.hideKeyboardEditText(editEmail, getActivity());

        // A null response only clears the dialog and keyboard, and no message is shown.
        if(event.jsonResponse == null){
            return;
        }
        // A 200 confirms in a dialog, a 409 or 404 gets its own toast, and every other code gets
        // the network-error toast.
        switch (event.jsonResponse.code()) {
            case HttpURLConnection.HTTP_OK:
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.toastForgotPasswordOk)
                        .setPositiveButton(R.string.buttonOk, null)
                        .create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The pop happens only after the user dismisses the confirmation, so the
                        // message stays visible until then.
                        FragmentManagerHelper.popBackStackAndResume(getFragmentManager(), 0);
                    }
                });
                dialog.show();
                break;
            case HttpURLConnection.HTTP_CONFLICT:
                ToastHelper.make(R.string.toastEmptyFields, getActivity());
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                ToastHelper.make(R.string.toastEmailNotFound , getActivity());
                break;
            default:
                ToastHelper.make(R.string.toastNetworkError, getActivity());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgotPasswordErrorEvent(SignInService.ForgotPasswordErrorEvent event){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        SoftKeyboardHelper.hideKeyboardEditText(editEmail, getActivity());
        ToastHelper.make(R.string.toastNetworkError, getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Pops the back stack this fragment is on and then still passes the item on to super.
            getFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }
}

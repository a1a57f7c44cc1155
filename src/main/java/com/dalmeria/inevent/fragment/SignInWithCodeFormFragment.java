/*
 * Signs a user in with a short code sent for a known username, then stores the account and
 * restarts the main screen. The username and event id come from arguments or saved state, and the
 * activity finishes if no username is available. Tapping next validates the code and posts
 * SignInWithCodeEvent; the main-thread subscribers handle success by saving the person and
 * launching MainActivity, and failure by showing a wrong-code toast and popping the back stack.
 * Company data is also requested when the view is created.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.FcmInstanceIDListenerService;
import com.dalmeria.inevent.MainActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SoftKeyboardHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.service.SignInService;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInWithCodeFormFragment extends Fragment {
    public static final String TAG = SignInWithCodeFormFragment.class.getName();
    /**
     * Same key string that onCreate reads the username from.
     */
    public static final String EXTRA_USERNAME = "username";

    private MaterialEditText editSecureCode;
    private Button buttonNext;

    private int eventID = 0;
    private String username;

    private ProgressDialog progressDialog;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence; saved state is read only when no arguments exist.
        if (getArguments() != null) {
            eventID = getArguments().getInt("eventID", 0);
            username = getArguments().getString("username", null);
        } else if (savedInstanceState != null) {
            eventID = savedInstanceState.getInt("eventID", 0);
            username = savedInstanceState.getString("username", null);
        }

        // Without a username there is no account to sign in, so the whole activity closes.
        if (username == null)
            getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("eventID", eventID);
        outState.putString("username", username);
    }

    /**
     * Builds a bundle with the same keys and values written by onSaveInstanceState.
     */
    private Bundle buildArguments() {
        Bundle args = new Bundle();
        args.putInt("eventID", eventID);
        args.putString("username", username);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_signin_with_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posted each time the view is created, before any sign-in attempt.
        EventBus.getDefault().post(new CompanyService.LoadCompanyEvent(Constants.COMPANY_ID, getActivity()));

        editSecureCode = view.findViewById(R.id.editSecureCode);
        buttonNext = view.findViewById(R.id.buttonNext);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);

        if (((ToolbarActivity) getActivity()).getSupportActionBar() != null) {
            ((ToolbarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ToolbarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.m_ic_action_cancel);
        }
    }

    @Override
    public void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    public void signIn() {
        int errCount = 0;

        // Codes shorter than three characters are rejected inline: "12" fails, "123" is sent.
        if (editSecureCode.getText().toString().length() < 3) {
            editSecureCode.setError(getString(R.string.errTextTooShort));
            ++errCount;
        }

        if (errCount > 0) return;

        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.signInProgress), true);
        // The progress dialog stays open until a response or error event dismisses it.
        EventBus.getDefault().post(new SignInService.SignInWithCodeEvent(username, editSecureCode.getText().toString()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInResponseEvent(SignInService.SignInResponseEvent event) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        SoftKeyboardHelper.hideKeyboardEditText(editSecureCode, getActivity());

        // No HTTP response dismisses the dialog and keyboard and shows nothing else.
        if (event.jsonResponse == null)
            return;

        if (event.jsonResponse.code() == 200) {
            // A 200 with no body is treated like no response: nothing is saved and the screen
            // stays.
            if (event.jsonResponse.body() == null)
                return;

            ContentHelper helper = ContentHelper.getContentHelper(getActivity());
            // The person is built from the "self" part of the response body.
            Person person = new Person(event.jsonResponse.body().self);
            Event event2 = GlobalContents.getGlobalContents(getActivity()).getCurrentEvent();
            // Refresh only happens when a current event is already selected.
            if (event2 != null) {
                person.refresh(event2, getActivity());
            }
            // Binds this device's push registration id to the new token before the user is stored.
            EventBus.getDefault().post(new PersonService.BindDeviceEvent(person.getTokenID(), "0", FcmInstanceIDListenerService.getRegistrationId(getActivity())));
            helper.insertAuthenticatedUser(person, getActivity());
            // Stored events are wiped after the user is stored, so nothing cached from before the
            // sign-in remains.
            Event.deleteAllEvents(getActivity());

            Intent it = new Intent(getActivity(), MainActivity.class);
            // Clears activities above any existing MainActivity and opens it with the event id,
            // then finishes this one.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("eventID", eventID);
            getActivity().startActivity(it);
            getActivity().finish();
        } else {
            // Any non-200 status counts as a wrong code and returns to the previous screen.
            ToastHelper.make(getString(R.string.toastWrongCodeGiven), getActivity());
            getFragmentManager().popBackStack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInErrorEvent(SignInService.SignInErrorEvent event) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Transport errors get the same wrong-code toast and back-stack pop as a rejected code.
        ToastHelper.make(getString(R.string.toastWrongCodeGiven), getActivity());
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pops this fragment's child back stack when the toolbar home icon is tapped.
                getChildFragmentManager().popBackStack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Builds the sign-up form, validates it when Next is tapped, and posts a sign-up request on the
 * default EventBus. On creation it fills the username from the arguments and sets the field's
 * input type and hints from the app's tool and placeholder settings. Replies come back through the
 * bus on the main thread. A company response supplies the agreement link that the terms text
 * opens. A successful sign-up stores the user, binds the device and restarts into MainActivity,
 * and any other reply hands over to the secure code form. The bus subscription lasts only from
 * onResume to onPause, so only events posted while the fragment is resumed reach these handlers.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.FcmInstanceIDListenerService;
import com.dalmeria.inevent.MainActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SignInActivity;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.SoftKeyboardHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.service.SignInService;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpFormFragment extends Fragment {

	/**
	 * Key for the event ID, read from the arguments or saved state and passed to MainActivity as
	 * "eventID" after a successful sign-up.
	 */
	public final static String EVENT_ID_EXTRA = "EVENT_ID_EXTRA";
	/**
	 * Key for an optional email that is prefilled into the username field when it is non-empty.
	 */
	public static final String EMAIL_EXTRA = "EMAIL_EXTRA";

	public static final String TAG = SignUpFormFragment.class.getName();

	private ToolbarActivity mainActivity = null;
	private MaterialEditText editName;
	private MaterialEditText editUsername;
	private MaterialEditText editPassword;
	private CheckBox checkTerms;
    private Button buttonNext;

	/**
	 * Stays 0 when neither the arguments nor the saved state supply an ID.
	 */
	private int eventID = 0;
	/**
	 * Agreement URL from the company response; while it is null, the terms link opens the privacy
	 * page on the base website instead.
	 */
	private String agreement;

	private ProgressDialog progressDialog;

	private static final Pattern PATTERN;
	private static final String EMAIL_REGEX = ".*@.*\\..*";

	static {
		PATTERN = Pattern.compile(EMAIL_REGEX);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments take priority over saved state, so if arguments exist without the key, eventID
		// becomes 0 even when saved state holds a value.
		if (getArguments() != null) {
			eventID = getArguments().getInt(SignUpFormFragment.EVENT_ID_EXTRA, 0);
		} else if (savedInstanceState != null) {
			eventID = savedInstanceState.getInt(SignUpFormFragment.EVENT_ID_EXTRA, 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt(SignUpFormFragment.EVENT_ID_EXTRA, eventID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.dialog_signup, container, false);

		// Asks for the company data whose reply, handled in loadCompany, provides the agreement
		// link used by the terms text.
		EventBus.getDefault().post(new CompanyService.LoadCompanyEvent(Constants.COMPANY_ID, getActivity()));

		editName = rootView.findViewById(R.id.editName);
		editUsername = rootView.findViewById(R.id.editUsername);
		editPassword = rootView.findViewById(R.id.editPassword);
		checkTerms = rootView.findViewById(R.id.checkTerms);
		buttonNext = rootView.findViewById(R.id.buttonNext);

		Placeholder placeholderUtil = GlobalContents.getPlaceholder(getActivity());

		if(getArguments() != null && !getArguments().isEmpty()) {
			String email = getArguments().getString(SignUpFormFragment.EMAIL_EXTRA, "");
			if(email != null && !email.isEmpty()) {
				editUsername.setText(email);
			}
		}

		// Tools that use usernames accept plain text; otherwise the field gets an email keyboard
		// and the email hint.
		if(GlobalContents.getTool(getActivity()).isUsername()) {
			editUsername.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			editUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editUsername.setHint(getActivity().getString(R.string.hintUsername_email));
			editUsername.invalidate();
		}

		// Each placeholder overrides the hint and floating label only when it is non-blank, and
		// these run after the email hint, so a custom username placeholder replaces it.
		if(placeholderUtil.getAppPassword() != null && placeholderUtil.getAppPassword().trim().length() > 0) {
			editPassword.setHint(placeholderUtil.getAppPassword());
			editPassword.setFloatingLabelText(placeholderUtil.getAppPassword());
		}
		if(placeholderUtil.getAppUsername() != null && placeholderUtil.getAppUsername().trim().length() > 0) {
			editUsername.setHint(placeholderUtil.getAppUsername());
			editUsername.setFloatingLabelText(placeholderUtil.getAppUsername());
		}
		if(placeholderUtil.getAppName() != null && placeholderUtil.getAppName().trim().length() > 0) {
			editName.setHint(placeholderUtil.getAppName());
			editName.setFloatingLabelText(placeholderUtil.getAppName());
		}

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });

		SoftKeyboardHelper.showKeyboardEditText(editName, getActivity());
		TextView textTerms = rootView.findViewById(R.id.textTerms);
		if (textTerms != null) {
			textTerms.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP opens the link and consumes the touch; other actions return
					// false so they pass through.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (getActivity() != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(agreement == null ? NetworkHelper.baseWebsite() + "en/privacy.php" : agreement));
							startActivity(intent);
						}
						return true;
					}
					return false;
				}
			});
		}

		return rootView;

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loadCompany(CompanyService.LoadToolResponse response) {
		// Unsuccessful responses, or a missing or non-string field, leave agreement unchanged;
		// exceptions are only printed.
		if(response.response.isSuccessful()) {
			try {
				// Get entity fields
				JsonObject result = response.response.body().self;
				result.get("shortName").getAsString();
				agreement = result.get("agreement").getAsString();
			} catch (Exception e) {
				e.printStackTrace();
            }
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBusHelper.register(EventBus.getDefault(), this);
		if(((ToolbarActivity) getActivity()).getSupportActionBar() != null) {
			((SignInActivity) getActivity()).setToolbarTitle(getString(R.string.buttonSignUp));
			((ToolbarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			((ToolbarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.m_ic_action_cancel);
		}
	}

	@Override
	public void onPause() {
		EventBusHelper.unregister(EventBus.getDefault(), this);
		super.onPause();
	}

	private void signUp() {

		if(!checkTerms.isChecked()) {
			ToastHelper.make(getString(R.string.please_accept_terms), getActivity());
			return;
		}

		// Set to 1 by any failing check so that every field error is shown before returning.
		int opa = 0;
		if(editUsername.getText().toString().length() < 5) {
			editUsername.setError(getString(R.string.errUsernameInvalid));
			opa = 1;
		}

		// This check runs after the length-5 check, so below 3 characters the too-short message
		// replaces the invalid one. For example, "ab" shows too short, while "abcd" keeps the
		// invalid message.
		if(editUsername.getText().toString().length() < 3) {
			editUsername.setError(getString(R.string.errTextTooShort));
			opa = 1;
		}

		// Email format is enforced only when the tool does not use usernames.
		if(!GlobalContents.getTool(getActivity()).isUsername()) {
			String username = editUsername.getText().toString();
			Matcher matcher = PATTERN.matcher(username);

			if(!matcher.matches()) {
				ToastHelper.make("Please, use a valid email address!", getActivity());
				opa = 1;
			}
		}

		if(opa == 1) return;

		// The indeterminate dialog stays up until the response or error handler dismisses it.
		progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.signUpProgress), true);

		EventBus.getDefault().post(new SignInService.SignUpEvent(editName.getText().toString(), editUsername.getText().toString(), editPassword.getText().toString()));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSignUpResponseEvent(SignInService.SignUpResponseEvent event) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		SoftKeyboardHelper.hideKeyboardEditText(editName, getActivity());

		// A null response just closes the dialog and keyboard and leaves the form as filled.
		if(event.jsonResponse == null){
			return;
		}

		Person p;
		JsonObject person;

		// Only code 200 counts as a completed sign-up; an empty body then ends silently.
		if (event.jsonResponse.code() == 200) {

			if (event.jsonResponse.body() == null) {
				return;
			}
			person = event.jsonResponse.body().self;

			ContentHelper contentHelper = ContentHelper.getContentHelper(getActivity());

			p = new Person(person);
			Event e = GlobalContents.getGlobalContents(getActivity()).getCurrentEvent();

			if (e != null) {
				p.refresh(e, getActivity());
			}

			// Stores the typed name under "signUp.name".
			ContentHelper.setKey(getActivity(), "signUp.name", editName.getText().toString());

			// Registers this device's push registration ID against the new person's token ID.
			EventBus.getDefault().post(new PersonService.BindDeviceEvent(p.getTokenID(), "0", FcmInstanceIDListenerService.getRegistrationId(getActivity())));

			contentHelper.insertAuthenticatedUser(p, getActivity());
			// Stored events are deleted after the user is saved. The activity stack is then
			// cleared before MainActivity starts with the event ID.
			Event.deleteAllEvents(getActivity());

			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("eventID", eventID);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			getActivity().startActivity(intent);
			getActivity().finish();
		} else { // or secure code!
			// Every non-200 code leads to the secure code form, passing on the username carried by
			// the event.
			SignInFragment.openSecureCodeForm(mainActivity, this, event.username, getFragmentManager());
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSignUpErrorEvent(SignInService.SignUpErrorEvent event) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		SoftKeyboardHelper.hideKeyboardEditText(editName, getActivity());

		// The form keeps its contents, so the user can tap Next again.
		ToastHelper.make(R.string.toastNetworkError, getActivity());
	}

}

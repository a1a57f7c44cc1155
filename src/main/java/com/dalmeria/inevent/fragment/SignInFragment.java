/*
 * Runs the sign-in screen. It inflates the join layout or the full sign-in layout based on the
 * Tool flags, then wires the social login buttons, the terms link, sign-up, forgot-password and
 * the next button, and sends requests on the default EventBus. Replies come back to the @Subscribe
 * handlers, which stay registered only from onResume to onPause. Password sign-in and one-time
 * account creation end in successSignIn; Facebook sign-in follows the same steps itself. Both
 * paths store the Person, bind the device, clear stored events and restart MainActivity with
 * eventID. The static helpers push the sign-up, forgot-password, secure-code and two-factor
 * fragments into R.id.container.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalmeria.inevent.FcmInstanceIDListenerService;
import com.dalmeria.inevent.LinkLinkedInActivity;
import com.dalmeria.inevent.MainActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.ScannerActivity;
import com.dalmeria.inevent.SignInActivity;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.BundleHelper;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.FragmentManagerHelper;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.SoftKeyboardHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.service.SignInService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by SignInActivity: onCreate, onViewCreated and onResume cast getActivity() to it,
 * so any other host throws ClassCastException.
 */
public class SignInFragment extends Fragment {

	public final static String TAG                    = SignInFragment.class.getCanonicalName();

	/**
	 * Set only by signIn and null until the first valid submit; getUsername and getPassword use
	 * these when their edit box is empty.
	 */
	private String             username               = null;
	private String             password               = null;

	/**
	 * Re-read from getActivity() in onCreate, onViewCreated and onResume, so it points at the
	 * current host after recreation.
	 */
	private SignInActivity     mainActivity           = null;
	/**
	 * Shared by the password sign-in, one-time account creation and event-loading flows; each
	 * reply handler dismisses it only if it is showing.
	 */
	private ProgressDialog     progressDialog         = null;
	/**
	 * Used only by the Facebook flow: shown in the Facebook onSuccess callback and dismissed in
	 * onFacebookSignedInEvent.
	 */
	private ProgressDialog     dialog                 = null;

	/**
	 * The edit boxes and next button are bound in onViewCreated. In one-time mode only editName is
	 * checked and read by signIn.
	 */
	private MaterialEditText   editUsername           = null;
	private Button             buttonNext             = null;
	private MaterialEditText   editPassword           = null;
	private MaterialEditText   editName               = null;
	/**
	 * Holds the configuration flags that pick the layout and the login options. Reloaded from
	 * GlobalContents in onCreate, onViewCreated and onResume.
	 */
	private Tool               tool                   = null;
	private TextView           textTerms              = null;
	private View               loginFacebook          = null;
	private View               loginLinkedIn          = null;
	private View               loginQrCode            = null;
	/**
	 * 0 when no event is given. Passed on to the QR scanner, sign-up, forgot-password, two-factor
	 * and MainActivity.
	 */
	private int                eventID                = 0;

	// For recovering forgotten password
	private boolean            loadingEvents          = false;
	/**
	 * True only outside one-time mode when the Facebook, LinkedIn and QR flags are all off. onHide
	 * then keeps the social block and separator hidden.
	 */
	private boolean            noSN                   = false;

	/**
	 * Agreement URL from the company reply. While it is null, the terms link opens the default
	 * privacy page.
	 */
	private String agreement = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments win over saved state: when arguments exist, the saved eventID is not read. A
		// missing key yields 0 in both cases.
		super.onCreate(savedInstanceState);
		mainActivity = (SignInActivity) getActivity();
		tool = GlobalContents.getTool(getActivity());
		if (getArguments() != null) {
			eventID = getArguments().getInt("eventID", 0);
		} else if (savedInstanceState != null) {
			eventID = savedInstanceState.getInt("eventID", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving eventID lets onCreate restore it when the fragment has no arguments.
		super.onSaveInstanceState(outState);
		outState.putInt("eventID", eventID);
	}

	/**
	 * Uses the same "eventID" key that onCreate and onSaveInstanceState use.
	 */
	private Bundle buildArguments() {
		Bundle b = new Bundle();
		b.putInt("eventID", eventID);
		return b;
	}

	/**
	 * Handles the reply to the LoadCompanyEvent posted in onCreateView, and reads only a
	 * successful response. If reading shortName or agreement throws, for example on a missing
	 * field, the exception is printed and agreement keeps its old value.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loadCompany(final CompanyService.LoadToolResponse event) {
		if (event.response.isSuccessful()) {
			try {
				JsonObject res = event.response.body().self;
				res.get("shortName").getAsString();
				agreement = res.get("agreement").getAsString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Posted on every view creation, so agreement is loaded again whenever the view is
		// rebuilt.
		EventBus.getDefault().post(new CompanyService.LoadCompanyEvent(Constants.COMPANY_ID, getActivity()));

		View rootView = null;

		// One-time login uses the join layout, which gets no keyboard listener and none of the
		// social, terms or recovery wiring below.
		if (tool.isOneTimeLogin()) {
			rootView = inflater.inflate(R.layout.dialog_join, container, false);
		} else {
			rootView = inflater.inflate(R.layout.dialog_signin, container, false);

			// While the keyboard is shown, the social block is set to GONE with weight 0 and the
			// form takes weight 1. When it hides, the weights go back to 0.35 and 0.65. Each
			// weight is only reassigned when it differs, because setLayoutParams asks for a new
			// layout pass. The casts require both views to sit in a LinearLayout.
			mainActivity.setOnKeyboardDisplayListener(new ToolbarActivity.OnKeyboardDisplayListener() {
				@Override
				public void onShow() {
					// The listener is held by the activity and can fire after this view is
					// destroyed, so a null view stops it early.
					if (getView() == null)
						return;

					View signInSn = getView().findViewById(R.id.signInSn);
					View signInForm = getView().findViewById(R.id.signInForm);

					signInSn.setVisibility(View.GONE);
					getView().findViewById(R.id.socialSeparator).setVisibility(View.GONE);

					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) signInSn.getLayoutParams();
					if (param != null && param.weight != 0.0f) {
						param.weight = 0.0f;
						signInSn.setLayoutParams(param);
					}

					param = (LinearLayout.LayoutParams) signInForm.getLayoutParams();
					if (param != null && param.weight != 1f) {
						param.weight = 1f;
						signInForm.setLayoutParams(param);
					}
				}

				@Override
				public void onHide() {
					// With noSN set, the social block must stay hidden even after the keyboard
					// closes, so nothing is changed.
					if (getView() == null || noSN)
						return;

					View signInSn = getView().findViewById(R.id.signInSn);
					View signInForm = getView().findViewById(R.id.signInForm);

					signInSn.setVisibility(View.VISIBLE);
					if (!noSN)
						getView().findViewById(R.id.socialSeparator).setVisibility(View.VISIBLE);

					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) signInSn.getLayoutParams();
					if (param != null && param.weight != 0.35f) {
						param.weight = 0.35f;
						signInSn.setLayoutParams(param);
					}

					param = (LinearLayout.LayoutParams) signInForm.getLayoutParams();
					if (param != null && param.weight != 0.65f) {
						param.weight = 0.65f;
						signInForm.setLayoutParams(param);
					}
				}
			});
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Re-reading the host and tool here keeps them current if the view is recreated after a
		// configuration change.
		mainActivity = (SignInActivity) getActivity();
		tool = GlobalContents.getTool(getActivity());
		ImageView imageReal = view.findViewById(R.id.imageReal);
		loginFacebook = view.findViewById(R.id.buttonFacebook);
		loginLinkedIn = view.findViewById(R.id.buttonLinkedIn);
		loginQrCode = view.findViewById(R.id.buttonQrCode);

		editName = view.findViewById(R.id.editName);
		editUsername = view.findViewById(R.id.editUsername);
		editPassword = view.findViewById(R.id.editPassword);

		buttonNext = view.findViewById(R.id.buttonNext);

		if (!tool.isOneTimeLogin()) {
			// Example: Facebook and LinkedIn off, QR on gives noSN false, and only the QR button
			// stays visible.
			if (!(tool.isFacebookLogin() || tool.isLinkedInLogin() || tool.isQrCodeLogin())) {
				noSN = true;
				view.findViewById(R.id.socialSeparator).setVisibility(View.GONE);
				view.findViewById(R.id.signInSn).setVisibility(View.GONE);
			}
			handleTypesOfSignIn(tool, noSN);

			TextView textDisclaimer = view.findViewById(R.id.textDisclaimer);
			textDisclaimer.setText(getString(R.string.signInDisclaimer));

			if (!tool.isFacebookLogin())
				loginFacebook.setVisibility(View.GONE);

			if (!tool.isLinkedInLogin())
				loginLinkedIn.setVisibility(View.GONE);

			if (!tool.isQrCodeLogin())
				loginQrCode.setVisibility(View.GONE);

			// Click listeners are attached only when at least one social login is on, and only for
			// the options that are enabled.
			if (!noSN) {
				if (tool.isQrCodeLogin()) {
					loginQrCode.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the scanner in LOGIN mode with eventID, then finishes the
							// sign-in activity, so Back from the scanner does not return here.
							Intent it = new Intent(getActivity(), ScannerActivity.class);
							it.putExtra("eventID", eventID);
							it.putExtra("type", QrCodeScannerHelper.TYPE.LOGIN);
							getActivity().startActivity(it);
							getActivity().finish();
						}
					});
				}

				if (tool.isFacebookLogin())
					loginFacebook.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Mark that the login was started via Facebook
							mainActivity.facebookLogin = true;

							FacebookSdk.sdkInitialize(mainActivity.getApplicationContext());
							mainActivity.fbCallbackManager = CallbackManager.Factory.create();
							LoginManager.getInstance().registerCallback(mainActivity.fbCallbackManager,
							   new FacebookCallback<LoginResult>() {
							       @Override
							       public void onSuccess(LoginResult loginResult) {
										   // A successful Facebook login shows the progress dialog
										   // and sends the access token to the server. The reply
										   // comes back as FacebookSignedInEvent. A cancel does
										   // nothing, and an error shows a toast asking for
										   // permissions.
										   dialog = ProgressDialog.show(mainActivity, "", getString(R.string.signInProgress), true);
										   EventBus.getDefault().post(new SignInService.FacebookDoSignInEvent(loginResult.getAccessToken().getToken()));
							       }

							       @Override
							       public void onCancel() {

							       }

							       @Override
							       public void onError(FacebookException exception) {
								       ToastHelper.make(R.string.toastAcceptPermissions, mainActivity);
							       }
							   });
								// Forces the web-view login and asks only for the public_profile
								// and email read permissions.
								LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
							LoginManager.getInstance().logInWithReadPermissions(
						       mainActivity,
						       Arrays.asList("public_profile", "email"));
						}
					});

				if (tool.isLinkedInLogin() && !noSN)
					loginLinkedIn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Started through the activity, so the result with request code 7 goes
							// to the activity's onActivityResult, not to this fragment.
							Intent i = new Intent(mainActivity, LinkLinkedInActivity.class);
							mainActivity.startActivityForResult(i, 7);
							mainActivity.overridePendingTransition(R.anim.fade_in, R.anim.none);
						}
					});
			}

			textTerms = view.findViewById(R.id.textTerms);

			// The terms view may be missing from the layout. The link opens on ACTION_UP, which
			// the handler consumes by returning true; other actions return false.
			if (textTerms != null)
				textTerms.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent m) {
						if (m.getAction() == MotionEvent.ACTION_UP) {

							if (getActivity() != null) {
								// Uses the loaded agreement URL when present, otherwise
								// NetworkHelper.baseWebsite() followed by "en/privacy.php".
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
									agreement == null
										? (NetworkHelper.baseWebsite() + "en/privacy.php")
										: agreement
								));
								startActivity(i);
							}

							return true;
						}

						return false;
					}
				});

			// Accounts placeholder
			Placeholder holder = GlobalContents.getPlaceholder(getActivity());
			// Custom labels replace the default hint and floating label only when non-blank. A
			// value of "  " trims to empty, so the default label stays.
			if (holder.getAppPassword() != null && holder.getAppPassword().trim().length() > 0) {
				editPassword.setHint(holder.getAppPassword());
				editPassword.setFloatingLabelText(holder.getAppPassword());
			}

			if (holder.getAppUsername() != null && holder.getAppUsername().trim().length() > 0) {
				editUsername.setHint(holder.getAppUsername());
				editUsername.setFloatingLabelText(holder.getAppUsername());
			}

			LinearLayout buttonForgotPassword = view.findViewById(R.id.buttonForgotPassword);

			// Sign-up is hidden unless registration is on; otherwise it pushes SignUpFormFragment
			// with the current eventID.
			if (!GlobalContents.getTool(getActivity()).isRegistration()) {
				view.findViewById(R.id.buttonSignUp).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.buttonSignUp).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openSignUpForm(mainActivity, SignInFragment.this, eventID);
					}
				});
			}

			if (buttonForgotPassword != null) {
				buttonForgotPassword.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent m) {
						if (m.getAction() == MotionEvent.ACTION_UP) {

							// Password recovery first loads the event list so the user can pick an
							// event; see onEventsLoaded.
							searchEventsForPasswordRecovery();

							return true;
						}

						return false;
					}
				});
			}
		}

		// Wired in both layouts; signIn picks the password or the one-time path from
		// isOneTimeLogin.
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFacebookSignedInEvent(final SignInService.FacebookSignedInEvent event) {
		dialog.dismiss();

		if (event.jsonResponse.body() != null) {
			ContentHelper contentHelper = ContentHelper.getContentHelper(mainActivity);

			Person person = new Person(event.jsonResponse.body().self.getAsJsonObject());
			Event currentEvent = GlobalContents.getGlobalContents(mainActivity).getCurrentEvent();
			if (currentEvent != null)
				person.refresh(currentEvent, mainActivity);

			EventBus.getDefault().post(new PersonService.BindDeviceEvent(person.getTokenID(), "0", FcmInstanceIDListenerService.getRegistrationId(getActivity())));

			contentHelper.insertAuthenticatedUser(person, mainActivity);

			// Stored events are cleared before MainActivity starts with NEW_TASK and CLEAR_TOP.
			// Finishing the host removes the sign-in screen from the back stack.
			Event.deleteAllEvents(mainActivity);
			Intent it = new Intent(mainActivity, MainActivity.class);
			it.putExtra("eventID", eventID);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.startActivity(it);

			mainActivity.finish();
		} else {
			// Login failed
			EventBus.getDefault().post(new SignInService.FacebookSignInErrorEvent());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFacebookSignInErrorEvent(final SignInService.FacebookSignInErrorEvent event) {
		ToastHelper.make(R.string.toastNetworkError, mainActivity);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		mainActivity = (SignInActivity) getActivity();
		tool = GlobalContents.getTool(getActivity());
		// The toolbar title and the cancel-style home icon are set on every resume, and only when
		// the host has an action bar.
		if (((ToolbarActivity) getActivity()).getSupportActionBar() != null) {
			((ToolbarActivity) getActivity()).setToolbarTitle( getString(R.string.SignIn) );
			((ToolbarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			((ToolbarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.m_ic_action_cancel);
		}

		// Pairs with the unregister in onPause, so replies that arrive while this fragment is
		// paused are not delivered to its handlers.
		EventBusHelper.register(EventBus.getDefault(), this);
	}

	@Override
	public void onPause() {
		EventBusHelper.unregister(EventBus.getDefault(), this);
		super.onPause();
	}

	/**
	 * Does nothing when noSN is set, because the whole social section is already hidden. Otherwise
	 * each button is visible exactly when its flag is on.
	 */
	private void handleTypesOfSignIn(Tool tool, boolean noSN) {
		if (noSN)
			return;

		if (tool.isFacebookLogin()) {
			loginFacebook.setVisibility(View.VISIBLE);
		} else {
			loginFacebook.setVisibility(View.GONE);
		}

		if (tool.isLinkedInLogin()) {
			loginLinkedIn.setVisibility(View.VISIBLE);
		} else {
			loginLinkedIn.setVisibility(View.GONE);
		}

		if (tool.isQrCodeLogin()) {
			loginQrCode.setVisibility(View.VISIBLE);
		} else {
			loginQrCode.setVisibility(View.GONE);
		}
	}

	/**
	 * Every check runs before returning, so several errors can show at once. Example: username
	 * "abcd" and password "pw" mark both fields and post nothing. Lengths are not trimmed, so a
	 * name of three spaces passes.
	 */
	public void signIn() {
		boolean cancel = false;

		if (!tool.isOneTimeLogin()) {
			if (editUsername.getText().toString().length() < 5) {
				cancel = true;

				editUsername.setError(getString(R.string.errUsernameInvalid));
			}

			if (editPassword.getText().toString().length() < 3) {
				cancel = true;

				editPassword.setError(getString(R.string.errTextTooShort));
			}
		} else {
			if (editName.getText().toString().length() < 3) {
				cancel = true;

				editName.setError(getString(R.string.errTextTooShort));
			}
		}

		if (cancel)
			return;

		// Shown only after validation passes. It is dismissed by whichever reply or error handler
		// runs.
		progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.signInProgress), true);

		if (!tool.isOneTimeLogin()) {
			username = editUsername.getText().toString();
			password = editPassword.getText().toString();
			// The reply arrives as SignInResponseEvent or SignInErrorEvent.
			EventBus.getDefault().post(new SignInService.SignInEvent(username, password));
		} else {
			// One-time accounts get generated credentials: a millisecond timestamp username, e.g.
			// "u_<millis>", and a random password, e.g. "p_<uuid>". They are kept in the fields because
			// getUsername/getPassword fall back to them when the edit boxes are absent or empty.
			Date now = new Date();
			username = "u_" + now.getTime();
			password = "p_" + UUID.randomUUID().toString();
			// Sends the typed name with the generated credentials; the reply arrives as
			// PersonCreatedEvent or PersonErrorEvent.
			EventBus.getDefault().post(new PersonService.PersonCreateEvent(editName.getText().toString(), username, password));
		}
	}

	/**
	 * Reuses a fragment already registered under SignUpFormFragment.TAG. In that case its
	 * arguments are kept, and the eventID passed now is not applied. The key here is
	 * "EVENT_ID_EXTRA", not "eventID".
	 */
	public static void openSignUpForm(ToolbarActivity activity, Fragment fragment, int eventID) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		Fragment newFragment = fragmentManager.findFragmentByTag(SignUpFormFragment.TAG);

		if (newFragment == null) {
			newFragment = new SignUpFormFragment();
			Bundle args = new Bundle();
			args.putInt("EVENT_ID_EXTRA", eventID);
			newFragment.setArguments(args);
		}

		FragmentManagerHelper.pushStackAndPause(
			fragment,
			fragmentManager, R.id.container, newFragment,
			SignUpFormFragment.TAG);
	}

	/**
	 * For callers with no event; forwards eventID 0.
	 */
	public static void openForgotPasswordForm(Activity activity, Fragment fragment, String username) {
		openForgotPasswordForm(activity, fragment, username, 0);
	}

	/**
	 * Always builds a new fragment and pushes it through the calling fragment's own
	 * FragmentManager, passing the username as "EMAIL_EXTRA" and the event as "EVENT_ID_EXTRA".
	 */
	public static void openForgotPasswordForm(Activity activity, Fragment fragment, String username, int eventID) {
		ForgotPasswordFormFragment newFragment = new ForgotPasswordFormFragment();
		Bundle args = new Bundle();
		args.putString("EMAIL_EXTRA", username);
		args.putInt("EVENT_ID_EXTRA", eventID);
		newFragment.setArguments(args);

		FragmentManagerHelper.pushStackAndPause(
			fragment,
			fragment.getFragmentManager(), R.id.container, newFragment,
			ForgotPasswordFormFragment.TAG);
	}

	/**
	 * Unlike the other helpers, the caller supplies the FragmentManager. Only the username is
	 * passed, under "username".
	 */
	public static void openSecureCodeForm(Activity activity, Fragment fragment, String username,
	                                      FragmentManager fragmentManager) {
		SignInWithCodeFormFragment newFragment = new SignInWithCodeFormFragment();
		Bundle args = new Bundle();
		args.putString("username", username);
		newFragment.setArguments(args);

		FragmentManagerHelper.pushStackAndPause(
			fragment,
			fragmentManager, R.id.container, newFragment,
			SignInWithCodeFormFragment.TAG);
	}

	/**
	 * Passes everything needed to finish sign-in after the second factor: eventID, the person's
	 * JSON, and the username and password.
	 */
	public static void openTwoFactorSelectForm(Activity activity, Fragment fragment, SignInInfo signIn) {
		SignInTwoFactorSelectFormFragment newFragment =
			SignInTwoFactorSelectFormFragment.newInstance(
				BundleHelper.init()
					.put("eventID", signIn.eventID)
					.put("personJson", signIn.person.getJson())
					.put("username", signIn.username)
					.put("password", signIn.password)
					.create()
		);

		FragmentManagerHelper.pushStackAndPause(
			fragment,
			fragment.getFragmentManager(), R.id.container, newFragment,
			SignInTwoFactorSelectFormFragment.TAG);
	}

	private void searchEventsForPasswordRecovery() {
		// Set before posting, so onEventsLoaded handles only the list that recovery asked for. The
		// request passes every filter argument as null.
		loadingEvents = true;
		progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.progress_please_wait), true);
		EventBus.getDefault().post(new EventService.LoadEventsEvent(null, null, null, null, null, null));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventsLoaded(final EventService.EventListEvent event) {
		if (!loadingEvents)
			return;

		loadingEvents = false;

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		final List<Event> events = event.response.body();

		if (events.size() == 0) {
			openForgotPasswordForm(mainActivity, this, "");
			return;
		}

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		builderSingle.setTitle("Select an event:");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
		                                                                   android.R.layout.select_dialog_singlechoice);
		for (Event item : events) {
			arrayAdapter.add(item.getName());
		}
		builderSingle.setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openForgotPasswordForm(mainActivity, SignInFragment.this, "", events.get(which).getEventID());
			}
		});
		builderSingle.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventsError(EventService.EventErrorEvent event) {
		loadingEvents = false;

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		openForgotPasswordForm(mainActivity, this, "");
	}

	/**
	 * Carries a completed sign-in to successSignIn and the two-factor form. The four-argument
	 * constructor sets fromTwoFactor to false. True marks a sign-in that already passed the second
	 * factor, so successSignIn does not ask again.
	 */
	public static class SignInInfo {
		public Person  person;
		public String  username;
		public String  password;
		public boolean fromTwoFactor;
		public int     eventID;

		public SignInInfo(String username, String password, Person person, int eventID) {
			this.username = username;
			this.password = password;
			this.person = person;
			this.eventID = eventID;
			this.fromTwoFactor = false;
		}

		public SignInInfo(String username, String password, Person person, int eventID, boolean fromTwoFactor) {
			this.username = username;
			this.password = password;
			this.person = person;
			this.eventID = eventID;
			this.fromTwoFactor = fromTwoFactor;
		}
	}

	/**
	 * A two-factor account not yet verified is routed to the select form, and nothing is stored.
	 * Otherwise the person is refreshed against the current event if there is one, the device is
	 * bound, the user is stored, events are cleared, and MainActivity starts with signIn.eventID.
	 * Example: isTwoFactor true with fromTwoFactor false opens the form; the same person with
	 * fromTwoFactor true completes.
	 */
	public static void successSignIn(Activity activity, Fragment fragment, SignInInfo signIn) {
		if (signIn.person.isTwoFactor() && !signIn.fromTwoFactor) {
			openTwoFactorSelectForm(activity, fragment, signIn);
			return;
		}

		ContentHelper contentHelper = ContentHelper.getContentHelper(activity);

		Event currentEvent = GlobalContents.getGlobalContents(activity).getCurrentEvent();
		if (currentEvent != null)
			signIn.person.refresh(currentEvent, activity);

		EventBus.getDefault().post(new PersonService.BindDeviceEvent(
			signIn.person.getTokenID(), "0",
			FcmInstanceIDListenerService.getRegistrationId(activity)));

		contentHelper.insertAuthenticatedUser(signIn.person, activity);
		Event.deleteAllEvents(activity);

		Intent it = new Intent(activity, MainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("eventID", signIn.eventID);
		activity.startActivity(it);

		activity.finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSignInResponseEvent(final SignInService.SignInResponseEvent event) {
		// The dialog and keyboard are handled before the null check, so a null response still
		// clears the progress UI and then ends silently.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		SoftKeyboardHelper.hideKeyboardEditText(editUsername, getActivity());

		if (event.jsonResponse == null)
			return;

		switch (event.jsonResponse.code()) {
			// Wrong password: the snackbar action posts VerifyAccountEvent with the username from
			// the reply. Either account reply then opens the forgot-password form with that
			// username.
			case 401:
				editPassword.setError(getString(R.string.passwordIncorrect));
				SnackbarHelper.make(getView(), R.string.passwordIncorrect, R.string.toastRecoveryPassword, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventBus.getDefault().post(new PersonService.VerifyAccountEvent(event.username));
					}
				});
				break;
			case 200:
				// A 200 with an empty body ends silently, with only the dialog dismissed.
				if (event.jsonResponse.body() == null)
					return;

				JsonObject obj = event.jsonResponse.body().self;
				// getUsername and getPassword prefer the current edit text and fall back to the
				// stored fields.
				successSignIn(getActivity(), SignInFragment.this, new SignInInfo(
					getUsername(), getPassword(),
					new Person(obj),
					eventID));
				break;
			// The position of default in the switch does not matter; any unlisted code, for
			// example 500, shows the network-error snackbar.
			default:
				SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.toastNetworkError);
				break;
			case 409:
				// Getting this error code if the username or password is blank
				SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.toastEmptyFields);
				break;
			// 400 shows the forgot-password text as the snackbar message.
			case 400:
				SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.text_forgot_password);
				break;
			case 403:
				SnackbarHelper.make(mainActivity.coordinatorLayout,
				                    requireContext().getString(R.string.too_many_attempts));
				break;

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSignInErrorEvent(final SignInService.SignInErrorEvent event) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		SoftKeyboardHelper.hideKeyboardEditText(editUsername, getActivity());
		SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPersonCreated(final PersonService.PersonCreatedEvent event) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		SoftKeyboardHelper.hideKeyboardEditText(editName, getActivity());

		if (event.response.isSuccessful()) {
			if (event.response.body() == null) {
				return;
			}

			ContentHelper.setKey(getActivity(), "signUp.name", editName.getText().toString());

			// In one-time mode the credentials fall back to the generated fields whenever the
			// username and password boxes are missing or empty.
			successSignIn(getActivity(), SignInFragment.this, new SignInInfo(
				getUsername(), getPassword(),
				event.response.body(),
				eventID));
		} else {
			switch (event.response.code()) {
				case 406:
					SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.toastUsernameAlreadyExists);
					break;
				case 409:
					SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.toastEmptyFields);
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPersonError(final PersonService.PersonErrorEvent event) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		SoftKeyboardHelper.hideKeyboardEditText(editName, getActivity());
		SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAccountFoundEvent(final PersonService.AccountFoundEvent event) {
		openForgotPasswordForm(mainActivity, this, event.username);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAccountNotFoundEvent(final PersonService.AccountNotFoundEvent event) {
		openForgotPasswordForm(mainActivity, this, event.username);
	}

	/**
	 * Returns the typed username when its box exists and is non-empty; otherwise the stored field,
	 * which is null before any valid submit.
	 */
	public String getUsername() {
		return (editUsername == null || editUsername.getText().toString().isEmpty())
				? username : editUsername.getText().toString();
	}

	/**
	 * Same rule as getUsername, for the password box and the stored password.
	 */
	public String getPassword() {
		return (editPassword == null || editPassword.getText().toString().isEmpty())
				? password : editPassword.getText().toString();
	}
}

/*
 * Runs a LinkedIn OAuth flow inside a WebView, then signs the user in or links LinkedIn to the
 * current account. loadURL opens the authorization page with a random state value and catches the
 * redirect to the app's website that carries the code. Each later step is an inner class that
 * registers itself on the default EventBus, stores itself in pendingRequest and posts a request
 * event. Its subscriber unregisters it, then either starts the next step or shows a network-error
 * toast and finishes the activity. The linkLinkedIn argument picks the last step, and onDestroy
 * unregisters whichever step is still pending.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.FcmInstanceIDListenerService;
import com.dalmeria.inevent.MainActivity;
import com.dalmeria.inevent.ProfileActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.service.LinkedInService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.service.SignInService;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * LinkedIn authentication, both for signing in and linking.
 */
public class LinkedInFragment extends Fragment {
    /**
     * Argument key read in onCreateView; when true the flow links LinkedIn to the already
     * authenticated user, otherwise it signs in.
     */
    public final static String LinkLinkedInFlag = "LinkedInFragment.LinkLinkedInFlag";

    private View rootView = null;
    private Activity mainActivity = null;
    private WebView browser;
    /**
     * Created by GatherLinkedInToken and left showing through GatherLinkedInInfo; only the step
     * that ends the flow dismisses it.
     */
    private ProgressDialog progressDialog;

    private boolean linkLinkedIn = false;

    /**
     * Set by loadURL and compared by hasExpectedState; while it is null, no redirect passes the
     * check.
     */
    private String oauthState = null;

    /**
     * Each step overwrites this with itself on construction, so it always holds the latest
     * registered step for onDestroy to release.
     */
    private Object pendingRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering here keeps a late reply from reaching handlers that call getActivity()
        // after the fragment has gone.
        if (pendingRequest != null) {
            EventBusHelper.unregister(EventBus.getDefault(), pendingRequest);
            pendingRequest = null;
        }
        // A dialog still showing when its activity is destroyed leaks its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets up the LinkedIn webview.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Cached because the close button and the sign-in success path use this reference instead
        // of getActivity().
        mainActivity = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            // With no arguments or no key, linkLinkedIn stays false, which selects sign-in.
            linkLinkedIn = args.getBoolean(LinkedInFragment.LinkLinkedInFlag, false);
        }

        rootView = inflater.inflate(R.layout.activity_linkedin, container, false);

        // LinkedIn
        browser = (WebView)rootView.findViewById(R.id.webview);
        browser.setVerticalScrollBarEnabled(true);
        browser.setHorizontalScrollBarEnabled(true);
        browser.requestFocusFromTouch();
        // The settings from here down let the login page run scripts, use DOM storage and scale to
        // the screen.
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setDatabaseEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);

        FrameLayout closeLinkedInButton = rootView.findViewById(R.id.close);
        closeLinkedInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // overridePendingTransition must follow finish() to replace the default exit
                // animation with a fade-out.
                mainActivity.finish();
                mainActivity.overridePendingTransition(R.anim.none, R.anim.fade_out);
            }
        });

        // Starts the page load and installs the client that intercepts the redirect.
        this.loadURL();

        return rootView;
    }

    /**
     * Loads the LinkedIn authorization page and intercepts the redirect carrying the code.
     */
    private void loadURL() {
        // 130 random bits written in base 32 give at most 26 characters, and a new value is drawn
        // each time the view is created.
        oauthState = new BigInteger(130, new SecureRandom()).toString(32);
        // The redirect_uri is the base website unencoded, and the same string is what
        // shouldOverrideUrlLoading searches for.
        browser.loadUrl("https://www.linkedin.com/uas/oauth2/authorization?response_type=code&client_id=" +
                "YOUR_LINKEDIN_CLIENT_ID" +
                "&redirect_uri=" +
                NetworkHelper.baseWebsite() +
                "&state=" + oauthState + "&scope=r_liteprofile%20r_emailaddress");

        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only a URL with the base website followed by "?code=" is handled here; an error
                // redirect without a code loads normally.
                if (url.contains(NetworkHelper.baseWebsite() + "?code=")) {
                    Pattern p = Pattern.compile("code=([^&]*)");
                    Matcher m = p.matcher(url);

                    // For a URL ending "?code=AQX9&state=k3", group(0) is "code=AQX9" and the
                    // replace below leaves "AQX9", used only if the state also matches.
                    if (m.find() && m.groupCount() > 0 && hasExpectedState(url)) {
                        // Gets code
                        String code = m.group(0).replace("code=", "");
                        Log.d("AUTH", "Authorization code received");
                        // The step object is not stored here; its EventBus registration and
                        // pendingRequest keep it reachable.
                        LinkedInFragment.GatherLinkedInToken glt = new GatherLinkedInToken(code);
                        // Hides the WebView while the token is gathered
                        browser.setVisibility(View.GONE);
                    } else {
                        ToastHelper.make(R.string.toastNetworkError, getActivity());
                        getActivity().finish();
                    }

                    // Returning false lets the WebView go on loading the redirect, which is hidden
                    // on success and dropped on failure as the activity finishes.
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    private boolean hasExpectedState(String url) {
        // Takes the state parameter after "?" or "&" up to the next "&" or "#", so
        // "...&state=k3#x" yields "k3". It is compared exactly, without URL decoding, which works
        // because base 32 output is alphanumeric.
        Matcher m = Pattern.compile("[?&]state=([^&#]*)").matcher(url);
        return oauthState != null && m.find() && oauthState.equals(m.group(1));
    }

    /**
     * Gets the LinkedIn access token.
     */
    public class GatherLinkedInToken {
        public GatherLinkedInToken(String code) {
            // The dialog cannot be dismissed by touching outside it, so the user cannot interrupt
            // the request chain that way.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Registering before posting lets a reply sent right after the request still find this
            // subscriber.
            EventBusHelper.register(EventBus.getDefault(), this);
            pendingRequest = this;
            EventBus.getDefault().post(new LinkedInService.OnLinkedInAuthorizeEvent(code));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void linkedInAuthorized(LinkedInService.LinkedInAuthorizedEvent event) {
            // Unregistering first means a second reply of either kind is ignored.
            EventBusHelper.unregister(EventBus.getDefault(), this);

            if (event.response.isSuccessful() && event.response.body() != null) {
                JsonObject obj = event.response.body().getAsJsonObject();
                // The token from the JSON body is handed to the next step, and the progress dialog
                // stays up meanwhile.
                String access_token = obj.get("access_token").getAsString();

                LinkedInFragment.GatherLinkedInInfo gli = new LinkedInFragment.GatherLinkedInInfo(access_token);
            } else {
                progressDialog.dismiss();
                ToastHelper.make(R.string.toastNetworkError, getActivity());
                getActivity().finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void linkedInAuthorizeError(LinkedInService.LinkedInAuthorizeErrorEvent event) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            progressDialog.dismiss();
            ToastHelper.make(R.string.toastNetworkError, getActivity());
            getActivity().finish();
        }
    }

    /**
     * Gathers user information for authentication.
     */
    public class GatherLinkedInInfo {
        private String accessToken;

        public GatherLinkedInInfo(String accessToken) {
            this.accessToken = accessToken;
            EventBusHelper.register(EventBus.getDefault(), this);
            pendingRequest = this;
            // The token is sent in the Bearer form that an Authorization header expects.
            EventBus.getDefault().post(new LinkedInService.OnLinkedInInfoEvent("Bearer " + accessToken));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLinkedInAuthorize(LinkedInService.LinkedInInfoEvent event) {
            EventBusHelper.unregister(EventBus.getDefault(), this);

            if (event.response.isSuccessful() && event.response.body() != null) {
                // The email arrives on the event itself, apart from the profile JSON body used for
                // sign-in.
                if(linkLinkedIn) {
                    LinkedInFragment.LinkLinkedIn linkedIn = new LinkedInFragment.LinkLinkedIn(accessToken);
                } else {
                    LinkedInFragment.SignInWithLinkedIn linkedIn = new LinkedInFragment.SignInWithLinkedIn(event.email, event.response.body().getAsJsonObject());
                }
            } else {
                progressDialog.dismiss();
                ToastHelper.make(R.string.toastNetworkError, getActivity());
                getActivity().finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLinkedInAuthorizeError(LinkedInService.LinkedInInfoErrorEvent event) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            progressDialog.dismiss();
            ToastHelper.make(R.string.toastNetworkError, getActivity());
            getActivity().finish();
        }
    }

    /**
     * Signs the current user in with LinkedIn.
     */
    public class SignInWithLinkedIn {
        public SignInWithLinkedIn(String email, JsonObject jsonObject) {
            EventBusHelper.register(EventBus.getDefault(), this);
            pendingRequest = this;
            // The positional arguments are the LinkedIn id, a literal "-", the first and last
            // names, another "-", the email, an empty string, and a profile URL made by appending
            // the id.
            EventBus.getDefault().post(new SignInService.LinkedInDoSignInEvent(
                    jsonObject.get("id").getAsString(),
                    "-",
                    jsonObject.get("localizedFirstName").getAsString(),
                    jsonObject.get("localizedLastName").getAsString(),
                    "-",
                    email,
                    "",
                    "https://www.linkedin.com/in/" + jsonObject.get("id").getAsString()
            ));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void signedInWithLinkedIn(SignInService.LinkedInSignedInEvent event) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            progressDialog.dismiss();

            if (event.jsonResponse.isSuccessful() && event.jsonResponse.body() != null) {
                ContentHelper helper = ContentHelper.getContentHelper(getActivity());

                Person authenticatedUser = event.jsonResponse.body();
                // The user is stored before the refresh and device binding below, which both work
                // from this person.
                helper.insertAuthenticatedUser(authenticatedUser, getActivity());

                // Refreshes the user for the current event
                GlobalContents globalContents = GlobalContents.getGlobalContents(mainActivity);
                Event currentEvent = globalContents.getCurrentEvent();
                if(currentEvent != null) {
                    // The user is refreshed for the current event only when one is selected.
                    authenticatedUser.refresh(currentEvent, mainActivity);
                }

                // Cached events are deleted only after refresh has been called with currentEvent.
                Event.deleteAllEvents(mainActivity);

                // Binds the device
                EventBus.getDefault().post(new PersonService.BindDeviceEvent(
                        authenticatedUser.getTokenID(),
                        "0",
                        FcmInstanceIDListenerService.getRegistrationId(getActivity())
                ));

                Intent mainActivityIntent = new Intent(mainActivity, MainActivity.class);
                // NEW_TASK with CLEAR_TOP makes MainActivity the top activity, removing any
                // activities above an existing instance.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mainActivity.startActivity(mainActivityIntent);
                mainActivity.finish();
            } else {
                // finish() only schedules the close, so getActivity() is still usable for the
                // toast on the next line.
                getActivity().finish();
                ToastHelper.make(R.string.toastNetworkError, getActivity());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void signInWithLinkedInError(SignInService.LinkedInSignInErrorEvent event) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            progressDialog.dismiss();
            getActivity().finish();
            ToastHelper.make(R.string.toastNetworkError, getActivity());
        }
    }

    /**
     * Connect the current user with LinkedIn
     */
    public class LinkLinkedIn {
        private Person user;
        private GlobalContents globalContents;

        public int fieldCount = 0;
        public int counter = 0;

        public LinkLinkedIn(String accessToken) {
            EventBusHelper.register(EventBus.getDefault(), this);
            pendingRequest = this;

            globalContents = GlobalContents.getGlobalContents(getActivity());
            // An authenticated user must already exist, and its token ID is sent with the LinkedIn
            // access token.
            user = globalContents.getAuthenticatedUser();
            EventBus.getDefault().post(new PersonService.UpdateLinkedInEvent(user.getTokenID(), accessToken));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void linkedInUpdated(PersonService.LinkedInUpdatedEvent event) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            progressDialog.dismiss();
            if (event.response.isSuccessful() && event.response.body() != null) {
                Person person = event.response.body();
                // The stored user's token ID is copied onto the returned person before saving, so
                // the saved and global records keep it.
                person.setTokenID(user.getTokenID());
                person.saveToBD(getActivity());
                Log.d("PersonLinkedIn", person.getLinkedIn());
                // Updating the global user keeps later screens, such as ProfileActivity, working
                // from the linked profile.
                globalContents.setAuthenticatedUser(person);
                ToastHelper.make(R.string.toastAccountLinked, getActivity());
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else if (event.response.code() == 406) {
                ToastHelper.make(R.string.toastLinkedInAlreadyLinked, getActivity());
                getActivity().finish();
            } else {
                ToastHelper.make(R.string.toastNetworkError, getActivity());
                getActivity().finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void linkedInUpdateError(PersonService.PersonErrorEvent event) {
            EventBusHelper.unregister(EventBus.getDefault(), this);
            progressDialog.dismiss();
            ToastHelper.make(R.string.toastNetworkError, getActivity());
            getActivity().finish();
        }
    }
}

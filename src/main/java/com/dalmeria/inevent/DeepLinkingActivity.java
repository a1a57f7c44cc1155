/*
 * Handles an incoming link by splitting its URI into a reference, a token and an event ID, then
 * either restores a session ("sign" links) or opens the linked event. Both paths run FindPerson,
 * which fetches the person for the token and event and stores them as the signed-in user. Recovery
 * then opens MainActivity. An event link chains FindEvent and then a company load over EventBus,
 * whose reply arrives in loadCompany and opens EventActivity. The inner delegates share eventID,
 * tokenID, globalContents and progressDialog, and the company reply only arrives while the
 * activity is resumed and registered.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.CompanyService;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class DeepLinkingActivity extends Activity {

    private GlobalContents globalContents;
    private String eventID;
    /**
     * Starts empty so the token checks below still work for links of an unknown scheme, where no
     * segment is read into it.
     */
    private String tokenID = "";
    private ProgressDialog progressDialog;
    /**
     * Shared by every FindPerson built during this activity, so the region switch in
     * requestResults happens at most once.
     */
    private boolean didTestOtherRegion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String ref;

        Intent intent = getIntent();

        String action = intent.getAction();
        Uri data = intent.getData();

        if (action.equals(Intent.ACTION_VIEW) && data != null) {
            String[] dataArray = data.toString().split("/");
            if (dataArray[0].equals("android-app:")) {
                ref = safeArrayAccess(dataArray, 5);
                tokenID = safeArrayAccess(dataArray, 6);
                eventID = safeArrayAccess(dataArray, 7);
            } else if (dataArray[0].equals("x-deeplinking:")) {
                ref = safeArrayAccess(dataArray, 3);
                tokenID = safeArrayAccess(dataArray, 4);
                eventID = safeArrayAccess(dataArray, 5);
            } else {
                // Any other scheme leaves ref empty, which sends the link to the event branch
                // below with an empty event ID.
                ref = "";
            }

            Log.d("DEEPLINKING","ref '" + ref + "' ");
            if (ref.trim().equals("sign")) {
                Log.d("DEEPLINKING","RECOVERY");
                // bcrypt-style tokens are used as they are; anything else arrives URL-encoded
                if (!tokenID.contains("$2a$08")) {
                    try {
                        tokenID = URLDecoder.decode(tokenID, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                globalContents = GlobalContents.getGlobalContents(this);
                Person currentUser = globalContents.getAuthenticatedUser();
                // The signed-in session is kept only when the link carries its own token; any other
                // token is checked with the server below before it replaces the session.
                if (currentUser != null && tokenID.equals(currentUser.getTokenID())) {
                    currentUser.setTokenID(tokenID);
                    globalContents.setAuthenticatedUser(currentUser);
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    globalContents = GlobalContents.getGlobalContents(this);
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_please_wait));
                    progressDialog.show();
                    // The lookup starts in the FindPerson constructor; its result arrives later in
                    // requestResults, which dismisses this dialog.
                    new FindPerson(true);
                }
            } else {
                // For event links the segment read as ref is the event ID itself, and it replaces
                // the value read from the later segment.
                eventID = ref;
                Log.d("DEEPLINKING","EVENT "+ eventID);
                globalContents = GlobalContents.getGlobalContents(this);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_please_wait));
                progressDialog.show();
                new FindPerson(false);
            }

        } else {

            // A launch without ACTION_VIEW or without a URI has nothing to open.
            ToastHelper.make(R.string.toastSomethingWentWrong, this);
            finish();
        }
    }

    /**
     * Returns the piece at index, or "" when the link has fewer pieces, so a short link yields
     * empty fields instead of throwing in onCreate.
     */
    private String safeArrayAccess(String[] array, int index) {
        try {
            return array[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(DeepLinkingActivity.class.getName(), "", e);
            return "";
        } catch (IllegalAccessError e) {
            Log.e(DeepLinkingActivity.class.getName(), "", e);
            return "";
        }
    }

    public void prepareCompanyData(final int companyID)
    {
        // The reply comes back as a LoadToolResponse to loadCompany, which only receives it while
        // this activity is registered between onResume and onPause.
        EventBus.getDefault().post(new CompanyService.LoadCompanyEvent(companyID, getApplicationContext()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCompany(CompanyService.LoadToolResponse event) {

        if (event.response.isSuccessful()) {
            try {
                JsonObject jo = event.response.body().self;

                // The company ID goes to the shared Constants field and to stored content, along
                // with the company object itself, before the next screen opens.
                Constants.COMPANY_ID = jo.get("companyID").getAsInt();
                ContentHelper.setNonWlCompanyID(this, Constants.COMPANY_ID);
                ContentHelper.setNonWlCompany(this, jo);

                // Sets the ".first.time." flag to false in the preferences named after the app
                // package, so the first-time state counts as done once a link has opened an event.
                SharedPreferences prefs = getSharedPreferences(TutorialActivity.class.getPackage().getName(), MODE_PRIVATE);
                prefs.edit()
                     .putBoolean(".first.time.", false)
                     .commit();

                startActivity(new Intent(this, EventActivity.class));
                finish();

            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.make(R.string.toast_code_not_found, this);
            }
        } else {
            ToastHelper.make(R.string.toast_code_not_found, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    /**
     * Fetches the person for eventID and tokenID; forRecovery decides whether success ends at
     * MainActivity or continues to FindEvent.
     */
    class FindPerson extends Delegate {

        private DefAPI api;

        private boolean forRecovery = false;

        public FindPerson(boolean forRecovery) {
            this.forRecovery = forRecovery;
            api = new DefAPI(this);
            // The request starts as soon as the object is built, and DefAPI reports back through
            // this delegate's requestResults.
            Person.get(eventID,tokenID,api);
        }

        @Override
        public void requestResults(final boolean success, final Response<String> response, final JSONObject json, String error) {
            if (success) {
                if (response.code() == 200) {
                    try {
                        // Only the first entry of the data array is used; an empty array throws
                        // JSONException and ends in the error toast.
                        Person person = new Person(json.getJSONArray("data").getJSONObject(0));
                        // The token from the link is set on the person before it is saved and made
                        // the signed-in user.
                        person.setTokenID(tokenID);
                        person.saveToBD(DeepLinkingActivity.this);
                        globalContents.setAuthenticatedUser(person);
                        if (!forRecovery) {
                            new FindEvent();
                        } else {
                            progressDialog.dismiss();
                            Intent intent = new Intent(DeepLinkingActivity.this, MainActivity.class);
                            intent.putExtra("forRecovery", true);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        ToastHelper.make(R.string.toastSomethingWentWrong, DeepLinkingActivity.this);
                        finish();
                        e.printStackTrace();
                    }
                } else {
                    // retry once against the other API region
                    if (!didTestOtherRegion) {
                        didTestOtherRegion = true;
                        // A first non-200 reply flips the stored region between na and eu and
                        // repeats the same lookup; for example, na fails, the region becomes eu
                        // and a new FindPerson runs.
                        if (ContentHelper.getApiRegion(DeepLinkingActivity.this).equals("na")) {
                            ContentHelper.setApiRegion(DeepLinkingActivity.this, "eu");
                        } else {
                            ContentHelper.setApiRegion(DeepLinkingActivity.this, "na");
                        }
                        new FindPerson(forRecovery);
                    } else {
                        // A second failure flips the region again, so it ends where it started
                        // (back to na in the example) before the activity closes.
                        ContentHelper.setApiRegion(DeepLinkingActivity.this,
                                ContentHelper.getApiRegion(DeepLinkingActivity.this).equals("na") ? "eu" : "na");
                        ToastHelper.make(R.string.toastSomethingWentWrong, DeepLinkingActivity.this);
                        finish();
                        progressDialog.dismiss();
                    }
                }
            } else {
                // A failed request, as opposed to a non-200 reply, gets no region retry.
                ToastHelper.make(R.string.toastNetworkError, DeepLinkingActivity.this);
                finish();
                progressDialog.dismiss();
            }
        }

        @Override
        public DefAPI getAPI() {
            return api;
        }

        @Override
        public void bitmapDelegate(Bitmap bitmap, int width, int height) {

        }

        @Override
        public Context getContext() {
            return DeepLinkingActivity.this;
        }
    }

    /**
     * Runs only after a successful non-recovery FindPerson and fetches the event for the same
     * link; Event.get takes the token first, unlike Person.get.
     */
    class FindEvent extends Delegate {

        private DefAPI api;

        public FindEvent() {
            api = new DefAPI(this);
            Event.get(tokenID,eventID,api);
        }

        @Override
        public void requestResults(final boolean success, final Response<String> response, final JSONObject json, String error) {
            // The dialog closes on every outcome here, and the company load that follows runs
            // without it.
            progressDialog.dismiss();
            if (success) {
                if (response.code() == 200) {
                    try {
                        Event event = new Event(json.getJSONArray("data").getJSONObject(0));
                        globalContents.setCurrentEvent(event);
                        // The company ID is read from the same first data entry and stored before
                        // the event is saved and the company load is posted.
                        Constants.COMPANY_ID = json.getJSONArray("data").getJSONObject(0).getInt("companyID");
                        ContentHelper.setNonWlCompanyID(getApplicationContext(), Constants.COMPANY_ID);

                        event.saveToBD(DeepLinkingActivity.this);
                        prepareCompanyData(Constants.COMPANY_ID);
                    } catch (JSONException e) {
                        ToastHelper.make(R.string.toastSomethingWentWrong, DeepLinkingActivity.this);
                        finish();
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.make(R.string.toastSomethingWentWrong, DeepLinkingActivity.this);
                    finish();
                }

            } else {
                ToastHelper.make(R.string.toastNetworkError, DeepLinkingActivity.this);
                finish();
            }
        }

        @Override
        public DefAPI getAPI() {
            return api;
        }

        @Override
        public Context getContext() {
            return DeepLinkingActivity.this;
        }

        @Override
        public void bitmapDelegate(Bitmap bitmap, int width, int height) {

        }
    }
}

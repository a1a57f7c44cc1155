package com.dalmeria.inevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.PersonService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores the FCM token under "ConfigureGcm" and moves the device binding to the new token when it
 * changes.
 */
public class FcmInstanceIDListenerService extends FirebaseInstanceIdService
{
	public static final String
			TAG = "FCMID",
			PROPERTY_REG_ID = "registration_id",
			MODEL_ANDROID = "0",
			MODEL_IOS = "1";
	private static final String PROPERTY_APP_VERSION = "2";

	@Override
	public void onTokenRefresh() {

		String tokenRefreshed = FirebaseInstanceId.getInstance().getToken();
		if (tokenRefreshed == null) return;
		Log.d(TAG, "Refreshed token");


		SharedPreferences sharedPreferences =
				getApplicationContext().getSharedPreferences("ConfigureGcm",Context.MODE_PRIVATE);

		// The old value is read before it is overwritten, so it can still be dismissed below.
		String regid = sharedPreferences.getString(PROPERTY_REG_ID, "");

		sharedPreferences.edit().putString(PROPERTY_REG_ID, tokenRefreshed).apply();

		// An empty stored ID means this is the first token, so there is nothing to rebind. An
		// unchanged token is skipped too.
		if (!regid.equals("")) {
			if (!tokenRefreshed.equals(regid)) {
				Person user = GlobalContents.getGlobalContents(this).getAuthenticatedUser();
				if (user != null) {
					// The old token is dismissed before the new one is bound.
					EventBus.getDefault().post(new PersonService
					.DismissDeviceEvent(user.getTokenID(), MODEL_ANDROID, regid));
					EventBus.getDefault().post(new PersonService
					.BindDeviceEvent(user.getTokenID(), MODEL_ANDROID, tokenRefreshed));
				}
			}
		}
	}

	/**
	 * Returns "" when there is neither a stored ID nor a Firebase token.
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("ConfigureGcm", Context.MODE_PRIVATE);
		String regid = "";
		regid = sharedPreferences.getString(PROPERTY_REG_ID, "");

		// If no ID is stored, fall back to the current Firebase token.
		if (regid.equals("")) {
			try {
				regid = FirebaseInstanceId.getInstance().getToken();
			} catch (IllegalStateException e) {
				// No Firebase app configured in this build: no token
				regid = "";
			}
		}

		return regid != null? regid : "";
	}


}

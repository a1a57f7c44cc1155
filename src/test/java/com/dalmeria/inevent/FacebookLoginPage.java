package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * Stand-in for Facebook's login page (the provider is not rebuilt): answers the login activity
 * that the Facebook SDK's LoginManager starts with what that activity gives back once a person
 * has signed in there, an access token in the SDK's own result intent. The app's code takes it
 * from there (its FacebookCallback, then facebook.signIn on the stand-in server).
 */
final class FacebookLoginPage {

    private static final String FACEBOOK_ACTIVITY = "com.facebook.FacebookActivity";

    private FacebookLoginPage() {
    }

    /**
     * What the app's manifest must declare for the SDK (meta-data com.facebook.sdk.ApplicationId
     * and the SDK's FacebookActivity), declared here until the manifest has them.
     */
    static void declareSdk() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        FacebookSdk.setApplicationId(RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(pkg, FACEBOOK_ACTIVITY));
    }

    /** The person with this Facebook access token signs in on the page the SDK opened from host. */
    static void signIn(Activity host, String accessToken) throws Exception {
        Intent login = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull("the SDK opened no login page", login);
        assertEquals(FACEBOOK_ACTIVITY, login.getComponent().getClassName());

        Bundle extras = login.getBundleExtra("com.facebook.LoginFragment:Request");
        Object request = extras.getParcelable("request");
        AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), "fb-user-" + accessToken,
                Arrays.asList("public_profile", "email"), Collections.<String>emptyList(), Collections.<String>emptyList(),
                AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        Method create = resultClass.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);

        Bundle result = new Bundle();
        result.putParcelable("com.facebook.LoginFragment:Result", (android.os.Parcelable) create.invoke(null, request, token));
        Shadows.shadowOf(host).receiveResult(login, Activity.RESULT_OK, new Intent().putExtras(result));
    }
}

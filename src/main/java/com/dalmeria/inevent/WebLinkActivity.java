/*
 * Opens a titled link in WebLinkFragment and appends the signed-in person's token to the query
 * when the link points to one of four listed hosts. Title and link come from the intent on a fresh
 * start and from saved state after recreation. Back first closes a full-screen web view, then
 * walks the web history, and only then leaves. Picker results arrive in onActivityResult and go to
 * the pending upload callback that matches the request code.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.WebLinkFragment;
import com.dalmeria.inevent.helper.FileProviderHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.ActionPermission;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Date;

public class WebLinkActivity extends ToolbarActivity implements ActionPermission {

    protected static final String TAG = "NotificationsActivity";

    // Settings
    public static final String PREFS_NAME = "com.dalmeria.inevent";

    public WebLinkFragment currentFragment = null;
    public GlobalContents globalContents;
    public Event currentEvent;
    public Person currentPerson;
    public String title, link;
    public Tracking tracking;

    /**
     * Null when nobody is signed in, and in that case the link is never modified.
     */
    private String tokenID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();
        currentPerson = globalContents.getAuthenticatedUser();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(currentPerson != null) {
            tokenID = currentPerson.getTokenID();
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/link", currentPerson.getPersonID(), new Date().getTime()));
        }

        if(savedInstanceState != null) {
            // Missing keys fall back to empty strings.
            title = savedInstanceState.getString("title","");
            link = savedInstanceState.getString("link","");
        } else {
            if(getIntent() == null) {
                finish();
                return;
            }
            title = getIntent().getStringExtra("title");
            link = getIntent().getStringExtra("link");
        }

        try {
            // A link that fails to parse, or a failed encoding, is caught below and leaves link as
            // it was.
            URI uri = new URI(link);
            // Only the platform's own hosts receive the user's token
            if(
                "portal-us.example".equals(uri.getHost()) ||
                "portal.example".equals(uri.getHost()) ||
                "portal-uk.example".equals(uri.getHost()) ||
                "portal-hk.example".equals(uri.getHost())
            ) {

                if(tokenID != null) {
                    String query = uri.getRawQuery() != null ? uri.getRawQuery() : "";

                    StringBuilder sb = new StringBuilder(query);

                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // The token is form-encoded as UTF-8 so characters such as & or = inside it
                    // cannot split the query.
                    sb.append("tokenID=").append(URLEncoder.encode(tokenID, "UTF-8"));

                    // Rebuilt from the raw components so the already-encoded path, query and
                    // fragment are not decoded and encoded again.
                    link = new URI(uri.getScheme() + "://" + uri.getRawAuthority() + (uri.getRawPath() != null ? uri.getRawPath() : "")
                            + "?" + sb.toString() + (uri.getRawFragment() != null ? "#" + uri.getRawFragment() : "")).toString();
                }
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Determine the fragment to load
        if(savedInstanceState==null) {
            currentFragment = WebLinkFragment.setupInstanceWithTitleAndLink(title,link);
            getSupportFragmentManager().beginTransaction().add(R.id.container,currentFragment).commit();
        } else {
            try {
                // On recreation the restored fragment is found by its container; any failure, such
                // as a different fragment type there, leaves currentFragment null.
                currentFragment = (WebLinkFragment)getSupportFragmentManager().findFragmentById(R.id.container);
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("title",title);
        // Stores link as modified above, with the token included when one was added.
        outState.putString("link",link);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        tracking.dispatch();
    }

    @Override
    public void onBackPressed() {
        // A showing full-screen custom view is hidden first, then web history is walked, and the
        // activity closes only when neither applies; the slide exit transition runs only in the
        // last branch.
        if( currentFragment != null && currentFragment.webChromeFullScreenClient.mCustomViewContainer != null ) {
            if( currentFragment.webChromeFullScreenClient.mCustomView != null ) {
                currentFragment.webChromeFullScreenClient.onHideCustomView();
            } else {
                if (currentFragment.webview.canGoBack()) {
                    currentFragment.webview.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } else if( currentFragment!=null && currentFragment.webview.canGoBack() ) {
            currentFragment.webview.goBack();
        } else {
            super.onBackPressed();
            GlobalContents.slideTransitionFinish(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public PermissionsManager getPermissionManager() {
        // Returns one manager created with the activity and kept for its lifetime.
        return permissionsManager;
    }
    private final PermissionsManager permissionsManager = new PermissionsManager();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A single Uri goes to this callback after the picked content is converted to a file path
        // through FileProviderHelper; null goes through when the pick was cancelled or returned no
        // data.
        if (requestCode == 12314 && mUploadMessage != null) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            Uri returnUri = result == null ? null : Uri.parse(FileProviderHelper.getPath(this, result));
            mUploadMessage.onReceiveValue(returnUri);
            // Cleared after delivery so a later result with this code is not sent to the same
            // callback.
            mUploadMessage = null;

        } else if (requestCode == 24215) {
            try {
                if (mUploadMessageLollipop == null) return;
                // This callback takes an array, so a pick becomes a one-element array and a cancel
                // delivers null.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if(result == null) {
                    mUploadMessageLollipop.onReceiveValue(null);
                } else {
                    mUploadMessageLollipop.onReceiveValue(new Uri[]{result});
                }
                mUploadMessageLollipop = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mUploadMessageLollipop = null;
            }
        }
    }

}

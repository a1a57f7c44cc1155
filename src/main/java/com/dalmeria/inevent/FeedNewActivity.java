/*
 * Hosts the screen for writing a new feed post, which is a FeedNewFragment added once to the
 * container. The toolbar shows no built-in title and uses a cancel icon as its up button, which
 * acts like back. Title and subtitle go to the layout's own TextViews. Permission results go to
 * the PermissionsManager exposed through ActionPermission, and configuration changes are passed on
 * to currentFragment when it is set.
 */
package com.dalmeria.inevent;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.FeedNewFragment;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.ActionPermission;

public class FeedNewActivity extends ToolbarActivity implements ActionPermission {

    /**
     * Four distinct request codes, 0 to 3, that let results of separate requests be told apart.
     */
    public static final int FEED_NEW_FRAG_ACCESS_STORAGE_REQ_CODE_PICK = 0;
    public static final int FEED_NEW_FRAG_TAKE_PICTURE_REQ_CODE = 1;
    public static final int FEED_NEW_FRAG_ACCESS_STORAGE_REQ_CODE_CROP = 2;
    public static final int FEED_NEW_FRAG_TAKE_VIDEO_REQ_CODE = 3;

    private final PermissionsManager permissionsManager = new PermissionsManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_new);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m_ic_action_cancel);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new FeedNewFragment())
                .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Menu items other than up are reported as not handled here, and the superclass is not
        // consulted.
        return false;
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.toolbarTitle)).setText(title);
    }

    @Override
    public void setToolbarSubtitle(String subtitle) {
        ((TextView) findViewById(R.id.toolbarSubtitle)).setText(subtitle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // currentFragment is inherited, and the new configuration is forwarded to it only when it
        // has been assigned.
        if (currentFragment != null) {
            currentFragment.onConfigurationChanged(newConfig);
        }
    }
}

/*
 * Shows the photo gallery for the signed-in user inside a single fragment container, and sends the
 * user to sign-in when nobody is authenticated. The activity owns one PermissionsManager, which it
 * exposes through ActionPermission and to which it forwards every runtime-permission result, so
 * permission requests and their answers go through the same object. The three request codes are
 * distinct so that results for picking, taking and cropping a picture can be told apart.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.PhotoFragment;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.ActionPermission;

public class PhotoActivity extends ToolbarActivity implements ActionPermission {

    protected static final String TAG = "Photo";

    /**
     * Distinct request codes for the pick, take-picture and crop flows; if two shared a value,
     * their results could not be told apart.
     */
    public static final int PHOTO_FRAG_ACCESS_STORAGE_REQ_CODE_PICK = 0;
    public static final int PHOTO_FRAG_TAKE_PICTURE_REQ_CODE = 1;
    public static final int PHOTO_FRAG_ACCESS_STORAGE_REQ_CODE_CROP = 2;

    /**
     * Saves the user informations which is currently authenticated
     */
    public Person user;

    /**
     * Holds the global application contents
     */
    private GlobalContents globalContents;

    /**
     * Created once per activity instance, so the manager that issues a permission request is the
     * same one that later receives its result in onRequestPermissionsResult.
     */
    private final PermissionsManager permissionsManager = new PermissionsManager();

    /**
     * Sends the user to sign in when nobody is authenticated. Otherwise sets up the support
     * action bar and starts the gallery fragment.
     *
     * @param savedInstanceState The saved state of the activity, or null on first creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        this.globalContents = GlobalContents.getGlobalContents(this);
        user = this.globalContents.getAuthenticatedUser();
        if (user == null) {
            startActivity(new Intent(this, SignInActivity.class));
            // Finishing removes this screen from the back stack, so backing out of sign-in does
            // not return to a gallery with no user.
            finish();
        } else {
            // Uses the configured tab text for "photo", with the Gallery string as the fallback
            // text.
            getSupportActionBar().setTitle(GlobalContents.getTool(this).getTabText("photo", getString(R.string.Gallery)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The fragment is added only on first creation; after recreation the fragment manager
            // restores it, and adding it again would stack a second gallery.
            if (savedInstanceState == null) {
                currentFragment = new PhotoFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
            }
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

        if (id == android.R.id.home) {
            // The toolbar Up arrow behaves like Back, so it plays the same slide transition.
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is passed on unchanged; the manager matches the request code itself.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }

}

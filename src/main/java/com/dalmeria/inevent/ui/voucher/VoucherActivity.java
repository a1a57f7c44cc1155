package com.dalmeria.inevent.ui.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SignInActivity;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * The signed-in user's voucher for the current event (VoucherFragment). The fragment sets the
 * title, enables the up arrow for this host and keeps the screen on at full brightness.
 */
public class VoucherActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        // The voucher belongs to a person, so the screen needs a signed-in user.
        if (GlobalContents.getGlobalContents(this).getAuthenticatedUser() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = new VoucherFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.NetworkingFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.BackPressedListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import mbanje.kurt.fabbutton.FabButton;

/**
 * People of the current event: chats, all people and favourites in tabs, with search and a tag
 * filter on the floating button. The fragment sets the title and tracks the screen itself.
 */
public class NetworkingActivity extends ToolbarActivity {

    private MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tabs, fab and search view of this layout are used by NetworkingFragment.
        setContentView(R.layout.activity_with_fragment_and_tabs);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        FabButton fab2 = findViewById(R.id.fab2);
        // The progress button is not used on this screen.
        fab2.setVisibility(View.GONE);
        searchView = findViewById(R.id.search_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = NetworkingFragment.instantiate(true, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        // An open search is closed first.
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }

        // The fragment gets the first say; true means it handled the press.
        if (currentFragment instanceof BackPressedListener
                && ((BackPressedListener) currentFragment).onBackPressed()) {
            return;
        }

        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow behaves like back, including the slide transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

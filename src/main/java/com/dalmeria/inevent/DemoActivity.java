package com.dalmeria.inevent;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.fragment.DemoFragment;

public class DemoActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";
    protected static final String TAG = "Search";
    public int searchY;
    public Fragment currentFragment = null;

    /**
     * Whether the coach mark has not been shown yet on this device.
     */
    public static boolean isFirstTime(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(".first.demo.", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);

        // Shown once, like the tutorial: written when it opens
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(".first.demo.", false).apply();

        // The overlay covers the whole screen, so the search of the toolbar beneath stays in view
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        findViewById(R.id.toolbarShadow).setVisibility(View.GONE);

        // The search sits in the toolbar of the event list: its bottom is the toolbar's height
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        searchY = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());

        if (savedInstanceState == null) {
            currentFragment = new DemoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        }
    }

}

/*
 * Hosts a GamingTasksFragment inside a simple container layout and provides static helpers for
 * styling tag views. createTag fills a tag ViewGroup with an optional icon and a value text, then
 * applies the tag background and padding, converting the padding from dp through dipToPixels. Back
 * navigation, whether from the toolbar home button or the system back key, ends with a slide
 * transition.
 */
package com.dalmeria.inevent;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.GamingTasksFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.view.NewTextView;

public class GamingActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment_container);

        Fragment f = new GamingTasksFragment();
        getSupportFragmentManager().beginTransaction().
                add(R.id.container, f, GamingTasksFragment.TAG).commit();
    }

    /**
     * An iconRes of -1 means no icon, and the icon view is then left as it was. The styling is
     * applied only when the tag has a context, because the background drawable and the dp
     * conversion both need one.
     */
    public static void createTag(ViewGroup tag, int iconRes, String value) {
        if(iconRes != -1) {
            NewTextView icon = tag.findViewById(R.id.tagIcon);
            icon.setText(iconRes);
        }

        TextView textValue = tag.findViewById(R.id.tagValue);
        textValue.setText(value);

        if(tag.getContext() != null) {
            tag.setBackground(ContextCompat.getDrawable(tag.getContext(), R.drawable.gamification_tag));

            // The padding is 5dp on the sides and 3dp on top and bottom. For example, at a density
            // of 2.0 this gives 10px and 6px.
            int paddingSides = dipToPixels(tag.getContext(), 5);
            int paddingTopBottom = dipToPixels(tag.getContext(), 3);
            tag.setPadding(paddingSides, paddingTopBottom, paddingSides, paddingTopBottom);
        }
    }

    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates the result, so 3dp at a density of 1.5 gives 4.5, which becomes 4px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back. Other items return false and are left
        // unhandled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }
}

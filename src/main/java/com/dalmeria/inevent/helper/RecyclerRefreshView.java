package com.dalmeria.inevent.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dalmeria.inevent.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;

/**
 * Gives a RecyclerRefreshLayout the app's refresh header: a small spinner in the app colour,
 * centred at the top of the list, shown while the layout is refreshing.
 */
public class RecyclerRefreshView {

    private static final String HEADER_TAG = "recyclerRefreshHeader";
    private static final int HEADER_SIZE_DP = 36;
    private static final int HEADER_MARGIN_DP = 8;

    /**
     * Safe to call more than once on the same layout (the header is added once) and with null
     * (nothing happens), since Kotlin callers pass nullable bindings.
     */
    public static void setRefreshViewForRecyclerView(final RecyclerRefreshLayout layout) {
        if (layout == null || layout.findViewWithTag(HEADER_TAG) != null) {
            return;
        }

        Context context = layout.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        final ProgressBar header = new ProgressBar(context);
        header.setIndeterminate(true);
        header.setTag(HEADER_TAG);
        header.setVisibility(layout.isRefreshing() ? View.VISIBLE : View.GONE);
        Drawable spinner = header.getIndeterminateDrawable();
        if (spinner != null) {
            spinner.mutate().setColorFilter(ContextCompat.getColor(context, R.color.swipeRefreshColor1), PorterDuff.Mode.SRC_IN);
        }

        int size = (int) (HEADER_SIZE_DP * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (HEADER_MARGIN_DP * density);
        layout.addView(header, params);

        final Runnable syncHeader = new Runnable() {
            @Override
            public void run() {
                int visibility = layout.isRefreshing() ? View.VISIBLE : View.GONE;
                if (header.getVisibility() != visibility) {
                    header.setVisibility(visibility);
                }
            }
        };

        // The layout has no refreshing callback, so the header follows the flag on every frame
        // (the spinning header keeps frames coming until the refresh ends) and after each pull.
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                syncHeader.run();
                return true;
            }
        };
        if (ViewCompat.isAttachedToWindow(layout)) {
            layout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
        });
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    v.post(syncHeader);
                }
                return false;
            }
        });
    }
}

package com.dalmeria.inevent.helper;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * A utility class used to help the client request full screen mode.
 * When the request it's made using the <video> tag in HTML it's
 * necessary to handle the Web Chrome client requests,
 * so the handling lives in a parent like this one instead of
 * being replicated around.
 */
public class WebChromeFullScreenClient extends WebChromeClient {

    public ToolbarActivity activity;
    public View mContentView;
    public FrameLayout mCustomViewContainer;
    public  View mCustomView;
    public  CustomViewCallback mCustomViewCallback;
    /**
     * The container and the video view share these parameters, so both fill the window.
     */
    FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public WebChromeFullScreenClient(ToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            // Only one custom view is shown at a time. A second request is ended at once, so the
            // WebView does not wait on a view that is never displayed.
            callback.onCustomViewHidden();
            return;
        }

        // The content view is captured here so onHideCustomView can hand the same view back to
        // setContentView when full screen ends.
        mContentView = activity.rootView;

        mContentView.setVisibility(View.GONE);
        mCustomViewContainer = new FrameLayout(activity);
        mCustomViewContainer.setLayoutParams(LayoutParameters);
        mCustomViewContainer.setBackgroundResource(android.R.color.black);

        view.setLayoutParams(LayoutParameters);

        mCustomViewContainer.addView(view);

        mCustomView = view;
        mCustomViewCallback = callback;
        mCustomViewContainer.setVisibility(View.VISIBLE);
        activity.setContentView(mCustomViewContainer);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null)
            return;

        // Hide the custom view.
        mCustomView.setVisibility(View.GONE);

        // Remove the custom view from its container.
        mCustomViewContainer.removeView(mCustomView);
        // Clearing the reference before the callback lets the next onShowCustomView get past the
        // single-view check.
        mCustomView = null;
        mCustomViewContainer.setVisibility(View.GONE);
        mCustomViewCallback.onCustomViewHidden();

        // Show the content view.
        mContentView.setVisibility(View.VISIBLE);
        activity.setContentView(mContentView);
    }
}

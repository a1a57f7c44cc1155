/*
 * Binds the fragment_web_link layout, a RelativeLayout root holding a ProgressBar and a WebView.
 * The inflate methods pass the inflated root to bind. bind looks up progressBar and then webView,
 * and throws a NullPointerException naming the first one that is absent.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/fragment_web_link.xml".
 */
public final class FragmentWebLinkBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ProgressBar progressBar;

    public final WebView webView;

    private FragmentWebLinkBinding(RelativeLayout rootView, ProgressBar progressBar,
            WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebLinkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching during inflation makes inflate return the new root instead of the parent.
        // A true attachToParent then requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.fragment_web_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebLinkBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup and the block exits at the first failure, so when both
        // views are missing the message names progressBar.
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast to RelativeLayout runs only once both children are found; another root type
            // raises ClassCastException here.
            return new FragmentWebLinkBinding((RelativeLayout) rootView, progressBar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

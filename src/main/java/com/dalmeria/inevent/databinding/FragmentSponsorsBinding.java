/*
 * Binds the fragment_sponsors layout, whose root is itself a SwipeRefreshLayout from the app's
 * helper package. There are no child lookups: bind only checks and casts the root, and both
 * inflate methods end in bind.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/fragment_sponsors.xml".
 */
public final class FragmentSponsorsBinding implements ViewBinding {
    private final SwipeRefreshLayout rootView;

    public final SwipeRefreshLayout pullToRefreshLayout;

    private FragmentSponsorsBinding(SwipeRefreshLayout rootView,
            SwipeRefreshLayout pullToRefreshLayout) {
        this.rootView = rootView;
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSponsorsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSponsorsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sponsors, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSponsorsBinding bind(@NonNull View rootView) {
        // Casting null would succeed and store null in both fields, so this check is what rejects
        // a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root doubles as pullToRefreshLayout, so both fields refer to the same object; a root
        // of another type throws ClassCastException here.
        SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

        return new FragmentSponsorsBinding((SwipeRefreshLayout) rootView, pullToRefreshLayout);
    }
}

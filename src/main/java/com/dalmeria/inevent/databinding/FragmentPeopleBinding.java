/*
 * Binds the fragment_people layout: a SwipeRefreshLayout root wrapping one required ListView.
 * inflate inflates the layout and delegates to bind. bind finds the list, reuses the root as
 * pullToRefreshLayout, and throws a NullPointerException naming the list's id if the list is
 * absent.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class FragmentPeopleBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final ListView listView;

    @NonNull
    public final SwipeRefreshLayout pullToRefreshLayout;

    private FragmentPeopleBinding(@NonNull SwipeRefreshLayout rootView, @NonNull ListView listView,
            @NonNull SwipeRefreshLayout pullToRefreshLayout) {
        this.rootView = rootView;
        this.listView = listView;
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPeopleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPeopleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the addView below, so the parent only provides layout parameters.
        // Attaching requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_people, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPeopleBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        missingId: {
            id = R.id.listView;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so pullToRefreshLayout and getRoot return
            // the same object. A root of another type throws a ClassCastException here.
            SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

            return new FragmentPeopleBinding((SwipeRefreshLayout) rootView, listView,
                    pullToRefreshLayout);
        }
        // The only break comes after the listView lookup, so id here is R.id.listView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

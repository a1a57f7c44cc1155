/*
 * Holds typed references to the views of the fragment_news layout: a list, a not-approved text, an
 * empty-state card, and the SwipeRefreshLayout root. getRoot and the pullToRefreshLayout field
 * both return that root. inflate inflates the layout and delegates to bind, which resolves the
 * three child views in order and throws a NullPointerException naming the first one missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.NewTextView;

public final class FragmentNewsBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final ListView listView;

    @NonNull
    public final SwipeRefreshLayout pullToRefreshLayout;

    @NonNull
    public final NewTextView textNotApproved;

    @NonNull
    public final CardView zeroNews;

    private FragmentNewsBinding(@NonNull SwipeRefreshLayout rootView, @NonNull ListView listView,
            @NonNull SwipeRefreshLayout pullToRefreshLayout,
            @NonNull NewTextView textNotApproved, @NonNull CardView zeroNews) {
        this.rootView = rootView;
        this.listView = listView;
        this.pullToRefreshLayout = pullToRefreshLayout;
        this.textNotApproved = textNotApproved;
        this.zeroNews = zeroNews;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent with attach set to false lets the parent supply layout
        // parameters. Attachment happens only through addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        missingId: {
            id = R.id.listView;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // Taken from the root by a cast instead of a lookup, and done between the list lookup
            // and the text lookup. A root that is not this SwipeRefreshLayout type throws a
            // ClassCastException here, even though listView was found.
            SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

            id = R.id.textNotApproved;
            NewTextView textNotApproved = ViewBindings.findChildViewById(rootView, id);
            if (textNotApproved == null) {
                break missingId;
            }

            id = R.id.zeroNews;
            CardView zeroNews = ViewBindings.findChildViewById(rootView, id);
            if (zeroNews == null) {
                break missingId;
            }

            return new FragmentNewsBinding((SwipeRefreshLayout) rootView, listView,
                    pullToRefreshLayout, textNotApproved, zeroNews);
        }
        // id still holds the value set just before the failed lookup, so the message names that
        // view. For example, when only the card is absent, the message names the zeroNews id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the fragment_people_ranking layout, a SwipeRefreshLayout root containing a content
 * container and a RecyclerView. inflate creates the view tree and passes its root to bind. bind
 * looks up layoutContent and then recyclerView, and throws a NullPointerException naming the first
 * one missing. The root is returned by getRoot and is also the pullToRefreshLayout field.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class FragmentPeopleRankingBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final RelativeLayout layoutContent;

    @NonNull
    public final SwipeRefreshLayout pullToRefreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentPeopleRankingBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull RelativeLayout layoutContent,
            @NonNull SwipeRefreshLayout pullToRefreshLayout,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.layoutContent = layoutContent;
        this.pullToRefreshLayout = pullToRefreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPeopleRankingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPeopleRankingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets matching layout parameters. Attachment is
        // done by the explicit addView, which requires a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_people_ranking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPeopleRankingBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        missingId: {
            id = R.id.layoutContent;
            RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            // The root serves as pullToRefreshLayout, so it is cast instead of looked up. This
            // cast runs after layoutContent is found and throws a ClassCastException if the root
            // has another type.
            SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new FragmentPeopleRankingBinding((SwipeRefreshLayout) rootView, layoutContent,
                    pullToRefreshLayout, recyclerView);
        }
        // id still holds whichever of R.id.layoutContent or R.id.recyclerView was assigned just
        // before the failed lookup. Its resource name becomes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the feed layout: inflate turns the layout resource into a view tree and hands its root to
 * bind, which finds each required child by ID, wraps the included empty-state view in its own
 * binding, and builds one immutable holder of typed references. The root must itself be a
 * RecyclerRefreshLayout and is exposed both through getRoot and as pullToRefreshLayout, so both
 * name the same object. If a required child is absent, bind throws instead of returning a partial
 * holder.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;

public final class FragmentFeedBinding implements ViewBinding {
  @NonNull
  private final RecyclerRefreshLayout rootView;

  @NonNull
  public final IncludeEmptyStateBinding emptyState;

  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentFeedBinding(@NonNull RecyclerRefreshLayout rootView,
      @NonNull IncludeEmptyStateBinding emptyState,
      @NonNull RecyclerRefreshLayout pullToRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; passing
    // false here leaves the caller's flag alone to decide whether addView runs.
    View root = inflater.inflate(R.layout.fragment_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.empty_state;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      IncludeEmptyStateBinding binding_emptyState = IncludeEmptyStateBinding.bind(emptyState);

      // Taken by cast, not lookup, because findChildViewById searches only below rootView and
      // never matches the root's own ID; a root of another type fails here with a
      // ClassCastException.
      RecyclerRefreshLayout pullToRefreshLayout = (RecyclerRefreshLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentFeedBinding((RecyclerRefreshLayout) rootView, binding_emptyState,
          pullToRefreshLayout, recyclerView);
    }
    // id still holds the ID whose lookup failed, so the message names the first missing view in
    // check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

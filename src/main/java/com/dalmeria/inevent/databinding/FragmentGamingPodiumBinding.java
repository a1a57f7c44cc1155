/*
 * Binds the gaming podium layout, a CoordinatorLayout root holding an app bar, a toolbar with
 * title and subtitle text views, a RecyclerRefreshLayout and a RecyclerView. bind resolves six
 * descendants by ID in a fixed order, aliases the root as coordinatorLayout, and builds the
 * holder. The first lookup that returns null stops the chain and is reported by its resource name.
 * Unlike the feed layout, the refresh layout here is a descendant found by lookup rather than the
 * root, so the two bindings expose pullToRefreshLayout from different positions in their trees.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentGamingPodiumBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * Same object as rootView; it is filled by cast in bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NewTextView toolbarSubtitle;

  @NonNull
  public final NewTextView toolbarTitle;

  private FragmentGamingPodiumBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RecyclerRefreshLayout pullToRefreshLayout, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar, @NonNull NewTextView toolbarSubtitle,
      @NonNull NewTextView toolbarTitle) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamingPodiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamingPodiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; attachment happens only through the flag, after
    // inflation.
    View root = inflater.inflate(R.layout.fragment_gaming_podium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamingPodiumBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      // Needs no lookup because the root is the coordinator, and findChildViewById would not match
      // rootView's own ID anyway.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.pullToRefreshLayout;
      // Here the refresh layout is a child, so a missing one is reported by name instead of
      // failing a cast.
      RecyclerRefreshLayout pullToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Typed as the androidx Toolbar, so a platform android.widget.Toolbar under this ID would
      // fail the assignment with a ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarSubtitle;
      NewTextView toolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      NewTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root cast repeats the earlier one and
      // yields the same object as coordinatorLayout.
      return new FragmentGamingPodiumBinding((CoordinatorLayout) rootView, appbarLayout,
          coordinatorLayout, pullToRefreshLayout, recyclerView, toolbar, toolbarSubtitle,
          toolbarTitle);
    }
    // Example: if toolbarSubtitle is absent, id holds R.id.toolbarSubtitle and toolbarTitle is
    // never checked, so only the first missing view in order is reported, even when several are
    // gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

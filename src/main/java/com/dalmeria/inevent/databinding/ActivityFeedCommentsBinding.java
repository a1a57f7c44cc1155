/*
 * Binds the activity_feed_comments layout: under a CoordinatorLayout root it exposes an
 * AppBarLayout, a Toolbar, a LinearLayout container, a RecyclerRefreshLayout and a RecyclerView
 * named for the comment list. The inflate overloads create the view tree and pass its root to
 * bind. bind resolves the five children by ID in a fixed order, reuses the root as
 * coordinatorLayout, and either returns the binding or throws a NullPointerException carrying the
 * first missing ID's resource name.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityFeedCommentsBinding implements ViewBinding {
  /**
   * rootView and coordinatorLayout both hold the root; rootView is private and reached through
   * getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView listComments;

  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private ActivityFeedCommentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull LinearLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView listComments,
      @NonNull RecyclerRefreshLayout pullToRefreshLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.listComments = listComments;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, so attachToParent true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.activity_feed_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedCommentsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sets id first, so a break leaves id naming the failed one; with appbar and
    // toolbar both absent, the message names appbar.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is reused rather than searched for; a root of another type throws
      // ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.listComments;
      RecyclerView listComments = ViewBindings.findChildViewById(rootView, id);
      if (listComments == null) {
        break missingId;
      }

      id = R.id.pullToRefreshLayout;
      // Each lookup is independent, so whether pullToRefreshLayout contains listComments is not
      // checked here; only the presence of each ID under the root is.
      RecyclerRefreshLayout pullToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments go in by position, matching the constructor's parameter order; reordering them
      // must follow that order.
      return new ActivityFeedCommentsBinding((CoordinatorLayout) rootView, appbar, container,
          coordinatorLayout, listComments, pullToRefreshLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_pending_requests layout. These are an
 * AppBarLayout, an ExpandableRecyclerView, a Toolbar and a NewTextView title, all held under a
 * CoordinatorLayout root. inflate builds the tree and passes the root to bind. bind resolves the
 * ids appbar, recyclerView, toolbar and toolbarTitle in that order. It either returns a binding
 * with all of them set, or throws a NullPointerException naming the first absent id. The root is
 * cast once and is the same object behind rootView and coordinatorLayout.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ExpandableRecyclerView;
import com.dalmeria.view.NewTextView;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityPendingRequestsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * This is the same instance that getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ExpandableRecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NewTextView toolbarTitle;

  /**
   * Only bind calls this constructor, and only after all four lookups succeed.
   */
  private ActivityPendingRequestsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ExpandableRecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull NewTextView toolbarTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPendingRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPendingRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here. Attachment happens separately
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pending_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPendingRequestsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // appbar is checked first. A layout missing it is reported by that name even if later views
      // are missing too.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // The root cast comes after the appbar lookup. A root of the wrong type with appbar present
      // fails here with a ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // The field and id names match here (recyclerView), unlike ids written with underscores
      // elsewhere.
      id = R.id.recyclerView;
      ExpandableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      // A view with id toolbarTitle of a type other than NewTextView raises a ClassCastException
      // on this assignment, not the missing-id error.
      NewTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, with the one cast root going in
      // both as rootView and as coordinatorLayout.
      return new ActivityPendingRequestsBinding((CoordinatorLayout) rootView, appbar,
          coordinatorLayout, recyclerView, toolbar, toolbarTitle);
    }
    // For example, with appbar and recyclerView present but toolbar missing, id holds R.id.toolbar
    // at this point. toolbarTitle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

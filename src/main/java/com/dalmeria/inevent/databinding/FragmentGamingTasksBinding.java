/*
 * Holds typed references to the views of the fragment_gaming_tasks layout, rooted at a
 * CoordinatorLayout and including a RecyclerRefreshLayout and a RecyclerView. The two inflate
 * overloads create the tree and call bind. bind checks seven child ids in order, casts the root,
 * and only then builds the binding. The first id that is not found is reported by name in a
 * NullPointerException.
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
import com.dalmeria.view.NewTextView;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentGamingTasksBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Refers to the same CoordinatorLayout as rootView; both are set from the one root passed to
   * bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NewTextView toolbarDescription;

  @NonNull
  public final NewTextView toolbarTitle;

  private FragmentGamingTasksBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout layoutContent, @NonNull RecyclerRefreshLayout pullToRefreshLayout,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull NewTextView toolbarDescription, @NonNull NewTextView toolbarTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutContent = layoutContent;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarDescription = toolbarDescription;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamingTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamingTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument only supplies layout params, since attachToRoot is false; calling with
    // attachToParent true and a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_gaming_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamingTasksBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById does not match rootView
      // itself. A root of another type throws a ClassCastException here, after appbar has been
      // found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.pullToRefreshLayout;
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
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarDescription;
      NewTextView toolbarDescription = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDescription == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      NewTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, so every @NonNull field holds a
      // real view.
      return new FragmentGamingTasksBinding((CoordinatorLayout) rootView, appbar, coordinatorLayout,
          layoutContent, pullToRefreshLayout, recyclerView, toolbar, toolbarDescription,
          toolbarTitle);
    }
    // Runs only after a break. getResourceName turns the int id into its full resource name, of
    // the form package:id/recyclerView, so the message can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

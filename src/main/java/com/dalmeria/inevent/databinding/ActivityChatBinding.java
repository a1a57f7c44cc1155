/*
 * Binds the views of the activity_chat layout: a list inside the app's own SwipeRefreshLayout
 * helper, a toolbar shadow, and the CoordinatorLayout root. inflate produces the layout and hands
 * it to bind. bind checks each required child by id and throws NullPointerException naming the
 * first one missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ListView listView;

  /**
   * Typed as the helper class from com.dalmeria.inevent.helper, so the view in the layout has to
   * be of that class for the assignment in bind to succeed.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final View toolbarShadow;

  private ActivityChatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ListView listView,
      @NonNull SwipeRefreshLayout pullToRefreshLayout, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.listView = listView;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent only supplies layout parameters, and it is joined by
    // addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Taken from the root by cast before any lookup, so it can never be the missing view
      // reported below.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Lookups follow listView, pullToRefreshLayout, toolbarShadow; only the first missing one is
      // reported.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.pullToRefreshLayout;
      SwipeRefreshLayout pullToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The root fills both rootView and coordinatorLayout.
      return new ActivityChatBinding((CoordinatorLayout) rootView, coordinatorLayout, listView,
          pullToRefreshLayout, toolbarShadow);
    }
    // Converts the id of the failed lookup into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

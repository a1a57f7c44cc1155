/*
 * Gives typed access to the views of the activity_lodging layout. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up the container child by id, casts the root to
 * CoordinatorLayout and hands both to the private constructor, which is the only way an instance
 * is made. A missing container ends in a NullPointerException that names the resource. A returned
 * binding therefore has every field set.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class ActivityLodgingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * This holds the same object as rootView, because bind passes the one cast root for both
   * constructor arguments.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityLodgingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLodgingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_* attributes on the layout's root element produce no layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLodgingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that layout parameters are built for it, and attaching is done
    // by hand below. parent must therefore be non-null whenever attachToParent is true, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_lodging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLodgingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails here with a ClassCastException, not with the
      // missing-id message.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      return new ActivityLodgingBinding((CoordinatorLayout) rootView, container,
          coordinatorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

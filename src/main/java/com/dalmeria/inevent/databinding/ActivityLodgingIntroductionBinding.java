/*
 * Gives typed access to the views of the activity_lodging_introduction layout. inflate creates the
 * tree and calls bind, which must find a FrameLayout with id container among the root's
 * descendants. The root itself doubles as both rootView and coordinatorLayout. Any failure to find
 * the container stops construction with a NullPointerException carrying the resource name. No
 * partly filled binding is ever returned.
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

public final class ActivityLodgingIntroductionBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityLodgingIntroductionBinding(@NonNull CoordinatorLayout rootView,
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
  public static ActivityLodgingIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes no parent and no attach, so the root gets no layout parameters from a parent,
    // and the caller places it, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLodgingIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lodging_introduction, parent, false);
    // The root is added before bind runs, so if bind throws, the root stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLodgingIntroductionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.container;
      // The generic return is cast to FrameLayout on assignment. A view with this id but of
      // another type raises a ClassCastException instead of the missing-id error.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This cast comes after the container lookup, so a missing container is reported before a
      // wrong root type could surface.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      return new ActivityLodgingIntroductionBinding((CoordinatorLayout) rootView, container,
          coordinatorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the activity_lecture layout. The inflate overloads build the tree and pass
 * its CoordinatorLayout root to bind. bind finds the container FrameLayout and the toolbarShadow
 * view beneath that root, and stores the root again as coordinatorLayout. Construction succeeds
 * only when both lookups do; otherwise bind throws a NullPointerException naming the first absent
 * id.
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

/**
 * A view binding class for the layout {@link R.layout#activity_lecture}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityLectureBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Same object as rootView, taken by cast because findChildViewById does not return the root
   * itself.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Typed as plain View, so callers get only View methods from it.
   */
  @NonNull
  public final View toolbarShadow;

  private ActivityLectureBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLectureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the layout root rather than parent; the addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lecture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLectureBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, after container was
      // found and before toolbarShadow is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new ActivityLectureBinding((CoordinatorLayout) rootView, container, coordinatorLayout,
          toolbarShadow);
    }
    // id holds whichever lookup failed, container or toolbarShadow, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_event_enrollment layout, whose root is a CoordinatorLayout, in typed
 * references to its next button, FrameLayout container and toolbar shadow view. Both inflate
 * overloads end in bind, which resolves each child by ID in a fixed order and throws a
 * NullPointerException naming the first one absent. The coordinatorLayout field is the root itself
 * rather than a looked-up child.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class ActivityEventEnrollmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View toolbarShadow;

  private ActivityEventEnrollmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonNext, @NonNull FrameLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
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
  public static ActivityEventEnrollmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventEnrollmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means bind sees the same root whether or
    // not the caller attaches; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_event_enrollment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventEnrollmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips the constructor and falls to the throw below, with id still
    // holding the last ID assigned, which is the one whose lookup came back null.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No lookup is done here: the root is reused, so coordinatorLayout and rootView point to the
      // same object, and a root that is not a CoordinatorLayout throws ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new ActivityEventEnrollmentBinding((CoordinatorLayout) rootView, buttonNext, container,
          coordinatorLayout, toolbarShadow);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_nfc_sync layout. This means one container
 * FrameLayout, two NewTextView fields, and a LinearLayout, all found under a CoordinatorLayout
 * root. inflate creates the tree and passes it to bind. bind checks the four ids in a fixed order:
 * container, instructions_details, instructions_title, layout_details. It stops at the first that
 * is absent, and throws a NullPointerException naming that one. The root is cast once and stored
 * as both rootView and coordinatorLayout.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class ActivityNfcSyncBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NewTextView instructionsDetails;

  @NonNull
  public final NewTextView instructionsTitle;

  @NonNull
  public final LinearLayout layoutDetails;

  private ActivityNfcSyncBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull NewTextView instructionsDetails, @NonNull NewTextView instructionsTitle,
      @NonNull LinearLayout layoutDetails) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.instructionsDetails = instructionsDetails;
    this.instructionsTitle = instructionsTitle;
    this.layoutDetails = layoutDetails;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNfcSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false still lets the inflater build layout parameters that
    // suit parent for the root.
    View root = inflater.inflate(R.layout.activity_nfc_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfcSyncBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // A non-CoordinatorLayout root throws a ClassCastException here, but only after container
      // has been found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // id is overwritten before each lookup, so when a break happens it holds exactly the id that
      // failed. For example, if both instructions_details and layout_details are missing, the
      // break occurs with id set to R.id.instructions_details, and only that name reaches the
      // message.
      id = R.id.instructions_details;
      NewTextView instructionsDetails = ViewBindings.findChildViewById(rootView, id);
      if (instructionsDetails == null) {
        break missingId;
      }

      id = R.id.instructions_title;
      NewTextView instructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (instructionsTitle == null) {
        break missingId;
      }

      id = R.id.layout_details;
      // The lookup searches the root's descendants, so layout_details may sit at any depth under
      // the root.
      LinearLayout layoutDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetails == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameters. The two NewTextView values
      // have the same type, so swapping them would still compile but bind the wrong views.
      return new ActivityNfcSyncBinding((CoordinatorLayout) rootView, container, coordinatorLayout,
          instructionsDetails, instructionsTitle, layoutDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

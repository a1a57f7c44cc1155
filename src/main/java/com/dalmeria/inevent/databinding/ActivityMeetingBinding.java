/*
 * Gives typed access to the views of the activity_meeting layout, whose root is a
 * CoordinatorLayout holding a FragmentContainerView with id nav_host_fragment. inflate builds the
 * tree and defers to bind. bind casts the root first, then requires the nav_host_fragment child,
 * and either builds the binding or throws a NullPointerException naming the missing id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class ActivityMeetingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * coordinatorLayout and rootView refer to the same root instance.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private ActivityMeetingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView separately keeps one code path
    // for both values of attachToParent.
    View root = inflater.inflate(R.layout.activity_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The cast runs before any lookup here, so a root of the wrong type fails with a
      // ClassCastException even when nav_host_fragment is present.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.nav_host_fragment;
      // The declared FragmentContainerView type is checked by the cast on assignment, not by the
      // lookup itself.
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      return new ActivityMeetingBinding((CoordinatorLayout) rootView, coordinatorLayout,
          navHostFragment);
    }
    // getResourceName yields the full package:type/entry form. It throws
    // Resources.NotFoundException if the id is unknown, in which case that exception replaces the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

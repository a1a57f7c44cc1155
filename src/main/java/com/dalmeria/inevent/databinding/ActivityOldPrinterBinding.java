/*
 * Gives typed access to the views of the activity_old_printer layout. These are a container
 * FrameLayout and a Toolbar under a CoordinatorLayout root. inflate produces the tree and bind
 * resolves the two children by id, container first and toolbar second. Construction happens only
 * when both are found. Otherwise a NullPointerException reports the first missing id. The root
 * serves as both rootView and coordinatorLayout.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class ActivityOldPrinterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * This is the androidx.appcompat Toolbar. A toolbar element of a different class in the layout
   * fails the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityOldPrinterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOldPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as calling the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOldPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_old_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the root view, not the parent, so all lookups are relative to this layout's
    // own tree.
    return bind(root);
  }

  @NonNull
  public static ActivityOldPrinterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // The toolbar is only looked up once container has been found. If both are missing, the
      // message names container.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityOldPrinterBinding((CoordinatorLayout) rootView, container,
          coordinatorLayout, toolbar);
    }
    // If, say, toolbar is absent, id equals R.id.toolbar at the break, and the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

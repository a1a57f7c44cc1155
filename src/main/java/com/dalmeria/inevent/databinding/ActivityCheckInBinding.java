/*
 * Binds the views of the activity_check_in layout: a RecyclerView, a RippleBackground and a
 * toolbar shadow under a CoordinatorLayout root. inflate builds the layout and calls bind. bind
 * resolves each child by id and throws NullPointerException naming the first one not found.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.skyfishjy.library.RippleBackground;

public final class ActivityCheckInBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * RippleBackground comes from the com.skyfishjy.library package, and the layout's ripple view
   * has to be that class.
   */
  @NonNull
  public final RippleBackground ripple;

  @NonNull
  public final View toolbarShadow;

  private ActivityCheckInBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView recyclerView,
      @NonNull RippleBackground ripple, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.ripple = ripple;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent then adds the view to parent, which must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckInBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root is cast instead of searched, since the child lookup covers only views below it.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Order of checks is recyclerView, ripple, toolbarShadow.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ripple;
      RippleBackground ripple = ViewBindings.findChildViewById(rootView, id);
      if (ripple == null) {
        break missingId;
      }

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // coordinatorLayout and rootView end up as the same view.
      return new ActivityCheckInBinding((CoordinatorLayout) rootView, coordinatorLayout,
          recyclerView, ripple, toolbarShadow);
    }
    // Builds the exception text from the resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

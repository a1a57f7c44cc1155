/*
 * Binds the views of the activity_access_controller layout, whose root is a CoordinatorLayout
 * holding an app bar, a tab layout, a container and a search view. inflate creates the layout and
 * passes it to bind. bind finds each required child by id, and the first one missing ends the
 * lookup with a NullPointerException that names it.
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
import com.dalmeria.view.ControllableAppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public final class ActivityAccessControllerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ControllableAppBarLayout appbar;

  @NonNull
  public final FrameLayout container;

  /**
   * The same object as rootView, since both are the layout root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final TabLayout tablayout;

  private ActivityAccessControllerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ControllableAppBarLayout appbar, @NonNull FrameLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull MaterialSearchView searchView,
      @NonNull TabLayout tablayout) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.searchView = searchView;
    this.tablayout = tablayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; attaching is done by addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_access_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessControllerBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookup order is appbar, container, search_view, tablayout, and the first absent one decides
    // the reported id.
    missingId: {
      id = R.id.appbar;
      ControllableAppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is taken by cast rather than searched, since findChildViewById looks only below
      // the view it is given, so this step can never break out.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // The layout id search_view is exposed as the field searchView.
      id = R.id.search_view;
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as coordinatorLayout.
      return new ActivityAccessControllerBinding((CoordinatorLayout) rootView, appbar, container,
          coordinatorLayout, searchView, tablayout);
    }
    // Resolves the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

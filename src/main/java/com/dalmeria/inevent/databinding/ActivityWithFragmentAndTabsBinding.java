/*
 * Wraps the activity_with_fragment_and_tabs layout in an object whose final fields hold its app
 * bar, fragment container, coordinator, two floating buttons, search view, tab strip and toolbar,
 * so callers skip repeated view lookups. Both inflate overloads end in bind. bind looks up each
 * required child by id in a fixed order and either builds the instance through the private
 * constructor or throws, naming the first id it could not find. Fields never change after
 * construction, and getRoot and the public rootView field refer to the same RelativeLayout.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ControllableAppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import mbanje.kurt.fabbutton.FabButton;

public final class ActivityWithFragmentAndTabsBinding implements ViewBinding {
  /**
   * Returned by getRoot. The trailing underscore keeps it apart from the public rootView field,
   * which bind fills with the same object.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ControllableAppBarLayout appbar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FabButton fab2;

  /**
   * Not found by lookup: bind casts the root view passed to it once for this field and again for
   * rootView_, so both fields hold one object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityWithFragmentAndTabsBinding(@NonNull RelativeLayout rootView_,
      @NonNull ControllableAppBarLayout appbar, @NonNull FrameLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton fab,
      @NonNull FabButton fab2, @NonNull RelativeLayout rootView,
      @NonNull MaterialSearchView searchView, @NonNull TabLayout tablayout,
      @NonNull Toolbar toolbar) {
    this.rootView_ = rootView_;
    this.appbar = appbar;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.fab2 = fab2;
    this.rootView = rootView;
    this.searchView = searchView;
    this.tablayout = tablayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityWithFragmentAndTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from a container, so its layout_
    // attributes take effect only once the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithFragmentAndTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when the caller asked to attach. The parent still supplies
    // LayoutParams for the root, and attaching here would make LayoutInflater return the parent
    // instead of the layout root that bind needs. Attaching is then done by hand below, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_with_fragment_and_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithFragmentAndTabsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the resource id in id before its lookup, so a break out of this labeled
    // block leaves id naming the first absent view, and later views are not searched. For example,
    // if only toolbar is missing, seven lookups succeed and the exception names the toolbar id.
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

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab2;
      FabButton fab2 = ViewBindings.findChildViewById(rootView, id);
      if (fab2 == null) {
        break missingId;
      }

      // The root itself serves as the rootView field. If the root is a ViewGroup of another class,
      // this cast throws ClassCastException after the five lookups above have passed.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityWithFragmentAndTabsBinding((RelativeLayout) rootView, appbar, container,
          coordinatorLayout, fab, fab2, rootView1, searchView, tablayout, toolbar);
    }
    // The resource name is in package:type/entry form, for example
    // com.dalmeria.inevent:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reports that a view the binding declares non-null is absent from the
    // layout it was given.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

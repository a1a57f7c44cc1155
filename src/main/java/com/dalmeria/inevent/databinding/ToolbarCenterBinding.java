/*
 * Inflates the toolbar_center layout, whose root is an AppBarLayout, and holds references to a
 * Toolbar, a MaterialSearchView and two NewTextViews found inside it. inflate builds the tree and
 * passes the root to bind; bind casts the root, looks up the four children in order and either
 * returns a fully populated binding or throws naming the first missing id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public final class ToolbarCenterBinding implements ViewBinding {
  /**
   * Same object as appbarLayout; getRoot returns it typed as AppBarLayout.
   */
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NewTextView toolbarSubtitle;

  @NonNull
  public final NewTextView toolbarTitle;

  private ToolbarCenterBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull MaterialSearchView searchView, @NonNull Toolbar toolbar,
      @NonNull NewTextView toolbarSubtitle, @NonNull NewTextView toolbarTitle) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below so the returned view is the
    // AppBarLayout root, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.toolbar_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCenterBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with its id so it can be reported.
    int id;
    // id is unset until the first lookup, but every break follows an assignment to it, so the
    // message always has a real id.
    missingId: {
      // The root is cast before any lookup, so a root that is not an AppBarLayout throws
      // ClassCastException at once, not the missing-view exception.
      AppBarLayout appbarLayout = (AppBarLayout) rootView;

      id = R.id.search_view;
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarSubtitle;
      NewTextView toolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      NewTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarCenterBinding((AppBarLayout) rootView, appbarLayout, searchView, toolbar,
          toolbarSubtitle, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the toolbar_inverse_center layout and binds an AppBarLayout root plus a
 * MaterialSearchView, a Toolbar and title and subtitle NewTextViews. The views are reached through
 * final public fields filled once by bind, which inflate calls right after building the tree. A
 * missing child stops bind with a NullPointerException whose message carries that child's resource
 * name.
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

public final class ToolbarInverseCenterBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Not searched for: bind stores the root here, so it equals rootView.
   */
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

  /**
   * Private; only bind creates instances, after all four lookups succeed.
   */
  private ToolbarInverseCenterBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull MaterialSearchView searchView,
      @NonNull Toolbar toolbar, @NonNull NewTextView toolbarSubtitle,
      @NonNull NewTextView toolbarTitle) {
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
  public static ToolbarInverseCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and its layout attributes have no parent to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarInverseCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_inverse_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarInverseCenterBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with its id so it can be reported.
    int id;
    missingId: {
      AppBarLayout appbarLayout = (AppBarLayout) rootView;

      // Search order is search_view, toolbar, toolbarSubtitle, toolbarTitle; e.g. if toolbar and
      // toolbarTitle are both absent, the error names R.id.toolbar.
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

      return new ToolbarInverseCenterBinding((AppBarLayout) rootView, appbarLayout, searchView,
          toolbar, toolbarSubtitle, toolbarTitle);
    }
    // getResourceName maps the last stored id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the search_toolbar layout: a FrameLayout root holding a Toolbar and a MaterialSearchView.
 * bind looks up the search view and then the toolbar by id, throwing an exception that names the
 * first missing id. It uses the root itself, cast to FrameLayout, for both getRoot and
 * toolbarContainer.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public final class SearchToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Same object as rootView, filled by a cast in bind.
   */
  @NonNull
  public final FrameLayout toolbarContainer;

  private SearchToolbarBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialSearchView searchView, @NonNull Toolbar toolbar,
      @NonNull FrameLayout toolbarContainer) {
    this.rootView = rootView;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the FrameLayout root. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.search_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.search_view;
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // QuizWithImagesLayoutBinding also uses R.id.toolbar. Each bind searches only under its own
      // root, so the shared id cannot pick up the other layout's toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Cast after both lookups, so a missing child is reported before a wrong root type.
      FrameLayout toolbarContainer = (FrameLayout) rootView;

      return new SearchToolbarBinding((FrameLayout) rootView, searchView, toolbar, toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

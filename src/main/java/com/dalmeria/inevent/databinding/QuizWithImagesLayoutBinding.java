/*
 * Binds the quiz_with_images_layout screen: a CoordinatorLayout root with an app bar, a toolbar
 * with title and description texts, a question text, an ExpandableRecyclerView, and next and
 * submit buttons. inflate builds the tree and passes the root to bind. bind looks up eight
 * children by id in a fixed order and throws an exception naming the first one missing. The root
 * is cast rather than looked up, and is returned both by getRoot and through coordinatorLayout.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ExpandableRecyclerView;
import com.dalmeria.view.NewTextView;
import com.google.android.material.appbar.AppBarLayout;

public final class QuizWithImagesLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnSubmit;

  /**
   * Same object as rootView. bind sets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * PagerYearScheduleBinding binds the same R.id.recyclerView as a plain RecyclerView. Here the
   * view with that id must be an ExpandableRecyclerView, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ExpandableRecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NewTextView toolbarDescription;

  @NonNull
  public final NewTextView toolbarTitle;

  @NonNull
  public final NewTextView txtQuestion;

  /**
   * Called only from bind, after every lookup has returned non-null. It keeps the references
   * without copying or checking them.
   */
  private QuizWithImagesLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnNext, @NonNull Button btnSubmit,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ExpandableRecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull NewTextView toolbarDescription, @NonNull NewTextView toolbarTitle,
      @NonNull NewTextView txtQuestion) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnNext = btnNext;
    this.btnSubmit = btnSubmit;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarDescription = toolbarDescription;
    this.toolbarTitle = toolbarTitle;
    this.txtQuestion = txtQuestion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuizWithImagesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuizWithImagesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the CoordinatorLayout root, not parent. Attaching
    // happens below only when asked for, and then parent must be non-null.
    View root = inflater.inflate(R.layout.quiz_with_images_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id with no view under the root, or
   * ClassCastException if a found view or the root has a different type than expected.
   */
  @NonNull
  public static QuizWithImagesLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Cast here, between lookups. With the buttons present and the root not a CoordinatorLayout,
      // this throws before recyclerView is searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.recyclerView;
      ExpandableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarDescription;
      NewTextView toolbarDescription = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDescription == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      NewTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.txtQuestion;
      NewTextView txtQuestion = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestion == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded. rootView and coordinatorLayout are the
      // same object, passed twice.
      return new QuizWithImagesLayoutBinding((CoordinatorLayout) rootView, appbar, btnNext,
          btnSubmit, coordinatorLayout, recyclerView, toolbar, toolbarDescription, toolbarTitle,
          txtQuestion);
    }
    // Names the id that failed, as package:type/entry, so the message points at the missing view
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

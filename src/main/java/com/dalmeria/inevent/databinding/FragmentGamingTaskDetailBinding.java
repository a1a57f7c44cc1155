/*
 * Holds typed references to the views of the fragment_gaming_task_detail layout, rooted at a
 * CoordinatorLayout. The inflate overloads build the tree and hand it to bind. bind checks
 * fourteen child ids in a fixed order, casts the root, and wraps the two tag views in
 * GamingTagBinding objects. It calls the private constructor only when every lookup succeeds; a
 * missing id ends bind with a NullPointerException that names it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.google.android.material.appbar.AppBarLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class FragmentGamingTaskDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSubmit;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NewTextView newTextView;

  @NonNull
  public final NewTextView personEmptyState;

  /**
   * Stored as a nested binding built from the view found under R.id.pointsTag, so the tag's inner
   * views are reached through this object instead of through further lookups here.
   */
  @NonNull
  public final GamingTagBinding pointsTag;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Built the same way as pointsTag, from the view found under R.id.statusTag.
   */
  @NonNull
  public final GamingTagBinding statusTag;

  @NonNull
  public final NewTextView taskDescription;

  @NonNull
  public final NewTextView taskTitle;

  @NonNull
  public final NewTextView textStatus;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NewTextView toolbarDescription;

  @NonNull
  public final NewTextView toolbarTitle;

  private FragmentGamingTaskDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnSubmit,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull NewTextView newTextView,
      @NonNull NewTextView personEmptyState, @NonNull GamingTagBinding pointsTag,
      @NonNull MaterialProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull GamingTagBinding statusTag, @NonNull NewTextView taskDescription,
      @NonNull NewTextView taskTitle, @NonNull NewTextView textStatus, @NonNull Toolbar toolbar,
      @NonNull NewTextView toolbarDescription, @NonNull NewTextView toolbarTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSubmit = btnSubmit;
    this.coordinatorLayout = coordinatorLayout;
    this.newTextView = newTextView;
    this.personEmptyState = personEmptyState;
    this.pointsTag = pointsTag;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.statusTag = statusTag;
    this.taskDescription = taskDescription;
    this.taskTitle = taskTitle;
    this.textStatus = textStatus;
    this.toolbar = toolbar;
    this.toolbarDescription = toolbarDescription;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamingTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root has no parent
    // and no layout params taken from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamingTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added by addView
    // instead, and a null parent in that case throws at addView.
    View root = inflater.inflate(R.layout.fragment_gaming_task_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamingTaskDetailBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById searches only below
      // rootView. The cast throws a ClassCastException if the layout root is not a
      // CoordinatorLayout, and it runs only after appbar and btnSubmit have been found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.newTextView;
      NewTextView newTextView = ViewBindings.findChildViewById(rootView, id);
      if (newTextView == null) {
        break missingId;
      }

      id = R.id.personEmptyState;
      NewTextView personEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (personEmptyState == null) {
        break missingId;
      }

      id = R.id.pointsTag;
      // Fetched as a plain View because the included tag is bound as a whole; the null check comes
      // first, so GamingTagBinding.bind is never called with null.
      View pointsTag = ViewBindings.findChildViewById(rootView, id);
      if (pointsTag == null) {
        break missingId;
      }
      GamingTagBinding binding_pointsTag = GamingTagBinding.bind(pointsTag);

      id = R.id.progressBar;
      MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.statusTag;
      View statusTag = ViewBindings.findChildViewById(rootView, id);
      if (statusTag == null) {
        break missingId;
      }
      GamingTagBinding binding_statusTag = GamingTagBinding.bind(statusTag);

      id = R.id.taskDescription;
      NewTextView taskDescription = ViewBindings.findChildViewById(rootView, id);
      if (taskDescription == null) {
        break missingId;
      }

      id = R.id.taskTitle;
      NewTextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      id = R.id.textStatus;
      NewTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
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

      // Passes the nested bindings, not the raw tag views, into the constructor slots for
      // pointsTag and statusTag, in the same order as the fields.
      return new FragmentGamingTaskDetailBinding((CoordinatorLayout) rootView, appbar, btnSubmit,
          coordinatorLayout, newTextView, personEmptyState, binding_pointsTag, progressBar,
          recyclerView, binding_statusTag, taskDescription, taskTitle, textStatus, toolbar,
          toolbarDescription, toolbarTitle);
    }
    // id still holds the last value assigned before the break, which is the first missing id in
    // check order. For example, a layout lacking only toolbarTitle passes thirteen checks and
    // reports toolbarTitle here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

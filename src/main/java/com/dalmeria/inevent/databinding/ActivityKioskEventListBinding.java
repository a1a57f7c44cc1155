/*
 * Gives typed access to the activity_kiosk_event_list layout, whose root is a CoordinatorLayout
 * exposed both by getRoot() and by the coordinatorLayout field. The inflate overloads build the
 * tree and hand its root to bind. bind finds six descendants in field order, including a BlurView,
 * an EditText and a RecyclerView, before the private constructor runs. The first absent descendant
 * throws a NullPointerException carrying its resource name.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;

import eightbitlab.com.blurview.BlurView;

/**
 * A view binding class for the layout {@link R.layout#activity_kiosk_event_list}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityKioskEventListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView closeCircle;

  /**
   * Same object as rootView; it is set by casting the root, since findChildViewById only searches
   * below it.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CornerView corner;

  @NonNull
  public final BlurView ctnSearchView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A FrameLayout descendant with the id root, distinct from rootView and from what getRoot()
   * returns; the two are easy to mix up.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final EditText searchView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View toolbarShadow;

  private ActivityKioskEventListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView closeCircle, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull CornerView corner, @NonNull BlurView ctnSearchView,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout root, @NonNull EditText searchView,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.closeCircle = closeCircle;
    this.coordinatorLayout = coordinatorLayout;
    this.corner = corner;
    this.ctnSearchView = ctnSearchView;
    this.recyclerView = recyclerView;
    this.root = root;
    this.searchView = searchView;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKioskEventListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root proper layout params, while false makes inflate return the
    // CoordinatorLayout itself, which bind casts; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_kiosk_event_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskEventListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.closeCircle;
      ImageView closeCircle = ViewBindings.findChildViewById(rootView, id);
      if (closeCircle == null) {
        break missingId;
      }

      // Placed after the closeCircle lookup, so a root of another type throws ClassCastException
      // only if closeCircle was found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.corner;
      CornerView corner = ViewBindings.findChildViewById(rootView, id);
      if (corner == null) {
        break missingId;
      }

      id = R.id.ctnSearchView;
      BlurView ctnSearchView = ViewBindings.findChildViewById(rootView, id);
      if (ctnSearchView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.root;
      // Found like the other children; this local is a descendant FrameLayout and never rootView.
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.searchView;
      EditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbarShadow;
      // This is the last lookup, so a layout lacking only toolbarShadow still runs all earlier
      // lookups before failing.
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new ActivityKioskEventListBinding((CoordinatorLayout) rootView, closeCircle,
          coordinatorLayout, corner, ctnSearchView, recyclerView, root, searchView, toolbarShadow);
    }
    // getResourceName turns the failed id into package:id/entry form for the message, for example
    // package:id/searchView when that field is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_photos layout, resolved once by ID so
 * callers need no repeated lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind searches the tree for each required child, casts the root to SwipeRefreshLayout and
 * calls the private constructor. If a child is missing, bind throws a NullPointerException naming
 * that child's resource. getRoot returns the same root object that pullToRefreshLayout also refers
 * to.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class FragmentPhotosBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView gridview;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Same object as rootView, because bind casts the root itself rather than searching for a child
   * view.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  private FragmentPhotosBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView gridview, @NonNull LinearLayout layoutContent,
      @NonNull SwipeRefreshLayout pullToRefreshLayout) {
    this.rootView = rootView;
    this.gridview = gridview;
    this.layoutContent = layoutContent;
    this.pullToRefreshLayout = pullToRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for the root from the
    // parent, while attachment is left to the branch below; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gridview;
      RecyclerView gridview = ViewBindings.findChildViewById(rootView, id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      return new FragmentPhotosBinding((SwipeRefreshLayout) rootView, gridview, layoutContent,
          pullToRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

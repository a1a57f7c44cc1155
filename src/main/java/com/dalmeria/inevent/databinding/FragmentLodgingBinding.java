/*
 * Binds the lodging layout, rooted at a RecyclerRefreshLayout, to its content LinearLayout and
 * RecyclerView. Both inflate overloads end in bind. bind resolves the two children by id, reuses
 * the root as pullToRefreshLayout, and throws NullPointerException naming the first id not found.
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

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;

public final class FragmentLodgingBinding implements ViewBinding {
  @NonNull
  private final RecyclerRefreshLayout rootView;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Same object as rootView, set by a cast in bind.
   */
  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentLodgingBinding(@NonNull RecyclerRefreshLayout rootView,
      @NonNull LinearLayout layoutContent, @NonNull RecyclerRefreshLayout pullToRefreshLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLodgingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLodgingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself, which bind casts; parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_lodging, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLodgingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup. For example, if layoutContent exists but recyclerView
    // does not, id equals R.id.recyclerView at the break.
    missingId: {
      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // No lookup, because the root is the refresh layout. A root of another class throws
      // ClassCastException here.
      RecyclerRefreshLayout pullToRefreshLayout = (RecyclerRefreshLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentLodgingBinding((RecyclerRefreshLayout) rootView, layoutContent,
          pullToRefreshLayout, recyclerView);
    }
    // Reached only through a break; the id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

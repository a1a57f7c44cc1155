/*
 * Binds the pager_year_schedule layout, whose root is a RecyclerRefreshLayout holding a
 * RecyclerView. bind finds the RecyclerView by id and throws an exception naming that id if it is
 * absent. The root is cast rather than looked up, and is exposed both through getRoot and through
 * swipeRefreshLayout.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;

public final class PagerYearScheduleBinding implements ViewBinding {
  @NonNull
  private final RecyclerRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView, held under a second name.
   */
  @NonNull
  public final RecyclerRefreshLayout swipeRefreshLayout;

  private PagerYearScheduleBinding(@NonNull RecyclerRefreshLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull RecyclerRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RecyclerRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerYearScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerYearScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the new root rather than parent. attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.pager_year_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerYearScheduleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast runs only after the RecyclerView lookup succeeds, so a missing RecyclerView is
      // reported before a root of the wrong type.
      RecyclerRefreshLayout swipeRefreshLayout = (RecyclerRefreshLayout) rootView;

      return new PagerYearScheduleBinding((RecyclerRefreshLayout) rootView, recyclerView,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the include_tablayout_filter layout, a LinearLayout root holding a filter toggle, a filter
 * name, an inner LinearLayout and a Material TabLayout. All four named views are children found by
 * ID, so the root appears only as rootView. The inflate methods inflate without attaching,
 * optionally add the view to the parent, and pass the view to bind, which either returns a full
 * binding or throws for the first missing child.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.google.android.material.tabs.TabLayout;

public final class IncludeTablayoutFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView actionFilterToggle;

  @NonNull
  public final NewTextView filterName;

  /**
   * Found as a child by ID, so this is a different view from rootView.
   */
  @NonNull
  public final LinearLayout layoutScheduleFilter;

  /**
   * A Material Components TabLayout.
   */
  @NonNull
  public final TabLayout tablayout;

  private IncludeTablayoutFilterBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView actionFilterToggle, @NonNull NewTextView filterName,
      @NonNull LinearLayout layoutScheduleFilter, @NonNull TabLayout tablayout) {
    this.rootView = rootView;
    this.actionFilterToggle = actionFilterToggle;
    this.filterName = filterName;
    this.layoutScheduleFilter = layoutScheduleFilter;
    this.tablayout = tablayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTablayoutFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTablayoutFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater returning the inflated root rather than the parent.
    // addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.include_tablayout_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTablayoutFilterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as actionFilterToggle, filterName, layoutScheduleFilter, tablayout, and the
    // first failure stops the rest. For example, if filterName and tablayout are both missing, the
    // exception reports filterName.
    missingId: {
      NewTextView actionFilterToggle = ViewBindings.findChildViewById(rootView, R.id.actionFilterToggle);
      if (actionFilterToggle == null) {
        id = R.id.actionFilterToggle;
        break missingId;
      }

      NewTextView filterName = ViewBindings.findChildViewById(rootView, R.id.filterName);
      if (filterName == null) {
        id = R.id.filterName;
        break missingId;
      }

      LinearLayout layoutScheduleFilter = ViewBindings.findChildViewById(rootView, R.id.layoutScheduleFilter);
      if (layoutScheduleFilter == null) {
        id = R.id.layoutScheduleFilter;
        break missingId;
      }

      TabLayout tablayout = ViewBindings.findChildViewById(rootView, R.id.tablayout);
      if (tablayout == null) {
        id = R.id.tablayout;
        break missingId;
      }

      // The root is cast only here, after all lookups. A root that is not a LinearLayout throws
      // ClassCastException once every child has been found.
      return new IncludeTablayoutFilterBinding((LinearLayout) rootView, actionFilterToggle,
          filterName, layoutScheduleFilter, tablayout);
    }
    // Converts the recorded ID into its resource name so the thrown message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

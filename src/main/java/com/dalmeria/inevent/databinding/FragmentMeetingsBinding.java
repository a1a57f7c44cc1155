/*
 * Wraps the fragment_meetings layout so callers reach its RelativeLayout root and three required
 * children through final fields instead of repeated lookups. Either inflate overload builds the
 * view tree and hands it to bind, which resolves every child once and throws if any is missing.
 * bind is the only caller of the private constructor, and it can also wrap a tree inflated
 * elsewhere.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.MViewPager;
import com.dalmeria.view.SlidingTabLayout;

public final class FragmentMeetingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutMeeting;

  @NonNull
  public final MViewPager pager;

  @NonNull
  public final SlidingTabLayout tabs;

  private FragmentMeetingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutMeeting, @NonNull MViewPager pager,
      @NonNull SlidingTabLayout tabs) {
    this.rootView = rootView;
    this.layoutMeeting = layoutMeeting;
    this.pager = pager;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent for layout params, and attaching is done by
    // hand below. When attachToParent is true, parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.fragment_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the view just searched. If only
      // pager is absent, id ends as R.id.pager.
      id = R.id.layoutMeeting;
      RelativeLayout layoutMeeting = ViewBindings.findChildViewById(rootView, R.id.layoutMeeting);
      if (layoutMeeting == null) {
        break missingId;
      }

      id = R.id.pager;
      MViewPager pager = ViewBindings.findChildViewById(rootView, R.id.pager);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      SlidingTabLayout tabs = ViewBindings.findChildViewById(rootView, R.id.tabs);
      if (tabs == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentMeetingsBinding((RelativeLayout) rootView, layoutMeeting, pager, tabs);
    }
    // getResourceName turns the int id into package:type/entry form, so a missing pager gives a
    // message ending in :id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the speakers list layout: a SwipeRefreshLayout root with one HeaderListView. The inflate
 * overloads build the tree from R.layout.fragment_speakers and hand the root to bind. bind finds
 * the list and reuses the root as pullToRefreshLayout. It either returns the binding or throws a
 * NullPointerException naming the missing id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.HeaderListView;

public final class FragmentSpeakersBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final HeaderListView listView;

  /**
   * This is an alias of rootView, obtained by casting the root rather than by a lookup.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  private FragmentSpeakersBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull HeaderListView listView, @NonNull SwipeRefreshLayout pullToRefreshLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.pullToRefreshLayout = pullToRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false this returns the SwipeRefreshLayout root, not parent, and any
    // attaching happens next.
    View root = inflater.inflate(R.layout.fragment_speakers, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeakersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.listView;
      HeaderListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast comes after the list lookup, so a missing list is reported before a root that is
      // not a SwipeRefreshLayout can throw a ClassCastException.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      return new FragmentSpeakersBinding((SwipeRefreshLayout) rootView, listView,
          pullToRefreshLayout);
    }
    // Only one break exists, so id is always R.id.listView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_networking_people layout to an add-favourite button container, a no-favourite
 * placeholder, a RecyclerView and its RecyclerRefreshLayout root, which is also exposed as
 * pullToRefreshLayout. It follows the same steps as the networking chat binding: detached
 * inflation, then bind resolving ids in order and throwing on the first missing one. The private
 * constructor is reached only from bind.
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

public final class FragmentNetworkingPeopleBinding implements ViewBinding {
  @NonNull
  private final RecyclerRefreshLayout rootView;

  @NonNull
  public final LinearLayout buttonAddFavorite;

  @NonNull
  public final LinearLayout layoutNoFavorite;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentNetworkingPeopleBinding(@NonNull RecyclerRefreshLayout rootView,
      @NonNull LinearLayout buttonAddFavorite, @NonNull LinearLayout layoutNoFavorite,
      @NonNull RecyclerRefreshLayout pullToRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonAddFavorite = buttonAddFavorite;
    this.layoutNoFavorite = layoutNoFavorite;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkingPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach set to false, so no layout params are taken from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkingPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind relies on receiving the layout root, so attaching is done here by addView rather than
    // by the inflater. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_networking_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkingPeopleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // First of three ordered lookups; if this view is missing, the later lookups are skipped and
      // its id is the one reported.
      LinearLayout buttonAddFavorite = ViewBindings.findChildViewById(rootView, R.id.buttonAddFavorite);
      if (buttonAddFavorite == null) {
        id = R.id.buttonAddFavorite;
        break missingId;
      }

      LinearLayout layoutNoFavorite = ViewBindings.findChildViewById(rootView, R.id.layoutNoFavorite);
      if (layoutNoFavorite == null) {
        id = R.id.layoutNoFavorite;
        break missingId;
      }

      // No lookup here: the root is the refresh layout, so this step cannot take the missing-view
      // branch.
      RecyclerRefreshLayout pullToRefreshLayout = (RecyclerRefreshLayout) rootView;

      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        id = R.id.recyclerView;
        break missingId;
      }

      // The root is passed twice, as rootView and as pullToRefreshLayout.
      return new FragmentNetworkingPeopleBinding((RecyclerRefreshLayout) rootView, buttonAddFavorite,
          layoutNoFavorite, pullToRefreshLayout, recyclerView);
    }
    // For example, a missing recyclerView gives a message ending in :id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

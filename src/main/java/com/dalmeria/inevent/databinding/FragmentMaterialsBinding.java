/*
 * Binds the fragment_materials layout, whose root is a SwipeRefreshLayout from the app's helper
 * package. The root holds a content RelativeLayout, a ListView and a no-network LinearLayout. bind
 * looks up the three children by id and then takes the refresh layout from the root itself. A
 * binding exists only if all children were found.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class FragmentMaterialsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout noNetwork;

  /**
   * This field holds the same object as rootView and gives the root a public name. Refresh calls
   * on either reference reach the same view.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  private FragmentMaterialsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RelativeLayout layoutContent, @NonNull ListView listView,
      @NonNull LinearLayout noNetwork, @NonNull SwipeRefreshLayout pullToRefreshLayout) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.listView = listView;
    this.noNetwork = noNetwork;
    this.pullToRefreshLayout = pullToRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is passed but attachToParent is false, the root is sized with the parent's
    // layout params but not added to it.
    View root = inflater.inflate(R.layout.fragment_materials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.layoutContent;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // noNetwork is required like the other children. A layout variant without it makes bind
      // throw even though the list itself is present.
      id = R.id.noNetwork;
      LinearLayout noNetwork = ViewBindings.findChildViewById(rootView, id);
      if (noNetwork == null) {
        break missingId;
      }

      // The refresh layout is the root, so it is taken by cast instead of by lookup and can never
      // be the reported missing view. This cast fails with ClassCastException if the root has
      // another type.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      return new FragmentMaterialsBinding((SwipeRefreshLayout) rootView, layoutContent, listView,
          noNetwork, pullToRefreshLayout);
    }
    // id can only be layoutContent, listView or noNetwork here, because the root needs no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

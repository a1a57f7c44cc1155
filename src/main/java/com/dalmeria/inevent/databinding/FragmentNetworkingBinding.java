/*
 * Binds the fragment_networking layout, whose RelativeLayout root also serves as the forTabbing
 * field, to a page container, a refreshable search area, a header list, a pager and a search
 * placeholder card. The inflate overloads inflate detached and pass the tree to bind. bind checks
 * five ids in order and throws naming the first one missing. Otherwise it builds the binding
 * through the private constructor.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;
import com.dalmeria.view.HeaderListView;
import com.dalmeria.view.MViewPager;

public final class FragmentNetworkingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the private root; holding it twice gives callers a named field alongside
   * getRoot().
   */
  @NonNull
  public final RelativeLayout forTabbing;

  @NonNull
  public final RelativeLayout layoutPages;

  /**
   * The search area type comes from the com.dinuscxj.refresh library rather than from the app's
   * own views.
   */
  @NonNull
  public final RecyclerRefreshLayout layoutSearch;

  @NonNull
  public final HeaderListView listSearch;

  @NonNull
  public final MViewPager pager;

  @NonNull
  public final CardView textSearchPlaceholder;

  private FragmentNetworkingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout forTabbing, @NonNull RelativeLayout layoutPages,
      @NonNull RecyclerRefreshLayout layoutSearch, @NonNull HeaderListView listSearch,
      @NonNull MViewPager pager, @NonNull CardView textSearchPlaceholder) {
    this.rootView = rootView;
    this.forTabbing = forTabbing;
    this.layoutPages = layoutPages;
    this.layoutSearch = layoutSearch;
    this.listSearch = listSearch;
    this.pager = pager;
    this.textSearchPlaceholder = textSearchPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkingBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so there are no parent layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that the inflater returns the layout root, which bind casts.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_networking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // forTabbing takes the root directly, so it is set before any lookup and never leads to the
      // missing-view path. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout forTabbing = (RelativeLayout) rootView;

      // id is written before each lookup, so after a break it still holds the id just searched.
      // For example, with layoutPages present and layoutSearch absent, id is R.id.layoutSearch.
      id = R.id.layoutPages;
      RelativeLayout layoutPages = ViewBindings.findChildViewById(rootView, R.id.layoutPages);
      if (layoutPages == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      RecyclerRefreshLayout layoutSearch = ViewBindings.findChildViewById(rootView, R.id.layoutSearch);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.listSearch;
      HeaderListView listSearch = ViewBindings.findChildViewById(rootView, R.id.listSearch);
      if (listSearch == null) {
        break missingId;
      }

      id = R.id.pager;
      MViewPager pager = ViewBindings.findChildViewById(rootView, R.id.pager);
      if (pager == null) {
        break missingId;
      }

      id = R.id.textSearchPlaceholder;
      CardView textSearchPlaceholder = ViewBindings.findChildViewById(rootView, R.id.textSearchPlaceholder);
      if (textSearchPlaceholder == null) {
        break missingId;
      }

      // The root is passed both as rootView and as forTabbing.
      return new FragmentNetworkingBinding((RelativeLayout) rootView, forTabbing, layoutPages,
          layoutSearch, listSearch, pager, textSearchPlaceholder);
    }
    // A missing pager, for example, gives a message ending in :id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

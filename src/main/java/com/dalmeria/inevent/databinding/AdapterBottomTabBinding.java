/*
 * Binds the adapter_bottom_tab layout, a RelativeLayout holding an icon as a NewTextView and a
 * label as a plain TextView. inflate creates the view tree and passes it to bind, which resolves
 * both children by id. bind then builds the instance or throws a NullPointerException naming the
 * first id not found. The fields are final and set once.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterBottomTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NewTextView tabIcon;

  /**
   * Declared as TextView, not NewTextView like tabIcon. The lookup result is cast to this type on
   * assignment, so the layout's view class must be a TextView or a subclass.
   */
  @NonNull
  public final TextView tabText;

  private AdapterBottomTabBinding(@NonNull RelativeLayout rootView, @NonNull NewTextView tabIcon,
      @NonNull TextView tabText) {
    this.rootView = rootView;
    this.tabIcon = tabIcon;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only LayoutParams here. Adding to it is done by hand, and attachToParent
    // true with a null parent cannot work.
    View root = inflater.inflate(R.layout.adapter_bottom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBottomTabBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that, if tabIcon is absent, the message names tabIcon, and
    // tabText is never looked up.
    missingId: {
      id = R.id.tabIcon;
      NewTextView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tabText;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // The root is cast, not searched. A root of another class throws ClassCastException here.
      return new AdapterBottomTabBinding((RelativeLayout) rootView, tabIcon, tabText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

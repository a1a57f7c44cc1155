/*
 * Binds the include_no_network layout, whose only named view is its LinearLayout root. bind
 * therefore does no child lookups and simply casts the root into both fields.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmeria.inevent.R;

public final class IncludeNoNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout layoutNoNetwork;

  private IncludeNoNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutNoNetwork) {
    this.rootView = rootView;
    this.layoutNoNetwork = layoutNoNetwork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the layout root is what reaches bind. addView then attaches
    // it, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNoNetworkBinding bind(@NonNull View rootView) {
    // This explicit check matters because nothing else touches rootView before the casts. Casting
    // null succeeds in Java, so without the check a null argument would yield a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeNoNetworkBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}

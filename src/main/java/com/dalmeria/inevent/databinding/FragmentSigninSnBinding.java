/*
 * Binds a layout whose RelativeLayout root has no child views referenced, so the binding carries
 * only that root.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmeria.inevent.R;

public final class FragmentSigninSnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentSigninSnBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigninSnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSigninSnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This returns the RelativeLayout root rather than parent, since attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_signin_sn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSigninSnBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected with the plain
    // message rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws a ClassCastException here.
    return new FragmentSigninSnBinding((RelativeLayout) rootView);
  }
}

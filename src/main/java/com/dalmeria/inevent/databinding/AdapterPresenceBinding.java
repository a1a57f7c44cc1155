/*
 * Exposes the extra text, name text, picture and checked-in text of one inflated adapter_presence
 * row under a LinearLayout root. The inflate overloads create the view from the layout resource
 * and forward it to bind. bind resolves all four children in declaration order before calling the
 * private constructor. Because construction happens only after every lookup succeeds, callers
 * never see a binding with a missing field.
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
import com.dalmeria.view.Picture;

public final class AdapterPresenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView extra;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final Picture picture;

  @NonNull
  public final NewTextView txtCheckedIn;

  private AdapterPresenceBinding(@NonNull LinearLayout rootView, @NonNull NewTextView extra,
      @NonNull NewTextView name, @NonNull Picture picture, @NonNull NewTextView txtCheckedIn) {
    this.rootView = rootView;
    this.extra = extra;
    this.name = name;
    this.picture = picture;
    this.txtCheckedIn = txtCheckedIn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPresenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPresenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means the layout's own root is returned; parent only sets layout params.
    View root = inflater.inflate(R.layout.adapter_presence, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPresenceBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    // Example: if extra, name and picture exist but txtCheckedIn does not, id ends as
    // R.id.txtCheckedIn and the constructor is never reached.
    missingId: {
      id = R.id.extra;
      NewTextView extra = ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.picture;
      Picture picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.txtCheckedIn;
      NewTextView txtCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckedIn == null) {
        break missingId;
      }

      // The cast assumes the root element is a LinearLayout and throws ClassCastException
      // otherwise.
      return new AdapterPresenceBinding((LinearLayout) rootView, extra, name, picture,
          txtCheckedIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

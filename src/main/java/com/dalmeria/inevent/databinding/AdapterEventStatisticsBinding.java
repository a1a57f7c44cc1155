/*
 * Binds the adapter_event_statistics layout, a LinearLayout holding two NewTextView children,
 * textAmount and textTarget. inflate creates the tree and passes it to bind, which finds both
 * children by id. bind returns a binding with final fields, or throws a NullPointerException with
 * the resource name of the first child not found. getRoot returns the LinearLayout root.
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

public final class AdapterEventStatisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView textAmount;

  @NonNull
  public final NewTextView textTarget;

  private AdapterEventStatisticsBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView textAmount, @NonNull NewTextView textTarget) {
    this.rootView = rootView;
    this.textAmount = textAmount;
    this.textTarget = textTarget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEventStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEventStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for LayoutParams. Attaching is done by hand below, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_event_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEventStatisticsBinding bind(@NonNull View rootView) {
    int id;
    // textAmount is searched first, and id records it. If it is missing, the block breaks before
    // textTarget is looked up, and the message names textAmount.
    missingId: {
      id = R.id.textAmount;
      NewTextView textAmount = ViewBindings.findChildViewById(rootView, id);
      if (textAmount == null) {
        break missingId;
      }

      id = R.id.textTarget;
      NewTextView textTarget = ViewBindings.findChildViewById(rootView, id);
      if (textTarget == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and another root class throws ClassCastException here.
      return new AdapterEventStatisticsBinding((LinearLayout) rootView, textAmount, textTarget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one inflated adapter_options layout and holds typed references to its blur container,
 * check image and option text, so callers need no repeated lookups. Both inflate overloads funnel
 * into bind, which looks up each required child and then either builds the binding or throws. The
 * root stays private and is exposed through getRoot as a CornerView.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class AdapterOptionsBinding implements ViewBinding {
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final BlurView ctnBlur;

  @NonNull
  public final ImageView imgChecked;

  @NonNull
  public final NewTextView txtAdapterOption;

  private AdapterOptionsBinding(@NonNull CornerView rootView, @NonNull BlurView ctnBlur,
      @NonNull ImageView imgChecked, @NonNull NewTextView txtAdapterOption) {
    this.rootView = rootView;
    this.ctnBlur = ctnBlur;
    this.imgChecked = imgChecked;
    this.txtAdapterOption = txtAdapterOption;
  }

  @Override
  @NonNull
  public CornerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: parent only supplies layout params, so root is the layout's
    // own root view rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.adapter_options, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOptionsBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.ctnBlur;
      BlurView ctnBlur = ViewBindings.findChildViewById(rootView, id);
      if (ctnBlur == null) {
        break missingId;
      }

      id = R.id.imgChecked;
      ImageView imgChecked = ViewBindings.findChildViewById(rootView, id);
      if (imgChecked == null) {
        break missingId;
      }

      id = R.id.txtAdapterOption;
      NewTextView txtAdapterOption = ViewBindings.findChildViewById(rootView, id);
      if (txtAdapterOption == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast assumes the layout root is a
      // CornerView and fails with ClassCastException otherwise.
      return new AdapterOptionsBinding((CornerView) rootView, ctnBlur, imgChecked,
          txtAdapterOption);
    }
    // Example: if ctnBlur is found but imgChecked is not, id still holds R.id.imgChecked here, so
    // the message names that view and txtAdapterOption is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

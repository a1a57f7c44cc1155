/*
 * Holds the LinearLayout root of the dialog_scanner_invalid_email layout and its
 * LottieAnimationView child. inflate creates the tree and passes it to bind. bind finds the child
 * by id before building the binding. If the child is absent, bind throws a NullPointerException
 * naming the id instead of returning.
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

import com.airbnb.lottie.LottieAnimationView;
import com.dalmeria.inevent.R;

public final class DialogScannerInvalidEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up with R.id.animation_view; bind returns an instance only after this lookup has found
   * the view.
   */
  @NonNull
  public final LottieAnimationView animationView;

  private DialogScannerInvalidEmailBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScannerInvalidEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root comes back detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerInvalidEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when supplied, is used for layout params only; attachment is done separately by
    // addView.
    View root = inflater.inflate(R.layout.dialog_scanner_invalid_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerInvalidEmailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes the layout's root type, and a mismatch would throw
      // ClassCastException.
      return new DialogScannerInvalidEmailBinding((LinearLayout) rootView, animationView);
    }
    // With one lookup, the only way to get here is a missing animation_view, which getResourceName
    // converts to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the dialog_scanner_invalid_qr_code layout's LottieAnimationView and NewTextView through
 * final fields under a LinearLayout root. inflate builds the tree and hands it to bind. bind
 * resolves animation_view and then text, and it constructs the object only when both are found. A
 * missing view ends in a NullPointerException naming the first id that failed.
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
import com.dalmeria.view.NewTextView;

public final class DialogScannerInvalidQrCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the child with id animation_view, so this field's name and the layout id differ.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final NewTextView text;

  private DialogScannerInvalidQrCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull NewTextView text) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScannerInvalidQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Callers of this form get a detached root and must add it to a container or a dialog
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerInvalidQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the parent only informs the root's layout params, and
    // attaching happens below when the flag is true.
    View root = inflater.inflate(R.layout.dialog_scanner_invalid_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerInvalidQrCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The order matters for the error: if both children are missing, the exception names
      // animation_view, not text.
      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DialogScannerInvalidQrCodeBinding((LinearLayout) rootView, animationView, text);
    }
    // id holds the lookup that returned null, for example R.id.text when only the text view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

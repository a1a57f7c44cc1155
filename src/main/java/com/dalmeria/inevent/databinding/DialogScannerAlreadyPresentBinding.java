/*
 * Gives typed access to the dialog_scanner_already_present layout, a LinearLayout holding a
 * LottieAnimationView and a NewTextView. inflate produces the tree and forwards it to bind. bind
 * resolves the animation view first and the text second, and it constructs the object only when
 * both exist. Otherwise it throws with the name of the first id it could not find.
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

public final class DialogScannerAlreadyPresentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the id animation_view, whose name differs from this field's name.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final NewTextView text;

  private DialogScannerAlreadyPresentBinding(@NonNull LinearLayout rootView,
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
  public static DialogScannerAlreadyPresentBinding inflate(@NonNull LayoutInflater inflater) {
    // Omitting the parent means the root gets no layout params from a container, so a caller that
    // needs them should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerAlreadyPresentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root; attaching happens only through the explicit addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_scanner_already_present, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerAlreadyPresentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // Reaching this lookup means animation_view was found, so a break from here names R.id.text.
      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DialogScannerAlreadyPresentBinding((LinearLayout) rootView, animationView, text);
    }
    // For example, if text is missing, id still equals R.id.text and the message carries that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

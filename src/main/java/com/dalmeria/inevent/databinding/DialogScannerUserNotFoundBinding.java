/*
 * Binds dialog_scanner_user_not_found, a LinearLayout root holding a LottieAnimationView and a
 * NewTextView. inflate creates the views and forwards them to bind. bind finds animation_view
 * first, then text, and builds the binding only if both exist. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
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

public final class DialogScannerUserNotFoundBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts to LinearLayout, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final NewTextView text;

  private DialogScannerUserNotFoundBinding(@NonNull LinearLayout rootView,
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
  public static DialogScannerUserNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerUserNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets LayoutParams from parent but is not attached by inflate itself. It is attached
    // only through the addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_scanner_user_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerUserNotFoundBinding bind(@NonNull View rootView) {
    int id;
    // animation_view is checked first, so when both views are absent the message names
    // animation_view. The XML ID animation_view maps to the field animationView.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded, so neither field is ever null.
      return new DialogScannerUserNotFoundBinding((LinearLayout) rootView, animationView, text);
    }
    // id still holds whichever lookup failed, and getResourceName converts it to a readable name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_scanner_cannot_checkin_twice layout, a LinearLayout root with one
 * LottieAnimationView, so callers can reach the animation without their own lookup. inflate builds
 * the tree and delegates to bind, which makes the single lookup. It returns a binding whose field
 * is set, or throws naming the missing id.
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

public final class DialogScannerCannotCheckinTwiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the child with id animation_view; bind does not return unless this view exists.
   */
  @NonNull
  public final LottieAnimationView animationView;

  private DialogScannerCannotCheckinTwiceBinding(@NonNull LinearLayout rootView,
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
  public static DialogScannerCannotCheckinTwiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form of the overload below with no parent and no attaching; the caller places getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerCannotCheckinTwiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the parent here affects only the
    // root's layout params.
    View root = inflater.inflate(R.layout.dialog_scanner_cannot_checkin_twice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerCannotCheckinTwiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogScannerCannotCheckinTwiceBinding((LinearLayout) rootView, animationView);
    }
    // Runs only after the single lookup broke out, so id here is always R.id.animation_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

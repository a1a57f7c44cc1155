/*
 * Binds the dialog_scanner_person layout's LottieAnimationView and two NewTextView fields,
 * confirmationExtra and confirmationTitle, under a LinearLayout root. inflate creates the tree and
 * forwards it to bind. bind runs three lookups in the order animation, extra, title, and it
 * constructs the object only when all three succeed. The first lookup that returns null decides
 * which id the thrown exception names.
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

public final class DialogScannerPersonBinding implements ViewBinding {
  /**
   * Set from the view bind receives, cast to LinearLayout, and returned as is by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Comes from id animation_view, whose name differs from the field's.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final NewTextView confirmationExtra;

  @NonNull
  public final NewTextView confirmationTitle;

  private DialogScannerPersonBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull NewTextView confirmationExtra,
      @NonNull NewTextView confirmationTitle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.confirmationExtra = confirmationExtra;
    this.confirmationTitle = confirmationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScannerPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent or attaching, the caller receives a detached root to place on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent is used only for the root's layout params, because attaching happens solely
    // through the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_scanner_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerPersonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // id is updated before each lookup, so a break from here reports confirmationExtra.
      id = R.id.confirmationExtra;
      NewTextView confirmationExtra = ViewBindings.findChildViewById(rootView, id);
      if (confirmationExtra == null) {
        break missingId;
      }

      id = R.id.confirmationTitle;
      NewTextView confirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationTitle == null) {
        break missingId;
      }

      // All three lookups succeeded to get here, which keeps every field non-null.
      return new DialogScannerPersonBinding((LinearLayout) rootView, animationView,
          confirmationExtra, confirmationTitle);
    }
    // For example, if the animation and extra views exist but confirmationTitle does not, id is
    // R.id.confirmationTitle and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_scanner_print_error layout to typed fields for five child views, with the same
 * view types and IDs as the scanner print binding but a different layout resource. inflate creates
 * the views, and bind checks the children in a fixed order, throwing on the first absent one. Code
 * that edits this layout must keep all five IDs and a CornerView root. Otherwise bind throws at
 * runtime, since the fields are declared non-null and are filled only when every lookup succeeds.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class DialogScannerPrintErrorBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot. It is the same object bind received, cast to
   * CornerView.
   */
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final BlurView ctnPrinting;

  @NonNull
  public final LottieAnimationView icon;

  @NonNull
  public final NewTextView txtBtnDone;

  @NonNull
  public final NewTextView txtCheckIn;

  @NonNull
  public final NewTextView welcome;

  private DialogScannerPrintErrorBinding(@NonNull CornerView rootView,
      @NonNull BlurView ctnPrinting, @NonNull LottieAnimationView icon,
      @NonNull NewTextView txtBtnDone, @NonNull NewTextView txtCheckIn,
      @NonNull NewTextView welcome) {
    this.rootView = rootView;
    this.ctnPrinting = ctnPrinting;
    this.icon = icon;
    this.txtBtnDone = txtBtnDone;
    this.txtCheckIn = txtCheckIn;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public CornerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScannerPrintErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that leaves the root detached, with no parent to size it. The caller is
    // then responsible for adding getRoot() to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerPrintErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root receive LayoutParams from parent
    // without being attached yet. The explicit addView then attaches it only when asked, so parent
    // may be null only if attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_scanner_print_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerPrintErrorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each failed lookup into a jump to the shared throw below. id is
    // always reassigned before a lookup, so it names the view that was absent, not the last one
    // that was found.
    missingId: {
      id = R.id.ctnPrinting;
      BlurView ctnPrinting = ViewBindings.findChildViewById(rootView, id);
      if (ctnPrinting == null) {
        break missingId;
      }

      id = R.id.icon;
      LottieAnimationView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txtBtnDone;
      NewTextView txtBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnDone == null) {
        break missingId;
      }

      id = R.id.txtCheckIn;
      NewTextView txtCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckIn == null) {
        break missingId;
      }

      id = R.id.welcome;
      NewTextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null, which is what allows every field to
      // stay @NonNull.
      return new DialogScannerPrintErrorBinding((CornerView) rootView, ctnPrinting, icon,
          txtBtnDone, txtCheckIn, welcome);
    }
    // Same message format as the other bindings: a fixed prefix followed by the resource name of
    // the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

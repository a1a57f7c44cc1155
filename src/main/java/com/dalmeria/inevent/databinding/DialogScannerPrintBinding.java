/*
 * Wraps an inflated dialog_scanner_print tree and keeps direct references to five of its child
 * views. Either inflate overload builds the tree and passes it to bind. Callers can also call bind
 * on a tree they inflated themselves. bind looks up each child in a fixed order and throws on the
 * first one that is absent. The references are final, so a binding stays tied to the one tree it
 * was created for.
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

public final class DialogScannerPrintBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because bind casts the top view to CornerView, a layout whose root is
   * another type fails with ClassCastException rather than a missing-view error.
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

  private DialogScannerPrintBinding(@NonNull CornerView rootView, @NonNull BlurView ctnPrinting,
      @NonNull LottieAnimationView icon, @NonNull NewTextView txtBtnDone,
      @NonNull NewTextView txtCheckIn, @NonNull NewTextView welcome) {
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
  public static DialogScannerPrintBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build LayoutParams from. The root's
    // layout_ attributes in XML are then not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScannerPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent only supplies LayoutParams, and the root is added
    // to it just below. When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_scanner_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScannerPrintBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before its lookup, so a break leaves id on the first missing
    // view. For example, if ctnPrinting and icon resolve but txtBtnDone does not, the exception
    // names txtBtnDone, and txtCheckIn and welcome are never looked up.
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

      return new DialogScannerPrintBinding((CornerView) rootView, ctnPrinting, icon, txtBtnDone,
          txtCheckIn, welcome);
    }
    // Runs only on a break. getResourceName turns the int ID into its readable package:type/entry
    // name so the message identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the label_with_qr layout, a LinearLayout root holding three AutofitTextViews for title,
 * subtitle and extra text and two ImageViews for the top and bottom QR codes. No named view is the
 * root itself, so every field except rootView comes from a lookup by ID. Inflating runs through
 * bind, and bind returns a binding only when all five children exist; otherwise it throws for the
 * first one missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

import me.grantland.widget.AutofitTextView;

public final class LabelWithQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView extra;

  @NonNull
  public final ImageView qrCodeBottom;

  @NonNull
  public final ImageView qrCodeTop;

  @NonNull
  public final AutofitTextView subtitle;

  @NonNull
  public final AutofitTextView title;

  private LabelWithQrBinding(@NonNull LinearLayout rootView, @NonNull AutofitTextView extra,
      @NonNull ImageView qrCodeBottom, @NonNull ImageView qrCodeTop,
      @NonNull AutofitTextView subtitle, @NonNull AutofitTextView title) {
    this.rootView = rootView;
    this.extra = extra;
    this.qrCodeBottom = qrCodeBottom;
    this.qrCodeTop = qrCodeTop;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelWithQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelWithQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater returning the inflated root instead of the parent, and addView
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.label_with_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelWithQrBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run as extra, qrCodeBottom, qrCodeTop, subtitle, title, and the first failure
    // leaves the block with its ID. For example, if qrCodeTop and title are both absent, the
    // exception names qrCodeTop and the later lookups are never made.
    missingId: {
      AutofitTextView extra = ViewBindings.findChildViewById(rootView, R.id.extra);
      if (extra == null) {
        id = R.id.extra;
        break missingId;
      }

      ImageView qrCodeBottom = ViewBindings.findChildViewById(rootView, R.id.qrCodeBottom);
      if (qrCodeBottom == null) {
        id = R.id.qrCodeBottom;
        break missingId;
      }

      ImageView qrCodeTop = ViewBindings.findChildViewById(rootView, R.id.qrCodeTop);
      if (qrCodeTop == null) {
        id = R.id.qrCodeTop;
        break missingId;
      }

      AutofitTextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
      if (subtitle == null) {
        id = R.id.subtitle;
        break missingId;
      }

      AutofitTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      // The root is cast here, after all lookups. A root that is not a LinearLayout throws
      // ClassCastException even though every child was found.
      return new LabelWithQrBinding((LinearLayout) rootView, extra, qrCodeBottom, qrCodeTop,
          subtitle, title);
    }
    // getResourceName turns the stored numeric ID into a readable resource name for the thrown
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the label_with_qr_small layout: a LinearLayout root with
 * left and right QR ImageViews and three AutofitTextViews. Inflating through either inflate method
 * ends in bind, which can also wrap a view inflated elsewhere. bind finds each child once and then
 * either builds the holder or throws, so no public field is null on a returned instance.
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

public final class LabelWithQrSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView extra;

  @NonNull
  public final ImageView qrCodeLeft;

  @NonNull
  public final ImageView qrCodeRight;

  @NonNull
  public final AutofitTextView subtitle;

  @NonNull
  public final AutofitTextView title;

  /**
   * Private, so the only route to an instance is bind, which has already rejected every missing
   * view.
   */
  private LabelWithQrSmallBinding(@NonNull LinearLayout rootView, @NonNull AutofitTextView extra,
      @NonNull ImageView qrCodeLeft, @NonNull ImageView qrCodeRight,
      @NonNull AutofitTextView subtitle, @NonNull AutofitTextView title) {
    this.rootView = rootView;
    this.extra = extra;
    this.qrCodeLeft = qrCodeLeft;
    this.qrCodeRight = qrCodeRight;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelWithQrSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelWithQrSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, so the inflater returns the layout root, and a
    // non-null parent still supplies layout parameters. Passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.label_with_qr_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelWithQrSmallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and id is updated before each one, so a break leaves id on the
    // first missing view. If qrCodeRight and subtitle are both absent, qrCodeRight is reported.
    missingId: {
      id = R.id.extra;
      AutofitTextView extra = ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }

      id = R.id.qrCodeLeft;
      ImageView qrCodeLeft = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeLeft == null) {
        break missingId;
      }

      id = R.id.qrCodeRight;
      ImageView qrCodeRight = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeRight == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AutofitTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AutofitTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root; any other view type throws a ClassCastException
      // instead of the missing-view error.
      return new LabelWithQrSmallBinding((LinearLayout) rootView, extra, qrCodeLeft, qrCodeRight,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the label_with_qr_vertical layout: a LinearLayout root
 * with left and right QR ImageViews and three AutofitTextViews. Either inflate method inflates the
 * layout and then passes the root to bind, and bind also accepts a view inflated elsewhere. bind
 * checks each child once and returns a complete holder, or throws naming the first child it could
 * not find.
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

public final class LabelWithQrVerticalBinding implements ViewBinding {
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
   * Private; bind calls it only after every lookup has returned a view.
   */
  private LabelWithQrVerticalBinding(@NonNull LinearLayout rootView, @NonNull AutofitTextView extra,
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
  public static LabelWithQrVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelWithQrVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which bind needs. The
    // optional addView then attaches it, and this requires a non-null parent when the flag is
    // true.
    View root = inflater.inflate(R.layout.label_with_qr_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelWithQrVerticalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The break skips the constructor and leaves id on the failing lookup. For example, if only
    // title is missing, the four earlier lookups succeed, and id ends on R.id.title when the break
    // runs.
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

      // The given view must be a LinearLayout, or this cast throws a ClassCastException.
      return new LabelWithQrVerticalBinding((LinearLayout) rootView, extra, qrCodeLeft, qrCodeRight,
          subtitle, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

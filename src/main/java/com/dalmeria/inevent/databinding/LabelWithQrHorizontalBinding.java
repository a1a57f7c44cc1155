/*
 * Holds typed references to the views of the label_with_qr_horizontal layout: a LinearLayout root
 * with two QR ImageViews and three AutofitTextViews. Both inflate methods inflate the layout and
 * then pass its root to bind. bind can also be called directly on a view inflated elsewhere. bind
 * looks up each child once and then either builds the holder or throws, so every field is non-null
 * once an instance exists.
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

public final class LabelWithQrHorizontalBinding implements ViewBinding {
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

  /**
   * Private, so instances come only from bind, after every view has passed its null check.
   */
  private LabelWithQrHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull AutofitTextView extra, @NonNull ImageView qrCodeBottom,
      @NonNull ImageView qrCodeTop, @NonNull AutofitTextView subtitle,
      @NonNull AutofitTextView title) {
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
  public static LabelWithQrHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelWithQrHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root rather than the parent,
    // and attaching happens below instead. A true flag needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.label_with_qr_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelWithQrHorizontalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it names the first view not found. If extra
    // and title are both absent, the error names extra, because it is checked first.
    missingId: {
      id = R.id.extra;
      AutofitTextView extra = ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }

      id = R.id.qrCodeBottom;
      ImageView qrCodeBottom = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeBottom == null) {
        break missingId;
      }

      id = R.id.qrCodeTop;
      ImageView qrCodeTop = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeTop == null) {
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

      // The cast requires the given view to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new LabelWithQrHorizontalBinding((LinearLayout) rootView, extra, qrCodeBottom,
          qrCodeTop, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

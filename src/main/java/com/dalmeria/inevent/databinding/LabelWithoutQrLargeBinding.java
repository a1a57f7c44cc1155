/*
 * Holds typed references to the three AutofitTextViews inside the label_without_qr_large layout,
 * whose root is a LinearLayout. Both inflate methods inflate the layout and then pass the root to
 * bind, which can also be used on a view inflated elsewhere. bind either returns a holder with
 * every field non-null or throws, naming the missing child.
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

import com.dalmeria.inevent.R;

import me.grantland.widget.AutofitTextView;

public final class LabelWithoutQrLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView extra;

  @NonNull
  public final AutofitTextView subtitle;

  @NonNull
  public final AutofitTextView title;

  /**
   * Private, so only bind creates instances, after all three lookups succeed.
   */
  private LabelWithoutQrLargeBinding(@NonNull LinearLayout rootView,
      @NonNull AutofitTextView extra, @NonNull AutofitTextView subtitle,
      @NonNull AutofitTextView title) {
    this.rootView = rootView;
    this.extra = extra;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelWithoutQrLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelWithoutQrLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because it is never told to attach. The addView below
    // does the attaching and requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.label_without_qr_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelWithoutQrLargeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it on the first absent view. If subtitle and
    // title are both missing, subtitle is reported, because it is looked up first.
    missingId: {
      id = R.id.extra;
      AutofitTextView extra = ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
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

      // A root that is not a LinearLayout throws a ClassCastException here rather than the
      // missing-view error.
      return new LabelWithoutQrLargeBinding((LinearLayout) rootView, extra, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

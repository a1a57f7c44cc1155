/*
 * Holds typed references to the views of the label_without_qr layout: a LinearLayout root, a
 * nested LinearLayout found by its own id, and three AutofitTextViews. Both inflate methods end in
 * bind, which can also wrap a view inflated elsewhere. bind either returns a holder whose fields
 * are all non-null or throws, naming the first child it could not find.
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

public final class LabelWithoutQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView extra;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final AutofitTextView subtitle;

  @NonNull
  public final AutofitTextView title;

  private LabelWithoutQrBinding(@NonNull LinearLayout rootView, @NonNull AutofitTextView extra,
      @NonNull LinearLayout layout, @NonNull AutofitTextView subtitle,
      @NonNull AutofitTextView title) {
    this.rootView = rootView;
    this.extra = extra;
    this.layout = layout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelWithoutQrBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelWithoutQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root for bind. A true flag then
    // attaches it manually and needs a non-null parent.
    View root = inflater.inflate(R.layout.label_without_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelWithoutQrBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so after a break it holds the first missing view in the
    // order extra, layout, subtitle, title.
    missingId: {
      id = R.id.extra;
      AutofitTextView extra = ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }

      // This layout is a child found by id, so it is a different view from the root returned by
      // getRoot.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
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

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new LabelWithoutQrBinding((LinearLayout) rootView, extra, layout, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

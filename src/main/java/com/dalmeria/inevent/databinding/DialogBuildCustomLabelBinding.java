/*
 * Gives typed access to the four EditText fields of the dialog_build_custom_label layout (extra,
 * QR code, subtitle and title) under a LinearLayout root. inflate creates the layout and hands it
 * to bind. bind finds each field by its underscore-named id and builds the binding only after all
 * four are found.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogBuildCustomLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editExtra;

  @NonNull
  public final EditText editQrcode;

  @NonNull
  public final EditText editSubtitle;

  @NonNull
  public final EditText editTitle;

  private DialogBuildCustomLabelBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editExtra, @NonNull EditText editQrcode, @NonNull EditText editSubtitle,
      @NonNull EditText editTitle) {
    this.rootView = rootView;
    this.editExtra = editExtra;
    this.editQrcode = editQrcode;
    this.editSubtitle = editSubtitle;
    this.editTitle = editTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuildCustomLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root is inflated with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuildCustomLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the parent's layout params without adding the view.
    // The addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_build_custom_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuildCustomLabelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookups run extra, qrcode, subtitle, title. If edit_subtitle is the first missing id,
    // the break leaves id set to it, and the error names package:id/edit_subtitle.
    missingId: {
      // Resource ids use underscores while the fields are camel case, so renaming a layout id
      // requires changing both the lookup and the field it fills.
      id = R.id.edit_extra;
      EditText editExtra = ViewBindings.findChildViewById(rootView, id);
      if (editExtra == null) {
        break missingId;
      }

      id = R.id.edit_qrcode;
      EditText editQrcode = ViewBindings.findChildViewById(rootView, id);
      if (editQrcode == null) {
        break missingId;
      }

      id = R.id.edit_subtitle;
      EditText editSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (editSubtitle == null) {
        break missingId;
      }

      id = R.id.edit_title;
      EditText editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogBuildCustomLabelBinding((LinearLayout) rootView, editExtra, editQrcode,
          editSubtitle, editTitle);
    }
    // id here is always the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the dialog_password view tree, whose root is a LinearLayout, and exposes its Button and
 * MaterialEditText children. inflate reads the layout and passes the root to bind. bind checks the
 * button, then the text field, and builds the instance only if both exist; otherwise it throws
 * naming the first missing view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRequestPassword;

  @NonNull
  public final MaterialEditText editPassword;

  private DialogPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRequestPassword, @NonNull MaterialEditText editPassword) {
    this.rootView = rootView;
    this.buttonRequestPassword = buttonRequestPassword;
    this.editPassword = editPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned root the layout's own root. The later addView runs
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the failed lookup. For example, when neither view exists, id is
    // R.id.buttonRequestPassword, so the message names the button and never the text field.
    missingId: {
      id = R.id.buttonRequestPassword;
      Button buttonRequestPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonRequestPassword == null) {
        break missingId;
      }

      id = R.id.editPassword;
      MaterialEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogPasswordBinding((LinearLayout) rootView, buttonRequestPassword,
          editPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds dialog_send_message to typed fields for its two buttons, the message input and a name
 * label, under a LinearLayout root. inflate creates the tree and passes it to bind. bind resolves
 * the four children in a fixed order: buttonCancel, buttonOk, editMessage, then name. It stops at
 * the first missing one, throwing a NullPointerException that names it, so a returned binding
 * always has all four views.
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
import com.dalmeria.view.NewButton;
import com.dalmeria.view.NewTextView;

public final class DialogSendMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and set once in the private constructor. Instances come only
   * from bind, after all lookups succeed.
   */
  @NonNull
  public final NewButton buttonCancel;

  @NonNull
  public final NewButton buttonOk;

  @NonNull
  public final EditText editMessage;

  @NonNull
  public final NewTextView name;

  private DialogSendMessageBinding(@NonNull LinearLayout rootView, @NonNull NewButton buttonCancel,
      @NonNull NewButton buttonOk, @NonNull EditText editMessage, @NonNull NewTextView name) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.editMessage = editMessage;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's LayoutParams. Attaching happens
    // below, and only if attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.dialog_send_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each null check share one error path. Because id is updated before
    // every lookup, a layout missing editMessage and name reports editMessage, the earlier one in
    // this order.
    missingId: {
      id = R.id.buttonCancel;
      NewButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      NewButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.editMessage;
      EditText editMessage = ViewBindings.findChildViewById(rootView, id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast requires the layout's root to be a
      // LinearLayout.
      return new DialogSendMessageBinding((LinearLayout) rootView, buttonCancel, buttonOk,
          editMessage, name);
    }
    // Only runs after a break. The resource name of the failed ID is appended to a fixed prefix to
    // form the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

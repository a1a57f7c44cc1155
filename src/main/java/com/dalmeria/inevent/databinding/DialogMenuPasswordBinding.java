/*
 * Wraps the dialog_menu_password view tree, whose root is a LinearLayout, and exposes its single
 * EditText child, inputCompanyID. inflate reads the layout and passes the root to bind. bind
 * confirms the child exists before building the instance and otherwise throws, naming the missing
 * view.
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

public final class DialogMenuPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputCompanyID;

  private DialogMenuPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText inputCompanyID) {
    this.rootView = rootView;
    this.inputCompanyID = inputCompanyID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMenuPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMenuPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_menu_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMenuPasswordBinding bind(@NonNull View rootView) {
    int id;
    // When the lookup returns null, the break skips the constructor. The code after the block then
    // converts id into its resource name for the NullPointerException message.
    missingId: {
      id = R.id.inputCompanyID;
      EditText inputCompanyID = ViewBindings.findChildViewById(rootView, id);
      if (inputCompanyID == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a LinearLayout.
      return new DialogMenuPasswordBinding((LinearLayout) rootView, inputCompanyID);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

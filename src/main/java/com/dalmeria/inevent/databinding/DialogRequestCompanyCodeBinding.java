/*
 * Wraps the dialog_request_company_code layout, a LinearLayout root holding one EditText,
 * inputCompanyID. inflate builds the layout and passes its root to bind. bind looks up the single
 * child and then constructs the binding, or throws if that child is absent.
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

public final class DialogRequestCompanyCodeBinding implements ViewBinding {
  /**
   * bind casts the root it receives to LinearLayout, so a tree with a different root type raises
   * ClassCastException before this is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputCompanyID;

  private DialogRequestCompanyCodeBinding(@NonNull LinearLayout rootView,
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
  public static DialogRequestCompanyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRequestCompanyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_request_company_code, parent, false);
    // When the flag is true the root is added as the parent's last child after inflation, because
    // the inflate call above never attaches it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRequestCompanyCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.inputCompanyID;
      EditText inputCompanyID = ViewBindings.findChildViewById(rootView, id);
      if (inputCompanyID == null) {
        break missingId;
      }

      return new DialogRequestCompanyCodeBinding((LinearLayout) rootView, inputCompanyID);
    }
    // With only one lookup, this line runs only when inputCompanyID is absent, so the message
    // always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

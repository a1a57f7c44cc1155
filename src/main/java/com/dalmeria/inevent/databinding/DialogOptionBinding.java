/*
 * Wraps the dialog_option view tree, whose root is a LinearLayout, and exposes its EditText child.
 * inflate reads the layout and passes its root to bind. bind confirms the child exists and returns
 * the binding, or throws naming the missing view.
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

public final class DialogOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editOption;

  private DialogOptionBinding(@NonNull LinearLayout rootView, @NonNull EditText editOption) {
    this.rootView = rootView;
    this.editOption = editOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation. It is added to parent only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOptionBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id at R.id.editOption, and the code after the block turns that
    // ID into its resource name for the NullPointerException.
    missingId: {
      id = R.id.editOption;
      EditText editOption = ViewBindings.findChildViewById(rootView, id);
      if (editOption == null) {
        break missingId;
      }

      return new DialogOptionBinding((LinearLayout) rootView, editOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

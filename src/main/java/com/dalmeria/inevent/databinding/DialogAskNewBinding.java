/*
 * Gives typed access to the editQuestion EditText in the dialog_ask_new layout, whose root is a
 * LinearLayout. inflate builds the layout and passes it to bind, which finds the field by id. bind
 * throws with the id's resource name if the field is absent.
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

public final class DialogAskNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editQuestion;

  private DialogAskNewBinding(@NonNull LinearLayout rootView, @NonNull EditText editQuestion) {
    this.rootView = rootView;
    this.editQuestion = editQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAskNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no container layout params and is safe only because
    // attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAskNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView below fail, because the inflater itself
    // never attaches.
    View root = inflater.inflate(R.layout.dialog_ask_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAskNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null result breaks out with id holding the editQuestion id, for example reported as
    // package:id/editQuestion.
    missingId: {
      id = R.id.editQuestion;
      EditText editQuestion = ViewBindings.findChildViewById(rootView, id);
      if (editQuestion == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new DialogAskNewBinding((LinearLayout) rootView, editQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

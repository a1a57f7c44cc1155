/*
 * Gives typed access to a CheckBox and a NumberPicker in the dialog_delay layout, under a
 * LinearLayout root. Both inflate overloads build the layout and pass it to bind. bind resolves
 * the two children by id and builds the binding only when both are present.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogDelayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final NumberPicker numberPicker;

  private DialogDelayBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull NumberPicker numberPicker) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.numberPicker = numberPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDelayBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is safe here only because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without receiving the view; the addView below attaches it
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_delay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDelayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // checkBox is looked up before numberPicker, so if both are absent only checkBox is named.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.numberPicker;
      // Reaching this line means checkBox was found, so a failure here always reports the
      // numberPicker id.
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogDelayBinding((LinearLayout) rootView, checkBox, numberPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

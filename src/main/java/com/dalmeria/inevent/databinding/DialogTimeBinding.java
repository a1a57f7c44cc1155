/*
 * Binds the time dialog layout: a LinearLayout root holding a TimePicker and an error TextView.
 * inflate builds the tree from R.layout.dialog_time and passes it to bind, which finds both
 * children or throws naming the one missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TimePicker time;

  @NonNull
  public final TextView timePickerError;

  /**
   * Reached only through bind with both children resolved.
   */
  private DialogTimeBinding(@NonNull LinearLayout rootView, @NonNull TimePicker time,
      @NonNull TextView timePickerError) {
    this.rootView = rootView;
    this.time = time;
    this.timePickerError = timePickerError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the LinearLayout root is returned. attachToParent
    // true then calls addView on parent, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out with id set to that view. If time is missing, timePickerError is
    // not checked.
    missingId: {
      id = R.id.time;
      TimePicker time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.timePickerError;
      TextView timePickerError = ViewBindings.findChildViewById(rootView, id);
      if (timePickerError == null) {
        break missingId;
      }

      // Only after both lookups is the root cast to LinearLayout, so a root of another class
      // throws ClassCastException here.
      return new DialogTimeBinding((LinearLayout) rootView, time, timePickerError);
    }
    // Turns the remaining id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

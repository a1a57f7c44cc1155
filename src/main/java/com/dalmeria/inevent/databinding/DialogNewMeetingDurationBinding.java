/*
 * Wraps the dialog_new_meeting_duration view tree, whose root is a LinearLayout, and exposes its
 * NumberPicker child. inflate reads the layout and passes the root to bind. bind confirms the
 * picker is present and builds the instance, or throws. Because the constructor is private, every
 * instance holds a non-null picker.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogNewMeetingDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker minutes;

  private DialogNewMeetingDurationBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker minutes) {
    this.rootView = rootView;
    this.minutes = minutes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewMeetingDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewMeetingDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_new_meeting_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewMeetingDurationBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, the break leaves id at R.id.minutes, and the exception message gives
    // that ID's full resource name after the fixed prefix.
    missingId: {
      id = R.id.minutes;
      NumberPicker minutes = ViewBindings.findChildViewById(rootView, id);
      if (minutes == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root handed to bind is not a LinearLayout.
      return new DialogNewMeetingDurationBinding((LinearLayout) rootView, minutes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

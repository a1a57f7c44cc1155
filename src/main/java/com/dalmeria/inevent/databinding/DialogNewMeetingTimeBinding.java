/*
 * Wraps the dialog_new_meeting_time view tree, whose root is a LinearLayout, and exposes its
 * TimePicker child. Both inflate methods read the layout and pass its root to bind. bind checks
 * that the picker exists and returns the binding, or throws naming the missing view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogNewMeetingTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TimePicker time;

  private DialogNewMeetingTimeBinding(@NonNull LinearLayout rootView, @NonNull TimePicker time) {
    this.rootView = rootView;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewMeetingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewMeetingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent afterwards only on request.
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_new_meeting_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewMeetingTimeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to R.id.time. The lines after the block turn
    // that ID into its resource name for the exception.
    missingId: {
      id = R.id.time;
      TimePicker time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new DialogNewMeetingTimeBinding((LinearLayout) rootView, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the dialog_new_meeting_date view tree, whose root is a LinearLayout, and exposes its
 * DatePicker child. Both inflate methods read the layout and hand its root to bind. bind checks
 * that the picker exists and returns the binding, or throws naming the missing view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogNewMeetingDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DatePicker date;

  private DialogNewMeetingDateBinding(@NonNull LinearLayout rootView, @NonNull DatePicker date) {
    this.rootView = rootView;
    this.date = date;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewMeetingDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewMeetingDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, then added to parent by hand if requested. In that
    // case parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_new_meeting_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewMeetingDateBinding bind(@NonNull View rootView) {
    int id;
    // The break jumps past the constructor, so a missing picker reaches the exception with id
    // still set to R.id.date.
    missingId: {
      id = R.id.date;
      DatePicker date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      return new DialogNewMeetingDateBinding((LinearLayout) rootView, date);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

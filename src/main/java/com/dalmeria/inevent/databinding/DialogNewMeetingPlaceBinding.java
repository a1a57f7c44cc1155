/*
 * Wraps the dialog_new_meeting_place view tree, whose root is a LinearLayout, and exposes its
 * NumberPicker and MaterialEditText children. inflate reads the layout and passes the root to
 * bind. bind looks up both children in order and builds the instance only if both are present,
 * otherwise it throws naming the first one missing.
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
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogNewMeetingPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker capacity;

  @NonNull
  public final MaterialEditText spot;

  private DialogNewMeetingPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker capacity, @NonNull MaterialEditText spot) {
    this.rootView = rootView;
    this.capacity = capacity;
    this.spot = spot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewMeetingPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewMeetingPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned root is the layout's own root. Adding to
    // parent happens afterwards, and only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_new_meeting_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewMeetingPlaceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run capacity first, then spot. For example, if both are absent, the break happens
    // with id at R.id.capacity, so only capacity is named in the message.
    missingId: {
      id = R.id.capacity;
      NumberPicker capacity = ViewBindings.findChildViewById(rootView, id);
      if (capacity == null) {
        break missingId;
      }

      id = R.id.spot;
      MaterialEditText spot = ViewBindings.findChildViewById(rootView, id);
      if (spot == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for a root of any other type.
      return new DialogNewMeetingPlaceBinding((LinearLayout) rootView, capacity, spot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

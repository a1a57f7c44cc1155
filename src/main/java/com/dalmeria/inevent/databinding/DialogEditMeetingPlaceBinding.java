/*
 * Gives typed access to the MaterialEditText named spot in the dialog_edit_meeting_place layout,
 * with a LinearLayout root. inflate creates the layout and passes it to bind. bind finds spot by
 * id and throws with its resource name if it is missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogEditMeetingPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialEditText spot;

  private DialogEditMeetingPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialEditText spot) {
    this.rootView = rootView;
    this.spot = spot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditMeetingPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditMeetingPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater only reads layout params from parent. addView below attaches
    // the view and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_edit_meeting_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditMeetingPlaceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null result breaks out with id set to the spot id, which the code below turns into a name
    // such as package:id/spot.
    missingId: {
      id = R.id.spot;
      // The id must belong to a MaterialEditText in the layout, since the result is assigned to
      // that type.
      MaterialEditText spot = ViewBindings.findChildViewById(rootView, id);
      if (spot == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new DialogEditMeetingPlaceBinding((LinearLayout) rootView, spot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

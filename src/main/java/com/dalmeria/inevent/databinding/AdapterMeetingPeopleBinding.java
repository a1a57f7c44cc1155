/*
 * Inflates or binds the adapter_meeting_people layout, giving typed access to three text views and
 * an ImageView under a LinearLayout root. The inflate overloads inflate the layout and pass its
 * root to bind. bind checks each child in order and creates the binding only when all four exist;
 * otherwise it throws, naming the first absent one.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterMeetingPeopleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as NewTextView, so the child with this id must be one, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final NewTextView iconStatus;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final NewTextView personCheckIn;

  @NonNull
  public final ImageView personPicture;

  private AdapterMeetingPeopleBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView iconStatus, @NonNull NewTextView name,
      @NonNull NewTextView personCheckIn, @NonNull ImageView personPicture) {
    this.rootView = rootView;
    this.iconStatus = iconStatus;
    this.name = name;
    this.personCheckIn = personCheckIn;
    this.personPicture = personPicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMeetingPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached row, which the caller adds to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMeetingPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_meeting_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMeetingPeopleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Order matters only for the error: with iconStatus present and both name and personCheckIn
    // absent, id stops at R.id.name, and that is what the message reports.
    missingId: {
      id = R.id.iconStatus;
      NewTextView iconStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconStatus == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.personCheckIn;
      NewTextView personCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (personCheckIn == null) {
        break missingId;
      }

      id = R.id.personPicture;
      ImageView personPicture = ViewBindings.findChildViewById(rootView, id);
      if (personPicture == null) {
        break missingId;
      }

      // Requires a LinearLayout root; the cast happens only after all four lookups succeed.
      return new AdapterMeetingPeopleBinding((LinearLayout) rootView, iconStatus, name,
          personCheckIn, personPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

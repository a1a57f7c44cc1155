/*
 * Wraps the enrollment headline layout and holds direct references to its three MaterialEditText
 * fields, so callers reach them without their own ID lookups. Both inflate overloads inflate the
 * layout and then hand the root to bind. Code that already has an inflated root can call bind
 * directly. bind looks up every required child by ID and builds the instance only when all are
 * found; otherwise it throws, naming the first missing view.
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

public final class FragmentEnrollmentHeadlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialEditText editCompany;

  @NonNull
  public final MaterialEditText editName;

  @NonNull
  public final MaterialEditText editRole;

  private FragmentEnrollmentHeadlineBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialEditText editCompany, @NonNull MaterialEditText editName,
      @NonNull MaterialEditText editRole) {
    this.rootView = rootView;
    this.editCompany = editCompany;
    this.editName = editName;
    this.editRole = editRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnrollmentHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnrollmentHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps attachment under this
    // method's control; when attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.fragment_enrollment_headline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnrollmentHeadlineBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so a break out of this block leaves the missing
    // view's ID for the message below. Lookups run in field order and stop at the first absent
    // view.
    missingId: {
      id = R.id.editCompany;
      MaterialEditText editCompany = ViewBindings.findChildViewById(rootView, id);
      if (editCompany == null) {
        break missingId;
      }

      id = R.id.editName;
      MaterialEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editRole;
      MaterialEditText editRole = ViewBindings.findChildViewById(rootView, id);
      if (editRole == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all three lookups have succeeded.
      return new FragmentEnrollmentHeadlineBinding((LinearLayout) rootView, editCompany, editName,
          editRole);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

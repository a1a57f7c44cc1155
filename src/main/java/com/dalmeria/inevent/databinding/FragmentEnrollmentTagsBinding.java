/*
 * Wraps the enrollment tags layout and holds direct references to a NewTextView named error and a
 * ListView inside a LinearLayout root. Both inflate overloads end in bind, and bind can also take
 * an already inflated root. If either required child is missing, bind throws instead of returning
 * an instance.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class FragmentEnrollmentTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView error;

  @NonNull
  public final ListView list;

  private FragmentEnrollmentTagsBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView error, @NonNull ListView list) {
    this.rootView = rootView;
    this.error = error;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnrollmentTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, which suits callers that add getRoot to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnrollmentTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_enrollment_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnrollmentTagsBinding bind(@NonNull View rootView) {
    int id;
    // error is checked before list, so when both are absent the message names error.
    missingId: {
      id = R.id.error;
      NewTextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Both children were found, so the only remaining failure is the cast if the layout root is
      // not a LinearLayout.
      return new FragmentEnrollmentTagsBinding((LinearLayout) rootView, error, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

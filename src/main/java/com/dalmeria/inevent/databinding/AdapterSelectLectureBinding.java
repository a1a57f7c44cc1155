/*
 * Binds a lecture choice row from adapter_select_lecture: a LinearLayout root with two tag text
 * views and a title text view. Both inflate methods end in bind, which checks all three children
 * by id, in field order, before calling the private constructor. A missing child raises
 * NullPointerException with its resource name.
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
import com.dalmeria.view.NewTextView;

public final class AdapterSelectLectureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView lectureTag1;

  @NonNull
  public final NewTextView lectureTag2;

  @NonNull
  public final NewTextView lectureTitle;

  /**
   * Private, so each instance comes from bind after all three views were found.
   */
  private AdapterSelectLectureBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView lectureTag1, @NonNull NewTextView lectureTag2,
      @NonNull NewTextView lectureTitle) {
    this.rootView = rootView;
    this.lectureTag1 = lectureTag1;
    this.lectureTag2 = lectureTag2;
    this.lectureTitle = lectureTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSelectLectureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSelectLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.adapter_select_lecture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSelectLectureBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding the id that was not found.
    int id;
    // If only lectureTitle is missing, both tag lookups succeed, id ends as R.id.lectureTitle and
    // the message names lectureTitle.
    missingId: {
      id = R.id.lectureTag1;
      NewTextView lectureTag1 = ViewBindings.findChildViewById(rootView, id);
      if (lectureTag1 == null) {
        break missingId;
      }

      id = R.id.lectureTag2;
      NewTextView lectureTag2 = ViewBindings.findChildViewById(rootView, id);
      if (lectureTag2 == null) {
        break missingId;
      }

      id = R.id.lectureTitle;
      NewTextView lectureTitle = ViewBindings.findChildViewById(rootView, id);
      if (lectureTitle == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout.
      return new AdapterSelectLectureBinding((LinearLayout) rootView, lectureTag1, lectureTag2,
          lectureTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

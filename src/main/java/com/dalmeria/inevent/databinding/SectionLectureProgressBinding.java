/*
 * Binds the section_lecture_progress layout, a RelativeLayout holding start, end and
 * remaining-time text views and a RoundedProgressBar. inflate builds the tree, and bind looks up
 * those four children by id in order, throwing an exception that names the first one absent. The
 * root has no field of its own beyond rootView and is reached only through getRoot.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.RoundedProgressBar;

public final class SectionLectureProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lectureEndTime;

  /**
   * The view with this id must be a RoundedProgressBar; a plain ProgressBar under the same id
   * makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final RoundedProgressBar lectureProgress;

  @NonNull
  public final TextView lectureStartTime;

  @NonNull
  public final TextView lectureTimeRemaining;

  private SectionLectureProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lectureEndTime, @NonNull RoundedProgressBar lectureProgress,
      @NonNull TextView lectureStartTime, @NonNull TextView lectureTimeRemaining) {
    this.rootView = rootView;
    this.lectureEndTime = lectureEndTime;
    this.lectureProgress = lectureProgress;
    this.lectureStartTime = lectureStartTime;
    this.lectureTimeRemaining = lectureTimeRemaining;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionLectureProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionLectureProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the RelativeLayout root that bind casts. parent
    // only supplies layout params unless attachToParent is true, which then needs it non-null.
    View root = inflater.inflate(R.layout.section_lecture_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionLectureProgressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Lookups run end time, progress, start time, remaining time; the first null breaks out with
    // id still set to that view's id.
    missingId: {
      id = R.id.lectureEndTime;
      TextView lectureEndTime = ViewBindings.findChildViewById(rootView, id);
      if (lectureEndTime == null) {
        break missingId;
      }

      id = R.id.lectureProgress;
      RoundedProgressBar lectureProgress = ViewBindings.findChildViewById(rootView, id);
      if (lectureProgress == null) {
        break missingId;
      }

      id = R.id.lectureStartTime;
      TextView lectureStartTime = ViewBindings.findChildViewById(rootView, id);
      if (lectureStartTime == null) {
        break missingId;
      }

      id = R.id.lectureTimeRemaining;
      TextView lectureTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (lectureTimeRemaining == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a root that is not a
      // RelativeLayout, which throws ClassCastException here.
      return new SectionLectureProgressBinding((RelativeLayout) rootView, lectureEndTime,
          lectureProgress, lectureStartTime, lectureTimeRemaining);
    }
    // Turns the failing id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

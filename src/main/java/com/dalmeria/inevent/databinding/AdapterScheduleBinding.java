/*
 * Binds one schedule entry from adapter_schedule: a LinearLayout root holding twenty required
 * views. These include title, time, speaker, tag and place text views with their containing linear
 * layouts, left and right button layouts with their texts, the left one's content layout, the
 * right one's icon, a CardView, a ProgressWheel and a plain View with id activity_state_indicator.
 * Both inflate methods pass the inflated root to bind, which resolves each view by id in a fixed
 * order and calls the private constructor only when all are found. The object keeps nothing but
 * final references into that view tree.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class AdapterScheduleBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so any view type under the id activity_state_indicator is accepted;
   * the field name is that id in camel case.
   */
  @NonNull
  public final View activityStateIndicator;

  @NonNull
  public final NewTextView hostTextView;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutPlace;

  /**
   * A CardView found below the LinearLayout root, not the root itself.
   */
  @NonNull
  public final CardView layoutSelector;

  @NonNull
  public final LinearLayout layoutSpeakers;

  @NonNull
  public final LinearLayout layoutTags;

  @NonNull
  public final NewTextView lectureSpeakers;

  /**
   * lectureTag1 and lectureTag2 are two separate required views, so the layout must contain both
   * ids.
   */
  @NonNull
  public final NewTextView lectureTag1;

  @NonNull
  public final NewTextView lectureTag2;

  @NonNull
  public final NewTextView lectureTime;

  @NonNull
  public final NewTextView lectureTitle;

  /**
   * leftButton and leftButtonContent are distinct LinearLayouts, each looked up by its own id.
   */
  @NonNull
  public final LinearLayout leftButton;

  @NonNull
  public final LinearLayout leftButtonContent;

  @NonNull
  public final NewTextView leftButtonText;

  @NonNull
  public final NewTextView placeText;

  /**
   * A progress indicator from the materialish-progress library, typed by its own class, so the
   * view under R.id.progressWheel must be that class or a subclass.
   */
  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final LinearLayout rightButton;

  @NonNull
  public final NewTextView rightButtonIcon;

  @NonNull
  public final NewTextView rightButtonText;

  /**
   * Private; only bind calls it, after all twenty lookups have succeeded, and it stores the views
   * unchanged.
   */
  private AdapterScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull View activityStateIndicator, @NonNull NewTextView hostTextView,
      @NonNull LinearLayout layoutActions, @NonNull LinearLayout layoutPlace,
      @NonNull CardView layoutSelector, @NonNull LinearLayout layoutSpeakers,
      @NonNull LinearLayout layoutTags, @NonNull NewTextView lectureSpeakers,
      @NonNull NewTextView lectureTag1, @NonNull NewTextView lectureTag2,
      @NonNull NewTextView lectureTime, @NonNull NewTextView lectureTitle,
      @NonNull LinearLayout leftButton, @NonNull LinearLayout leftButtonContent,
      @NonNull NewTextView leftButtonText, @NonNull NewTextView placeText,
      @NonNull ProgressWheel progressWheel, @NonNull LinearLayout rightButton,
      @NonNull NewTextView rightButtonIcon, @NonNull NewTextView rightButtonText) {
    this.rootView = rootView;
    this.activityStateIndicator = activityStateIndicator;
    this.hostTextView = hostTextView;
    this.layoutActions = layoutActions;
    this.layoutPlace = layoutPlace;
    this.layoutSelector = layoutSelector;
    this.layoutSpeakers = layoutSpeakers;
    this.layoutTags = layoutTags;
    this.lectureSpeakers = lectureSpeakers;
    this.lectureTag1 = lectureTag1;
    this.lectureTag2 = lectureTag2;
    this.lectureTime = lectureTime;
    this.lectureTitle = lectureTitle;
    this.leftButton = leftButton;
    this.leftButtonContent = leftButtonContent;
    this.leftButtonText = leftButtonText;
    this.placeText = placeText;
    this.progressWheel = progressWheel;
    this.rightButton = rightButton;
    this.rightButtonIcon = rightButtonIcon;
    this.rightButtonText = rightButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so the returned view is the layout root that bind expects;
    // attaching happens only through addView below, which throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.adapter_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterScheduleBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding the id that was not found.
    int id;
    // The order of lookups fixes which id is reported: if hostTextView and placeText are both
    // missing, the block exits at hostTextView and that name goes into the message.
    missingId: {
      id = R.id.activity_state_indicator;
      // Typed View, so this check only tests presence, not class.
      View activityStateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityStateIndicator == null) {
        break missingId;
      }

      id = R.id.hostTextView;
      NewTextView hostTextView = ViewBindings.findChildViewById(rootView, id);
      if (hostTextView == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutPlace;
      LinearLayout layoutPlace = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlace == null) {
        break missingId;
      }

      id = R.id.layoutSelector;
      CardView layoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelector == null) {
        break missingId;
      }

      id = R.id.layoutSpeakers;
      LinearLayout layoutSpeakers = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeakers == null) {
        break missingId;
      }

      id = R.id.layoutTags;
      LinearLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      id = R.id.lectureSpeakers;
      NewTextView lectureSpeakers = ViewBindings.findChildViewById(rootView, id);
      if (lectureSpeakers == null) {
        break missingId;
      }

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

      id = R.id.lectureTime;
      NewTextView lectureTime = ViewBindings.findChildViewById(rootView, id);
      if (lectureTime == null) {
        break missingId;
      }

      id = R.id.lectureTitle;
      NewTextView lectureTitle = ViewBindings.findChildViewById(rootView, id);
      if (lectureTitle == null) {
        break missingId;
      }

      id = R.id.leftButton;
      LinearLayout leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.leftButtonContent;
      LinearLayout leftButtonContent = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonContent == null) {
        break missingId;
      }

      id = R.id.leftButtonText;
      NewTextView leftButtonText = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonText == null) {
        break missingId;
      }

      id = R.id.placeText;
      NewTextView placeText = ViewBindings.findChildViewById(rootView, id);
      if (placeText == null) {
        break missingId;
      }

      id = R.id.progressWheel;
      // As with every other lookup, a view of the wrong class is not caught by the null check but
      // fails with ClassCastException on assignment.
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.rightButton;
      LinearLayout rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.rightButtonIcon;
      NewTextView rightButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonIcon == null) {
        break missingId;
      }

      id = R.id.rightButtonText;
      NewTextView rightButtonText = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonText == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; another root type throws ClassCastException here.
      return new AdapterScheduleBinding((LinearLayout) rootView, activityStateIndicator,
          hostTextView, layoutActions, layoutPlace, layoutSelector, layoutSpeakers, layoutTags,
          lectureSpeakers, lectureTag1, lectureTag2, lectureTime, lectureTitle, leftButton,
          leftButtonContent, leftButtonText, placeText, progressWheel, rightButton, rightButtonIcon,
          rightButtonText);
    }
    // Converts the missing id to a name like package:id/placeText for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the list_events layout: a LinearLayout root with NewTextViews, a
 * StretchyImageView, a ProgressBar and a FrameLayout among its children. Both inflate methods
 * inflate the layout and pass the root to bind, which can also wrap a view inflated elsewhere.
 * bind looks up eight children in a fixed order and either builds the holder or throws, naming the
 * first one it could not find. The root also appears as the public listEvents field, so both refer
 * to the same view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.StretchyImageView;

public final class ListEventsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView imageCalendar;

  @NonNull
  public final StretchyImageView imageEventCover;

  @NonNull
  public final NewTextView imageLocation;

  /**
   * Always the same view as rootView and getRoot, because bind takes it from the root instead of
   * searching by id.
   */
  @NonNull
  public final LinearLayout listEvents;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout tagLayout;

  @NonNull
  public final NewTextView textEventDuration;

  @NonNull
  public final NewTextView textEventName;

  @NonNull
  public final NewTextView textEventPlace;

  /**
   * Private, so instances come only from bind, after all eight lookups have returned views.
   */
  private ListEventsBinding(@NonNull LinearLayout rootView, @NonNull NewTextView imageCalendar,
      @NonNull StretchyImageView imageEventCover, @NonNull NewTextView imageLocation,
      @NonNull LinearLayout listEvents, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout tagLayout, @NonNull NewTextView textEventDuration,
      @NonNull NewTextView textEventName, @NonNull NewTextView textEventPlace) {
    this.rootView = rootView;
    this.imageCalendar = imageCalendar;
    this.imageEventCover = imageEventCover;
    this.imageLocation = imageLocation;
    this.listEvents = listEvents;
    this.progressBar = progressBar;
    this.tagLayout = tagLayout;
    this.textEventDuration = textEventDuration;
    this.textEventName = textEventName;
    this.textEventPlace = textEventPlace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the LinearLayout root that bind needs.
    // When the flag is true, addView attaches it afterwards, which fails if parent is null.
    View root = inflater.inflate(R.layout.list_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListEventsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it on the first missing child. If
    // progressBar and textEventName are both absent, progressBar is reported, because it is looked
    // up earlier.
    missingId: {
      id = R.id.imageCalendar;
      NewTextView imageCalendar = ViewBindings.findChildViewById(rootView, id);
      if (imageCalendar == null) {
        break missingId;
      }

      id = R.id.imageEventCover;
      StretchyImageView imageEventCover = ViewBindings.findChildViewById(rootView, id);
      if (imageEventCover == null) {
        break missingId;
      }

      id = R.id.imageLocation;
      NewTextView imageLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageLocation == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so id keeps its previous value. The next step
      // overwrites id before it could be reported, which keeps the error message correct.
      LinearLayout listEvents = (LinearLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tagLayout;
      FrameLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.textEventDuration;
      NewTextView textEventDuration = ViewBindings.findChildViewById(rootView, id);
      if (textEventDuration == null) {
        break missingId;
      }

      id = R.id.textEventName;
      NewTextView textEventName = ViewBindings.findChildViewById(rootView, id);
      if (textEventName == null) {
        break missingId;
      }

      id = R.id.textEventPlace;
      NewTextView textEventPlace = ViewBindings.findChildViewById(rootView, id);
      if (textEventPlace == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws a ClassCastException rather
      // than the missing-view error.
      return new ListEventsBinding((LinearLayout) rootView, imageCalendar, imageEventCover,
          imageLocation, listEvents, progressBar, tagLayout, textEventDuration, textEventName,
          textEventPlace);
    }
    // getResourceName converts the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

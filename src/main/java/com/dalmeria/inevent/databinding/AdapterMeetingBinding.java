/*
 * Inflates or binds the adapter_meeting layout under a LinearLayout root. It exposes four text
 * views, a nested layoutContent, and layoutMeeting, which is the root view itself rather than a
 * child. Both inflate overloads pass the inflated root to bind. bind looks up the children and
 * builds the binding through the private constructor.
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

public final class AdapterMeetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView dateBegin;

  @NonNull
  public final NewTextView dateEnd;

  @NonNull
  public final NewTextView description;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Same object as the one getRoot returns, because bind fills this field by casting rootView
   * instead of searching its children.
   */
  @NonNull
  public final LinearLayout layoutMeeting;

  @NonNull
  public final NewTextView title;

  private AdapterMeetingBinding(@NonNull LinearLayout rootView, @NonNull NewTextView dateBegin,
      @NonNull NewTextView dateEnd, @NonNull NewTextView description,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutMeeting,
      @NonNull NewTextView title) {
    this.rootView = rootView;
    this.dateBegin = dateBegin;
    this.dateEnd = dateEnd;
    this.description = description;
    this.layoutContent = layoutContent;
    this.layoutMeeting = layoutMeeting;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated LinearLayout, not the parent, because attachToRoot is false; bind
    // depends on getting that root.
    View root = inflater.inflate(R.layout.adapter_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMeetingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is not reassigned for layoutMeeting, so a failure after that step still reports the id of
    // the lookup that failed, R.id.title.
    missingId: {
      id = R.id.dateBegin;
      NewTextView dateBegin = ViewBindings.findChildViewById(rootView, id);
      if (dateBegin == null) {
        break missingId;
      }

      id = R.id.dateEnd;
      NewTextView dateEnd = ViewBindings.findChildViewById(rootView, id);
      if (dateEnd == null) {
        break missingId;
      }

      id = R.id.description;
      NewTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // No lookup is made for this field; it is taken from rootView itself. The cast runs before
      // the title lookup, so a root that is not a LinearLayout throws ClassCastException even when
      // title is also missing.
      LinearLayout layoutMeeting = (LinearLayout) rootView;

      id = R.id.title;
      NewTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AdapterMeetingBinding((LinearLayout) rootView, dateBegin, dateEnd, description,
          layoutContent, layoutMeeting, title);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

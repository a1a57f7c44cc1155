/*
 * Binds the include_rsvp layout, a LinearLayout root holding four NewTextViews for the accept and
 * decline actions, an icon and a message. Both inflate methods inflate without attaching,
 * optionally add the view to the parent, and delegate to bind. bind finds each child by ID under
 * the root, uses the root itself as rsvpLayout, and throws a NullPointerException naming the first
 * required ID it cannot find.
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

public final class IncludeRsvpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView actionAcceptRsvp;

  @NonNull
  public final NewTextView actionDeclineRsvp;

  @NonNull
  public final NewTextView rsvpIcon;

  /**
   * The root LinearLayout again, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout rsvpLayout;

  @NonNull
  public final NewTextView rsvpMsg;

  private IncludeRsvpBinding(@NonNull LinearLayout rootView, @NonNull NewTextView actionAcceptRsvp,
      @NonNull NewTextView actionDeclineRsvp, @NonNull NewTextView rsvpIcon,
      @NonNull LinearLayout rsvpLayout, @NonNull NewTextView rsvpMsg) {
    this.rootView = rootView;
    this.actionAcceptRsvp = actionAcceptRsvp;
    this.actionDeclineRsvp = actionDeclineRsvp;
    this.rsvpIcon = rsvpIcon;
    this.rsvpLayout = rsvpLayout;
    this.rsvpMsg = rsvpMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeRsvpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeRsvpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the inflated root instead of the parent. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.include_rsvp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeRsvpBinding bind(@NonNull View rootView) {
    int id;
    // Checks run as actionAcceptRsvp, actionDeclineRsvp, rsvpIcon, rsvpMsg, and a failure breaks
    // out with that ID stored. For example, if only rsvpIcon and rsvpMsg are absent, the exception
    // names rsvpIcon.
    missingId: {
      NewTextView actionAcceptRsvp = ViewBindings.findChildViewById(rootView, R.id.actionAcceptRsvp);
      if (actionAcceptRsvp == null) {
        id = R.id.actionAcceptRsvp;
        break missingId;
      }

      NewTextView actionDeclineRsvp = ViewBindings.findChildViewById(rootView, R.id.actionDeclineRsvp);
      if (actionDeclineRsvp == null) {
        id = R.id.actionDeclineRsvp;
        break missingId;
      }

      NewTextView rsvpIcon = ViewBindings.findChildViewById(rootView, R.id.rsvpIcon);
      if (rsvpIcon == null) {
        id = R.id.rsvpIcon;
        break missingId;
      }

      // Cast from the root rather than looked up, since rsvpLayout is the root view. A root of
      // another type throws ClassCastException here, after three lookups have succeeded.
      LinearLayout rsvpLayout = (LinearLayout) rootView;

      NewTextView rsvpMsg = ViewBindings.findChildViewById(rootView, R.id.rsvpMsg);
      if (rsvpMsg == null) {
        id = R.id.rsvpMsg;
        break missingId;
      }

      return new IncludeRsvpBinding((LinearLayout) rootView, actionAcceptRsvp, actionDeclineRsvp,
          rsvpIcon, rsvpLayout, rsvpMsg);
    }
    // Turns the stored ID into its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

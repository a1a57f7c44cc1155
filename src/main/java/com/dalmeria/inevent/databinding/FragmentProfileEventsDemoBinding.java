/*
 * Gives typed fields for the events demo layout: a button, a search text view, and the root
 * RelativeLayout. Both inflate overloads read R.layout.fragment_profile_events_demo and call bind.
 * bind resolves the button and search view by ID and reuses the root for listLayout. A missing ID
 * raises a NullPointerException that names it.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentProfileEventsDemoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonIGotIt;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final TextView search;

  private FragmentProfileEventsDemoBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonIGotIt, @NonNull RelativeLayout listLayout, @NonNull TextView search) {
    this.rootView = rootView;
    this.buttonIGotIt = buttonIGotIt;
    this.listLayout = listLayout;
    this.search = search;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileEventsDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileEventsDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile_events_demo, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileEventsDemoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.buttonIGotIt;
      Button buttonIGotIt = ViewBindings.findChildViewById(rootView, id);
      if (buttonIGotIt == null) {
        break missingId;
      }

      // Not looked up by ID: the root itself is cast, so no missing-view check applies. A root
      // that is not a RelativeLayout throws ClassCastException here, before search is checked.
      RelativeLayout listLayout = (RelativeLayout) rootView;

      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      return new FragmentProfileEventsDemoBinding((RelativeLayout) rootView, buttonIGotIt,
          listLayout, search);
    }
    // id holds whichever of the two looked-up IDs failed, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or binds the adapter_lodging_invites layout, exposing its LinearLayout root and two
 * text views, inviteAction and inviteTitle. Both inflate overloads inflate the layout and pass its
 * root to bind, which builds the binding only if both children are present.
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

public final class AdapterLodgingInvitesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView inviteAction;

  @NonNull
  public final NewTextView inviteTitle;

  private AdapterLodgingInvitesBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView inviteAction, @NonNull NewTextView inviteTitle) {
    this.rootView = rootView;
    this.inviteAction = inviteAction;
    this.inviteTitle = inviteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLodgingInvitesBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row whose root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLodgingInvitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_lodging_invites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLodgingInvitesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // inviteAction is looked up before inviteTitle, so if both are missing the exception names
    // inviteAction.
    missingId: {
      id = R.id.inviteAction;
      NewTextView inviteAction = ViewBindings.findChildViewById(rootView, id);
      if (inviteAction == null) {
        break missingId;
      }

      id = R.id.inviteTitle;
      NewTextView inviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (inviteTitle == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; another root type throws ClassCastException after
      // both lookups pass.
      return new AdapterLodgingInvitesBinding((LinearLayout) rootView, inviteAction, inviteTitle);
    }
    // Turns the failing numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

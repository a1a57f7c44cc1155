/*
 * Binds the fragment_lodging_invites layout: a LinearLayout root holding a skip button and a
 * RecyclerView. inflate builds the tree and passes it to bind. bind resolves both children by id
 * before it constructs the binding, so callers never see a binding with a null field.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class FragmentLodgingInvitesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView buttonSkip;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentLodgingInvitesBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView buttonSkip, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLodgingInvitesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given here, so the root gets no layout params from a container and is not
    // attached. The caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLodgingInvitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lodging_invites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLodgingInvitesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonSkip;
      NewTextView buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      // FragmentLodgingInnerBinding uses the same R.id.recyclerView, but each bind searches only
      // under its own rootView, so the two bindings do not interfere.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentLodgingInvitesBinding((LinearLayout) rootView, buttonSkip, recyclerView);
    }
    // This is reached only through a break, so id always holds one of the two ids assigned above.
    // getResourceName turns it into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

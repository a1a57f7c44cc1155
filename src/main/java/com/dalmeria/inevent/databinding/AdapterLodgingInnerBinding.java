/*
 * Inflates or binds the adapter_lodging_inner layout, giving direct access to a Picture, three
 * text views and a nested LinearLayout under a LinearLayout root. The two inflate overloads
 * inflate the layout and hand its root to bind. bind resolves the five children in a fixed order
 * and creates the binding through the private constructor only after all are found. A missing
 * child aborts with an exception that names it.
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
import com.dalmeria.view.Picture;

public final class AdapterLodgingInnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView headline;

  @NonNull
  public final Picture image;

  @NonNull
  public final LinearLayout layoutOpenProfile;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final NewTextView waitingForApproval;

  /**
   * Assigns without checks, since bind has already rejected any null child before calling here.
   */
  private AdapterLodgingInnerBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView headline, @NonNull Picture image,
      @NonNull LinearLayout layoutOpenProfile, @NonNull NewTextView name,
      @NonNull NewTextView waitingForApproval) {
    this.rootView = rootView;
    this.headline = headline;
    this.image = image;
    this.layoutOpenProfile = layoutOpenProfile;
    this.name = name;
    this.waitingForApproval = waitingForApproval;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLodgingInnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLodgingInnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflated LinearLayout, not the parent, is returned and
    // passed to bind.
    View root = inflater.inflate(R.layout.adapter_lodging_inner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLodgingInnerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.headline;
      NewTextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.image;
      // The lookup's result type is taken from this variable, so a child with this id of another
      // type fails with ClassCastException rather than the missing-view error.
      Picture image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.layoutOpenProfile;
      LinearLayout layoutOpenProfile = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenProfile == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.waitingForApproval;
      NewTextView waitingForApproval = ViewBindings.findChildViewById(rootView, id);
      if (waitingForApproval == null) {
        break missingId;
      }

      return new AdapterLodgingInnerBinding((LinearLayout) rootView, headline, image,
          layoutOpenProfile, name, waitingForApproval);
    }
    // id here belongs to whichever lookup came back null first; e.g. it is R.id.name if headline,
    // image and layoutOpenProfile were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

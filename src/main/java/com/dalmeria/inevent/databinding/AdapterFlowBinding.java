/*
 * Inflates or binds the adapter_flow layout and holds typed references to its CardView root and
 * ten child views, so callers reach them without repeated lookups. Both inflate overloads end in
 * bind, which looks up each child by id in a fixed order. Only once every lookup succeeds does
 * bind build the instance through the private constructor. The fields are final and set once, so a
 * binding stays tied to the view tree it was bound to. A missing child makes bind throw instead of
 * returning a partial binding.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewButton;
import com.dalmeria.view.NewTextView;

public final class AdapterFlowBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final NewButton buttonAction;

  @NonNull
  public final LinearLayout flowLayout;

  @NonNull
  public final NewTextView flowLectureTime;

  @NonNull
  public final NewTextView flowMessage;

  @NonNull
  public final NewTextView flowTime;

  @NonNull
  public final NewTextView flowTitle;

  @NonNull
  public final NewTextView flowType;

  @NonNull
  public final ImageView imageForAd;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final ProgressBar progressAction;

  /**
   * Private, so bind is the only way to create an instance, and each argument has already been
   * checked non-null before it gets here.
   */
  private AdapterFlowBinding(@NonNull CardView rootView, @NonNull NewButton buttonAction,
      @NonNull LinearLayout flowLayout, @NonNull NewTextView flowLectureTime,
      @NonNull NewTextView flowMessage, @NonNull NewTextView flowTime,
      @NonNull NewTextView flowTitle, @NonNull NewTextView flowType,
      @NonNull ImageView imageForAd, @NonNull LinearLayout layoutActions,
      @NonNull ProgressBar progressAction) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.flowLayout = flowLayout;
    this.flowLectureTime = flowLectureTime;
    this.flowMessage = flowMessage;
    this.flowTime = flowTime;
    this.flowTitle = flowTitle;
    this.flowType = flowType;
    this.imageForAd = imageForAd;
    this.layoutActions = layoutActions;
    this.progressAction = progressAction;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive layout params for the root from, so
    // a caller adding this view later must size it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false builds layout params from the parent but still
    // returns the card itself, which bind needs as its root; attaching is then done by hand.
    View root = inflater.inflate(R.layout.adapter_flow, parent, false);
    // A true flag requires a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFlowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each lookup stores its id in id before searching, so breaking out leaves id on the first
    // view not found; e.g. with the first four found and flowTime absent, id is R.id.flowTime and
    // the rest are never searched.
    missingId: {
      id = R.id.buttonAction;
      NewButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.flowLayout;
      LinearLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.flowLectureTime;
      NewTextView flowLectureTime = ViewBindings.findChildViewById(rootView, id);
      if (flowLectureTime == null) {
        break missingId;
      }

      id = R.id.flowMessage;
      NewTextView flowMessage = ViewBindings.findChildViewById(rootView, id);
      if (flowMessage == null) {
        break missingId;
      }

      id = R.id.flowTime;
      NewTextView flowTime = ViewBindings.findChildViewById(rootView, id);
      if (flowTime == null) {
        break missingId;
      }

      id = R.id.flowTitle;
      NewTextView flowTitle = ViewBindings.findChildViewById(rootView, id);
      if (flowTitle == null) {
        break missingId;
      }

      id = R.id.flowType;
      NewTextView flowType = ViewBindings.findChildViewById(rootView, id);
      if (flowType == null) {
        break missingId;
      }

      id = R.id.imageForAd;
      ImageView imageForAd = ViewBindings.findChildViewById(rootView, id);
      if (imageForAd == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.progressAction;
      ProgressBar progressAction = ViewBindings.findChildViewById(rootView, id);
      if (progressAction == null) {
        break missingId;
      }

      // The cast requires the bound root to be a CardView; any other type throws
      // ClassCastException here, after all ten lookups have passed.
      return new AdapterFlowBinding((CardView) rootView, buttonAction, flowLayout, flowLectureTime,
          flowMessage, flowTime, flowTitle, flowType, imageForAd, layoutActions, progressAction);
    }
    // getResourceName gives the package:type/entry form of the id, so the message names the absent
    // child rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

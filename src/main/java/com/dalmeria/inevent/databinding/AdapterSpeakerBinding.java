/*
 * Gives typed access to the views of the adapter_speaker layout: a LinearLayout root holding the
 * headline, name and two tag text views plus a Picture. Both inflate overloads build the layout
 * and pass it to bind, which finds each child by id before calling the private constructor. An
 * instance is therefore never built with a missing view. bind can also wrap a view tree that was
 * inflated elsewhere, as long as its root is a LinearLayout.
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

public final class AdapterSpeakerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView speakerHeadline;

  @NonNull
  public final NewTextView speakerName;

  @NonNull
  public final Picture speakerPicture;

  @NonNull
  public final NewTextView speakerTag1;

  @NonNull
  public final NewTextView speakerTag2;

  private AdapterSpeakerBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView speakerHeadline, @NonNull NewTextView speakerName,
      @NonNull Picture speakerPicture, @NonNull NewTextView speakerTag1,
      @NonNull NewTextView speakerTag2) {
    this.rootView = rootView;
    this.speakerHeadline = speakerHeadline;
    this.speakerName = speakerName;
    this.speakerPicture = speakerPicture;
    this.speakerTag1 = speakerTag1;
    this.speakerTag2 = speakerTag2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and since attachToParent
    // is false the null parent is never touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSpeakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater with attach set to false, so it is used only to build
    // layout params. Attaching is done by the addView call below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_speaker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSpeakerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding that lookup's id.
    // The lookups run in field order, so only the first missing view is reported. For example, if
    // speakerName is absent, the error names the speakerName id as package:id/speakerName.
    missingId: {
      id = R.id.speakerHeadline;
      NewTextView speakerHeadline = ViewBindings.findChildViewById(rootView, id);
      if (speakerHeadline == null) {
        break missingId;
      }

      id = R.id.speakerName;
      NewTextView speakerName = ViewBindings.findChildViewById(rootView, id);
      if (speakerName == null) {
        break missingId;
      }

      id = R.id.speakerPicture;
      Picture speakerPicture = ViewBindings.findChildViewById(rootView, id);
      if (speakerPicture == null) {
        break missingId;
      }

      id = R.id.speakerTag1;
      NewTextView speakerTag1 = ViewBindings.findChildViewById(rootView, id);
      if (speakerTag1 == null) {
        break missingId;
      }

      id = R.id.speakerTag2;
      NewTextView speakerTag2 = ViewBindings.findChildViewById(rootView, id);
      if (speakerTag2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout, even when
      // every child was found.
      return new AdapterSpeakerBinding((LinearLayout) rootView, speakerHeadline, speakerName,
          speakerPicture, speakerTag1, speakerTag2);
    }
    // Reached only through a break, so id is always the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

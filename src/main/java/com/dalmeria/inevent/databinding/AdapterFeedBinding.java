/*
 * Wraps a feed-item layout whose root is an ExtendView and exposes thirteen of its child views as
 * typed, non-null fields. Callers either inflate the adapter_feed layout through one of the two
 * inflate methods or pass an already inflated root to bind. Both routes end in bind, which finds
 * each child by ID, stops and throws at the first one absent, and otherwise builds the binding
 * through the private constructor. An instance holds only view references, so one binding stays
 * tied to the one view tree it was bound from.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.StretchyImageView;
import com.mauriciogiordano.extendview.ExtendView;

public final class AdapterFeedBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, kept under its ExtendView type so that getRoot
   * returns it already typed.
   */
  @NonNull
  private final ExtendView rootView;

  @NonNull
  public final NewTextView buttonFeedOptions;

  @NonNull
  public final RelativeLayout containerMedia;

  @NonNull
  public final CardView externalLayout;

  @NonNull
  public final StretchyImageView externalPicture;

  @NonNull
  public final NewTextView externalTitle;

  @NonNull
  public final NewTextView externalUrl;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final StretchyImageView picture;

  @NonNull
  public final NewTextView text;

  @NonNull
  public final NewTextView title;

  @NonNull
  public final NewTextView videoFrame;

  @NonNull
  public final View videoPlaceholder;

  @NonNull
  public final NewTextView waitingForApproval;

  private AdapterFeedBinding(@NonNull ExtendView rootView,
      @NonNull NewTextView buttonFeedOptions, @NonNull RelativeLayout containerMedia,
      @NonNull CardView externalLayout, @NonNull StretchyImageView externalPicture,
      @NonNull NewTextView externalTitle, @NonNull NewTextView externalUrl,
      @NonNull LinearLayout layoutContent, @NonNull StretchyImageView picture,
      @NonNull NewTextView text, @NonNull NewTextView title, @NonNull NewTextView videoFrame,
      @NonNull View videoPlaceholder, @NonNull NewTextView waitingForApproval) {
    this.rootView = rootView;
    this.buttonFeedOptions = buttonFeedOptions;
    this.containerMedia = containerMedia;
    this.externalLayout = externalLayout;
    this.externalPicture = externalPicture;
    this.externalTitle = externalTitle;
    this.externalUrl = externalUrl;
    this.layoutContent = layoutContent;
    this.picture = picture;
    this.text = text;
    this.title = title;
    this.videoFrame = videoFrame;
    this.videoPlaceholder = videoPlaceholder;
    this.waitingForApproval = waitingForApproval;
  }

  @Override
  @NonNull
  public ExtendView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false returns the root unattached, with no parent to build
    // layout params from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply the root's layout params while the adding is
    // left to the next step. attachToParent true needs a non-null parent, since addView is called
    // on it with no check.
    View root = inflater.inflate(R.layout.adapter_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on both paths, so a layout missing a required child fails as soon as it is
    // inflated.
    return bind(root);
  }

  @NonNull
  public static AdapterFeedBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below with its ID.
    int id;
    // Lookups run in field order and stop at the first null, so id holds only that first absent
    // ID. For example, if externalLayout is absent, the break happens with id equal to
    // R.id.externalLayout and the ten lookups after it never run.
    missingId: {
      id = R.id.buttonFeedOptions;
      NewTextView buttonFeedOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonFeedOptions == null) {
        break missingId;
      }

      id = R.id.containerMedia;
      RelativeLayout containerMedia = ViewBindings.findChildViewById(rootView, id);
      if (containerMedia == null) {
        break missingId;
      }

      id = R.id.externalLayout;
      CardView externalLayout = ViewBindings.findChildViewById(rootView, id);
      if (externalLayout == null) {
        break missingId;
      }

      id = R.id.externalPicture;
      StretchyImageView externalPicture = ViewBindings.findChildViewById(rootView, id);
      if (externalPicture == null) {
        break missingId;
      }

      id = R.id.externalTitle;
      NewTextView externalTitle = ViewBindings.findChildViewById(rootView, id);
      if (externalTitle == null) {
        break missingId;
      }

      id = R.id.externalUrl;
      NewTextView externalUrl = ViewBindings.findChildViewById(rootView, id);
      if (externalUrl == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.picture;
      StretchyImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      NewTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoFrame;
      NewTextView videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      id = R.id.videoPlaceholder;
      View videoPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (videoPlaceholder == null) {
        break missingId;
      }

      id = R.id.waitingForApproval;
      NewTextView waitingForApproval = ViewBindings.findChildViewById(rootView, id);
      if (waitingForApproval == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast requires the root itself to be an
      // ExtendView; otherwise a ClassCastException is thrown here instead of the missing-view
      // exception.
      return new AdapterFeedBinding((ExtendView) rootView, buttonFeedOptions, containerMedia,
          externalLayout, externalPicture, externalTitle, externalUrl, layoutContent, picture, text,
          title, videoFrame, videoPlaceholder, waitingForApproval);
    }
    // The full resource name is used instead of the raw int, e.g.
    // "com.dalmeria.inevent:id/videoFrame", so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception rather than a null binding, so the return value of bind never needs
    // a null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

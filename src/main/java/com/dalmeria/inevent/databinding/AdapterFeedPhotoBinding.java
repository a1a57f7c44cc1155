/*
 * Binds the adapter_feed_photo layout, rooted at an ExtendView, to three child views. Both inflate
 * paths end in bind, which finds buttonFeedOptions, picture and view2 by ID, throws on the first
 * one absent, and otherwise builds the binding.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.StretchyImageView;
import com.mauriciogiordano.extendview.ExtendView;

public final class AdapterFeedPhotoBinding implements ViewBinding {
  @NonNull
  private final ExtendView rootView;

  @NonNull
  public final NewTextView buttonFeedOptions;

  @NonNull
  public final StretchyImageView picture;

  @NonNull
  public final NewTextView view2;

  private AdapterFeedPhotoBinding(@NonNull ExtendView rootView,
      @NonNull NewTextView buttonFeedOptions, @NonNull StretchyImageView picture,
      @NonNull NewTextView view2) {
    this.rootView = rootView;
    this.buttonFeedOptions = buttonFeedOptions;
    this.picture = picture;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ExtendView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply layout params. With attachToParent true the
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.adapter_feed_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedPhotoBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below with its ID.
    int id;
    // Lookups stop at the first null. With picture missing, id is R.id.picture when the break
    // runs, and view2 is never looked up.
    missingId: {
      id = R.id.buttonFeedOptions;
      NewTextView buttonFeedOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonFeedOptions == null) {
        break missingId;
      }

      id = R.id.picture;
      StretchyImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.view2;
      NewTextView view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The root must itself be an ExtendView; otherwise ClassCastException is thrown here rather
      // than the missing-view exception.
      return new AdapterFeedPhotoBinding((ExtendView) rootView, buttonFeedOptions, picture, view2);
    }
    // Converts the ID to its resource name so the message names the view, not a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

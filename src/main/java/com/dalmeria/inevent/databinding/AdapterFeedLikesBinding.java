/*
 * Binds the adapter_feed_likes layout, rooted at a RelativeLayout, to three child views. inflate
 * builds the tree and defers to bind, which resolves chat, image and name by ID and throws on the
 * first one not found.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class AdapterFeedLikesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chat;

  @NonNull
  public final Picture image;

  @NonNull
  public final NewTextView name;

  private AdapterFeedLikesBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout chat,
      @NonNull Picture image, @NonNull NewTextView name) {
    this.rootView = rootView;
    this.chat = chat;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedLikesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedLikesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The adding happens next and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_feed_likes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedLikesBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below with its ID.
    int id;
    // Order matters only for the message. If both image and name are missing, id is R.id.image
    // when the break runs, so only image is reported.
    missingId: {
      id = R.id.chat;
      LinearLayout chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      id = R.id.image;
      Picture image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AdapterFeedLikesBinding((RelativeLayout) rootView, chat, image, name);
    }
    // Maps the int ID to its "package:id/name" resource name so the message names the view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the simple_picture_text_adapter layout and binds its two child views, a Picture and a
 * NewTextView, under a LinearLayout root. inflate builds the view tree and calls bind, which looks
 * up picture and then text by id and throws, naming the id, if either is missing.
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

public final class SimplePictureTextAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Picture picture;

  @NonNull
  public final NewTextView text;

  private SimplePictureTextAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull Picture picture, @NonNull NewTextView text) {
    this.rootView = rootView;
    this.picture = picture;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimplePictureTextAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimplePictureTextAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, so the returned view is the inflated root; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.simple_picture_text_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimplePictureTextAdapterBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with its id so it can be reported.
    int id;
    // picture is searched first, so when both views are missing the message names R.id.picture.
    missingId: {
      id = R.id.picture;
      Picture picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new SimplePictureTextAdapterBinding((LinearLayout) rootView, picture, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

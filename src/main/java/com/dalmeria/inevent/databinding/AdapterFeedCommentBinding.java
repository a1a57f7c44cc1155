/*
 * Binds the adapter_feed_comment layout, whose root is a LinearLayout, to six typed child views.
 * Both inflate overloads inflate the layout and hand the root to bind. bind looks up each child by
 * ID in a fixed order and throws on the first one missing. Only a fully resolved set reaches the
 * private constructor, so each field is non-null.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class AdapterFeedCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final NewTextView commentMemberName;

  @NonNull
  public final NewTextView commentText;

  @NonNull
  public final FrameLayout customView;

  @NonNull
  public final Picture image;

  @NonNull
  public final NewTextView options;

  /**
   * Only bind calls this, after every child has passed its null check.
   */
  private AdapterFeedCommentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout commentLayout, @NonNull NewTextView commentMemberName,
      @NonNull NewTextView commentText, @NonNull FrameLayout customView, @NonNull Picture image,
      @NonNull NewTextView options) {
    this.rootView = rootView;
    this.commentLayout = commentLayout;
    this.commentMemberName = commentMemberName;
    this.commentText = commentText;
    this.customView = customView;
    this.image = image;
    this.options = options;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false return the root detached, and no parent applies its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so it can shape the root's layout params. When
    // attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.adapter_feed_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedCommentBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below with its ID.
    int id;
    // id is reassigned before each lookup, so after a break it still names the child that failed.
    // For example, a missing customView leaves id at R.id.customView, and image and options are
    // never looked up.
    missingId: {
      id = R.id.commentLayout;
      LinearLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.commentMemberName;
      NewTextView commentMemberName = ViewBindings.findChildViewById(rootView, id);
      if (commentMemberName == null) {
        break missingId;
      }

      id = R.id.commentText;
      NewTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.customView;
      FrameLayout customView = ViewBindings.findChildViewById(rootView, id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.image;
      Picture image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.options;
      NewTextView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root type throws
      // ClassCastException here even when all six children exist.
      return new AdapterFeedCommentBinding((LinearLayout) rootView, commentLayout, commentMemberName,
          commentText, customView, image, options);
    }
    // For example, a layout without the options view yields "Missing required view with ID:
    // com.dalmeria.inevent:id/options".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

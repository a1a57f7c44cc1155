/*
 * Binds the views of the feed controls row into one object with final fields for callers to fill:
 * an action button, comment, like and share entries, and their three count labels. inflate creates
 * the tree from R.layout.feed_controls_layout without letting the inflater attach it, adds it to
 * the parent on request, and passes the root to bind. bind looks up each required child in a fixed
 * order and stops at the first one it cannot find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewButton;
import com.dalmeria.view.NewTextView;

public final class FeedControlsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewButton buttonAction;

  @NonNull
  public final NewTextView comment;

  /**
   * Not looked up by id: it is the root LinearLayout itself, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final LinearLayout layoutAction;

  @NonNull
  public final NewTextView like;

  @NonNull
  public final NewTextView share;

  @NonNull
  public final TextView txtCommentCount;

  @NonNull
  public final TextView txtLikeCount;

  @NonNull
  public final TextView txtShareCount;

  private FeedControlsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull NewButton buttonAction, @NonNull NewTextView comment,
      @NonNull LinearLayout controlsLayout, @NonNull LinearLayout layoutAction,
      @NonNull NewTextView like, @NonNull NewTextView share, @NonNull TextView txtCommentCount,
      @NonNull TextView txtLikeCount, @NonNull TextView txtShareCount) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.comment = comment;
    this.controlsLayout = controlsLayout;
    this.layoutAction = layoutAction;
    this.like = like;
    this.share = share;
    this.txtCommentCount = txtCommentCount;
    this.txtLikeCount = txtLikeCount;
    this.txtShareCount = txtShareCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedControlsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedControlsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens through addView so the
    // root is added exactly once. Requesting attachment with a null parent fails at addView.
    View root = inflater.inflate(R.layout.feed_controls_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedControlsLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the missing-view error below.
    int id;
    missingId: {
      id = R.id.buttonAction;
      // findChildViewById is generic, so this assignment casts to NewButton. A view of another
      // class under this id throws ClassCastException rather than reaching the missing-view path.
      NewButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.comment;
      NewTextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      // This is a cast of the root rather than a lookup. A root that is not a LinearLayout throws
      // ClassCastException here, even after the first two lookups have succeeded.
      LinearLayout controlsLayout = (LinearLayout) rootView;

      id = R.id.layoutAction;
      LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
        break missingId;
      }

      id = R.id.like;
      NewTextView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.share;
      NewTextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.txtCommentCount;
      TextView txtCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentCount == null) {
        break missingId;
      }

      id = R.id.txtLikeCount;
      TextView txtLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (txtLikeCount == null) {
        break missingId;
      }

      id = R.id.txtShareCount;
      TextView txtShareCount = ViewBindings.findChildViewById(rootView, id);
      if (txtShareCount == null) {
        break missingId;
      }

      return new FeedControlsLayoutBinding((LinearLayout) rootView, buttonAction, comment,
          controlsLayout, layoutAction, like, share, txtCommentCount, txtLikeCount, txtShareCount);
    }
    // id still holds the lookup that failed. For example, if buttonAction and comment are found
    // but layoutAction is not, the message carries the full resource name of layoutAction in
    // package:id/entry form. Only the first missing view is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

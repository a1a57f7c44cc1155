/*
 * Binds the adapter_comment layout, a CardView whose children are five NewTextView views and one
 * Picture, image. The text views are buttonOptions, commentMemberName, commentText, commentTime
 * and waitingForApproval. Both inflate overloads end in bind. bind requires all six children in a
 * fixed order and builds the instance through the private constructor. Otherwise it throws a
 * NullPointerException naming the first missing id. The root returned by getRoot is the CardView
 * itself.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class AdapterCommentBinding implements ViewBinding {
  /**
   * The CardView at the top of the layout, not found by id but cast from the view passed to bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final NewTextView buttonOptions;

  @NonNull
  public final NewTextView commentMemberName;

  @NonNull
  public final NewTextView commentText;

  @NonNull
  public final NewTextView commentTime;

  /**
   * The only Picture among the six children. Its lookup result is cast to Picture on assignment.
   */
  @NonNull
  public final Picture image;

  @NonNull
  public final NewTextView waitingForApproval;

  private AdapterCommentBinding(@NonNull CardView rootView, @NonNull NewTextView buttonOptions,
      @NonNull NewTextView commentMemberName, @NonNull NewTextView commentText,
      @NonNull NewTextView commentTime, @NonNull Picture image,
      @NonNull NewTextView waitingForApproval) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.commentMemberName = commentMemberName;
    this.commentText = commentText;
    this.commentTime = commentTime;
    this.image = image;
    this.waitingForApproval = waitingForApproval;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the CardView and not parent. The later
    // addView happens only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCommentBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in order, each setting id first. If commentTime and image are both missing,
    // only commentTime is reported, because the break skips the image lookup and every later one.
    missingId: {
      id = R.id.buttonOptions;
      NewTextView buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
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

      id = R.id.commentTime;
      NewTextView commentTime = ViewBindings.findChildViewById(rootView, id);
      if (commentTime == null) {
        break missingId;
      }

      id = R.id.image;
      Picture image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only when the five views before it are present.
      id = R.id.waitingForApproval;
      NewTextView waitingForApproval = ViewBindings.findChildViewById(rootView, id);
      if (waitingForApproval == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a CardView.
      return new AdapterCommentBinding((CardView) rootView, buttonOptions, commentMemberName,
          commentText, commentTime, image, waitingForApproval);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the three views of the activity_ad layout, an image and two text buttons under a
 * RelativeLayout root. inflate creates the layout and passes it to bind, which fetches each child
 * by id and throws NullPointerException naming the first one missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class ActivityAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NewTextView buttonClose;

  @NonNull
  public final NewTextView buttonSeeMore;

  @NonNull
  public final ImageView ivAd;

  private ActivityAdBinding(@NonNull RelativeLayout rootView, @NonNull NewTextView buttonClose,
      @NonNull NewTextView buttonSeeMore, @NonNull ImageView ivAd) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSeeMore = buttonSeeMore;
    this.ivAd = ivAd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true the view is then added to parent, which must not
    // be null.
    View root = inflater.inflate(R.layout.activity_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Checked in the order buttonClose, buttonSeeMore, iv_ad.
    missingId: {
      id = R.id.buttonClose;
      NewTextView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSeeMore;
      NewTextView buttonSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeeMore == null) {
        break missingId;
      }

      // The layout id iv_ad becomes the field ivAd.
      id = R.id.iv_ad;
      ImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityAdBinding((RelativeLayout) rootView, buttonClose, buttonSeeMore, ivAd);
    }
    // Turns the id of the view that was not found into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

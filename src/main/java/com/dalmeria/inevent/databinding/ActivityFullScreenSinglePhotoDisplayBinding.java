/*
 * Gives typed access to the activity_full_screen_single_photo_display layout, whose root
 * RelativeLayout is exposed twice, as getRoot() and as the outside field, alongside one looked-up
 * ImageView named picture. The inflate overloads build the tree and call bind. bind casts the root
 * first and then requires picture, throwing a NullPointerException with its resource name if it is
 * absent.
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

/**
 * A view binding class for the layout {@link R.layout#activity_full_screen_single_photo_display}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityFullScreenSinglePhotoDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final RelativeLayout outside;

  @NonNull
  public final ImageView picture;

  private ActivityFullScreenSinglePhotoDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout outside, @NonNull ImageView picture) {
    this.rootView = rootView;
    this.outside = outside;
    this.picture = picture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenSinglePhotoDisplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenSinglePhotoDisplayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; with attachToParent true the next line needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_full_screen_single_photo_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenSinglePhotoDisplayBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root of another type throws ClassCastException even
    // when picture exists.
    RelativeLayout rootViewCasted = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      return new ActivityFullScreenSinglePhotoDisplayBinding(rootViewCasted, rootViewCasted,
          picture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

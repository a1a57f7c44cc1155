/*
 * Gives typed access to the views of the activity_full_screen_single_photo layout. The inflate
 * overloads build the tree and pass its root to bind, which looks up three NewTextView actions, a
 * TouchImageView and a nested RelativeLayout under that root in a fixed order. Only when all five
 * are found does the private constructor run, so every public field is non-null. Otherwise bind
 * throws a NullPointerException naming the first id it could not find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.TouchImageView;

/**
 * A view binding class for the layout {@link R.layout#activity_full_screen_single_photo}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityFullScreenSinglePhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NewTextView actionBack;

  @NonNull
  public final NewTextView actionDownload;

  @NonNull
  public final NewTextView actionShare;

  @NonNull
  public final TouchImageView imageView;

  /**
   * A descendant found by its own id, not the root: findChildViewById never returns rootView, so
   * this is a different object from getRoot().
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  private ActivityFullScreenSinglePhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull NewTextView actionBack, @NonNull NewTextView actionDownload,
      @NonNull NewTextView actionShare, @NonNull TouchImageView imageView,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionDownload = actionDownload;
    this.actionShare = actionShare;
    this.imageView = imageView;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenSinglePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenSinglePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false returns the layout root itself, which bind
    // needs; with attachToParent true the next line needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_full_screen_single_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenSinglePhotoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.actionBack;
      NewTextView actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionDownload;
      NewTextView actionDownload = ViewBindings.findChildViewById(rootView, id);
      if (actionDownload == null) {
        break missingId;
      }

      id = R.id.actionShare;
      NewTextView actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      // The order of lookups decides which id is reported: if both imageView and relativeLayout
      // are absent, the message names imageView.
      id = R.id.imageView;
      TouchImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type shows up as ClassCastException only after
      // every child lookup succeeded.
      return new ActivityFullScreenSinglePhotoBinding((RelativeLayout) rootView, actionBack,
          actionDownload, actionShare, imageView, relativeLayout);
    }
    // getResourceName gives the failed id in package:type/name form, for example
    // package:id/relativeLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_full_screen_photo layout. The inflate overloads
 * create the view tree and pass its root to bind. bind finds the back, download and share
 * NewTextViews and the ViewPager beneath that root and stores them in final public fields. Every
 * instance comes through bind, so a binding never exists with a child absent. The first absent id
 * ends construction with a NullPointerException naming it.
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
import androidx.viewpager.widget.ViewPager;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

/**
 * A view binding class for the layout {@link R.layout#activity_full_screen_photo}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityFullScreenPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NewTextView actionBack;

  @NonNull
  public final NewTextView actionDownload;

  @NonNull
  public final NewTextView actionShare;

  @NonNull
  public final ViewPager pager;

  private ActivityFullScreenPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull NewTextView actionBack, @NonNull NewTextView actionDownload,
      @NonNull NewTextView actionShare, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionDownload = actionDownload;
    this.actionShare = actionShare;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout's own root rather than parent, while parent still
    // supplies layout params; attaching happens on the next line, so attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_full_screen_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenPhotoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.actionBack;
      // findChildViewById searches rootView's children and their descendants, never rootView
      // itself, and yields null when nothing has the id.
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

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout, and that
      // can happen only after all four children were found.
      return new ActivityFullScreenPhotoBinding((RelativeLayout) rootView, actionBack,
          actionDownload, actionShare, pager);
    }
    // id still holds the lookup that failed, and getResourceName renders it as a name of the form
    // package:id/pager for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.dalmeria.inevent.R;

/**
 * A view binding class for the layout {@link R.layout#activity_full_screen_video}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityFullScreenVideoBinding implements ViewBinding {
  /**
   * rootView is exposed only through getRoot(). player is non-null on every instance built by
   * bind().
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EasyVideoPlayer player;

  private ActivityFullScreenVideoBinding(@NonNull FrameLayout rootView,
      @NonNull EasyVideoPlayer player) {
    this.rootView = rootView;
    this.player = player;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes are not applied and the view stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false resolves layout params without attaching. attachToParent true then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_full_screen_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.player;
      EasyVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The cast follows the lookup, so a missing player is reported before a wrong root type.
      return new ActivityFullScreenVideoBinding((FrameLayout) rootView, player);
    }
    // The message carries the full name, for example package:id/player.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

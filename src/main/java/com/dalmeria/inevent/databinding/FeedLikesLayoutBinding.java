/*
 * Wraps the likes summary row, a root LinearLayout with one required text label, in a binding with
 * final fields. inflate creates it from R.layout.feed_likes_layout, and bind checks that the label
 * is present.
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

public final class FeedLikesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken by casting the root in bind.
   */
  @NonNull
  public final LinearLayout likesLayout;

  @NonNull
  public final TextView txtLikesText;

  private FeedLikesLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout likesLayout,
      @NonNull TextView txtLikesText) {
    this.rootView = rootView;
    this.likesLayout = likesLayout;
    this.txtLikesText = txtLikesText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedLikesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedLikesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView instead of the inflater, so that bind receives the inflated
    // root and not the parent.
    View root = inflater.inflate(R.layout.feed_likes_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedLikesLayoutBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root of the wrong type fails with ClassCastException
    // even when txtLikesText exists.
    LinearLayout likesLayout = (LinearLayout) rootView;

    // A failed lookup breaks out to the missing-view error below.
    int id;
    missingId: {
      id = R.id.txtLikesText;
      TextView txtLikesText = ViewBindings.findChildViewById(rootView, id);
      if (txtLikesText == null) {
        break missingId;
      }

      return new FeedLikesLayoutBinding((LinearLayout) rootView, likesLayout, txtLikesText);
    }
    // Only one lookup can fail, so id is always R.id.txtLikesText here and the message names that
    // label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

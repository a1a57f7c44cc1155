/*
 * Binds the adapter_feed_social layout, rooted at an ExtendView, to six child views, one of them a
 * Space. The inflate overloads inflate the layout and forward the root to bind. bind resolves each
 * child by ID in field order and throws on the first one missing. Otherwise it hands all six to
 * the private constructor, so each field is non-null for the binding's life.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.StretchyImageView;
import com.mauriciogiordano.extendview.ExtendView;

public final class AdapterFeedSocialBinding implements ViewBinding {
  @NonNull
  private final ExtendView rootView;

  @NonNull
  public final NewTextView buttonFeedOptions;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final StretchyImageView picture;

  @NonNull
  public final NewTextView text;

  @NonNull
  public final NewTextView title;

  /**
   * Typed as androidx.legacy.widget.Space. Each lookup assigns the found view to its declared
   * type, so a child of another class under this ID throws ClassCastException.
   */
  @NonNull
  public final Space view;

  private AdapterFeedSocialBinding(@NonNull ExtendView rootView,
      @NonNull NewTextView buttonFeedOptions, @NonNull LinearLayout layoutContent,
      @NonNull StretchyImageView picture, @NonNull NewTextView text, @NonNull NewTextView title,
      @NonNull Space view) {
    this.rootView = rootView;
    this.buttonFeedOptions = buttonFeedOptions;
    this.layoutContent = layoutContent;
    this.picture = picture;
    this.text = text;
    this.title = title;
    this.view = view;
  }

  @Override
  @NonNull
  public ExtendView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedSocialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching calls addView on it directly, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_feed_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedSocialBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below with its ID.
    int id;
    // A break leaves id on the failed child. If text is missing, id is R.id.text, and title and
    // view are not looked up.
    missingId: {
      id = R.id.buttonFeedOptions;
      NewTextView buttonFeedOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonFeedOptions == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.picture;
      StretchyImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      NewTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view;
      Space view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root must be an ExtendView, or this cast throws ClassCastException even though every
      // child was found.
      return new AdapterFeedSocialBinding((ExtendView) rootView, buttonFeedOptions, layoutContent,
          picture, text, title, view);
    }
    // Reports the ID by resource name, e.g. "com.dalmeria.inevent:id/view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

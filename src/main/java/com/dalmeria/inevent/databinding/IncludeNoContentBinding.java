/*
 * Binds the include_no_content layout, whose RelativeLayout root holds four NewTextViews.
 * Inflating goes through bind, just as calling bind on an existing view does, so every binding
 * passes the same checks. Each child is found by ID under the root, the root is cast to fill
 * layoutNoContent, and a missing child ends in a NullPointerException that names its resource.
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

public final class IncludeNoContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NewTextView imageBig;

  @NonNull
  public final NewTextView imageSmall;

  /**
   * Same RelativeLayout instance as rootView.
   */
  @NonNull
  public final RelativeLayout layoutNoContent;

  @NonNull
  public final NewTextView textMessage;

  @NonNull
  public final NewTextView textTitle;

  private IncludeNoContentBinding(@NonNull RelativeLayout rootView, @NonNull NewTextView imageBig,
      @NonNull NewTextView imageSmall, @NonNull RelativeLayout layoutNoContent,
      @NonNull NewTextView textMessage, @NonNull NewTextView textTitle) {
    this.rootView = rootView;
    this.imageBig = imageBig;
    this.imageSmall = imageSmall;
    this.layoutNoContent = layoutNoContent;
    this.textMessage = textMessage;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is false so the inflated root, not the parent, comes back for
    // bind. Attaching is done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.include_no_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNoContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as imageBig, imageSmall, textMessage, textTitle, and the first one that fails
    // decides the reported ID. For example, with imageSmall and textTitle both absent, the message
    // names imageSmall and textTitle is never searched.
    missingId: {
      NewTextView imageBig = ViewBindings.findChildViewById(rootView, R.id.imageBig);
      if (imageBig == null) {
        id = R.id.imageBig;
        break missingId;
      }

      NewTextView imageSmall = ViewBindings.findChildViewById(rootView, R.id.imageSmall);
      if (imageSmall == null) {
        id = R.id.imageSmall;
        break missingId;
      }

      // This is a cast, not a lookup, because layoutNoContent is the root view. A
      // non-RelativeLayout root throws ClassCastException only after the first two lookups have
      // passed.
      RelativeLayout layoutNoContent = (RelativeLayout) rootView;

      NewTextView textMessage = ViewBindings.findChildViewById(rootView, R.id.textMessage);
      if (textMessage == null) {
        id = R.id.textMessage;
        break missingId;
      }

      NewTextView textTitle = ViewBindings.findChildViewById(rootView, R.id.textTitle);
      if (textTitle == null) {
        id = R.id.textTitle;
        break missingId;
      }

      return new IncludeNoContentBinding((RelativeLayout) rootView, imageBig, imageSmall,
          layoutNoContent, textMessage, textTitle);
    }
    // Converts the recorded numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

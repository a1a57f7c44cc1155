/*
 * Binds the include_empty_state layout, a RelativeLayout root that holds an image and two
 * NewTextViews. The inflate methods inflate without attaching, add the view to the parent when
 * asked, and hand the result to bind. bind checks each required child in turn and builds the
 * binding only when all of them are found. The root also serves as layoutNoContent.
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

public final class IncludeEmptyStateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imagePlaceholder;

  /**
   * Refers to the same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout layoutNoContent;

  @NonNull
  public final NewTextView textMessage;

  @NonNull
  public final NewTextView textTitle;

  private IncludeEmptyStateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imagePlaceholder, @NonNull RelativeLayout layoutNoContent,
      @NonNull NewTextView textMessage, @NonNull NewTextView textTitle) {
    this.rootView = rootView;
    this.imagePlaceholder = imagePlaceholder;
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
  public static IncludeEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the inflated root instead of the parent. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.include_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error code with the
    // missing ID recorded. Checks run in field order, so if both textMessage and textTitle are
    // absent, the exception names textMessage.
    missingId: {
      ImageView imagePlaceholder = ViewBindings.findChildViewById(rootView, R.id.imagePlaceholder);
      if (imagePlaceholder == null) {
        id = R.id.imagePlaceholder;
        break missingId;
      }

      // layoutNoContent is cast from the root rather than found by ID, because it is the root
      // itself. A root of another type throws ClassCastException here, after the image lookup has
      // already succeeded.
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

      return new IncludeEmptyStateBinding((RelativeLayout) rootView, imagePlaceholder,
          layoutNoContent, textMessage, textTitle);
    }
    // getResourceName turns the numeric ID into its resource name so the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

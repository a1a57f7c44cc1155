/*
 * Binds the quiz_with_images_item layout, rooted at a CardView that holds a progress bar, a
 * FrameLayout, an image and a text view. inflate builds the tree, and bind looks up those four
 * children by id in order, throwing an exception that names the first missing one. The root
 * CardView is both getRoot's value and the card field.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.StretchyImageView;

public final class QuizWithImagesItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProgressBar barPercentage;

  /**
   * Not found by id: bind assigns the root here, so card and getRoot return the same CardView.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final FrameLayout innerLayout;

  @NonNull
  public final StretchyImageView photo;

  @NonNull
  public final NewTextView text;

  private QuizWithImagesItemBinding(@NonNull CardView rootView, @NonNull ProgressBar barPercentage,
      @NonNull CardView card, @NonNull FrameLayout innerLayout, @NonNull StretchyImageView photo,
      @NonNull NewTextView text) {
    this.rootView = rootView;
    this.barPercentage = barPercentage;
    this.card = card;
    this.innerLayout = innerLayout;
    this.photo = photo;
    this.text = text;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuizWithImagesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuizWithImagesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the new CardView root that bind casts. parent
    // only supplies layout params unless attachToParent is true, which then requires it to be
    // non-null.
    View root = inflater.inflate(R.layout.quiz_with_images_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuizWithImagesItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block, leaving id set to that view's id for the
    // message below.
    missingId: {
      id = R.id.barPercentage;
      ProgressBar barPercentage = ViewBindings.findChildViewById(rootView, id);
      if (barPercentage == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a CardView throws ClassCastException
      // only after barPercentage has been found.
      CardView card = (CardView) rootView;

      id = R.id.innerLayout;
      FrameLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.photo;
      StretchyImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all four child lookups succeeded, so every field passed here is non-null
      // as annotated.
      return new QuizWithImagesItemBinding((CardView) rootView, barPercentage, card, innerLayout,
          photo, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

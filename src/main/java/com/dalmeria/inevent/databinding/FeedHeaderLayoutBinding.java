/*
 * Collects the views of a feed post header into one object with final fields: author name,
 * headline, date, picture, and the social-media source logo and name. inflate creates the tree
 * from R.layout.feed_header_layout, attaches it only on request, and delegates to bind. bind
 * resolves each child by id in declaration order, treats the root itself as the
 * personal-information layout, and throws on the first id it cannot find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class FeedHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView date;

  @NonNull
  public final ImageView feedSocialMediaLogo;

  @NonNull
  public final NewTextView feedSocialMediaName;

  @NonNull
  public final NewTextView headline;

  @NonNull
  public final Picture image;

  /**
   * Refers to the root view, not a child; bind fills it by casting rootView, so it equals
   * getRoot().
   */
  @NonNull
  public final LinearLayout layoutPersonalInformation;

  @NonNull
  public final LinearLayout layoutViaSocialMedia;

  @NonNull
  public final NewTextView name;

  private FeedHeaderLayoutBinding(@NonNull LinearLayout rootView, @NonNull NewTextView date,
      @NonNull ImageView feedSocialMediaLogo, @NonNull NewTextView feedSocialMediaName,
      @NonNull NewTextView headline, @NonNull Picture image,
      @NonNull LinearLayout layoutPersonalInformation, @NonNull LinearLayout layoutViaSocialMedia,
      @NonNull NewTextView name) {
    this.rootView = rootView;
    this.date = date;
    this.feedSocialMediaLogo = feedSocialMediaLogo;
    this.feedSocialMediaName = feedSocialMediaName;
    this.headline = headline;
    this.image = image;
    this.layoutPersonalInformation = layoutPersonalInformation;
    this.layoutViaSocialMedia = layoutViaSocialMedia;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated layout's root rather than the
    // parent. bind depends on receiving that root, which is why any attaching is left to addView.
    View root = inflater.inflate(R.layout.feed_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedHeaderLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the missing-view error below.
    int id;
    missingId: {
      id = R.id.date;
      NewTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.feedSocialMediaLogo;
      ImageView feedSocialMediaLogo = ViewBindings.findChildViewById(rootView, id);
      if (feedSocialMediaLogo == null) {
        break missingId;
      }

      id = R.id.feedSocialMediaName;
      NewTextView feedSocialMediaName = ViewBindings.findChildViewById(rootView, id);
      if (feedSocialMediaName == null) {
        break missingId;
      }

      id = R.id.headline;
      NewTextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.image;
      // The generic lookup casts to Picture, so a view of another class under this id throws
      // ClassCastException instead of the missing-view error.
      Picture image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Because this cast sits between lookups, it runs only once date through image are found. A
      // root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout layoutPersonalInformation = (LinearLayout) rootView;

      id = R.id.layoutViaSocialMedia;
      LinearLayout layoutViaSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (layoutViaSocialMedia == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new FeedHeaderLayoutBinding((LinearLayout) rootView, date, feedSocialMediaLogo,
          feedSocialMediaName, headline, image, layoutPersonalInformation, layoutViaSocialMedia,
          name);
    }
    // For example, if every view up to image is present but layoutViaSocialMedia is absent, id was
    // last set to R.id.layoutViaSocialMedia. The NullPointerException then names that view, and
    // the later name lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

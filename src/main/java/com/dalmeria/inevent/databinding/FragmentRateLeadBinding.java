/*
 * Binds the rating layout, which has a LinearLayout root holding a button, an image, a RatingBar
 * and two text views. The inflate overloads create the tree from R.layout.fragment_rate_lead and
 * hand its root to bind. bind checks the five children in declaration order and casts the root
 * only after all of them are found. A binding is built only when every field is non-null;
 * otherwise a NullPointerException names the first missing id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentRateLeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final ImageView imgPhoto;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView txtHeadline;

  @NonNull
  public final TextView txtRateHeader;

  /**
   * The constructor is private so instances come only from bind, which has already checked that
   * every argument was found.
   */
  private FragmentRateLeadBinding(@NonNull LinearLayout rootView, @NonNull Button btnDone,
      @NonNull ImageView imgPhoto, @NonNull RatingBar ratingBar, @NonNull TextView txtHeadline,
      @NonNull TextView txtRateHeader) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.imgPhoto = imgPhoto;
    this.ratingBar = ratingBar;
    this.txtHeadline = txtHeadline;
    this.txtRateHeader = txtRateHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRateLeadBinding inflate(@NonNull LayoutInflater inflater) {
    // This is a shortcut for a detached tree that takes no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRateLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false this returns the LinearLayout itself, and the parent only lends
    // layout params; attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_rate_lead, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRateLeadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups run in a fixed order, so if both btnDone and ratingBar are absent, only
      // btnDone is reported.
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.imgPhoto;
      ImageView imgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.txtHeadline;
      TextView txtHeadline = ViewBindings.findChildViewById(rootView, id);
      if (txtHeadline == null) {
        break missingId;
      }

      id = R.id.txtRateHeader;
      TextView txtRateHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtRateHeader == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a wrong root type shows up as a ClassCastException
      // only after all five children were found.
      return new FragmentRateLeadBinding((LinearLayout) rootView, btnDone, imgPhoto, ratingBar,
          txtHeadline, txtRateHeader);
    }
    // The message carries the full resource name, for example
    // "com.dalmeria.inevent:id/txtHeadline" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

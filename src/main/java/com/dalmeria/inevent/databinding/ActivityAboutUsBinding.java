/*
 * Holds typed references to the views of the activity_about_us layout. inflate builds the layout
 * and hands it to bind. bind looks up each required child by id in a fixed order and wraps the
 * root, cast to ScrollView, together with those children. The first child that is not found stops
 * the lookup, and its resource name is thrown in a NullPointerException.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NewTextView facebook;

  @NonNull
  public final NewTextView mainPage;

  @NonNull
  public final NewTextView sendFeedback;

  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final LinearLayout whiteLabelLayout;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivityAboutUsBinding(@NonNull ScrollView rootView, @NonNull NewTextView facebook,
      @NonNull NewTextView mainPage, @NonNull NewTextView sendFeedback,
      @NonNull View toolbarShadow, @NonNull LinearLayout whiteLabelLayout) {
    this.rootView = rootView;
    this.facebook = facebook;
    this.mainPage = mainPage;
    this.sendFeedback = sendFeedback;
    this.toolbarShadow = toolbarShadow;
    this.whiteLabelLayout = whiteLabelLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the layout gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false and added by hand afterwards; parent still supplies layout
    // parameters. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run facebook, mainPage, sendFeedback, toolbarShadow, whiteLabelLayout; if two views
    // are missing, only the earlier one is named.
    missingId: {
      id = R.id.facebook;
      NewTextView facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.mainPage;
      NewTextView mainPage = ViewBindings.findChildViewById(rootView, id);
      if (mainPage == null) {
        break missingId;
      }

      id = R.id.sendFeedback;
      NewTextView sendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedback == null) {
        break missingId;
      }

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.whiteLabelLayout;
      LinearLayout whiteLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (whiteLabelLayout == null) {
        break missingId;
      }

      // If the layout's root is not a ScrollView, this cast throws ClassCastException.
      return new ActivityAboutUsBinding((ScrollView) rootView, facebook, mainPage, sendFeedback,
          toolbarShadow, whiteLabelLayout);
    }
    // getResourceName gives the full package:type/entry form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

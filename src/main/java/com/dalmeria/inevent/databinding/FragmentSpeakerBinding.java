/*
 * Binds the speaker layout: a SwipeRefreshLayout root holding a picture, three ExtendView
 * sections, an expandable lecture list, a WebView, a RowLayout, three NewTextView fields, and an
 * included section bound through LayoutInformationBinding. The inflate overloads build the tree
 * from R.layout.fragment_speaker and call bind. bind walks eleven lookups in declaration order,
 * hands the included view to the nested binding and reuses the root for pullToRefreshLayout. It
 * returns only when every part exists; the first absent id ends the walk with a
 * NullPointerException naming it.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.ExpandableListView;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;
import com.dalmeria.view.RowLayout;
import com.mauriciogiordano.extendview.ExtendView;

public final class FragmentSpeakerBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Picture imagePicture;

  @NonNull
  public final ExtendView layoutActivities;

  /**
   * This field is a binding object, not a view: callers reach the included section through it, and
   * it wraps the view found by R.id.layout_information.
   */
  @NonNull
  public final LayoutInformationBinding layoutInformation;

  @NonNull
  public final ExtendView layoutSummary;

  @NonNull
  public final ExtendView layoutTags;

  @NonNull
  public final ExpandableListView lecturesListView;

  /**
   * This is the same object as rootView, taken from the root cast instead of a lookup.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final WebView summaryWebView;

  @NonNull
  public final RowLayout tagsListView;

  @NonNull
  public final NewTextView textEmail;

  @NonNull
  public final NewTextView textHeadline;

  @NonNull
  public final NewTextView textName;

  /**
   * The constructor is private, so all thirteen references are supplied only by bind after each
   * lookup has succeeded.
   */
  private FragmentSpeakerBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Picture imagePicture, @NonNull ExtendView layoutActivities,
      @NonNull LayoutInformationBinding layoutInformation, @NonNull ExtendView layoutSummary,
      @NonNull ExtendView layoutTags, @NonNull ExpandableListView lecturesListView,
      @NonNull SwipeRefreshLayout pullToRefreshLayout, @NonNull WebView summaryWebView,
      @NonNull RowLayout tagsListView, @NonNull NewTextView textEmail,
      @NonNull NewTextView textHeadline, @NonNull NewTextView textName) {
    this.rootView = rootView;
    this.imagePicture = imagePicture;
    this.layoutActivities = layoutActivities;
    this.layoutInformation = layoutInformation;
    this.layoutSummary = layoutSummary;
    this.layoutTags = layoutTags;
    this.lecturesListView = lecturesListView;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.summaryWebView = summaryWebView;
    this.tagsListView = tagsListView;
    this.textEmail = textEmail;
    this.textHeadline = textHeadline;
    this.textName = textName;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the SwipeRefreshLayout root comes back instead of parent, which only
    // lends layout params.
    View root = inflater.inflate(R.layout.fragment_speaker, parent, false);
    // When attachToParent is true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeakerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imagePicture;
      Picture imagePicture = ViewBindings.findChildViewById(rootView, id);
      if (imagePicture == null) {
        break missingId;
      }

      id = R.id.layoutActivities;
      ExtendView layoutActivities = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivities == null) {
        break missingId;
      }

      id = R.id.layout_information;
      // The included section is looked up as a plain View because only its presence is checked
      // here; its typed contents are resolved by the nested bind below.
      View layoutInformation = ViewBindings.findChildViewById(rootView, id);
      if (layoutInformation == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so anything LayoutInformationBinding.bind throws
      // escapes this method without reaching the missing-id report.
      LayoutInformationBinding binding_layoutInformation = LayoutInformationBinding.bind(layoutInformation);

      id = R.id.layoutSummary;
      ExtendView layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.layoutTags;
      ExtendView layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      id = R.id.lecturesListView;
      ExpandableListView lecturesListView = ViewBindings.findChildViewById(rootView, id);
      if (lecturesListView == null) {
        break missingId;
      }

      // This cast runs after the first six lookups succeed: a wrong root type throws a
      // ClassCastException here, while a missing summaryWebView or any later view is still
      // reported as a missing id.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.summaryWebView;
      WebView summaryWebView = ViewBindings.findChildViewById(rootView, id);
      if (summaryWebView == null) {
        break missingId;
      }

      id = R.id.tagsListView;
      RowLayout tagsListView = ViewBindings.findChildViewById(rootView, id);
      if (tagsListView == null) {
        break missingId;
      }

      id = R.id.textEmail;
      NewTextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.textHeadline;
      NewTextView textHeadline = ViewBindings.findChildViewById(rootView, id);
      if (textHeadline == null) {
        break missingId;
      }

      id = R.id.textName;
      NewTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // rootView is cast again for the constructor; both casts yield the same object, so getRoot
      // and pullToRefreshLayout always match.
      return new FragmentSpeakerBinding((SwipeRefreshLayout) rootView, imagePicture,
          layoutActivities, binding_layoutInformation, layoutSummary, layoutTags, lecturesListView,
          pullToRefreshLayout, summaryWebView, tagsListView, textEmail, textHeadline, textName);
    }
    // The name has the form "com.dalmeria.inevent:id/textEmail", taken from the last id
    // assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

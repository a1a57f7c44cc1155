/*
 * Wraps the event info layout, whose root is a SwipeRefreshLayout, and holds direct references to
 * the action rows, event text fields, three WebViews, the image views and the ExtendView
 * containers inside it. Both inflate overloads inflate the layout and pass the root to bind. bind
 * performs twenty-seven child lookups in a fixed order and then treats the root itself as
 * pullToRefreshLayout. A binding is returned only when every lookup succeeds. The first missing
 * child stops the sequence, and bind throws an exception carrying that child's resource name.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.StretchyImageView;
import com.mauriciogiordano.extendview.ExtendView;

/**
 * Every public field is final and set once in the constructor, so the references stay fixed for
 * the binding's lifetime; to reach a new view, call bind or inflate again for a new instance.
 */
public final class FragmentEventInfoBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * actionAlert is the first lookup in bind, so its absence is reported before any other missing
   * view is checked.
   */
  @NonNull
  public final LinearLayout actionAlert;

  @NonNull
  public final LinearLayout actionRegister;

  @NonNull
  public final LinearLayout actionSaveToCalendar;

  @NonNull
  public final LinearLayout actionSendFeedback;

  @NonNull
  public final LinearLayout actionShare;

  @NonNull
  public final StretchyImageView eventCover;

  @NonNull
  public final NewTextView eventDateBegin;

  @NonNull
  public final NewTextView eventDateEnd;

  /**
   * Because findChildViewById is generic, the assignment in bind casts the found view to WebView.
   * A view with this ID but a different type therefore throws ClassCastException rather than being
   * treated as missing. The same holds for eventFugleman and eventWifi.
   */
  @NonNull
  public final WebView eventDescription;

  @NonNull
  public final NewTextView eventEmail;

  @NonNull
  public final WebView eventFugleman;

  @NonNull
  public final NewTextView eventLocation;

  @NonNull
  public final NewTextView eventRegister;

  @NonNull
  public final NewTextView eventURL;

  @NonNull
  public final WebView eventWifi;

  /**
   * ExtendView is typed the same way as the other fields: bind resolves it by ID and stores it
   * unchanged, with no further setup here.
   */
  @NonNull
  public final ExtendView extViewRegister;

  @NonNull
  public final StretchyImageView imageMap;

  @NonNull
  public final ExtendView layoutDescription;

  @NonNull
  public final LinearLayout layoutEmail;

  @NonNull
  public final ExtendView layoutInteractions;

  @NonNull
  public final ExtendView layoutMainAd;

  @NonNull
  public final LinearLayout layoutURL;

  @NonNull
  public final ExtendView layoutWifi;

  @NonNull
  public final NewTextView link;

  @NonNull
  public final ExtendView locationContainer;

  @NonNull
  public final StretchyImageView mainAd;

  @NonNull
  public final ExtendView onlineContainer;

  /**
   * This field refers to the same object as rootView, because bind assigns it from the root and
   * not from a child lookup; getRoot and pullToRefreshLayout return the same view.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  /**
   * The private constructor only stores references, so bind is the only path that checks the views
   * exist. The argument order must match the field order used in the return statement of bind.
   */
  private FragmentEventInfoBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout actionAlert, @NonNull LinearLayout actionRegister,
      @NonNull LinearLayout actionSaveToCalendar, @NonNull LinearLayout actionSendFeedback,
      @NonNull LinearLayout actionShare, @NonNull StretchyImageView eventCover,
      @NonNull NewTextView eventDateBegin, @NonNull NewTextView eventDateEnd,
      @NonNull WebView eventDescription, @NonNull NewTextView eventEmail,
      @NonNull WebView eventFugleman, @NonNull NewTextView eventLocation,
      @NonNull NewTextView eventRegister, @NonNull NewTextView eventURL,
      @NonNull WebView eventWifi, @NonNull ExtendView extViewRegister,
      @NonNull StretchyImageView imageMap, @NonNull ExtendView layoutDescription,
      @NonNull LinearLayout layoutEmail, @NonNull ExtendView layoutInteractions,
      @NonNull ExtendView layoutMainAd, @NonNull LinearLayout layoutURL,
      @NonNull ExtendView layoutWifi, @NonNull NewTextView link,
      @NonNull ExtendView locationContainer, @NonNull StretchyImageView mainAd,
      @NonNull ExtendView onlineContainer, @NonNull SwipeRefreshLayout pullToRefreshLayout) {
    this.rootView = rootView;
    this.actionAlert = actionAlert;
    this.actionRegister = actionRegister;
    this.actionSaveToCalendar = actionSaveToCalendar;
    this.actionSendFeedback = actionSendFeedback;
    this.actionShare = actionShare;
    this.eventCover = eventCover;
    this.eventDateBegin = eventDateBegin;
    this.eventDateEnd = eventDateEnd;
    this.eventDescription = eventDescription;
    this.eventEmail = eventEmail;
    this.eventFugleman = eventFugleman;
    this.eventLocation = eventLocation;
    this.eventRegister = eventRegister;
    this.eventURL = eventURL;
    this.eventWifi = eventWifi;
    this.extViewRegister = extViewRegister;
    this.imageMap = imageMap;
    this.layoutDescription = layoutDescription;
    this.layoutEmail = layoutEmail;
    this.layoutInteractions = layoutInteractions;
    this.layoutMainAd = layoutMainAd;
    this.layoutURL = layoutURL;
    this.layoutWifi = layoutWifi;
    this.link = link;
    this.locationContainer = locationContainer;
    this.mainAd = mainAd;
    this.onlineContainer = onlineContainer;
    this.pullToRefreshLayout = pullToRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment; the caller then places getRoot in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root. Attachment happens only through addView below, which
    // calls a method on parent and so needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_event_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on any break it holds the ID of the view that was
    // not found. For example, if the first five action rows resolve but eventCover does not, the
    // exception names eventCover and the remaining lookups never run.
    missingId: {
      id = R.id.actionAlert;
      LinearLayout actionAlert = ViewBindings.findChildViewById(rootView, id);
      if (actionAlert == null) {
        break missingId;
      }

      id = R.id.actionRegister;
      LinearLayout actionRegister = ViewBindings.findChildViewById(rootView, id);
      if (actionRegister == null) {
        break missingId;
      }

      id = R.id.actionSaveToCalendar;
      LinearLayout actionSaveToCalendar = ViewBindings.findChildViewById(rootView, id);
      if (actionSaveToCalendar == null) {
        break missingId;
      }

      id = R.id.actionSendFeedback;
      LinearLayout actionSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (actionSendFeedback == null) {
        break missingId;
      }

      id = R.id.actionShare;
      LinearLayout actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.eventCover;
      StretchyImageView eventCover = ViewBindings.findChildViewById(rootView, id);
      if (eventCover == null) {
        break missingId;
      }

      id = R.id.eventDateBegin;
      NewTextView eventDateBegin = ViewBindings.findChildViewById(rootView, id);
      if (eventDateBegin == null) {
        break missingId;
      }

      id = R.id.eventDateEnd;
      NewTextView eventDateEnd = ViewBindings.findChildViewById(rootView, id);
      if (eventDateEnd == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      WebView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.eventEmail;
      NewTextView eventEmail = ViewBindings.findChildViewById(rootView, id);
      if (eventEmail == null) {
        break missingId;
      }

      id = R.id.eventFugleman;
      WebView eventFugleman = ViewBindings.findChildViewById(rootView, id);
      if (eventFugleman == null) {
        break missingId;
      }

      id = R.id.eventLocation;
      NewTextView eventLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventLocation == null) {
        break missingId;
      }

      id = R.id.eventRegister;
      NewTextView eventRegister = ViewBindings.findChildViewById(rootView, id);
      if (eventRegister == null) {
        break missingId;
      }

      id = R.id.eventURL;
      NewTextView eventURL = ViewBindings.findChildViewById(rootView, id);
      if (eventURL == null) {
        break missingId;
      }

      id = R.id.eventWifi;
      WebView eventWifi = ViewBindings.findChildViewById(rootView, id);
      if (eventWifi == null) {
        break missingId;
      }

      id = R.id.extViewRegister;
      ExtendView extViewRegister = ViewBindings.findChildViewById(rootView, id);
      if (extViewRegister == null) {
        break missingId;
      }

      id = R.id.imageMap;
      StretchyImageView imageMap = ViewBindings.findChildViewById(rootView, id);
      if (imageMap == null) {
        break missingId;
      }

      id = R.id.layoutDescription;
      ExtendView layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      LinearLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layoutInteractions;
      ExtendView layoutInteractions = ViewBindings.findChildViewById(rootView, id);
      if (layoutInteractions == null) {
        break missingId;
      }

      id = R.id.layoutMainAd;
      ExtendView layoutMainAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainAd == null) {
        break missingId;
      }

      id = R.id.layoutURL;
      LinearLayout layoutURL = ViewBindings.findChildViewById(rootView, id);
      if (layoutURL == null) {
        break missingId;
      }

      id = R.id.layoutWifi;
      ExtendView layoutWifi = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifi == null) {
        break missingId;
      }

      id = R.id.link;
      NewTextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      ExtendView locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.mainAd;
      StretchyImageView mainAd = ViewBindings.findChildViewById(rootView, id);
      if (mainAd == null) {
        break missingId;
      }

      id = R.id.onlineContainer;
      ExtendView onlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (onlineContainer == null) {
        break missingId;
      }

      // This line does no lookup and no null check: the root itself is used. If the layout root is
      // not a SwipeRefreshLayout, the cast throws ClassCastException only after all twenty-seven
      // child lookups have succeeded.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      // The root is cast a second time here for the rootView argument; this cast and the one above
      // always succeed or fail together.
      return new FragmentEventInfoBinding((SwipeRefreshLayout) rootView, actionAlert,
          actionRegister, actionSaveToCalendar, actionSendFeedback, actionShare, eventCover,
          eventDateBegin, eventDateEnd, eventDescription, eventEmail, eventFugleman, eventLocation,
          eventRegister, eventURL, eventWifi, extViewRegister, imageMap, layoutDescription,
          layoutEmail, layoutInteractions, layoutMainAd, layoutURL, layoutWifi, link,
          locationContainer, mainAd, onlineContainer, pullToRefreshLayout);
    }
    // Reached only through a break. The message joins a fixed prefix with the resource name in
    // package:type/entry form, for example ending in id/eventCover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

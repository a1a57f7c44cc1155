/*
 * Gives typed access to the activity_linkedin layout. The inflate overloads build the tree and
 * pass its RelativeLayout root to bind. bind requires the close FrameLayout and the WebView
 * beneath that root, and exposes the root a second time as listLayout. The first absent child ends
 * construction with a NullPointerException naming its id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

/**
 * A view binding class for the layout {@link R.layout#activity_linkedin}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityLinkedinBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout close;

  /**
   * Same object as rootView; bind sets it by casting the root rather than by lookup.
   */
  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final WebView webview;

  private ActivityLinkedinBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout close,
      @NonNull RelativeLayout listLayout, @NonNull WebView webview) {
    this.rootView = rootView;
    this.close = close;
    this.listLayout = listLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLinkedinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLinkedinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the RelativeLayout root rather than parent; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_linkedin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLinkedinBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.close;
      FrameLayout close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The cast sits between the two lookups, so a root of another type throws ClassCastException
      // only after close was found.
      RelativeLayout listLayout = (RelativeLayout) rootView;

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityLinkedinBinding((RelativeLayout) rootView, close, listLayout, webview);
    }
    // Reached by break only; id is close or webview, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

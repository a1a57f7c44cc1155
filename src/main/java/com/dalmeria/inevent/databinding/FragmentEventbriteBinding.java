/*
 * Wraps the Eventbrite layout, whose RelativeLayout root is also exposed as listLayout, and holds
 * a direct reference to its WebView. Both inflate overloads inflate the layout and pass the root
 * to bind. bind casts the root, then looks up the WebView, and throws if it is missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentEventbriteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * listLayout is the same object as rootView; bind assigns both from the root.
   */
  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final WebView webview;

  private FragmentEventbriteBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout listLayout, @NonNull WebView webview) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventbriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventbriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_eventbrite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventbriteBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException before the WebView is searched for.
    RelativeLayout listLayout = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentEventbriteBinding((RelativeLayout) rootView, listLayout, webview);
    }
    // The only possible missing view is webview, so this message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

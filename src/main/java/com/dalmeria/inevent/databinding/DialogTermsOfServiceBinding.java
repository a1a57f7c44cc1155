/*
 * Binds the terms-of-service dialog layout, whose root is a CornerView holding a WebView, a
 * BlurView and a done label. inflate builds the tree from R.layout.dialog_terms_of_service and
 * passes the root to bind. bind finds the three children in order and either returns the binding
 * or throws naming the missing one.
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
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class DialogTermsOfServiceBinding implements ViewBinding {
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final WebView browser;

  @NonNull
  public final BlurView ctnBrowser;

  @NonNull
  public final NewTextView txtBtnDone;

  /**
   * Called only from bind, once all three children were found.
   */
  private DialogTermsOfServiceBinding(@NonNull CornerView rootView, @NonNull WebView browser,
      @NonNull BlurView ctnBrowser, @NonNull NewTextView txtBtnDone) {
    this.rootView = rootView;
    this.browser = browser;
    this.ctnBrowser = ctnBrowser;
    this.txtBtnDone = txtBtnDone;
  }

  @Override
  @NonNull
  public CornerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out of inflation so the CornerView root is returned. A parent, when given,
    // only supplies layout params unless attachToParent asks for addView, which then needs it
    // non-null.
    View root = inflater.inflate(R.layout.dialog_terms_of_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTermsOfServiceBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // The first lookup that yields null breaks out with id still pointing at that view. If browser
    // is missing, the later ids are never checked.
    missingId: {
      id = R.id.browser;
      WebView browser = ViewBindings.findChildViewById(rootView, id);
      if (browser == null) {
        break missingId;
      }

      id = R.id.ctnBrowser;
      BlurView ctnBrowser = ViewBindings.findChildViewById(rootView, id);
      if (ctnBrowser == null) {
        break missingId;
      }

      id = R.id.txtBtnDone;
      NewTextView txtBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnDone == null) {
        break missingId;
      }

      // The root is cast to CornerView only here, after every child lookup. Any other root class
      // throws ClassCastException at this point.
      return new DialogTermsOfServiceBinding((CornerView) rootView, browser, ctnBrowser,
          txtBtnDone);
    }
    // Resolves the failed id to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

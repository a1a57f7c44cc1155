/*
 * Exposes the views of the fragment_printer_mode_selector layout as final fields: four BlurViews,
 * four LinearLayouts, a WebView, a TextView, two NewTextViews and a CornerView. Callers obtain an
 * instance through either inflate overload, which inflates the tree and passes it to bind. bind
 * resolves thirteen child IDs in declaration order, casts the FrameLayout root and calls the
 * private constructor. Any unresolved ID aborts the whole bind with a NullPointerException, so no
 * partly filled instance is returned.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class FragmentPrinterModeSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlurView blurForm;

  @NonNull
  public final BlurView blurQrCode;

  @NonNull
  public final BlurView blurSearch;

  @NonNull
  public final WebView browser;

  @NonNull
  public final LinearLayout buttonForm;

  @NonNull
  public final LinearLayout buttonQrCode;

  @NonNull
  public final LinearLayout buttonSearch;

  @NonNull
  public final BlurView ctnBrowser;

  @NonNull
  public final NewTextView eventName;

  @NonNull
  public final LinearLayout firstSelector;

  /**
   * Same instance as rootView, assigned from the cast in bind.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView termsOfService;

  @NonNull
  public final CornerView termsOfServiceView;

  @NonNull
  public final NewTextView txtBtnDone;

  /**
   * The parameter order mirrors the field order and the single call in bind; the compiler cannot
   * tell the four BlurView parameters apart, nor the four LinearLayout ones, so any reordering
   * must be made in both places.
   */
  private FragmentPrinterModeSelectorBinding(@NonNull FrameLayout rootView,
      @NonNull BlurView blurForm, @NonNull BlurView blurQrCode, @NonNull BlurView blurSearch,
      @NonNull WebView browser, @NonNull LinearLayout buttonForm,
      @NonNull LinearLayout buttonQrCode, @NonNull LinearLayout buttonSearch,
      @NonNull BlurView ctnBrowser, @NonNull NewTextView eventName,
      @NonNull LinearLayout firstSelector, @NonNull FrameLayout root,
      @NonNull TextView termsOfService, @NonNull CornerView termsOfServiceView,
      @NonNull NewTextView txtBtnDone) {
    this.rootView = rootView;
    this.blurForm = blurForm;
    this.blurQrCode = blurQrCode;
    this.blurSearch = blurSearch;
    this.browser = browser;
    this.buttonForm = buttonForm;
    this.buttonQrCode = buttonQrCode;
    this.buttonSearch = buttonSearch;
    this.ctnBrowser = ctnBrowser;
    this.eventName = eventName;
    this.firstSelector = firstSelector;
    this.root = root;
    this.termsOfService = termsOfService;
    this.termsOfServiceView = termsOfServiceView;
    this.txtBtnDone = txtBtnDone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterModeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment, which leaves the caller to add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterModeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflater returns the layout root, not the parent, which
    // bind requires; attachment is done by addView below and needs a non-null parent when
    // requested.
    View root = inflater.inflate(R.layout.fragment_printer_mode_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterModeSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so on break the code below reads the ID of the first view
    // missing in this order; for example, with only txtBtnDone absent, twelve lookups succeed and
    // the message names txtBtnDone.
    missingId: {
      id = R.id.blurForm;
      BlurView blurForm = ViewBindings.findChildViewById(rootView, id);
      if (blurForm == null) {
        break missingId;
      }

      id = R.id.blurQrCode;
      BlurView blurQrCode = ViewBindings.findChildViewById(rootView, id);
      if (blurQrCode == null) {
        break missingId;
      }

      id = R.id.blurSearch;
      BlurView blurSearch = ViewBindings.findChildViewById(rootView, id);
      if (blurSearch == null) {
        break missingId;
      }

      id = R.id.browser;
      WebView browser = ViewBindings.findChildViewById(rootView, id);
      if (browser == null) {
        break missingId;
      }

      id = R.id.buttonForm;
      LinearLayout buttonForm = ViewBindings.findChildViewById(rootView, id);
      if (buttonForm == null) {
        break missingId;
      }

      id = R.id.buttonQrCode;
      LinearLayout buttonQrCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrCode == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      LinearLayout buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.ctnBrowser;
      BlurView ctnBrowser = ViewBindings.findChildViewById(rootView, id);
      if (ctnBrowser == null) {
        break missingId;
      }

      id = R.id.eventName;
      // findChildViewById infers its return type from the assignment, so a layout element of a
      // different class fails with ClassCastException here rather than returning null.
      NewTextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.firstSelector;
      LinearLayout firstSelector = ViewBindings.findChildViewById(rootView, id);
      if (firstSelector == null) {
        break missingId;
      }

      // Root cast, not a lookup; a non-FrameLayout root throws ClassCastException here, before
      // termsOfService is searched.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.termsOfService;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.termsOfServiceView;
      CornerView termsOfServiceView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceView == null) {
        break missingId;
      }

      id = R.id.txtBtnDone;
      NewTextView txtBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnDone == null) {
        break missingId;
      }

      return new FragmentPrinterModeSelectorBinding((FrameLayout) rootView, blurForm, blurQrCode,
          blurSearch, browser, buttonForm, buttonQrCode, buttonSearch, ctnBrowser, eventName,
          firstSelector, root, termsOfService, termsOfServiceView, txtBtnDone);
    }
    // Only reached via break; the NullPointerException carries the resource name so the missing
    // view can be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

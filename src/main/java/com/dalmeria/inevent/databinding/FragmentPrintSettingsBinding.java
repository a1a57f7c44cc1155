/*
 * Wraps the fragment_print_settings layout in an object whose final fields point at its BlurView,
 * its LinearLayout rows and its Switch views, so callers read them without further lookups. Either
 * inflate overload turns the layout into a view tree and delegates to bind. bind walks the
 * required IDs in a fixed order, casts the ScrollView root and passes every result to the private
 * constructor. Binding is all or nothing: the first absent ID aborts with a NullPointerException,
 * so no instance ever holds a null view. getRoot and the root field yield the same ScrollView.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

import eightbitlab.com.blurview.BlurView;

public final class FragmentPrintSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final LinearLayout buttonQrCode;

  @NonNull
  public final LinearLayout layoutCustomPrint;

  @NonNull
  public final LinearLayout layoutFixScreen;

  @NonNull
  public final LinearLayout layoutFrontBack;

  @NonNull
  public final LinearLayout layoutLockBackButton;

  @NonNull
  public final LinearLayout layoutSaveData;

  @NonNull
  public final LinearLayout layoutSerialPrinting;

  @NonNull
  public final LinearLayout layoutSkipPreCache;

  @NonNull
  public final LinearLayout layoutSwitchCamera;

  @NonNull
  public final LinearLayout layoutSyncNfc;

  /**
   * Set from the same cast as rootView, so it is a public alias of getRoot's result rather than a
   * separate child view.
   */
  @NonNull
  public final ScrollView root;

  @NonNull
  public final Switch swFrontBack;

  @NonNull
  public final Switch swLockBackButton;

  @NonNull
  public final Switch swLockScreen;

  @NonNull
  public final Switch swSkipPreCache;

  @NonNull
  public final Switch swSwitchCamera;

  @NonNull
  public final Switch swSyncNfc;

  private FragmentPrintSettingsBinding(@NonNull ScrollView rootView, @NonNull BlurView blurView,
      @NonNull LinearLayout buttonQrCode, @NonNull LinearLayout layoutCustomPrint,
      @NonNull LinearLayout layoutFixScreen, @NonNull LinearLayout layoutFrontBack,
      @NonNull LinearLayout layoutLockBackButton, @NonNull LinearLayout layoutSaveData,
      @NonNull LinearLayout layoutSerialPrinting, @NonNull LinearLayout layoutSkipPreCache,
      @NonNull LinearLayout layoutSwitchCamera, @NonNull LinearLayout layoutSyncNfc,
      @NonNull ScrollView root, @NonNull Switch swFrontBack, @NonNull Switch swLockBackButton,
      @NonNull Switch swLockScreen, @NonNull Switch swSkipPreCache, @NonNull Switch swSwitchCamera,
      @NonNull Switch swSyncNfc) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.buttonQrCode = buttonQrCode;
    this.layoutCustomPrint = layoutCustomPrint;
    this.layoutFixScreen = layoutFixScreen;
    this.layoutFrontBack = layoutFrontBack;
    this.layoutLockBackButton = layoutLockBackButton;
    this.layoutSaveData = layoutSaveData;
    this.layoutSerialPrinting = layoutSerialPrinting;
    this.layoutSkipPreCache = layoutSkipPreCache;
    this.layoutSwitchCamera = layoutSwitchCamera;
    this.layoutSyncNfc = layoutSyncNfc;
    this.root = root;
    this.swFrontBack = swFrontBack;
    this.swLockBackButton = swLockBackButton;
    this.swLockScreen = swLockScreen;
    this.swSkipPreCache = swSkipPreCache;
    this.swSwitchCamera = swSwitchCamera;
    this.swSyncNfc = swSyncNfc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes have no parent to produce
    // params from; the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_print_settings, parent, false);
    // The view is added here rather than by the inflater because inflating with attach true
    // returns the parent, and bind needs the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out past the return, and since id is assigned just
    // before every lookup it still names the missing view. For example, if layoutSaveData is
    // absent, the six earlier lookups succeed, id equals R.id.layoutSaveData at the break, and the
    // exception names that resource.
    missingId: {
      id = R.id.blurView;
      // findChildViewById searches the descendants of rootView for the ID and returns null rather
      // than throwing when none match.
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.buttonQrCode;
      LinearLayout buttonQrCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrCode == null) {
        break missingId;
      }

      id = R.id.layoutCustomPrint;
      LinearLayout layoutCustomPrint = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomPrint == null) {
        break missingId;
      }

      id = R.id.layoutFixScreen;
      LinearLayout layoutFixScreen = ViewBindings.findChildViewById(rootView, id);
      if (layoutFixScreen == null) {
        break missingId;
      }

      id = R.id.layoutFrontBack;
      LinearLayout layoutFrontBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrontBack == null) {
        break missingId;
      }

      id = R.id.layoutLockBackButton;
      LinearLayout layoutLockBackButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutLockBackButton == null) {
        break missingId;
      }

      id = R.id.layoutSaveData;
      LinearLayout layoutSaveData = ViewBindings.findChildViewById(rootView, id);
      if (layoutSaveData == null) {
        break missingId;
      }

      id = R.id.layoutSerialPrinting;
      LinearLayout layoutSerialPrinting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSerialPrinting == null) {
        break missingId;
      }

      id = R.id.layoutSkipPreCache;
      LinearLayout layoutSkipPreCache = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkipPreCache == null) {
        break missingId;
      }

      id = R.id.layoutSwitchCamera;
      LinearLayout layoutSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitchCamera == null) {
        break missingId;
      }

      id = R.id.layoutSyncNfc;
      LinearLayout layoutSyncNfc = ViewBindings.findChildViewById(rootView, id);
      if (layoutSyncNfc == null) {
        break missingId;
      }

      // No lookup for the root: it is cast directly, so a non-ScrollView root fails with
      // ClassCastException here, after the earlier lookups, not with the missing-ID message.
      ScrollView root = (ScrollView) rootView;

      id = R.id.swFrontBack;
      Switch swFrontBack = ViewBindings.findChildViewById(rootView, id);
      if (swFrontBack == null) {
        break missingId;
      }

      id = R.id.swLockBackButton;
      Switch swLockBackButton = ViewBindings.findChildViewById(rootView, id);
      if (swLockBackButton == null) {
        break missingId;
      }

      id = R.id.swLockScreen;
      Switch swLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (swLockScreen == null) {
        break missingId;
      }

      id = R.id.swSkipPreCache;
      Switch swSkipPreCache = ViewBindings.findChildViewById(rootView, id);
      if (swSkipPreCache == null) {
        break missingId;
      }

      id = R.id.swSwitchCamera;
      Switch swSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (swSwitchCamera == null) {
        break missingId;
      }

      id = R.id.swSyncNfc;
      Switch swSyncNfc = ViewBindings.findChildViewById(rootView, id);
      if (swSyncNfc == null) {
        break missingId;
      }

      return new FragmentPrintSettingsBinding((ScrollView) rootView, blurView, buttonQrCode,
          layoutCustomPrint, layoutFixScreen, layoutFrontBack, layoutLockBackButton,
          layoutSaveData, layoutSerialPrinting, layoutSkipPreCache, layoutSwitchCamera,
          layoutSyncNfc, root, swFrontBack, swLockBackButton, swLockScreen, swSkipPreCache,
          swSwitchCamera, swSyncNfc);
    }
    // getResourceName turns the stored integer ID into its package:type/entry form so the message
    // is readable; it throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

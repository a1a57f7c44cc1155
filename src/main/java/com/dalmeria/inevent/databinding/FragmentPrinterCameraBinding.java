/*
 * Gives typed access to the fragment_printer_camera layout: a FrameLayout root holding a
 * LottieAnimationView, a BlurView and a ZBarScannerView. inflate produces the tree and delegates
 * to bind. bind looks up the three children by ID, casts the root and builds the binding; the
 * first missing child aborts with a NullPointerException naming its resource. Both getRoot and the
 * root field return the same FrameLayout.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dalmeria.inevent.R;

import eightbitlab.com.blurview.BlurView;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

public final class FragmentPrinterCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final BlurView container;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ZBarScannerView zBarScannerView;

  private FragmentPrinterCameraBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull BlurView container,
      @NonNull FrameLayout root, @NonNull ZBarScannerView zBarScannerView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.container = container;
    this.root = root;
    this.zBarScannerView = zBarScannerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_printer_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterCameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field name animationView differs from the ID spelling animation_view; it is the ID
      // that must match the layout.
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.container;
      BlurView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast sits between two lookups, so a root that is not a FrameLayout throws
      // ClassCastException only after animation_view and container were found.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.zBarScannerView;
      ZBarScannerView zBarScannerView = ViewBindings.findChildViewById(rootView, id);
      if (zBarScannerView == null) {
        break missingId;
      }

      return new FragmentPrinterCameraBinding((FrameLayout) rootView, animationView, container,
          root, zBarScannerView);
    }
    // id holds whichever of the three lookups broke out; for example, it is R.id.zBarScannerView
    // when only the scanner view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

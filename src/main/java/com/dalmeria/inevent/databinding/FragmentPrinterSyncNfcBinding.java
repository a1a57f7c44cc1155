/*
 * Binds the fragment_printer_sync_nfc layout to typed fields for a LottieAnimationView, a
 * btnCancel layout with its txtBtnCancel text, a CornerView and two BlurView containers. Here the
 * top view is a ScrollView, while root is a separate FrameLayout found by id beneath it, so
 * getRoot() and root are different objects. inflate hands the parsed tree to bind, which looks up
 * seven child views in alphabetical order of their ids. It throws a NullPointerException naming
 * the first one missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class FragmentPrinterSyncNfcBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout btnCancel;

  @NonNull
  public final CornerView corner;

  @NonNull
  public final BlurView ctnFooter;

  @NonNull
  public final BlurView ctnSearchView;

  /**
   * A descendant of rootView located through R.id.root. It is required like any other child, so a
   * layout without it fails bind.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final NewTextView txtBtnCancel;

  private FragmentPrinterSyncNfcBinding(@NonNull ScrollView rootView,
      @NonNull LottieAnimationView animationView, @NonNull LinearLayout btnCancel,
      @NonNull CornerView corner, @NonNull BlurView ctnFooter, @NonNull BlurView ctnSearchView,
      @NonNull FrameLayout root, @NonNull NewTextView txtBtnCancel) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.btnCancel = btnCancel;
    this.corner = corner;
    this.ctnFooter = ctnFooter;
    this.ctnSearchView = ctnSearchView;
    this.root = root;
    this.txtBtnCancel = txtBtnCancel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterSyncNfcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterSyncNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the ScrollView rather than parent; when
    // attachToParent is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_printer_sync_nfc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterSyncNfcBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id names the failed lookup. For example, if only btnCancel is absent,
    // animation_view is found first and id is left as R.id.btnCancel.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      LinearLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.corner;
      CornerView corner = ViewBindings.findChildViewById(rootView, id);
      if (corner == null) {
        break missingId;
      }

      id = R.id.ctnFooter;
      BlurView ctnFooter = ViewBindings.findChildViewById(rootView, id);
      if (ctnFooter == null) {
        break missingId;
      }

      id = R.id.ctnSearchView;
      BlurView ctnSearchView = ViewBindings.findChildViewById(rootView, id);
      if (ctnSearchView == null) {
        break missingId;
      }

      // The search covers only views below rootView, so a top view that itself carried id root
      // would not satisfy this lookup.
      id = R.id.root;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.txtBtnCancel;
      NewTextView txtBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnCancel == null) {
        break missingId;
      }

      // Reached after all seven lookups succeed; the cast requires the top view to be a
      // ScrollView, or it throws ClassCastException.
      return new FragmentPrinterSyncNfcBinding((ScrollView) rootView, animationView, btnCancel,
          corner, ctnFooter, ctnSearchView, root, txtBtnCancel);
    }
    // Resolves the id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

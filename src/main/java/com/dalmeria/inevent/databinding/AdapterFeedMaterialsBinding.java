/*
 * Binds the adapter_feed_materials layout, rooted at an ExtendView, to six child views. inflate
 * builds the view tree and passes its root to bind. bind resolves buttonFeedOptions,
 * layoutMaterial, materialDate, materialExt, materialIcon and materialName in that order and
 * throws on the first one missing. Otherwise it passes all six to the private constructor, the
 * only place the fields are set.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.mauriciogiordano.extendview.ExtendView;

public final class AdapterFeedMaterialsBinding implements ViewBinding {
  @NonNull
  private final ExtendView rootView;

  @NonNull
  public final NewTextView buttonFeedOptions;

  @NonNull
  public final LinearLayout layoutMaterial;

  @NonNull
  public final NewTextView materialDate;

  @NonNull
  public final NewTextView materialExt;

  @NonNull
  public final ImageView materialIcon;

  @NonNull
  public final NewTextView materialName;

  /**
   * Reached only from bind, so no argument here is ever null.
   */
  private AdapterFeedMaterialsBinding(@NonNull ExtendView rootView,
      @NonNull NewTextView buttonFeedOptions, @NonNull LinearLayout layoutMaterial,
      @NonNull NewTextView materialDate, @NonNull NewTextView materialExt,
      @NonNull ImageView materialIcon, @NonNull NewTextView materialName) {
    this.rootView = rootView;
    this.buttonFeedOptions = buttonFeedOptions;
    this.layoutMaterial = layoutMaterial;
    this.materialDate = materialDate;
    this.materialExt = materialExt;
    this.materialIcon = materialIcon;
    this.materialName = materialName;
  }

  @Override
  @NonNull
  public ExtendView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedMaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, which leaves the root unattached and without layout params
    // generated by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it with no
    // check.
    View root = inflater.inflate(R.layout.adapter_feed_materials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedMaterialsBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below with its ID.
    int id;
    // Each lookup sets id first, so a break leaves id on the failed child. With materialExt
    // missing, id is R.id.materialExt, and materialIcon and materialName are skipped.
    missingId: {
      id = R.id.buttonFeedOptions;
      NewTextView buttonFeedOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonFeedOptions == null) {
        break missingId;
      }

      id = R.id.layoutMaterial;
      LinearLayout layoutMaterial = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaterial == null) {
        break missingId;
      }

      id = R.id.materialDate;
      NewTextView materialDate = ViewBindings.findChildViewById(rootView, id);
      if (materialDate == null) {
        break missingId;
      }

      id = R.id.materialExt;
      NewTextView materialExt = ViewBindings.findChildViewById(rootView, id);
      if (materialExt == null) {
        break missingId;
      }

      id = R.id.materialIcon;
      ImageView materialIcon = ViewBindings.findChildViewById(rootView, id);
      if (materialIcon == null) {
        break missingId;
      }

      id = R.id.materialName;
      NewTextView materialName = ViewBindings.findChildViewById(rootView, id);
      if (materialName == null) {
        break missingId;
      }

      // Needs the root to be an ExtendView. A root of another type throws ClassCastException here
      // even when all six children are found.
      return new AdapterFeedMaterialsBinding((ExtendView) rootView, buttonFeedOptions, layoutMaterial,
          materialDate, materialExt, materialIcon, materialName);
    }
    // The message names the missing view, e.g. "com.dalmeria.inevent:id/materialExt", instead
    // of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

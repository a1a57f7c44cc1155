/*
 * Inflates or binds the adapter_materials layout and keeps typed references to eight children
 * under a LinearLayout root: six NewTextViews, one ImageView and one LinearLayout. Either inflate
 * overload produces the view tree and hands its root to bind. bind resolves every child in
 * declaration order and constructs the binding only after all eight are found. The fields are
 * final, so one binding serves one inflated row.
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

public final class AdapterMaterialsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a NewTextView rather than a button, so bind requires the child with this id to be
   * that type.
   */
  @NonNull
  public final NewTextView buttonDownload;

  @NonNull
  public final LinearLayout layoutTags;

  @NonNull
  public final NewTextView materialExt;

  @NonNull
  public final ImageView materialIcon;

  @NonNull
  public final NewTextView materialName;

  @NonNull
  public final NewTextView materialUrl;

  @NonNull
  public final NewTextView tag1;

  @NonNull
  public final NewTextView tag2;

  /**
   * Reached only from bind, with each argument already checked non-null.
   */
  private AdapterMaterialsBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView buttonDownload, @NonNull LinearLayout layoutTags,
      @NonNull NewTextView materialExt, @NonNull ImageView materialIcon,
      @NonNull NewTextView materialName, @NonNull NewTextView materialUrl, @NonNull NewTextView tag1,
      @NonNull NewTextView tag2) {
    this.rootView = rootView;
    this.buttonDownload = buttonDownload;
    this.layoutTags = layoutTags;
    this.materialExt = materialExt;
    this.materialIcon = materialIcon;
    this.materialName = materialName;
    this.materialUrl = materialUrl;
    this.tag1 = tag1;
    this.tag2 = tag2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent-derived layout params while
    // returning the row itself for bind.
    View root = inflater.inflate(R.layout.adapter_materials, parent, false);
    // Requires a non-null parent when true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMaterialsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labeled block lets any failed lookup skip the constructor call; e.g. if materialUrl is
    // absent after five finds, id equals R.id.materialUrl, and tag1 and tag2 are never searched.
    missingId: {
      id = R.id.buttonDownload;
      NewTextView buttonDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.layoutTags;
      LinearLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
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

      id = R.id.materialUrl;
      NewTextView materialUrl = ViewBindings.findChildViewById(rootView, id);
      if (materialUrl == null) {
        break missingId;
      }

      id = R.id.tag1;
      NewTextView tag1 = ViewBindings.findChildViewById(rootView, id);
      if (tag1 == null) {
        break missingId;
      }

      id = R.id.tag2;
      NewTextView tag2 = ViewBindings.findChildViewById(rootView, id);
      if (tag2 == null) {
        break missingId;
      }

      return new AdapterMaterialsBinding((LinearLayout) rootView, buttonDownload, layoutTags,
          materialExt, materialIcon, materialName, materialUrl, tag1, tag2);
    }
    // The message carries the resolved resource name, not the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

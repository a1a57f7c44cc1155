/*
 * Gives typed access to the adapter_tags layout: a NewTextView for the name and a plain View,
 * viewColor, under a LinearLayout root. inflate creates the layout, and bind resolves both
 * children by id before building the binding. When either child is missing, bind throws instead of
 * returning a partly filled object.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView textName;

  @NonNull
  public final View viewColor;

  private AdapterTagsBinding(@NonNull LinearLayout rootView, @NonNull NewTextView textName,
      @NonNull View viewColor) {
    this.rootView = rootView;
    this.textName = textName;
    this.viewColor = viewColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the view joins it through addView below, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTagsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // textName is checked before viewColor, so if both are missing the error names textName.
    missingId: {
      id = R.id.textName;
      NewTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.viewColor;
      // viewColor is looked up as a plain View, so any view type carrying this id satisfies the
      // lookup.
      View viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new AdapterTagsBinding((LinearLayout) rootView, textName, viewColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the adapter_access_controller_section_header layout, a LinearLayout holding a description
 * and a title, both NewTextView. Either inflate overload ends in bind. bind finds each child by id
 * and passes it to the private constructor, or throws a NullPointerException carrying the resource
 * name of the first child it could not find. The title id is shared with the access controller row
 * layout, but each binding searches only its own root.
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

public final class AdapterAccessControllerSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView description;

  @NonNull
  public final NewTextView title;

  private AdapterAccessControllerSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView description, @NonNull NewTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAccessControllerSectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAccessControllerSectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the returned view is the layout root and not parent.
    // Attaching is done separately, and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_access_controller_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAccessControllerSectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The order of the checks sets which id is reported: with description and title both missing,
    // only description appears in the message, since the break skips the title lookup.
    missingId: {
      id = R.id.description;
      NewTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      NewTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root of the supplied view is not a
      // LinearLayout.
      return new AdapterAccessControllerSectionHeaderBinding((LinearLayout) rootView, description,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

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

/**
 * A view binding class for the layout {@link R.layout#activity_label_generator}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityLabelGeneratorBinding implements ViewBinding {
  /**
   * rootView is reached only through getRoot(). preview and preview2 are both required and are
   * non-null on any built instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final ImageView preview2;

  private ActivityLabelGeneratorBinding(@NonNull LinearLayout rootView, @NonNull ImageView preview,
      @NonNull ImageView preview2) {
    this.rootView = rootView;
    this.preview = preview;
    this.preview2 = preview2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLabelGeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_* attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabelGeneratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true needs it to be non-null for the
    // manual addView.
    View root = inflater.inflate(R.layout.activity_label_generator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabelGeneratorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.preview2;
      ImageView preview2 = ViewBindings.findChildViewById(rootView, id);
      if (preview2 == null) {
        break missingId;
      }

      // The cast runs after both lookups, so a missing preview is reported before a wrong root
      // type.
      return new ActivityLabelGeneratorBinding((LinearLayout) rootView, preview, preview2);
    }
    // If both views are absent, only preview is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a view tree inflated from the dialog_filter_tags layout, whose root is a LinearLayout, and
 * keeps a typed reference to its RowLayout child. Both inflate methods read the layout and pass
 * its root to bind. bind checks that the child exists and builds the instance. bind can also wrap
 * a root that was inflated elsewhere.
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
import com.dalmeria.view.RowLayout;

public final class DialogFilterTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RowLayout layoutTags;

  private DialogFilterTagsBinding(@NonNull LinearLayout rootView, @NonNull RowLayout layoutTags) {
    this.rootView = rootView;
    this.layoutTags = layoutTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the returned root is the layout's own root
    // and not parent. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_filter_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterTagsBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, the break skips the constructor, and the lines after the block turn id
    // into its resource name for the exception message.
    missingId: {
      id = R.id.layoutTags;
      RowLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      return new DialogFilterTagsBinding((LinearLayout) rootView, layoutTags);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

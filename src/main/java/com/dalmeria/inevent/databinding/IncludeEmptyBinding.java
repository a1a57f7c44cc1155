/*
 * Holds typed references to the views of the include_empty layout, a LinearLayout root with one
 * NewTextView inside it. Both inflate methods end in bind, and bind can also be called on a view
 * that is already inflated. In every case the text view is looked up once, so later code reads the
 * fields instead of searching the tree again.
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

public final class IncludeEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final NewTextView textEmptyText;

  private IncludeEmptyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutEmpty,
      @NonNull NewTextView textEmptyText) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.textEmptyText = textEmptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so the inflater returns the new layout root rather than the
    // parent, which is the view bind needs. When attachToParent is true, parent must be non-null
    // for the addView call.
    View root = inflater.inflate(R.layout.include_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEmptyBinding bind(@NonNull View rootView) {
    LinearLayout layoutEmpty = (LinearLayout) rootView;

    NewTextView textEmptyText = ViewBindings.findChildViewById(rootView, R.id.textEmptyText);
    // A missing text view ends binding with a NullPointerException whose message carries the
    // resource name of the absent ID.
    if (textEmptyText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textEmptyText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new IncludeEmptyBinding((LinearLayout) rootView, layoutEmpty, textEmptyText);
  }
}

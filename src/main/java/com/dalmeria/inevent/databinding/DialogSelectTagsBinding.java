/*
 * Binds dialog_select_tags, a LinearLayout root holding a NewTextView named error and a ListView
 * named list. inflate builds the views and calls bind. bind finds error first, then list, and
 * jumps to a shared throw naming the first missing ID. The binding is returned only when both
 * exist.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class DialogSelectTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView error;

  @NonNull
  public final ListView list;

  private DialogSelectTagsBinding(@NonNull LinearLayout rootView, @NonNull NewTextView error,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.error = error;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectTagsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the throw after the block reports the exact view that was
    // absent. If both are missing, error is reported, since list is never searched.
    missingId: {
      id = R.id.error;
      NewTextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // Unlike the select-message dialog, this list uses the app's own R.id.list, not
      // android.R.id.list. The XML must therefore use @+id/list.
      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Both views were found at this point, so the @NonNull fields are never null. The cast
      // requires a LinearLayout root.
      return new DialogSelectTagsBinding((LinearLayout) rootView, error, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds dialog_select_message, a LinearLayout root containing one ListView exposed as list.
 * inflate creates the tree and passes it to bind. bind verifies the list exists and throws naming
 * the ID if it does not. Unlike most bindings, the list's ID comes from the Android framework's
 * resources, not the app's.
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

public final class DialogSelectMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  private DialogSelectMessageBinding(@NonNull LinearLayout rootView, @NonNull ListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectMessageBinding bind(@NonNull View rootView) {
    // Uses android.R.id.list, the framework ID, so the layout must declare the list as
    // @android:id/list. getResourceName below resolves this ID from the framework package for the
    // message.
    ListView list = ViewBindings.findChildViewById(rootView, android.R.id.list);
    if (list == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(android.R.id.list)));
    }

    return new DialogSelectMessageBinding((LinearLayout) rootView, list);
  }
}

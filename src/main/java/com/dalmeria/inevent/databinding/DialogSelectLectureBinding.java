/*
 * Wraps an inflated dialog_select_lecture tree with a LinearLayout root and one required child,
 * listView. inflate builds the tree and hands it to bind. bind checks for listView under the root
 * and throws a NullPointerException with the ID's resource name if it is absent. Otherwise it
 * casts the root and returns the binding.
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
import com.dalmeria.view.ExpandableListView;

/**
 * Binds dialog_select_lecture. listView is com.dalmeria.view.ExpandableListView, not the
 * android.widget class.
 */
public final class DialogSelectLectureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView listView;

  private DialogSelectLectureBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectLectureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached but measured against parent's LayoutParams. It is added to
    // parent only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_lecture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectLectureBinding bind(@NonNull View rootView) {
    // Assigning to the ExpandableListView local makes the result of the generic lookup be treated
    // as that type. A view with this ID but a different class would fail with ClassCastException,
    // not with the missing-view message.
    ExpandableListView listView = ViewBindings.findChildViewById(rootView, R.id.listView);
    if (listView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.listView)));
    }

    // Only reached once listView is non-null. The root must be a LinearLayout for the cast to
    // succeed.
    return new DialogSelectLectureBinding((LinearLayout) rootView, listView);
  }
}

/*
 * Gives typed access to the activity_lecture_selector layout: inflate builds the tree with a
 * LinearLayout root, and bind requires a RecyclerView beneath it before wrapping both in a
 * binding.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

/**
 * A view binding class for the layout {@link R.layout#activity_lecture_selector}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityLectureSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityLectureSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLectureSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLectureSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the LinearLayout root; attachToParent true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.activity_lecture_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLectureSelectorBinding bind(@NonNull View rootView) {
    // With one required child, bind checks it directly instead of using a labelled block, and the
    // root itself is never matched by this search.
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
    if (recyclerView == null) {
      // The message uses the id's resource name, of the form package:id/recyclerView.
      String missingId = rootView.getResources().getResourceName(R.id.recyclerView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast comes after the lookup, so a root of the wrong type is reported as a
    // NullPointerException if recyclerView is also absent, and as a ClassCastException otherwise.
    LinearLayout rootViewCasted = (LinearLayout) rootView;

    return new ActivityLectureSelectorBinding(rootViewCasted, recyclerView);
  }
}

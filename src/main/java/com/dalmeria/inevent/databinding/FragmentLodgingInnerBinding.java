/*
 * Binds the fragment_lodging_inner layout to typed fields for its action button and RecyclerView,
 * with a LinearLayout as the root. Both inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by id and throws on the first one that is missing, so any binding it
 * returns holds every view.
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
import com.dalmeria.view.NewTextView;

public final class FragmentLodgingInnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView buttonAction;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentLodgingInnerBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView buttonAction, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLodgingInnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLodgingInnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding by hand keeps the two steps apart, while a given
    // parent still supplies layout params. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_lodging_inner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLodgingInnerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonAction;
      NewTextView buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      // This lookup runs only after buttonAction was found. If recyclerView is absent, id still
      // holds its id, so the error names this view.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentLodgingInnerBinding((LinearLayout) rootView, buttonAction, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

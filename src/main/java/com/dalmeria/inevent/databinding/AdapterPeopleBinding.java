/*
 * Binds one inflated adapter_people row and exposes its name text, job text and picture view under
 * a LinearLayout root. inflate produces the view and hands it to bind, the single place where
 * required children are checked. A missing child aborts with a NullPointerException naming it,
 * instead of returning a half-filled binding.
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
import com.dalmeria.view.Picture;

public final class AdapterPeopleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final NewTextView personJob;

  @NonNull
  public final Picture personPicture;

  private AdapterPeopleBinding(@NonNull LinearLayout rootView, @NonNull NewTextView name,
      @NonNull NewTextView personJob, @NonNull Picture personPicture) {
    this.rootView = rootView;
    this.name = name;
    this.personJob = personJob;
    this.personPicture = personPicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated LinearLayout; parent, if any, only lends layout
    // params.
    View root = inflater.inflate(R.layout.adapter_people, parent, false);
    // Adding the view after inflation lets bind receive the row rather than the parent; a null
    // parent with attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPeopleBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    missingId: {
      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.personJob;
      NewTextView personJob = ViewBindings.findChildViewById(rootView, id);
      if (personJob == null) {
        break missingId;
      }

      id = R.id.personPicture;
      Picture personPicture = ViewBindings.findChildViewById(rootView, id);
      if (personPicture == null) {
        break missingId;
      }

      // All three children were found, so every public field is non-null, matching its @NonNull
      // annotation.
      return new AdapterPeopleBinding((LinearLayout) rootView, name, personJob, personPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

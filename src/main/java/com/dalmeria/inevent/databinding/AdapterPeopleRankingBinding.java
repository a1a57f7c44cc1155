/*
 * Holds typed references into one inflated adapter_people_ranking row: name and percentage texts,
 * a picture and a rounded progress bar under a LinearLayout root. inflate builds the view tree
 * from the layout resource and passes it to bind. bind resolves the four children in a fixed order
 * and throws on the first one it cannot find, so a binding is only created with every field set.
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
import com.dalmeria.view.RoundedProgressBar;

public final class AdapterPeopleRankingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final NewTextView percentage;

  @NonNull
  public final Picture personPicture;

  @NonNull
  public final RoundedProgressBar progressBar;

  private AdapterPeopleRankingBinding(@NonNull LinearLayout rootView, @NonNull NewTextView name,
      @NonNull NewTextView percentage, @NonNull Picture personPicture,
      @NonNull RoundedProgressBar progressBar) {
    this.rootView = rootView;
    this.name = name;
    this.percentage = percentage;
    this.personPicture = personPicture;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPeopleRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPeopleRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row root; parent only supplies layout params.
    View root = inflater.inflate(R.layout.adapter_people_ranking, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPeopleRankingBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    // Example: with name and percentage present but personPicture absent, the block exits at the
    // third check and the progressBar lookup never runs.
    missingId: {
      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.percentage;
      NewTextView percentage = ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      id = R.id.personPicture;
      Picture personPicture = ViewBindings.findChildViewById(rootView, id);
      if (personPicture == null) {
        break missingId;
      }

      id = R.id.progressBar;
      RoundedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast expects the layout's root element to be a LinearLayout.
      return new AdapterPeopleRankingBinding((LinearLayout) rootView, name, percentage,
          personPicture, progressBar);
    }
    // Resolves the failing id, for instance R.id.personPicture in the example above, to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

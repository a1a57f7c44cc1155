/*
 * Binds a schedule day heading from adapter_schedule_title: a LinearLayout root with a day-number
 * and a day-text view. inflate passes the inflated root to bind, which requires both children
 * before building the binding.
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

public final class AdapterScheduleTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView dayNumber;

  @NonNull
  public final NewTextView dayText;

  private AdapterScheduleTitleBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView dayNumber, @NonNull NewTextView dayText) {
    this.rootView = rootView;
    this.dayNumber = dayNumber;
    this.dayText = dayText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterScheduleTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterScheduleTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root; passing attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.adapter_schedule_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterScheduleTitleBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding the id that was not found.
    int id;
    // dayNumber is looked up first, so with both views missing the message names dayNumber.
    missingId: {
      id = R.id.dayNumber;
      NewTextView dayNumber = ViewBindings.findChildViewById(rootView, id);
      if (dayNumber == null) {
        break missingId;
      }

      id = R.id.dayText;
      NewTextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; other roots throw ClassCastException.
      return new AdapterScheduleTitleBinding((LinearLayout) rootView, dayNumber, dayText);
    }
    // getResourceName gives a readable id such as package:id/dayText for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

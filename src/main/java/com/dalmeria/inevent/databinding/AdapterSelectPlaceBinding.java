/*
 * Binds a place choice row from adapter_select_place: a LinearLayout root with a place-name text
 * view and an AppCompatRadioButton. bind resolves both by id before the private constructor runs,
 * and both inflate methods route through it.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterSelectPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView placeName;

  /**
   * Only held here; the binding sets no checked state and no listener on it.
   */
  @NonNull
  public final AppCompatRadioButton radioButton;

  private AdapterSelectPlaceBinding(@NonNull LinearLayout rootView, @NonNull NewTextView placeName,
      @NonNull AppCompatRadioButton radioButton) {
    this.rootView = rootView;
    this.placeName = placeName;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSelectPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSelectPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root itself; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.adapter_select_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSelectPlaceBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding the id that was not found.
    int id;
    // placeName is checked before radioButton, so if both are missing the message names placeName.
    missingId: {
      id = R.id.placeName;
      NewTextView placeName = ViewBindings.findChildViewById(rootView, id);
      if (placeName == null) {
        break missingId;
      }

      id = R.id.radioButton;
      AppCompatRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new AdapterSelectPlaceBinding((LinearLayout) rootView, placeName, radioButton);
    }
    // Builds a name like package:id/radioButton from the id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

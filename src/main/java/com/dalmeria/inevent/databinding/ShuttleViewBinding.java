/*
 * Inflates the shuttle_view layout and keeps typed references to its views so callers need no
 * further lookups. Either inflate overload builds the tree and passes the root to bind, which can
 * also be called on an already inflated view. bind looks up twelve child views by id in a fixed
 * order and uses the root itself as shuttleContainer. The first id it cannot find ends the search
 * with an exception naming it.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class ShuttleViewBinding implements ViewBinding {
  /**
   * The inflated layout root, which getRoot returns; bind casts it to LinearLayout, so a root of
   * another type never reaches this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView shuttleCar;

  @NonNull
  public final LinearLayout shuttleCarModelLinearLayout;

  @NonNull
  public final NewTextView shuttleCarPlate;

  @NonNull
  public final CardView shuttleCarPlateCard;

  /**
   * Same object as rootView: bind stores the cast root here instead of searching for a child.
   */
  @NonNull
  public final LinearLayout shuttleContainer;

  @NonNull
  public final NewTextView shuttleDriver;

  @NonNull
  public final LinearLayout shuttleDriverLinearLayout;

  @NonNull
  public final NewTextView shuttleEnd;

  @NonNull
  public final CardView shuttleInfosCard;

  @NonNull
  public final NewTextView shuttleMessage;

  @NonNull
  public final CardView shuttleMessageCard;

  @NonNull
  public final NewTextView shuttleStart;

  @NonNull
  public final NewTextView shuttleTime;

  /**
   * Private, so instances come only from bind, which passes only views it has checked for null.
   */
  private ShuttleViewBinding(@NonNull LinearLayout rootView, @NonNull NewTextView shuttleCar,
      @NonNull LinearLayout shuttleCarModelLinearLayout, @NonNull NewTextView shuttleCarPlate,
      @NonNull CardView shuttleCarPlateCard, @NonNull LinearLayout shuttleContainer,
      @NonNull NewTextView shuttleDriver, @NonNull LinearLayout shuttleDriverLinearLayout,
      @NonNull NewTextView shuttleEnd, @NonNull CardView shuttleInfosCard,
      @NonNull NewTextView shuttleMessage, @NonNull CardView shuttleMessageCard,
      @NonNull NewTextView shuttleStart, @NonNull NewTextView shuttleTime) {
    this.rootView = rootView;
    this.shuttleCar = shuttleCar;
    this.shuttleCarModelLinearLayout = shuttleCarModelLinearLayout;
    this.shuttleCarPlate = shuttleCarPlate;
    this.shuttleCarPlateCard = shuttleCarPlateCard;
    this.shuttleContainer = shuttleContainer;
    this.shuttleDriver = shuttleDriver;
    this.shuttleDriverLinearLayout = shuttleDriverLinearLayout;
    this.shuttleEnd = shuttleEnd;
    this.shuttleInfosCard = shuttleInfosCard;
    this.shuttleMessage = shuttleMessage;
    this.shuttleMessageCard = shuttleMessageCard;
    this.shuttleStart = shuttleStart;
    this.shuttleTime = shuttleTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShuttleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout params from, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShuttleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attaching is done
    // separately below so the inflater returns the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.shuttle_view, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShuttleViewBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with its id so it can be reported.
    int id;
    // Each step stores the id before searching, so after a break id holds the first missing one in
    // this order; e.g. if shuttleCarPlate is absent, the exception names R.id.shuttleCarPlate and
    // the later lookups are never made.
    missingId: {
      id = R.id.shuttleCar;
      // findChildViewById searches the descendants of rootView; a view with this id but of another
      // class fails at the assignment with ClassCastException, not through the break.
      NewTextView shuttleCar = ViewBindings.findChildViewById(rootView, id);
      if (shuttleCar == null) {
        break missingId;
      }

      id = R.id.shuttle_car_model_linear_layout;
      LinearLayout shuttleCarModelLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (shuttleCarModelLinearLayout == null) {
        break missingId;
      }

      id = R.id.shuttleCarPlate;
      NewTextView shuttleCarPlate = ViewBindings.findChildViewById(rootView, id);
      if (shuttleCarPlate == null) {
        break missingId;
      }

      id = R.id.shuttle_car_plate_card;
      CardView shuttleCarPlateCard = ViewBindings.findChildViewById(rootView, id);
      if (shuttleCarPlateCard == null) {
        break missingId;
      }

      // The cast comes after the first four lookups, so a root that is not a LinearLayout throws
      // ClassCastException only once those four views were found.
      LinearLayout shuttleContainer = (LinearLayout) rootView;

      id = R.id.shuttleDriver;
      NewTextView shuttleDriver = ViewBindings.findChildViewById(rootView, id);
      if (shuttleDriver == null) {
        break missingId;
      }

      id = R.id.shuttle_driver_linear_layout;
      LinearLayout shuttleDriverLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (shuttleDriverLinearLayout == null) {
        break missingId;
      }

      id = R.id.shuttleEnd;
      NewTextView shuttleEnd = ViewBindings.findChildViewById(rootView, id);
      if (shuttleEnd == null) {
        break missingId;
      }

      id = R.id.shuttleInfosCard;
      CardView shuttleInfosCard = ViewBindings.findChildViewById(rootView, id);
      if (shuttleInfosCard == null) {
        break missingId;
      }

      id = R.id.shuttle_message;
      NewTextView shuttleMessage = ViewBindings.findChildViewById(rootView, id);
      if (shuttleMessage == null) {
        break missingId;
      }

      id = R.id.shuttle_message_card;
      CardView shuttleMessageCard = ViewBindings.findChildViewById(rootView, id);
      if (shuttleMessageCard == null) {
        break missingId;
      }

      id = R.id.shuttleStart;
      NewTextView shuttleStart = ViewBindings.findChildViewById(rootView, id);
      if (shuttleStart == null) {
        break missingId;
      }

      id = R.id.shuttleTime;
      NewTextView shuttleTime = ViewBindings.findChildViewById(rootView, id);
      if (shuttleTime == null) {
        break missingId;
      }

      return new ShuttleViewBinding((LinearLayout) rootView, shuttleCar, shuttleCarModelLinearLayout,
          shuttleCarPlate, shuttleCarPlateCard, shuttleContainer, shuttleDriver,
          shuttleDriverLinearLayout, shuttleEnd, shuttleInfosCard, shuttleMessage,
          shuttleMessageCard, shuttleStart, shuttleTime);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

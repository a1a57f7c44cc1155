/*
 * Binds the views of the lodging_view layout to typed fields, so callers reach them without
 * repeated lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * looks up fourteen required children by id in a fixed order and stops at the first one it cannot
 * find, throwing an exception that names that id. When all are found, bind casts the root to
 * LinearLayout and hands every reference to the private constructor, so bind is the only path that
 * creates an instance.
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

public final class LodgingViewBinding implements ViewBinding {
  /**
   * The inflated root. getRoot returns it, and lodgingContainer refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView lodgingAddress;

  @NonNull
  public final LinearLayout lodgingAddressLayout;

  @NonNull
  public final NewTextView lodgingCheckInDate;

  @NonNull
  public final NewTextView lodgingCheckInTime;

  @NonNull
  public final NewTextView lodgingCheckOutDate;

  @NonNull
  public final NewTextView lodgingCheckOutTime;

  @NonNull
  public final LinearLayout lodgingCheckinLayout;

  @NonNull
  public final LinearLayout lodgingCheckoutLayout;

  /**
   * Not looked up by id: bind fills this with the root itself cast to LinearLayout, so it is the
   * same object as rootView.
   */
  @NonNull
  public final LinearLayout lodgingContainer;

  @NonNull
  public final NewTextView lodgingDescription;

  @NonNull
  public final CardView lodgingInfosCard;

  @NonNull
  public final NewTextView lodgingMessage;

  @NonNull
  public final CardView lodgingMessageCard;

  @NonNull
  public final NewTextView lodgingName;

  /**
   * Looked up last in bind, so its id appears in the exception only when every earlier view is
   * present.
   */
  @NonNull
  public final NewTextView textView5;

  /**
   * Only bind calls this. It stores the references as given and checks nothing, so the non-null
   * annotations hold only because bind checks each lookup first.
   */
  private LodgingViewBinding(@NonNull LinearLayout rootView, @NonNull NewTextView lodgingAddress,
      @NonNull LinearLayout lodgingAddressLayout, @NonNull NewTextView lodgingCheckInDate,
      @NonNull NewTextView lodgingCheckInTime, @NonNull NewTextView lodgingCheckOutDate,
      @NonNull NewTextView lodgingCheckOutTime, @NonNull LinearLayout lodgingCheckinLayout,
      @NonNull LinearLayout lodgingCheckoutLayout, @NonNull LinearLayout lodgingContainer,
      @NonNull NewTextView lodgingDescription, @NonNull CardView lodgingInfosCard,
      @NonNull NewTextView lodgingMessage, @NonNull CardView lodgingMessageCard,
      @NonNull NewTextView lodgingName, @NonNull NewTextView textView5) {
    this.rootView = rootView;
    this.lodgingAddress = lodgingAddress;
    this.lodgingAddressLayout = lodgingAddressLayout;
    this.lodgingCheckInDate = lodgingCheckInDate;
    this.lodgingCheckInTime = lodgingCheckInTime;
    this.lodgingCheckOutDate = lodgingCheckOutDate;
    this.lodgingCheckOutTime = lodgingCheckOutTime;
    this.lodgingCheckinLayout = lodgingCheckinLayout;
    this.lodgingCheckoutLayout = lodgingCheckoutLayout;
    this.lodgingContainer = lodgingContainer;
    this.lodgingDescription = lodgingDescription;
    this.lodgingInfosCard = lodgingInfosCard;
    this.lodgingMessage = lodgingMessage;
    this.lodgingMessageCard = lodgingMessageCard;
    this.lodgingName = lodgingName;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build parent-specific layout params for the root, so its
   * layout_ attributes have no effect until a caller adds it to a container.
   */
  @NonNull
  public static LodgingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it and a
   * null parent throws NullPointerException. Passing a parent with false still lets the inflater
   * build the root's layout params from it.
   */
  @NonNull
  public static LodgingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than parent, which is the
    // view bind must receive. Attaching, if asked for, is done by hand below.
    View root = inflater.inflate(R.layout.lodging_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required id with no matching view. Throws
   * ClassCastException if the root is not a LinearLayout, or if a found view's type differs from
   * its local variable, because the generic lookup result is cast on assignment.
   */
  @NonNull
  public static LodgingViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Any missing view breaks out of this block to the throw that follows it; only a full pass
    // reaches the return inside. Example: if both lodging_address and textView5 are absent, the
    // lookups stop at the first check and the message names lodging_address.
    missingId: {
      id = R.id.lodging_address;
      NewTextView lodgingAddress = ViewBindings.findChildViewById(rootView, id);
      if (lodgingAddress == null) {
        break missingId;
      }

      id = R.id.lodging_address_layout;
      LinearLayout lodgingAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (lodgingAddressLayout == null) {
        break missingId;
      }

      id = R.id.lodging_check_in_date;
      NewTextView lodgingCheckInDate = ViewBindings.findChildViewById(rootView, id);
      if (lodgingCheckInDate == null) {
        break missingId;
      }

      id = R.id.lodging_check_in_time;
      NewTextView lodgingCheckInTime = ViewBindings.findChildViewById(rootView, id);
      if (lodgingCheckInTime == null) {
        break missingId;
      }

      id = R.id.lodging_check_out_date;
      NewTextView lodgingCheckOutDate = ViewBindings.findChildViewById(rootView, id);
      if (lodgingCheckOutDate == null) {
        break missingId;
      }

      id = R.id.lodging_check_out_time;
      NewTextView lodgingCheckOutTime = ViewBindings.findChildViewById(rootView, id);
      if (lodgingCheckOutTime == null) {
        break missingId;
      }

      id = R.id.lodging_checkin_layout;
      LinearLayout lodgingCheckinLayout = ViewBindings.findChildViewById(rootView, id);
      if (lodgingCheckinLayout == null) {
        break missingId;
      }

      id = R.id.lodging_checkout_layout;
      LinearLayout lodgingCheckoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (lodgingCheckoutLayout == null) {
        break missingId;
      }

      // The root is taken by a cast rather than a lookup, because findChildViewById searches the
      // views under rootView, not rootView itself.
      LinearLayout lodgingContainer = (LinearLayout) rootView;

      id = R.id.lodging_description;
      NewTextView lodgingDescription = ViewBindings.findChildViewById(rootView, id);
      if (lodgingDescription == null) {
        break missingId;
      }

      id = R.id.lodgingInfosCard;
      CardView lodgingInfosCard = ViewBindings.findChildViewById(rootView, id);
      if (lodgingInfosCard == null) {
        break missingId;
      }

      id = R.id.lodging_message;
      NewTextView lodgingMessage = ViewBindings.findChildViewById(rootView, id);
      if (lodgingMessage == null) {
        break missingId;
      }

      id = R.id.lodging_message_card;
      CardView lodgingMessageCard = ViewBindings.findChildViewById(rootView, id);
      if (lodgingMessageCard == null) {
        break missingId;
      }

      id = R.id.lodging_name;
      NewTextView lodgingName = ViewBindings.findChildViewById(rootView, id);
      if (lodgingName == null) {
        break missingId;
      }

      id = R.id.textView5;
      NewTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      return new LodgingViewBinding((LinearLayout) rootView, lodgingAddress, lodgingAddressLayout,
          lodgingCheckInDate, lodgingCheckInTime, lodgingCheckOutDate, lodgingCheckOutTime,
          lodgingCheckinLayout, lodgingCheckoutLayout, lodgingContainer, lodgingDescription,
          lodgingInfosCard, lodgingMessage, lodgingMessageCard, lodgingName, textView5);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows the
    // layout's id name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

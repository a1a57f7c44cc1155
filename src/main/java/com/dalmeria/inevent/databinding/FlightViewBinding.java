/*
 * Ties the flight_view layout to typed references: inflate builds the view tree, and bind looks up
 * each required child by its resource id and stores it in a final public field of a new
 * FlightViewBinding. Both inflate overloads end in bind, and the constructor is private, so every
 * instance comes from bind and holds a non-null reference in each field. One missing id stops the
 * lookups and raises a NullPointerException naming that id, so a caller gets either a complete
 * binding or none. The layout's root must be a LinearLayout, because bind casts it to that type.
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

/**
 * Holds one final reference per bound view of flight_view; the fields point at the views found in
 * the tree, so changes made through a field act on the displayed views.
 */
public final class FlightViewBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot; bind passes the same root object for this field
   * and for flightContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView flightAirLineTitle;

  @NonNull
  public final NewTextView flightAirline;

  @NonNull
  public final CardView flightAirlineCard;

  @NonNull
  public final NewTextView flightArrivalAirportCode;

  @NonNull
  public final NewTextView flightArrivalCityName;

  @NonNull
  public final NewTextView flightArrivalTime;

  @NonNull
  public final NewTextView flightConfirmationCode;

  @NonNull
  public final NewTextView flightConfirmationCodeTitle;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so flightContainer and
   * getRoot() always return the same object.
   */
  @NonNull
  public final LinearLayout flightContainer;

  @NonNull
  public final CardView flightDateCard;

  @NonNull
  public final NewTextView flightDepartureAirportCode;

  @NonNull
  public final NewTextView flightDepartureCityName;

  @NonNull
  public final NewTextView flightDepartureDate;

  @NonNull
  public final NewTextView flightDepartureDateTitle;

  @NonNull
  public final NewTextView flightDepartureTime;

  @NonNull
  public final NewTextView flightETicket;

  @NonNull
  public final CardView flightETicketCard;

  @NonNull
  public final CardView flightGateCard;

  @NonNull
  public final NewTextView flightGateDate;

  @NonNull
  public final NewTextView flightGateDateTitle;

  @NonNull
  public final CardView flightInfosCard;

  @NonNull
  public final NewTextView flightInsurance;

  @NonNull
  public final CardView flightInsuranceCard;

  @NonNull
  public final NewTextView flightMessage;

  @NonNull
  public final NewTextView flightNumber;

  @NonNull
  public final CardView flightNumberCard;

  @NonNull
  public final NewTextView flightNumberTitle;

  @NonNull
  public final NewTextView flightSeat;

  @NonNull
  public final CardView flightSeatCard;

  @NonNull
  public final NewTextView flightSeatTitle;

  @NonNull
  public final CardView flightStatusCard;

  @NonNull
  public final NewTextView iconPlane;

  /**
   * Found by id among the root's descendants, unlike flightContainer, which is the root itself.
   */
  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final NewTextView textView13;

  @NonNull
  public final NewTextView textView15;

  @NonNull
  public final NewTextView textView3;

  /**
   * Private, so bind is the only path that builds an instance. The argument order must match the
   * call in bind exactly: many neighbouring parameters share the type NewTextView or CardView, so
   * a swap would still compile but bind the wrong view.
   */
  private FlightViewBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView flightAirLineTitle, @NonNull NewTextView flightAirline,
      @NonNull CardView flightAirlineCard, @NonNull NewTextView flightArrivalAirportCode,
      @NonNull NewTextView flightArrivalCityName, @NonNull NewTextView flightArrivalTime,
      @NonNull NewTextView flightConfirmationCode,
      @NonNull NewTextView flightConfirmationCodeTitle, @NonNull LinearLayout flightContainer,
      @NonNull CardView flightDateCard, @NonNull NewTextView flightDepartureAirportCode,
      @NonNull NewTextView flightDepartureCityName, @NonNull NewTextView flightDepartureDate,
      @NonNull NewTextView flightDepartureDateTitle, @NonNull NewTextView flightDepartureTime,
      @NonNull NewTextView flightETicket, @NonNull CardView flightETicketCard,
      @NonNull CardView flightGateCard, @NonNull NewTextView flightGateDate,
      @NonNull NewTextView flightGateDateTitle, @NonNull CardView flightInfosCard,
      @NonNull NewTextView flightInsurance, @NonNull CardView flightInsuranceCard,
      @NonNull NewTextView flightMessage, @NonNull NewTextView flightNumber,
      @NonNull CardView flightNumberCard, @NonNull NewTextView flightNumberTitle,
      @NonNull NewTextView flightSeat, @NonNull CardView flightSeatCard,
      @NonNull NewTextView flightSeatTitle, @NonNull CardView flightStatusCard,
      @NonNull NewTextView iconPlane, @NonNull LinearLayout layoutMessage,
      @NonNull NewTextView textView13, @NonNull NewTextView textView15,
      @NonNull NewTextView textView3) {
    // Plain assignments with no checks; non-null values are guaranteed by the lookups in bind, not
    // by this constructor.
    this.rootView = rootView;
    this.flightAirLineTitle = flightAirLineTitle;
    this.flightAirline = flightAirline;
    this.flightAirlineCard = flightAirlineCard;
    this.flightArrivalAirportCode = flightArrivalAirportCode;
    this.flightArrivalCityName = flightArrivalCityName;
    this.flightArrivalTime = flightArrivalTime;
    this.flightConfirmationCode = flightConfirmationCode;
    this.flightConfirmationCodeTitle = flightConfirmationCodeTitle;
    this.flightContainer = flightContainer;
    this.flightDateCard = flightDateCard;
    this.flightDepartureAirportCode = flightDepartureAirportCode;
    this.flightDepartureCityName = flightDepartureCityName;
    this.flightDepartureDate = flightDepartureDate;
    this.flightDepartureDateTitle = flightDepartureDateTitle;
    this.flightDepartureTime = flightDepartureTime;
    this.flightETicket = flightETicket;
    this.flightETicketCard = flightETicketCard;
    this.flightGateCard = flightGateCard;
    this.flightGateDate = flightGateDate;
    this.flightGateDateTitle = flightGateDateTitle;
    this.flightInfosCard = flightInfosCard;
    this.flightInsurance = flightInsurance;
    this.flightInsuranceCard = flightInsuranceCard;
    this.flightMessage = flightMessage;
    this.flightNumber = flightNumber;
    this.flightNumberCard = flightNumberCard;
    this.flightNumberTitle = flightNumberTitle;
    this.flightSeat = flightSeat;
    this.flightSeatCard = flightSeatCard;
    this.flightSeatTitle = flightSeatTitle;
    this.flightStatusCard = flightStatusCard;
    this.iconPlane = iconPlane;
    this.layoutMessage = layoutMessage;
    this.textView13 = textView13;
    this.textView15 = textView15;
    this.textView3 = textView3;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes get no parent to build layout params from
   * and nothing is attached; the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FlightViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates flight_view and binds it; attachToParent set to true requires a non-null parent,
   * because parent.addView is then called directly.
   */
  @NonNull
  public static FlightViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. The parent is still used to build
    // layout params for the root, and the call returns the inflated root rather than the parent,
    // which is the view bind needs.
    View root = inflater.inflate(R.layout.flight_view, parent, false);
    // Attaching here adds the root as the last child of parent; a null parent with attachToParent
    // true fails at the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts a view tree whose root is a LinearLayout holding every required id among its
   * descendants. Each call returns a new binding, so two calls on one tree give two objects over
   * the same views.
   */
  @NonNull
  public static FlightViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding the id that failed. The
    // code after this block runs only on a break, since the success path returns from inside it.
    missingId: {
      id = R.id.flightAirLineTitle;
      // findChildViewById searches the root's descendants. Its result is cast to the declared type
      // on assignment, so a view with this id but of another class throws ClassCastException here
      // instead of taking the missing-view path.
      NewTextView flightAirLineTitle = ViewBindings.findChildViewById(rootView, id);
      // Checks run in field order, so when several ids are missing, the first one in this sequence
      // is reported. For example, if both flightAirline and flightSeat are missing, the message
      // names flightAirline.
      if (flightAirLineTitle == null) {
        break missingId;
      }

      id = R.id.flightAirline;
      NewTextView flightAirline = ViewBindings.findChildViewById(rootView, id);
      if (flightAirline == null) {
        break missingId;
      }

      id = R.id.flightAirlineCard;
      CardView flightAirlineCard = ViewBindings.findChildViewById(rootView, id);
      if (flightAirlineCard == null) {
        break missingId;
      }

      id = R.id.flightArrivalAirportCode;
      NewTextView flightArrivalAirportCode = ViewBindings.findChildViewById(rootView, id);
      if (flightArrivalAirportCode == null) {
        break missingId;
      }

      id = R.id.flightArrivalCityName;
      NewTextView flightArrivalCityName = ViewBindings.findChildViewById(rootView, id);
      if (flightArrivalCityName == null) {
        break missingId;
      }

      id = R.id.flightArrivalTime;
      NewTextView flightArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (flightArrivalTime == null) {
        break missingId;
      }

      id = R.id.flightConfirmationCode;
      NewTextView flightConfirmationCode = ViewBindings.findChildViewById(rootView, id);
      if (flightConfirmationCode == null) {
        break missingId;
      }

      id = R.id.flightConfirmationCodeTitle;
      NewTextView flightConfirmationCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightConfirmationCodeTitle == null) {
        break missingId;
      }

      // The root itself fills flightContainer, with no id lookup or null check. The cast throws
      // ClassCastException if the root is not a LinearLayout, but only after the eight lookups
      // above have passed.
      LinearLayout flightContainer = (LinearLayout) rootView;

      id = R.id.flightDateCard;
      CardView flightDateCard = ViewBindings.findChildViewById(rootView, id);
      if (flightDateCard == null) {
        break missingId;
      }

      id = R.id.flightDepartureAirportCode;
      NewTextView flightDepartureAirportCode = ViewBindings.findChildViewById(rootView, id);
      if (flightDepartureAirportCode == null) {
        break missingId;
      }

      id = R.id.flightDepartureCityName;
      NewTextView flightDepartureCityName = ViewBindings.findChildViewById(rootView, id);
      if (flightDepartureCityName == null) {
        break missingId;
      }

      id = R.id.flightDepartureDate;
      NewTextView flightDepartureDate = ViewBindings.findChildViewById(rootView, id);
      if (flightDepartureDate == null) {
        break missingId;
      }

      id = R.id.flightDepartureDateTitle;
      NewTextView flightDepartureDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightDepartureDateTitle == null) {
        break missingId;
      }

      id = R.id.flightDepartureTime;
      NewTextView flightDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (flightDepartureTime == null) {
        break missingId;
      }

      id = R.id.flightETicket;
      NewTextView flightETicket = ViewBindings.findChildViewById(rootView, id);
      if (flightETicket == null) {
        break missingId;
      }

      id = R.id.flightETicketCard;
      CardView flightETicketCard = ViewBindings.findChildViewById(rootView, id);
      if (flightETicketCard == null) {
        break missingId;
      }

      id = R.id.flightGateCard;
      CardView flightGateCard = ViewBindings.findChildViewById(rootView, id);
      if (flightGateCard == null) {
        break missingId;
      }

      id = R.id.flightGateDate;
      NewTextView flightGateDate = ViewBindings.findChildViewById(rootView, id);
      if (flightGateDate == null) {
        break missingId;
      }

      id = R.id.flightGateDateTitle;
      NewTextView flightGateDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightGateDateTitle == null) {
        break missingId;
      }

      id = R.id.flightInfosCard;
      CardView flightInfosCard = ViewBindings.findChildViewById(rootView, id);
      if (flightInfosCard == null) {
        break missingId;
      }

      id = R.id.flightInsurance;
      NewTextView flightInsurance = ViewBindings.findChildViewById(rootView, id);
      if (flightInsurance == null) {
        break missingId;
      }

      id = R.id.flightInsuranceCard;
      CardView flightInsuranceCard = ViewBindings.findChildViewById(rootView, id);
      if (flightInsuranceCard == null) {
        break missingId;
      }

      id = R.id.flightMessage;
      NewTextView flightMessage = ViewBindings.findChildViewById(rootView, id);
      if (flightMessage == null) {
        break missingId;
      }

      id = R.id.flightNumber;
      NewTextView flightNumber = ViewBindings.findChildViewById(rootView, id);
      if (flightNumber == null) {
        break missingId;
      }

      id = R.id.flightNumberCard;
      CardView flightNumberCard = ViewBindings.findChildViewById(rootView, id);
      if (flightNumberCard == null) {
        break missingId;
      }

      id = R.id.flightNumberTitle;
      NewTextView flightNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightNumberTitle == null) {
        break missingId;
      }

      id = R.id.flightSeat;
      NewTextView flightSeat = ViewBindings.findChildViewById(rootView, id);
      if (flightSeat == null) {
        break missingId;
      }

      id = R.id.flightSeatCard;
      CardView flightSeatCard = ViewBindings.findChildViewById(rootView, id);
      if (flightSeatCard == null) {
        break missingId;
      }

      id = R.id.flightSeatTitle;
      NewTextView flightSeatTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightSeatTitle == null) {
        break missingId;
      }

      id = R.id.flightStatusCard;
      CardView flightStatusCard = ViewBindings.findChildViewById(rootView, id);
      if (flightStatusCard == null) {
        break missingId;
      }

      id = R.id.iconPlane;
      NewTextView iconPlane = ViewBindings.findChildViewById(rootView, id);
      if (iconPlane == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.textView13;
      NewTextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView15;
      NewTextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means all 35 looked-up views were found.
      id = R.id.textView3;
      NewTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Casts the root again for the private rootView field and passes the same object as
      // flightContainer; the argument order follows the constructor's parameter list.
      return new FlightViewBinding((LinearLayout) rootView, flightAirLineTitle, flightAirline,
          flightAirlineCard, flightArrivalAirportCode, flightArrivalCityName, flightArrivalTime,
          flightConfirmationCode, flightConfirmationCodeTitle, flightContainer, flightDateCard,
          flightDepartureAirportCode, flightDepartureCityName, flightDepartureDate,
          flightDepartureDateTitle, flightDepartureTime, flightETicket, flightETicketCard,
          flightGateCard, flightGateDate, flightGateDateTitle, flightInfosCard, flightInsurance,
          flightInsuranceCard, flightMessage, flightNumber, flightNumberCard, flightNumberTitle,
          flightSeat, flightSeatCard, flightSeatTitle, flightStatusCard, iconPlane, layoutMessage,
          textView13, textView15, textView3);
    }
    // Turns the numeric id into its full resource name, so the error names the layout id rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout that does not match this binding. Because it is a NullPointerException,
    // catch blocks for that type also catch this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

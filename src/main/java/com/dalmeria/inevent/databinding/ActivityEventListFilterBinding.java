/*
 * Holds typed references to the views of the activity_event_list_filter layout: three buttons, a
 * date text view, a RadioGroup, five AppCompatRadioButtons and a date-selection switch, all found
 * under a CoordinatorLayout root. Callers get an instance through either inflate overload, both of
 * which defer to bind, or by calling bind directly on an already inflated root. bind checks the
 * eleven child IDs one by one in field order and stops at the first absent one, so the exception
 * names a single ID even if several are missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class ActivityEventListFilterBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as the public
   * coordinatorLayout field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonApply;

  @NonNull
  public final Button buttonChangeDate;

  @NonNull
  public final Button buttonReset;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NewTextView queryDate;

  @NonNull
  public final AppCompatRadioButton radioAllEvents;

  /**
   * radioDates and the radio buttons are separate fields; the binding does not record which
   * buttons the group contains, only that each ID exists somewhere under the root.
   */
  @NonNull
  public final RadioGroup radioDates;

  @NonNull
  public final AppCompatRadioButton radioNextEvents;

  @NonNull
  public final AppCompatRadioButton radioPastEvents;

  @NonNull
  public final AppCompatRadioButton radioToday;

  @NonNull
  public final AppCompatRadioButton radioTomorrow;

  @NonNull
  public final SwitchCompat switchSelectDate;

  private ActivityEventListFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonApply, @NonNull Button buttonChangeDate, @NonNull Button buttonReset,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull NewTextView queryDate,
      @NonNull AppCompatRadioButton radioAllEvents, @NonNull RadioGroup radioDates,
      @NonNull AppCompatRadioButton radioNextEvents,
      @NonNull AppCompatRadioButton radioPastEvents, @NonNull AppCompatRadioButton radioToday,
      @NonNull AppCompatRadioButton radioTomorrow, @NonNull SwitchCompat switchSelectDate) {
    this.rootView = rootView;
    this.buttonApply = buttonApply;
    this.buttonChangeDate = buttonChangeDate;
    this.buttonReset = buttonReset;
    this.coordinatorLayout = coordinatorLayout;
    this.queryDate = queryDate;
    this.radioAllEvents = radioAllEvents;
    this.radioDates = radioDates;
    this.radioNextEvents = radioNextEvents;
    this.radioPastEvents = radioPastEvents;
    this.radioToday = radioToday;
    this.radioTomorrow = radioTomorrow;
    this.switchSelectDate = switchSelectDate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventListFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_event_list_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventListFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if the layout lacks both radioToday and switchSelectDate, the break after the
    // radioToday lookup leaves id equal to R.id.radioToday, and switchSelectDate is never
    // searched.
    missingId: {
      id = R.id.buttonApply;
      Button buttonApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonApply == null) {
        break missingId;
      }

      id = R.id.buttonChangeDate;
      Button buttonChangeDate = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeDate == null) {
        break missingId;
      }

      id = R.id.buttonReset;
      Button buttonReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonReset == null) {
        break missingId;
      }

      // The root doubles as the coordinatorLayout field; a root of another type throws
      // ClassCastException here, after the three buttons have already been found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.queryDate;
      // The view's type comes from the assignment target; if the element with this ID is of
      // another class, the assignment fails with ClassCastException rather than taking the
      // missing-ID path.
      NewTextView queryDate = ViewBindings.findChildViewById(rootView, id);
      if (queryDate == null) {
        break missingId;
      }

      id = R.id.radioAllEvents;
      AppCompatRadioButton radioAllEvents = ViewBindings.findChildViewById(rootView, id);
      if (radioAllEvents == null) {
        break missingId;
      }

      id = R.id.radioDates;
      RadioGroup radioDates = ViewBindings.findChildViewById(rootView, id);
      if (radioDates == null) {
        break missingId;
      }

      id = R.id.radioNextEvents;
      AppCompatRadioButton radioNextEvents = ViewBindings.findChildViewById(rootView, id);
      if (radioNextEvents == null) {
        break missingId;
      }

      id = R.id.radioPastEvents;
      AppCompatRadioButton radioPastEvents = ViewBindings.findChildViewById(rootView, id);
      if (radioPastEvents == null) {
        break missingId;
      }

      id = R.id.radioToday;
      AppCompatRadioButton radioToday = ViewBindings.findChildViewById(rootView, id);
      if (radioToday == null) {
        break missingId;
      }

      id = R.id.radioTomorrow;
      AppCompatRadioButton radioTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (radioTomorrow == null) {
        break missingId;
      }

      id = R.id.switchSelectDate;
      SwitchCompat switchSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (switchSelectDate == null) {
        break missingId;
      }

      // Arguments are passed by position in constructor order; swapping two of the same type, such
      // as the AppCompatRadioButtons, would still compile but bind the wrong views.
      return new ActivityEventListFilterBinding((CoordinatorLayout) rootView, buttonApply,
          buttonChangeDate, buttonReset, coordinatorLayout, queryDate, radioAllEvents, radioDates,
          radioNextEvents, radioPastEvents, radioToday, radioTomorrow, switchSelectDate);
    }
    // The message string shares its name with the label, which Java allows because labels live in
    // a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the ticket_view layout and binds its views: nine children found by id, among them an
 * ImageView named qrCode and four NewTextViews, plus the LinearLayout root exposed both by getRoot
 * and as ticketContainer. inflate creates the tree and delegates to bind, which checks each child
 * in order and stops at the first missing one with an exception naming its id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class TicketViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutEntrance;

  @NonNull
  public final LinearLayout layoutPersonName;

  @NonNull
  public final FrameLayout layoutQrCode;

  @NonNull
  public final LinearLayout layoutTicket;

  @NonNull
  public final ImageView qrCode;

  /**
   * Not looked up: bind stores the cast root here, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout ticketContainer;

  @NonNull
  public final NewTextView ticketEntrance;

  @NonNull
  public final NewTextView ticketName;

  @NonNull
  public final NewTextView ticketPersonName;

  @NonNull
  public final NewTextView ticketTextView;

  /**
   * Private; bind is the only caller and supplies only non-null views.
   */
  private TicketViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutEntrance,
      @NonNull LinearLayout layoutPersonName, @NonNull FrameLayout layoutQrCode,
      @NonNull LinearLayout layoutTicket, @NonNull ImageView qrCode,
      @NonNull LinearLayout ticketContainer, @NonNull NewTextView ticketEntrance,
      @NonNull NewTextView ticketName, @NonNull NewTextView ticketPersonName,
      @NonNull NewTextView ticketTextView) {
    this.rootView = rootView;
    this.layoutEntrance = layoutEntrance;
    this.layoutPersonName = layoutPersonName;
    this.layoutQrCode = layoutQrCode;
    this.layoutTicket = layoutTicket;
    this.qrCode = qrCode;
    this.ticketContainer = ticketContainer;
    this.ticketEntrance = ticketEntrance;
    this.ticketName = ticketName;
    this.ticketPersonName = ticketPersonName;
    this.ticketTextView = ticketTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: nothing is attached and the root's layout params are not derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from it, while false keeps the return value
    // the inflated root; attaching follows only when asked.
    View root = inflater.inflate(R.layout.ticket_view, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketViewBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with its id so it can be reported.
    int id;
    // Lookups run in field order with id set first; e.g. a layout missing both qrCode and
    // ticketName reports R.id.qrCode, since the search stops at the first failure.
    missingId: {
      id = R.id.layoutEntrance;
      LinearLayout layoutEntrance = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntrance == null) {
        break missingId;
      }

      id = R.id.layoutPersonName;
      LinearLayout layoutPersonName = ViewBindings.findChildViewById(rootView, id);
      if (layoutPersonName == null) {
        break missingId;
      }

      id = R.id.layoutQrCode;
      // The result type comes from the assignment, so the view with this id must be a FrameLayout
      // or the line throws ClassCastException.
      FrameLayout layoutQrCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrCode == null) {
        break missingId;
      }

      id = R.id.layoutTicket;
      LinearLayout layoutTicket = ViewBindings.findChildViewById(rootView, id);
      if (layoutTicket == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException after the five
      // lookups above have passed.
      LinearLayout ticketContainer = (LinearLayout) rootView;

      id = R.id.ticketEntrance;
      NewTextView ticketEntrance = ViewBindings.findChildViewById(rootView, id);
      if (ticketEntrance == null) {
        break missingId;
      }

      id = R.id.ticketName;
      NewTextView ticketName = ViewBindings.findChildViewById(rootView, id);
      if (ticketName == null) {
        break missingId;
      }

      id = R.id.ticketPersonName;
      NewTextView ticketPersonName = ViewBindings.findChildViewById(rootView, id);
      if (ticketPersonName == null) {
        break missingId;
      }

      id = R.id.ticket_text_view;
      NewTextView ticketTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketTextView == null) {
        break missingId;
      }

      return new TicketViewBinding((LinearLayout) rootView, layoutEntrance, layoutPersonName,
          layoutQrCode, layoutTicket, qrCode, ticketContainer, ticketEntrance, ticketName,
          ticketPersonName, ticketTextView);
    }
    // getResourceName gives the id's full resource name, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the four text views of one inflated adapter_pending_request card: module,
 * pending, sync and total. The no-parent inflate delegates to the three-argument inflate, which
 * inflates the layout and passes its root to bind. bind checks every required child before it
 * constructs the binding. Calling bind directly on an already inflated view skips inflation but
 * applies the same checks.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class AdapterPendingRequestBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtModule;

  @NonNull
  public final TextView txtPending;

  @NonNull
  public final TextView txtSync;

  @NonNull
  public final TextView txtTotal;

  private AdapterPendingRequestBinding(@NonNull CardView rootView, @NonNull TextView txtModule,
      @NonNull TextView txtPending, @NonNull TextView txtSync, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.txtModule = txtModule;
    this.txtPending = txtPending;
    this.txtSync = txtSync;
    this.txtTotal = txtTotal;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPendingRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPendingRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the card itself; parent, when given, only
    // sets its layout params.
    View root = inflater.inflate(R.layout.adapter_pending_request, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPendingRequestBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    // Lookups run in field order, so when several views are missing only the first one, counting
    // from txtModule, is reported.
    missingId: {
      id = R.id.txtModule;
      TextView txtModule = ViewBindings.findChildViewById(rootView, id);
      if (txtModule == null) {
        break missingId;
      }

      id = R.id.txtPending;
      TextView txtPending = ViewBindings.findChildViewById(rootView, id);
      if (txtPending == null) {
        break missingId;
      }

      id = R.id.txtSync;
      TextView txtSync = ViewBindings.findChildViewById(rootView, id);
      if (txtSync == null) {
        break missingId;
      }

      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView.
      return new AdapterPendingRequestBinding((CardView) rootView, txtModule, txtPending, txtSync,
          txtTotal);
    }
    // getResourceName turns the int id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

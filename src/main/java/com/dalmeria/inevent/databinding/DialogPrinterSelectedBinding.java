/*
 * Wraps the dialog_printer_selected view tree, whose root is a LinearLayout, and exposes two
 * TextView children. inflate reads the layout and passes the root to bind. bind looks each child
 * up in turn and builds the instance only if both are present, otherwise it throws naming the
 * missing one.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogPrinterSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the resource ID connection_mode, not from an ID spelled like this field.
   */
  @NonNull
  public final TextView connectionMode;

  @NonNull
  public final TextView printer;

  private DialogPrinterSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView connectionMode, @NonNull TextView printer) {
    this.rootView = rootView;
    this.connectionMode = connectionMode;
    this.printer = printer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrinterSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrinterSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_printer_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrinterSelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. For example, a layout lacking only the printer view leaves id
      // at R.id.printer, so the exception text is the fixed prefix followed by that ID's full
      // resource name.
      id = R.id.connection_mode;
      TextView connectionMode = ViewBindings.findChildViewById(rootView, id);
      if (connectionMode == null) {
        break missingId;
      }

      id = R.id.printer;
      TextView printer = ViewBindings.findChildViewById(rootView, id);
      if (printer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogPrinterSelectedBinding((LinearLayout) rootView, connectionMode, printer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

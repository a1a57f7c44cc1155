/*
 * Binds dialog_serial_printing, a LinearLayout root with two EditText fields and a Spinner.
 * inflate builds the tree and forwards it to bind. bind resolves edit_end, edit_start, then
 * listSelector, and throws naming the first absent ID. Otherwise it returns a binding whose three
 * view fields are all non-null.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogSerialPrintingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to the XML ID edit_end. Both EditText fields map underscore IDs to camel-case names, and
   * editEnd precedes editStart in both the lookups and the constructor.
   */
  @NonNull
  public final EditText editEnd;

  @NonNull
  public final EditText editStart;

  @NonNull
  public final Spinner listSelector;

  private DialogSerialPrintingBinding(@NonNull LinearLayout rootView, @NonNull EditText editEnd,
      @NonNull EditText editStart, @NonNull Spinner listSelector) {
    this.rootView = rootView;
    this.editEnd = editEnd;
    this.editStart = editStart;
    this.listSelector = listSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSerialPrintingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSerialPrintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_serial_printing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSerialPrintingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress so the error after the block names the right view. If only
    // listSelector is missing, both EditTexts are found first and the message names listSelector.
    missingId: {
      id = R.id.edit_end;
      EditText editEnd = ViewBindings.findChildViewById(rootView, id);
      if (editEnd == null) {
        break missingId;
      }

      id = R.id.edit_start;
      EditText editStart = ViewBindings.findChildViewById(rootView, id);
      if (editStart == null) {
        break missingId;
      }

      id = R.id.listSelector;
      Spinner listSelector = ViewBindings.findChildViewById(rootView, id);
      if (listSelector == null) {
        break missingId;
      }

      // The constructor takes editEnd before editStart, matching the lookup order above. The root
      // must be a LinearLayout or the cast throws ClassCastException.
      return new DialogSerialPrintingBinding((LinearLayout) rootView, editEnd, editStart,
          listSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

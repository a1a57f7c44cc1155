/*
 * Binds the dialog_select_date layout: a LinearLayout root with a single DatePicker child, exposed
 * as date. inflate creates the views and passes them to bind. With only one required view, bind
 * checks it directly instead of going through a labeled block, and it throws if the date view is
 * absent.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogSelectDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DatePicker date;

  private DialogSelectDateBinding(@NonNull LinearLayout rootView, @NonNull DatePicker date) {
    this.rootView = rootView;
    this.date = date;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching is decided by attachToParent alone. Attaching
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectDateBinding bind(@NonNull View rootView) {
    // A single lookup needs no id variable. R.id.date is used in both the search and the error
    // message.
    DatePicker date = ViewBindings.findChildViewById(rootView, R.id.date);
    if (date == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.date)));
    }

    // Reached only when date was found. The cast requires the layout's root to be a LinearLayout.
    return new DialogSelectDateBinding((LinearLayout) rootView, date);
  }
}

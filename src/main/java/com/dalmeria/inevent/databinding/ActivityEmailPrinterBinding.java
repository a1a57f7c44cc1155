/*
 * Binds the views of the activity_email_printer layout to typed fields: a submit Button and a
 * MaterialEditText for the email address, under a RelativeLayout root. Both inflate overloads
 * build the view tree from the layout resource and pass its root to bind. bind finds each child by
 * ID and either returns a binding holding them or throws a NullPointerException naming the first
 * ID it could not find. getRoot hands back the root so the caller can place it on screen.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class ActivityEmailPrinterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final MaterialEditText editEmail;

  private ActivityEmailPrinterBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonSubmit, @NonNull MaterialEditText editEmail) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.editEmail = editEmail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach, so the parent only supplies layout params;
    // attaching is done by hand below, which requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_email_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailPrinterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves the block, id names
    // the view that was missing; with both views absent the message names buttonSubmit, the first
    // one checked.
    missingId: {
      id = R.id.buttonSubmit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.editEmail;
      MaterialEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityEmailPrinterBinding((RelativeLayout) rootView, buttonSubmit, editEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

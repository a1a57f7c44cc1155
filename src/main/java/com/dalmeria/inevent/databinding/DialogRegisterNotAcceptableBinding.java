/*
 * Binds the dialog_register_not_acceptable layout to typed fields: a BlurView container, a message
 * NewTextView and a txtBtnDone NewTextView under a CornerView root. inflate creates the tree and
 * calls bind, and bind does the id lookups in declaration order. The constructor is private, so
 * the only way to get an instance is through a bind that found all three views. A missing view is
 * reported as a NullPointerException carrying its resource name.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class DialogRegisterNotAcceptableBinding implements ViewBinding {
  /**
   * Typed as CornerView because bind casts the root to that class before constructing the object.
   */
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final BlurView ctnNotAcceptable;

  @NonNull
  public final NewTextView message;

  @NonNull
  public final NewTextView txtBtnDone;

  private DialogRegisterNotAcceptableBinding(@NonNull CornerView rootView,
      @NonNull BlurView ctnNotAcceptable, @NonNull NewTextView message,
      @NonNull NewTextView txtBtnDone) {
    this.rootView = rootView;
    this.ctnNotAcceptable = ctnNotAcceptable;
    this.message = message;
    this.txtBtnDone = txtBtnDone;
  }

  @Override
  @NonNull
  public CornerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegisterNotAcceptableBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the caller must add getRoot to a
    // container or hand it to a dialog.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegisterNotAcceptableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, shapes the root's layout params, but inflation itself never
    // attaches it; attaching is done only by addView below.
    View root = inflater.inflate(R.layout.dialog_register_not_acceptable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegisterNotAcceptableBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that a break leaves it pointing at the view that
      // was not found.
      id = R.id.ctnNotAcceptable;
      BlurView ctnNotAcceptable = ViewBindings.findChildViewById(rootView, id);
      if (ctnNotAcceptable == null) {
        break missingId;
      }

      id = R.id.message;
      NewTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtBtnDone;
      NewTextView txtBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnDone == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views, which is what lets every
      // field stay @NonNull.
      return new DialogRegisterNotAcceptableBinding((CornerView) rootView, ctnNotAcceptable,
          message, txtBtnDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the sign-in-with-code dialog layout: inflate builds the tree from
 * R.layout.dialog_signin_with_code and passes its root to bind. bind looks up the button and the
 * code field, reuses the root as coordinatorLayout, and either returns a complete binding or
 * throws naming the first view it could not find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogSigninWithCodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialEditText editSecureCode;

  /**
   * Called only from bind, once both child lookups have succeeded.
   */
  private DialogSigninWithCodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonNext, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull MaterialEditText editSecureCode) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.coordinatorLayout = coordinatorLayout;
    this.editSecureCode = editSecureCode;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSigninWithCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSigninWithCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so the root, not the parent, comes back. A
    // parent given with attachToParent true must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_signin_with_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSigninWithCodeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // A failed lookup leaves id set to the missing view and jumps past the return to the throw
    // below.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // The root doubles as the coordinatorLayout field. A root of any other class fails this cast
      // with ClassCastException before editSecureCode is looked up.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.editSecureCode;
      MaterialEditText editSecureCode = ViewBindings.findChildViewById(rootView, id);
      if (editSecureCode == null) {
        break missingId;
      }

      return new DialogSigninWithCodeBinding((CoordinatorLayout) rootView, buttonNext,
          coordinatorLayout, editSecureCode);
    }
    // getResourceName maps the leftover id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

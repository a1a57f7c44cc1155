/*
 * Binds the two-factor code dialog layout to typed references. The inflate overloads inflate
 * R.layout.dialog_two_factor_code and pass the root to bind. bind resolves the next button, resend
 * label, code field, resend container and timer text, and reuses the root as coordinatorLayout.
 * The binding is built through the private constructor only when every child exists; otherwise
 * bind throws naming the first missing view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogTwoFactorCodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView chronometerResend;

  /**
   * Filled by casting the root in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialEditText editCode;

  @NonNull
  public final ConstraintLayout resendCodeContainer;

  @NonNull
  public final TextView textViewTimer;

  /**
   * Only bind calls this, once all five child lookups have succeeded.
   */
  private DialogTwoFactorCodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonNext, @NonNull TextView chronometerResend,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull MaterialEditText editCode,
      @NonNull ConstraintLayout resendCodeContainer, @NonNull TextView textViewTimer) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.chronometerResend = chronometerResend;
    this.coordinatorLayout = coordinatorLayout;
    this.editCode = editCode;
    this.resendCodeContainer = resendCodeContainer;
    this.textViewTimer = textViewTimer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoFactorCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoFactorCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the root is returned. A parent with attachToParent true is
    // added to manually and must not be null.
    View root = inflater.inflate(R.layout.dialog_two_factor_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoFactorCodeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Lookups run in field order. The first null breaks out with id naming it, so buttonNext is
    // reported ahead of any later missing view.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.chronometerResend;
      // The result is cast to TextView on assignment. A view with this id but an unrelated class
      // throws ClassCastException.
      TextView chronometerResend = ViewBindings.findChildViewById(rootView, id);
      if (chronometerResend == null) {
        break missingId;
      }

      // This step never breaks out, but a root that is not a CoordinatorLayout throws
      // ClassCastException before editCode is looked up.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.editCode;
      MaterialEditText editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.resendCodeContainer;
      ConstraintLayout resendCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeContainer == null) {
        break missingId;
      }

      id = R.id.textViewTimer;
      TextView textViewTimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimer == null) {
        break missingId;
      }

      // rootView is passed both as the private root and as coordinatorLayout.
      return new DialogTwoFactorCodeBinding((CoordinatorLayout) rootView, buttonNext,
          chronometerResend, coordinatorLayout, editCode, resendCodeContainer, textViewTimer);
    }
    // Maps the failed id to its package:id/entry name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

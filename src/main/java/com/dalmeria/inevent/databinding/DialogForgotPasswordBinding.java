/*
 * Wraps the dialog_forgot_password view tree, whose root is a CoordinatorLayout, and exposes its
 * Button and MaterialEditText children as typed fields. inflate reads the layout and passes the
 * root to bind. bind looks up each required child in turn and throws if one is absent, so every
 * instance holds all of its views. The constructor is private, so bind is the only way to build
 * one.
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

public final class DialogForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonNext;

  /**
   * This is the same object as rootView, cast a second time in bind. It is a public typed handle
   * to the root, not a separate child view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialEditText editEmail;

  private DialogForgotPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonNext, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull MaterialEditText editEmail) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.coordinatorLayout = coordinatorLayout;
    this.editEmail = editEmail;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; adding it by hand keeps the returned root the
    // layout's own root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the lookup that failed, and that id is named in the exception.
    // buttonNext is checked before editEmail, so if both are missing, the message names
    // buttonNext.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.editEmail;
      MaterialEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      return new DialogForgotPasswordBinding((CoordinatorLayout) rootView, buttonNext,
          coordinatorLayout, editEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

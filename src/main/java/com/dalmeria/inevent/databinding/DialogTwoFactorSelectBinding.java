/*
 * Holds typed references to the views of the two-factor selection dialog. inflate builds the view
 * tree from R.layout.dialog_two_factor_select and hands its root to bind. bind finds the email and
 * SMS buttons and wraps them and the root in one object with final fields. Callers may also call
 * bind directly on a tree they inflated themselves, and getRoot then returns that same root.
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

public final class DialogTwoFactorSelectBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonVerifyByEmail;

  @NonNull
  public final Button buttonVerifyBySms;

  /**
   * Not a child view but the same object as the root; bind fills both this field and rootView from
   * one cast of the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private DialogTwoFactorSelectBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonVerifyByEmail, @NonNull Button buttonVerifyBySms,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.buttonVerifyByEmail = buttonVerifyByEmail;
    this.buttonVerifyBySms = buttonVerifyBySms;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoFactorSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoFactorSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never letting the inflater attach lets the root's layout params be
    // resolved from the parent, and addView below is then the only attach. A caller passing true
    // must supply a non-null parent.
    View root = inflater.inflate(R.layout.dialog_two_factor_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoFactorSelectBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the missing-view error below.
    int id;
    missingId: {
      id = R.id.buttonVerifyByEmail;
      Button buttonVerifyByEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerifyByEmail == null) {
        break missingId;
      }

      id = R.id.buttonVerifyBySms;
      Button buttonVerifyBySms = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerifyBySms == null) {
        break missingId;
      }

      // The root must itself be a CoordinatorLayout, or this cast throws ClassCastException before
      // any binding is built.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      return new DialogTwoFactorSelectBinding((CoordinatorLayout) rootView, buttonVerifyByEmail,
          buttonVerifyBySms, coordinatorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

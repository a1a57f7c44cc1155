/*
 * Binds the sign-up dialog layout to typed references. The inflate overloads inflate
 * R.layout.dialog_signup and feed the root to bind. bind resolves the next button, the terms
 * checkbox, the three text fields and the terms text, then builds the binding through the private
 * constructor. The root is stored twice, as rootView and as coordinatorLayout. Any missing child
 * stops bind with an exception naming that view, so callers never receive a binding with null
 * fields.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogSignupBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final CheckBox checkTerms;

  /**
   * This is the same object as the root: bind assigns it by casting rootView rather than by an id
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialEditText editName;

  @NonNull
  public final MaterialEditText editPassword;

  @NonNull
  public final MaterialEditText editUsername;

  @NonNull
  public final NewTextView textTerms;

  /**
   * Reached only from bind after all six child lookups have produced views.
   */
  private DialogSignupBinding(@NonNull CoordinatorLayout rootView, @NonNull Button buttonNext,
      @NonNull CheckBox checkTerms, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull MaterialEditText editName, @NonNull MaterialEditText editPassword,
      @NonNull MaterialEditText editUsername, @NonNull NewTextView textTerms) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.checkTerms = checkTerms;
    this.coordinatorLayout = coordinatorLayout;
    this.editName = editName;
    this.editPassword = editPassword;
    this.editUsername = editUsername;
    this.textTerms = textTerms;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root. When parent is non-null it only
    // contributes layout params here.
    View root = inflater.inflate(R.layout.dialog_signup, parent, false);
    // attachToParent true with a null parent fails at addView, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Lookups run top to bottom. The first null breaks out with id naming that view, so only one
    // missing view is ever reported even if several are absent.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.checkTerms;
      // The generic lookup result is cast to CheckBox on assignment. A view with this id but
      // another class throws ClassCastException instead of reaching the missing-view path.
      CheckBox checkTerms = ViewBindings.findChildViewById(rootView, id);
      if (checkTerms == null) {
        break missingId;
      }

      // No lookup is done here, so this step never breaks out. It does throw ClassCastException if
      // the root is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.editName;
      MaterialEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editPassword;
      MaterialEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editUsername;
      MaterialEditText editUsername = ViewBindings.findChildViewById(rootView, id);
      if (editUsername == null) {
        break missingId;
      }

      id = R.id.textTerms;
      NewTextView textTerms = ViewBindings.findChildViewById(rootView, id);
      if (textTerms == null) {
        break missingId;
      }

      // rootView appears twice: once cast as the private root, once as the already-cast
      // coordinatorLayout.
      return new DialogSignupBinding((CoordinatorLayout) rootView, buttonNext, checkTerms,
          coordinatorLayout, editName, editPassword, editUsername, textTerms);
    }
    // Converts the id of the failed lookup into a package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

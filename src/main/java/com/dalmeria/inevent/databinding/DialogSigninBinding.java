/*
 * Binds the sign-in dialog layout to typed view references. The two inflate overloads build the
 * tree from R.layout.dialog_signin and pass its root to bind. bind finds each required child by id
 * and hands them all to the private constructor, and it can also be called on its own for a root
 * inflated elsewhere. Every field is final and set once, so a binding always reflects the one tree
 * it was built from. A missing child makes bind throw instead of returning a partial binding.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogSigninBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout buttonFacebook;

  @NonNull
  public final LinearLayout buttonForgotPassword;

  @NonNull
  public final FrameLayout buttonLinkedIn;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final FrameLayout buttonQrCode;

  @NonNull
  public final LinearLayout buttonSignUp;

  /**
   * This is not a separate child: bind fills it with the root view itself, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialEditText editPassword;

  @NonNull
  public final MaterialEditText editUsername;

  @NonNull
  public final FrameLayout signInForm;

  @NonNull
  public final FrameLayout signInSn;

  @NonNull
  public final NewTextView socialSeparator;

  @NonNull
  public final NewTextView textDisclaimer;

  @NonNull
  public final NewTextView textTerms;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no argument is null
   * here.
   */
  private DialogSigninBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout buttonFacebook, @NonNull LinearLayout buttonForgotPassword,
      @NonNull FrameLayout buttonLinkedIn, @NonNull Button buttonNext,
      @NonNull FrameLayout buttonQrCode, @NonNull LinearLayout buttonSignUp,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull MaterialEditText editPassword,
      @NonNull MaterialEditText editUsername, @NonNull FrameLayout signInForm,
      @NonNull FrameLayout signInSn, @NonNull NewTextView socialSeparator,
      @NonNull NewTextView textDisclaimer, @NonNull NewTextView textTerms) {
    this.rootView = rootView;
    this.buttonFacebook = buttonFacebook;
    this.buttonForgotPassword = buttonForgotPassword;
    this.buttonLinkedIn = buttonLinkedIn;
    this.buttonNext = buttonNext;
    this.buttonQrCode = buttonQrCode;
    this.buttonSignUp = buttonSignUp;
    this.coordinatorLayout = coordinatorLayout;
    this.editPassword = editPassword;
    this.editUsername = editUsername;
    this.signInForm = signInForm;
    this.signInSn = signInSn;
    this.socialSeparator = socialSeparator;
    this.textDisclaimer = textDisclaimer;
    this.textTerms = textTerms;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSigninBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent. A non-null parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_signin, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSigninBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the view that was not
    // found. Lookups run in field order, so if buttonFacebook and textTerms were both absent, only
    // buttonFacebook would be reported.
    missingId: {
      id = R.id.buttonFacebook;
      // The result is cast to the declared type on assignment, so a view with this id but a
      // different class would throw ClassCastException rather than break out.
      FrameLayout buttonFacebook = ViewBindings.findChildViewById(rootView, id);
      if (buttonFacebook == null) {
        break missingId;
      }

      id = R.id.buttonForgotPassword;
      LinearLayout buttonForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotPassword == null) {
        break missingId;
      }

      id = R.id.buttonLinkedIn;
      FrameLayout buttonLinkedIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonLinkedIn == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonQrCode;
      FrameLayout buttonQrCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrCode == null) {
        break missingId;
      }

      id = R.id.buttonSignUp;
      LinearLayout buttonSignUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignUp == null) {
        break missingId;
      }

      // The root is cast here instead of being searched for. If the root is not a
      // CoordinatorLayout, this throws ClassCastException before the remaining lookups run.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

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

      id = R.id.signInForm;
      FrameLayout signInForm = ViewBindings.findChildViewById(rootView, id);
      if (signInForm == null) {
        break missingId;
      }

      id = R.id.signInSn;
      FrameLayout signInSn = ViewBindings.findChildViewById(rootView, id);
      if (signInSn == null) {
        break missingId;
      }

      id = R.id.socialSeparator;
      NewTextView socialSeparator = ViewBindings.findChildViewById(rootView, id);
      if (socialSeparator == null) {
        break missingId;
      }

      id = R.id.textDisclaimer;
      NewTextView textDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textDisclaimer == null) {
        break missingId;
      }

      id = R.id.textTerms;
      NewTextView textTerms = ViewBindings.findChildViewById(rootView, id);
      if (textTerms == null) {
        break missingId;
      }

      // Reached only when all thirteen child lookups succeeded; the root is passed twice, once as
      // rootView and once as coordinatorLayout.
      return new DialogSigninBinding((CoordinatorLayout) rootView, buttonFacebook,
          buttonForgotPassword, buttonLinkedIn, buttonNext, buttonQrCode, buttonSignUp,
          coordinatorLayout, editPassword, editUsername, signInForm, signInSn, socialSeparator,
          textDisclaimer, textTerms);
    }
    // Turns the numeric id left by the failed lookup into a readable name of the form
    // package:id/entry, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the views of the adapter_feedback_yes_no layout as typed fields on a LinearLayout root,
 * with btnNo and btnYes held as BlurView instances. Either inflate overload builds the root and
 * passes it to bind, and bind is the only caller of the constructor. bind resolves eight children
 * one by one. The first that is absent ends the search and a NullPointerException names it, so no
 * binding is returned with a missing view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class AdapterFeedbackYesNoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView answerTitle;

  /**
   * Typed as BlurView; this class sets no listeners on it or on btnYes.
   */
  @NonNull
  public final BlurView btnNo;

  @NonNull
  public final BlurView btnYes;

  @NonNull
  public final BlurView ctnFooter;

  @NonNull
  public final LinearLayout selectedOption;

  @NonNull
  public final NewTextView showNecessaryAction;

  @NonNull
  public final NewTextView txtBtnFeedbackBack;

  @NonNull
  public final NewTextView txtBtnFeedbackNext;

  /**
   * Stores the references bind found; no checks happen here, since bind has done them.
   */
  private AdapterFeedbackYesNoBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView answerTitle, @NonNull BlurView btnNo, @NonNull BlurView btnYes,
      @NonNull BlurView ctnFooter, @NonNull LinearLayout selectedOption,
      @NonNull NewTextView showNecessaryAction, @NonNull NewTextView txtBtnFeedbackBack,
      @NonNull NewTextView txtBtnFeedbackNext) {
    this.rootView = rootView;
    this.answerTitle = answerTitle;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.ctnFooter = ctnFooter;
    this.selectedOption = selectedOption;
    this.showNecessaryAction = showNecessaryAction;
    this.txtBtnFeedbackBack = txtBtnFeedbackBack;
    this.txtBtnFeedbackNext = txtBtnFeedbackNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): detached root, no parent layout parameters.
   */
  @NonNull
  public static AdapterFeedbackYesNoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach; addView does it instead when attachToParent is true.
   * That case needs a non-null parent, or a NullPointerException follows.
   */
  @NonNull
  public static AdapterFeedbackYesNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_feedback_yes_no, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with answerTitle and btnNo present but btnYes absent, id is R.id.btnYes at the break,
   * ctnFooter and later lookups are skipped, and the exception names btnYes.
   */
  @NonNull
  public static AdapterFeedbackYesNoBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.answerTitle;
      NewTextView answerTitle = ViewBindings.findChildViewById(rootView, id);
      if (answerTitle == null) {
        break missingId;
      }

      id = R.id.btnNo;
      BlurView btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      BlurView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.ctnFooter;
      BlurView ctnFooter = ViewBindings.findChildViewById(rootView, id);
      if (ctnFooter == null) {
        break missingId;
      }

      id = R.id.selectedOption;
      LinearLayout selectedOption = ViewBindings.findChildViewById(rootView, id);
      if (selectedOption == null) {
        break missingId;
      }

      id = R.id.showNecessaryAction;
      NewTextView showNecessaryAction = ViewBindings.findChildViewById(rootView, id);
      if (showNecessaryAction == null) {
        break missingId;
      }

      id = R.id.txtBtnFeedbackBack;
      NewTextView txtBtnFeedbackBack = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnFeedbackBack == null) {
        break missingId;
      }

      id = R.id.txtBtnFeedbackNext;
      NewTextView txtBtnFeedbackNext = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnFeedbackNext == null) {
        break missingId;
      }

      // All eight children are non-null here; casting a root that is not a LinearLayout throws
      // ClassCastException.
      return new AdapterFeedbackYesNoBinding((LinearLayout) rootView, answerTitle, btnNo, btnYes,
          ctnFooter, selectedOption, showNecessaryAction, txtBtnFeedbackBack, txtBtnFeedbackNext);
    }
    // The message combines a fixed prefix with the failing id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

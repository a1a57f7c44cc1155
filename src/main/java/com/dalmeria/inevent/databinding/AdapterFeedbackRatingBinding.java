/*
 * Gives typed access to the eight required children of the adapter_feedback_rating layout, whose
 * root is a LinearLayout. Callers get an instance through either inflate overload or directly
 * through bind. Every route checks each child for null before the constructor stores the
 * references. If any child is absent, no binding is created and bind throws a NullPointerException
 * with the missing view's resource name. Among the fields, ctnFooter and ctnRatingQuestion are
 * BlurView instances and ratingBar is a CustomRatingBar, each found by its own id.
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
import com.dalmeria.view.CustomRatingBar;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class AdapterFeedbackRatingBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the rootView given to bind, after its cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView answerTitle;

  @NonNull
  public final BlurView ctnFooter;

  @NonNull
  public final BlurView ctnRatingQuestion;

  @NonNull
  public final CustomRatingBar ratingBar;

  @NonNull
  public final LinearLayout selectedOption;

  @NonNull
  public final NewTextView showNecessaryAction;

  @NonNull
  public final NewTextView txtBtnFeedbackBack;

  @NonNull
  public final NewTextView txtBtnFeedbackNext;

  private AdapterFeedbackRatingBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView answerTitle, @NonNull BlurView ctnFooter,
      @NonNull BlurView ctnRatingQuestion, @NonNull CustomRatingBar ratingBar,
      @NonNull LinearLayout selectedOption, @NonNull NewTextView showNecessaryAction,
      @NonNull NewTextView txtBtnFeedbackBack, @NonNull NewTextView txtBtnFeedbackNext) {
    this.rootView = rootView;
    this.answerTitle = answerTitle;
    this.ctnFooter = ctnFooter;
    this.ctnRatingQuestion = ctnRatingQuestion;
    this.ratingBar = ratingBar;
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
   * Same as calling the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static AdapterFeedbackRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater lets parent lend its layout parameters without adding the view.
   * The explicit addView then attaches only on request and needs a non-null parent when
   * attachToParent is true.
   */
  @NonNull
  public static AdapterFeedbackRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_feedback_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first null lookup ends the search. Example: if ratingBar is missing, id equals
   * R.id.ratingBar at the break, selectedOption and the later views are never searched, and the
   * exception names ratingBar.
   */
  @NonNull
  public static AdapterFeedbackRatingBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the exception.
    int id;
    // Leaving this labeled block by break skips the return, so only the throw below can follow.
    missingId: {
      id = R.id.answerTitle;
      NewTextView answerTitle = ViewBindings.findChildViewById(rootView, id);
      if (answerTitle == null) {
        break missingId;
      }

      id = R.id.ctnFooter;
      BlurView ctnFooter = ViewBindings.findChildViewById(rootView, id);
      if (ctnFooter == null) {
        break missingId;
      }

      id = R.id.ctnRatingQuestion;
      BlurView ctnRatingQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ctnRatingQuestion == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      CustomRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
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

      // Every local is non-null by this point; a root that is not a LinearLayout fails this cast
      // with ClassCastException.
      return new AdapterFeedbackRatingBinding((LinearLayout) rootView, answerTitle, ctnFooter,
          ctnRatingQuestion, ratingBar, selectedOption, showNecessaryAction, txtBtnFeedbackBack,
          txtBtnFeedbackNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

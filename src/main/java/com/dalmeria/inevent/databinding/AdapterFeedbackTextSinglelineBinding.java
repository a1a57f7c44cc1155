/*
 * Holds references into the adapter_feedback_text_singleline layout, whose root is a ScrollView
 * rather than a LinearLayout, so getRoot and the bind cast use ScrollView. Eight children are
 * required, including the EditText edtAnswer and the BlurView instances ctnAnswer and ctnFooter.
 * Inflation runs through bind, which checks each child in turn and throws a NullPointerException
 * naming the first one missing. Otherwise the private constructor stores them all.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class AdapterFeedbackTextSinglelineBinding implements ViewBinding {
  /**
   * The ScrollView root; bind receives it as a plain View and casts it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NewTextView answerTitle;

  @NonNull
  public final BlurView ctnAnswer;

  @NonNull
  public final BlurView ctnFooter;

  @NonNull
  public final EditText edtAnswer;

  @NonNull
  public final LinearLayout selectedOption;

  @NonNull
  public final NewTextView showNecessaryAction;

  @NonNull
  public final NewTextView txtBtnFeedbackBack;

  @NonNull
  public final NewTextView txtBtnFeedbackNext;

  /**
   * Private, so all eight children have passed bind's null checks before they are stored here.
   */
  private AdapterFeedbackTextSinglelineBinding(@NonNull ScrollView rootView,
      @NonNull NewTextView answerTitle, @NonNull BlurView ctnAnswer, @NonNull BlurView ctnFooter,
      @NonNull EditText edtAnswer, @NonNull LinearLayout selectedOption,
      @NonNull NewTextView showNecessaryAction, @NonNull NewTextView txtBtnFeedbackBack,
      @NonNull NewTextView txtBtnFeedbackNext) {
    this.rootView = rootView;
    this.answerTitle = answerTitle;
    this.ctnAnswer = ctnAnswer;
    this.ctnFooter = ctnFooter;
    this.edtAnswer = edtAnswer;
    this.selectedOption = selectedOption;
    this.showNecessaryAction = showNecessaryAction;
    this.txtBtnFeedbackBack = txtBtnFeedbackBack;
    this.txtBtnFeedbackNext = txtBtnFeedbackNext;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, giving a detached root.
   */
  @NonNull
  public static AdapterFeedbackTextSinglelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Because false is always passed, the inflater uses parent only for layout parameters. With
   * attachToParent true the root is added to parent here, so parent must then be non-null.
   */
  @NonNull
  public static AdapterFeedbackTextSinglelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_feedback_text_singleline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow a fixed order, answerTitle through txtBtnFeedbackNext. Example: when edtAnswer
   * is missing, id is R.id.edtAnswer at the break, selectedOption and later views are skipped, and
   * the message names edtAnswer.
   */
  @NonNull
  public static AdapterFeedbackTextSinglelineBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.answerTitle;
      NewTextView answerTitle = ViewBindings.findChildViewById(rootView, id);
      if (answerTitle == null) {
        break missingId;
      }

      id = R.id.ctnAnswer;
      BlurView ctnAnswer = ViewBindings.findChildViewById(rootView, id);
      if (ctnAnswer == null) {
        break missingId;
      }

      id = R.id.ctnFooter;
      BlurView ctnFooter = ViewBindings.findChildViewById(rootView, id);
      if (ctnFooter == null) {
        break missingId;
      }

      id = R.id.edtAnswer;
      EditText edtAnswer = ViewBindings.findChildViewById(rootView, id);
      if (edtAnswer == null) {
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

      // Only reached with all eight found; a root that is not a ScrollView fails this cast with
      // ClassCastException.
      return new AdapterFeedbackTextSinglelineBinding((ScrollView) rootView, answerTitle, ctnAnswer,
          ctnFooter, edtAnswer, selectedOption, showNecessaryAction, txtBtnFeedbackBack,
          txtBtnFeedbackNext);
    }
    // getResourceName yields package:type/entry for the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

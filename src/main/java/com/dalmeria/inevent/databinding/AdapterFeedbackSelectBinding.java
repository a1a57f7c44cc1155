/*
 * Binds the adapter_feedback_select layout: its LinearLayout root plus seven required children,
 * among them the RecyclerView mRecOptionsVertical. The inflate overloads produce the root view and
 * hand it to bind. bind resolves each child by id in a fixed order and then calls the private
 * constructor. A missing child stops the chain and bind throws a NullPointerException built from
 * that child's resource name, so a partly filled binding never exists.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class AdapterFeedbackSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView answerTitle;

  @NonNull
  public final BlurView ctnFooter;

  /**
   * This class sets no adapter or layout manager on this view; it only holds the reference.
   */
  @NonNull
  public final RecyclerView mRecOptionsVertical;

  @NonNull
  public final LinearLayout selectedOption;

  @NonNull
  public final NewTextView showNecessaryAction;

  @NonNull
  public final NewTextView txtBtnFeedbackBack;

  @NonNull
  public final NewTextView txtBtnFeedbackNext;

  /**
   * Only bind calls this, after checking every argument for null.
   */
  private AdapterFeedbackSelectBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView answerTitle, @NonNull BlurView ctnFooter,
      @NonNull RecyclerView mRecOptionsVertical, @NonNull LinearLayout selectedOption,
      @NonNull NewTextView showNecessaryAction, @NonNull NewTextView txtBtnFeedbackBack,
      @NonNull NewTextView txtBtnFeedbackNext) {
    this.rootView = rootView;
    this.answerTitle = answerTitle;
    this.ctnFooter = ctnFooter;
    this.mRecOptionsVertical = mRecOptionsVertical;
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

  @NonNull
  public static AdapterFeedbackSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself because false is passed, so parent may be null when
   * attachToParent is false. When attachToParent is true, the view is added with addView, which
   * requires a non-null parent.
   */
  @NonNull
  public static AdapterFeedbackSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_feedback_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if ctnFooter is absent, id still holds R.id.ctnFooter at the break,
   * mRecOptionsVertical and later views are not searched, and the error names ctnFooter.
   */
  @NonNull
  public static AdapterFeedbackSelectBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the exception.
    int id;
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

      id = R.id.mRecOptionsVertical;
      RecyclerView mRecOptionsVertical = ViewBindings.findChildViewById(rootView, id);
      if (mRecOptionsVertical == null) {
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

      // The cast of rootView to LinearLayout throws ClassCastException for any other root type.
      return new AdapterFeedbackSelectBinding((LinearLayout) rootView, answerTitle, ctnFooter,
          mRecOptionsVertical, selectedOption, showNecessaryAction, txtBtnFeedbackBack,
          txtBtnFeedbackNext);
    }
    // Resolves the last assigned id, which is always the one whose lookup failed, to its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

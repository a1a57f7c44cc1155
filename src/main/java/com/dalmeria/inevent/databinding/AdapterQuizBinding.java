/*
 * Binds one quiz item from the adapter_quiz layout, whose LinearLayout root holds two NewButtons,
 * an actions LinearLayout and two NewTextViews. The inflate methods inflate the layout and hand
 * the root to bind, which resolves all five children by id and only then builds the binding
 * through the private constructor; a missing child raises an exception naming its id.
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
import com.dalmeria.view.NewButton;
import com.dalmeria.view.NewTextView;

public final class AdapterQuizBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewButton buttonAnswer;

  @NonNull
  public final NewButton buttonSeeAnswers;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final NewTextView quizAnswer;

  @NonNull
  public final NewTextView quizText;

  private AdapterQuizBinding(@NonNull LinearLayout rootView, @NonNull NewButton buttonAnswer,
      @NonNull NewButton buttonSeeAnswers, @NonNull LinearLayout layoutActions,
      @NonNull NewTextView quizAnswer, @NonNull NewTextView quizText) {
    this.rootView = rootView;
    this.buttonAnswer = buttonAnswer;
    this.buttonSeeAnswers = buttonSeeAnswers;
    this.layoutActions = layoutActions;
    this.quizAnswer = quizAnswer;
    this.quizText = quizText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root for bind; with attachToParent true the
    // parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.adapter_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterQuizBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding the id that was not found.
    int id;
    // Checks follow field order, so with quizAnswer and quizText both absent the reported id is
    // quizAnswer.
    missingId: {
      id = R.id.buttonAnswer;
      NewButton buttonAnswer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnswer == null) {
        break missingId;
      }

      id = R.id.buttonSeeAnswers;
      NewButton buttonSeeAnswers = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeeAnswers == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.quizAnswer;
      NewTextView quizAnswer = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswer == null) {
        break missingId;
      }

      id = R.id.quizText;
      NewTextView quizText = ViewBindings.findChildViewById(rootView, id);
      if (quizText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise it throws ClassCastException.
      return new AdapterQuizBinding((LinearLayout) rootView, buttonAnswer, buttonSeeAnswers,
          layoutActions, quizAnswer, quizText);
    }
    // The resource name, not the raw integer, goes into the message, for example
    // package:id/quizText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

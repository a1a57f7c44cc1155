/*
 * Wraps a view tree inflated from adapter_feedback_form with one typed, non-null field per
 * required child, so callers skip their own lookups. Both inflate overloads end in bind. bind
 * finds every child by id and passes them to the private constructor, which only stores them. A
 * binding exists only when all seven children were found. Otherwise bind throws a
 * NullPointerException naming the first id it could not find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ExpandableListView;
import com.dalmeria.view.NewTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class AdapterFeedbackFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup answerBool;

  @NonNull
  public final RatingBar answerInteger;

  @NonNull
  public final MaterialEditText answerText;

  @NonNull
  public final NewTextView answerTitle;

  @NonNull
  public final ExpandableListView answersOptions;

  @NonNull
  public final AppCompatRadioButton radioNo;

  @NonNull
  public final AppCompatRadioButton radioYes;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private AdapterFeedbackFormBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup answerBool, @NonNull RatingBar answerInteger,
      @NonNull MaterialEditText answerText, @NonNull NewTextView answerTitle,
      @NonNull ExpandableListView answersOptions, @NonNull AppCompatRadioButton radioNo,
      @NonNull AppCompatRadioButton radioYes) {
    this.rootView = rootView;
    this.answerBool = answerBool;
    this.answerInteger = answerInteger;
    this.answerText = answerText;
    this.answerTitle = answerTitle;
    this.answersOptions = answersOptions;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent container, so the root gets no parent layout parameters
   * and is left detached.
   */
  @NonNull
  public static AdapterFeedbackFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies layout parameters, and
   * attaching happens afterwards via addView. With attachToParent true, parent must not be null or
   * addView throws a NullPointerException.
   */
  @NonNull
  public static AdapterFeedbackFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_feedback_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView in a fixed order and stops at the first absent view. Example:
   * answerBool is found but answerInteger is missing, so id still holds R.id.answerInteger, the
   * later lookups never run and the message names answerInteger.
   */
  @NonNull
  public static AdapterFeedbackFormBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.answerBool;
      RadioGroup answerBool = ViewBindings.findChildViewById(rootView, id);
      if (answerBool == null) {
        break missingId;
      }

      id = R.id.answerInteger;
      RatingBar answerInteger = ViewBindings.findChildViewById(rootView, id);
      if (answerInteger == null) {
        break missingId;
      }

      id = R.id.answerText;
      MaterialEditText answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.answerTitle;
      NewTextView answerTitle = ViewBindings.findChildViewById(rootView, id);
      if (answerTitle == null) {
        break missingId;
      }

      id = R.id.answersOptions;
      ExpandableListView answersOptions = ViewBindings.findChildViewById(rootView, id);
      if (answersOptions == null) {
        break missingId;
      }

      id = R.id.radioNo;
      AppCompatRadioButton radioNo = ViewBindings.findChildViewById(rootView, id);
      if (radioNo == null) {
        break missingId;
      }

      id = R.id.radioYes;
      AppCompatRadioButton radioYes = ViewBindings.findChildViewById(rootView, id);
      if (radioYes == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new AdapterFeedbackFormBinding((LinearLayout) rootView, answerBool, answerInteger,
          answerText, answerTitle, answersOptions, radioNo, radioYes);
    }
    // getResourceName gives the id's full name, package:type/entry, so the message is readable
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

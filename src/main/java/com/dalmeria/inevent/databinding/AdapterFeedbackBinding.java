/*
 * Binds the adapter_feedback layout, rooted at a LinearLayout, to ten answer-related child views
 * of several widget types, including the RadioGroup answerBool and two AppCompatRadioButtons. The
 * inflate overloads inflate the layout and pass the root to bind. bind resolves each child by ID
 * in field order. It either throws on the first one absent or builds the binding through the
 * private constructor. Because nothing else creates an instance, every field holds a resolved
 * view, and each binding belongs to the one tree it was bound from.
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
import com.dalmeria.view.CheckboxRowView;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.RadioListView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class AdapterFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup answerBool;

  @NonNull
  public final MaterialEditText answerDateTime;

  @NonNull
  public final RatingBar answerInteger;

  @NonNull
  public final NewTextView answerSubtitle;

  @NonNull
  public final MaterialEditText answerText;

  @NonNull
  public final NewTextView answerTitle;

  @NonNull
  public final CheckboxRowView answersMultiple;

  @NonNull
  public final RadioListView answersOptions;

  @NonNull
  public final AppCompatRadioButton radioNo;

  @NonNull
  public final AppCompatRadioButton radioYes;

  /**
   * Takes ten view arguments plus the root. Only bind calls this, after every null check has
   * passed.
   */
  private AdapterFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup answerBool, @NonNull MaterialEditText answerDateTime,
      @NonNull RatingBar answerInteger, @NonNull NewTextView answerSubtitle,
      @NonNull MaterialEditText answerText, @NonNull NewTextView answerTitle,
      @NonNull CheckboxRowView answersMultiple, @NonNull RadioListView answersOptions,
      @NonNull AppCompatRadioButton radioNo, @NonNull AppCompatRadioButton radioYes) {
    this.rootView = rootView;
    this.answerBool = answerBool;
    this.answerDateTime = answerDateTime;
    this.answerInteger = answerInteger;
    this.answerSubtitle = answerSubtitle;
    this.answerText = answerText;
    this.answerTitle = answerTitle;
    this.answersMultiple = answersMultiple;
    this.answersOptions = answersOptions;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give an unattached root whose layout params are not derived from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params, while the adding is left to the explicit addView
    // below. That addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout lacking any of the ten children fails at
    // inflation rather than at first use.
    return bind(root);
  }

  @NonNull
  public static AdapterFeedbackBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below with its ID.
    int id;
    // Lookups go from answerBool through radioYes. If radioNo and radioYes are both missing, id is
    // R.id.radioNo at the break, so only radioNo is reported.
    missingId: {
      id = R.id.answerBool;
      RadioGroup answerBool = ViewBindings.findChildViewById(rootView, id);
      if (answerBool == null) {
        break missingId;
      }

      id = R.id.answerDateTime;
      // Each found view is assigned to its declared type. A child with this ID of another class,
      // such as a plain EditText, throws ClassCastException instead of reaching the break.
      MaterialEditText answerDateTime = ViewBindings.findChildViewById(rootView, id);
      if (answerDateTime == null) {
        break missingId;
      }

      id = R.id.answerInteger;
      RatingBar answerInteger = ViewBindings.findChildViewById(rootView, id);
      if (answerInteger == null) {
        break missingId;
      }

      id = R.id.answerSubtitle;
      NewTextView answerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (answerSubtitle == null) {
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

      id = R.id.answersMultiple;
      CheckboxRowView answersMultiple = ViewBindings.findChildViewById(rootView, id);
      if (answersMultiple == null) {
        break missingId;
      }

      id = R.id.answersOptions;
      RadioListView answersOptions = ViewBindings.findChildViewById(rootView, id);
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

      // The root must be a LinearLayout. Another root type throws ClassCastException here even
      // when all ten children exist.
      return new AdapterFeedbackBinding((LinearLayout) rootView, answerBool, answerDateTime,
          answerInteger, answerSubtitle, answerText, answerTitle, answersMultiple, answersOptions,
          radioNo, radioYes);
    }
    // Turns the int ID into "package:id/name" form, e.g. "com.dalmeria.inevent:id/radioYes",
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

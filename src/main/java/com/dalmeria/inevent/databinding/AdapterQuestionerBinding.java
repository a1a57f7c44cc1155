/*
 * Binds one inflated adapter_questioner card and exposes eleven child views under a CardView root:
 * eight NewTextViews, one Picture and two LinearLayouts. inflate builds the view tree from the
 * layout and passes it to bind. bind resolves the eleven children one after another and constructs
 * the binding only if none is missing. The first absent child stops the sequence and is reported
 * by resource name in a NullPointerException.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class AdapterQuestionerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final NewTextView buttonOptions;

  @NonNull
  public final NewTextView headline;

  @NonNull
  public final Picture image;

  @NonNull
  public final LinearLayout likeLayout;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final NewTextView personQuestion;

  @NonNull
  public final LinearLayout questionLayout;

  @NonNull
  public final NewTextView questionTime;

  @NonNull
  public final NewTextView voteUp;

  @NonNull
  public final NewTextView votes;

  @NonNull
  public final NewTextView waitingForApproval;

  /**
   * Private so that instances come only from bind, after every argument has been found; the
   * parameter order matches the order of the lookups in bind.
   */
  private AdapterQuestionerBinding(@NonNull CardView rootView,
      @NonNull NewTextView buttonOptions, @NonNull NewTextView headline, @NonNull Picture image,
      @NonNull LinearLayout likeLayout, @NonNull NewTextView name,
      @NonNull NewTextView personQuestion, @NonNull LinearLayout questionLayout,
      @NonNull NewTextView questionTime, @NonNull NewTextView voteUp, @NonNull NewTextView votes,
      @NonNull NewTextView waitingForApproval) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.headline = headline;
    this.image = image;
    this.likeLayout = likeLayout;
    this.name = name;
    this.personQuestion = personQuestion;
    this.questionLayout = questionLayout;
    this.questionTime = questionTime;
    this.voteUp = voteUp;
    this.votes = votes;
    this.waitingForApproval = waitingForApproval;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterQuestionerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterQuestionerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the card itself rather than parent; parent only supplies layout params.
    View root = inflater.inflate(R.layout.adapter_questioner, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterQuestionerBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    // Eleven lookups run in the order the fields are declared. Example: if only voteUp is missing,
    // the first eight succeed, id becomes R.id.voteUp, and votes and waitingForApproval are never
    // searched.
    missingId: {
      id = R.id.buttonOptions;
      NewTextView buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      id = R.id.headline;
      NewTextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.image;
      Picture image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The result is assigned to a LinearLayout, so a view with this id that is not a
      // LinearLayout fails with ClassCastException.
      id = R.id.likeLayout;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.personQuestion;
      NewTextView personQuestion = ViewBindings.findChildViewById(rootView, id);
      if (personQuestion == null) {
        break missingId;
      }

      id = R.id.questionLayout;
      LinearLayout questionLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionLayout == null) {
        break missingId;
      }

      id = R.id.questionTime;
      NewTextView questionTime = ViewBindings.findChildViewById(rootView, id);
      if (questionTime == null) {
        break missingId;
      }

      id = R.id.voteUp;
      NewTextView voteUp = ViewBindings.findChildViewById(rootView, id);
      if (voteUp == null) {
        break missingId;
      }

      id = R.id.votes;
      NewTextView votes = ViewBindings.findChildViewById(rootView, id);
      if (votes == null) {
        break missingId;
      }

      id = R.id.waitingForApproval;
      NewTextView waitingForApproval = ViewBindings.findChildViewById(rootView, id);
      if (waitingForApproval == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast requires the layout root to be a
      // CardView.
      return new AdapterQuestionerBinding((CardView) rootView, buttonOptions, headline, image,
          likeLayout, name, personQuestion, questionLayout, questionTime, voteUp, votes,
          waitingForApproval);
    }
    // id still holds the first id whose lookup returned null, as set just before its break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one staff-side question item from the adapter_questioner_staff layout: a CardView root
 * with twelve required children, namely two NewButtons, seven NewTextViews, a Picture and two
 * LinearLayouts. Both inflate methods inflate the layout and pass the root to bind, which looks up
 * every child by id and only then calls the private constructor. The result holds only final
 * references into that view tree.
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
import com.dalmeria.view.NewButton;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class AdapterQuestionerStaffBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type is narrowed from View to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Every public field is final and refers to a view found under the root by bind; bind throws
   * before construction if any is missing, so none is null on a built binding.
   */
  @NonNull
  public final NewButton buttonApprove;

  @NonNull
  public final NewButton buttonIgnore;

  /**
   * Typed as NewTextView despite the button-like name, so the view with id buttonOptions must be a
   * NewTextView or a subclass, or the assignment from the lookup fails with ClassCastException.
   */
  @NonNull
  public final NewTextView buttonOptions;

  @NonNull
  public final NewTextView headline;

  @NonNull
  public final Picture image;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutLike;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final NewTextView personQuestion;

  @NonNull
  public final NewTextView questionTime;

  @NonNull
  public final NewTextView voteUp;

  @NonNull
  public final NewTextView votes;

  /**
   * Private so that every instance passes through bind's checks; the arguments are stored as
   * given.
   */
  private AdapterQuestionerStaffBinding(@NonNull CardView rootView, @NonNull NewButton buttonApprove,
      @NonNull NewButton buttonIgnore, @NonNull NewTextView buttonOptions,
      @NonNull NewTextView headline, @NonNull Picture image, @NonNull LinearLayout layoutActions,
      @NonNull LinearLayout layoutLike, @NonNull NewTextView name,
      @NonNull NewTextView personQuestion, @NonNull NewTextView questionTime,
      @NonNull NewTextView voteUp, @NonNull NewTextView votes) {
    this.rootView = rootView;
    this.buttonApprove = buttonApprove;
    this.buttonIgnore = buttonIgnore;
    this.buttonOptions = buttonOptions;
    this.headline = headline;
    this.image = image;
    this.layoutActions = layoutActions;
    this.layoutLike = layoutLike;
    this.name = name;
    this.personQuestion = personQuestion;
    this.questionTime = questionTime;
    this.voteUp = voteUp;
    this.votes = votes;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterQuestionerStaffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterQuestionerStaffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout root itself, which bind needs,
    // while a non-null parent still supplies layout params; attaching is done afterwards by
    // addView. attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.adapter_questioner_staff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterQuestionerStaffBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding the id that was not found.
    int id;
    // Lookups run in a fixed order and the first absent view stops them, so if both buttonIgnore
    // and votes are missing only buttonIgnore is reported.
    missingId: {
      id = R.id.buttonApprove;
      NewButton buttonApprove = ViewBindings.findChildViewById(rootView, id);
      if (buttonApprove == null) {
        break missingId;
      }

      id = R.id.buttonIgnore;
      NewButton buttonIgnore = ViewBindings.findChildViewById(rootView, id);
      if (buttonIgnore == null) {
        break missingId;
      }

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

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutLike;
      LinearLayout layoutLike = ViewBindings.findChildViewById(rootView, id);
      if (layoutLike == null) {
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

      // Assumes the passed root is a CardView; any other root type fails here with
      // ClassCastException.
      return new AdapterQuestionerStaffBinding((CardView) rootView, buttonApprove, buttonIgnore,
          buttonOptions, headline, image, layoutActions, layoutLike, name, personQuestion,
          questionTime, voteUp, votes);
    }
    // getResourceName turns the numeric id into a name such as package:id/votes, so the exception
    // message identifies the view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

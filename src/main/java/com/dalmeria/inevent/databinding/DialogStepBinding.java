/*
 * Binds the step dialog layout, whose root is a LinearLayout, to typed references for its header,
 * content container and control buttons. inflate builds the tree from R.layout.dialog_step and
 * passes it to bind. bind resolves all seven children by id and constructs the binding, or throws
 * naming the first one missing. Unlike the coordinator-based dialogs, no field holds the root
 * itself; it is reachable only through getRoot.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class DialogStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView buttonBack;

  @NonNull
  public final FrameLayout container;

  /**
   * Backed by the id layout_controls; snake_case ids are exposed as camelCase fields, so renaming
   * the id in the layout changes R.id.layout_controls, not this field name.
   */
  @NonNull
  public final LinearLayout layoutControls;

  @NonNull
  public final RelativeLayout layoutHeader;

  /**
   * Backed by the id negative_button.
   */
  @NonNull
  public final Button negativeButton;

  /**
   * Backed by the id positive_button.
   */
  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView textTitle;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private DialogStepBinding(@NonNull LinearLayout rootView, @NonNull NewTextView buttonBack,
      @NonNull FrameLayout container, @NonNull LinearLayout layoutControls,
      @NonNull RelativeLayout layoutHeader, @NonNull Button negativeButton,
      @NonNull Button positiveButton, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.container = container;
    this.layoutControls = layoutControls;
    this.layoutHeader = layoutHeader;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the LinearLayout root comes back even when a parent is
    // given. Attaching happens below only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStepBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Every null result breaks here with id holding the view that failed. Order matters for the
    // report: buttonBack is checked first and textTitle last.
    missingId: {
      id = R.id.buttonBack;
      // The lookup result is cast to NewTextView on assignment. A view with this id but a
      // different class throws ClassCastException rather than breaking out.
      NewTextView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.layout_controls;
      LinearLayout layoutControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutControls == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups succeed. A root of another class
      // therefore passes every lookup and then throws ClassCastException here.
      return new DialogStepBinding((LinearLayout) rootView, buttonBack, container, layoutControls,
          layoutHeader, negativeButton, positiveButton, textTitle);
    }
    // Maps the leftover id to its package:id/entry name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

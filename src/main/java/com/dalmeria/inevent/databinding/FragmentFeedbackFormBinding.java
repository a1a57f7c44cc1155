/*
 * Binds the feedback form layout, whose root is a FrameLayout: bind needs only two descendants,
 * the done button and the content frame, and reuses the root itself for the root field. Both
 * inflate overloads end in bind on the inflated root, so a tree attached by inflate and one left
 * detached yield the same holder.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentFeedbackFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final FrameLayout layoutContent;

  /**
   * Alias of rootView, published so callers can reach the root as a field as well as through
   * getRoot.
   */
  @NonNull
  public final FrameLayout root;

  private FragmentFeedbackFormBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull FrameLayout layoutContent,
      @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.layoutContent = layoutContent;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_feedback_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackFormBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnDone;
      AppCompatButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      // The content frame must be a FrameLayout below the root, since the lookup searches only
      // descendants and never returns the root.
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      FrameLayout root = (FrameLayout) rootView;

      // rootView is cast twice to the same type, and both casts yield one object.
      return new FragmentFeedbackFormBinding((FrameLayout) rootView, btnDone, layoutContent, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

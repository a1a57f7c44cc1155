/*
 * Binds one quiz result row from adapter_quiz_result: a LinearLayout root with a ProgressBar and a
 * plain TextView. inflate hands the inflated root to bind, which requires both children before
 * constructing the binding.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class AdapterQuizResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A standard ProgressBar; the binding only holds it and sets no progress value or range.
   */
  @NonNull
  public final ProgressBar barPercentage;

  @NonNull
  public final TextView textOption;

  private AdapterQuizResultBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar barPercentage, @NonNull TextView textOption) {
    this.rootView = rootView;
    this.barPercentage = barPercentage;
    this.textOption = textOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterQuizResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterQuizResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind gets it directly; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_quiz_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterQuizResultBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding the id that was not found.
    int id;
    // barPercentage is checked first, so if both views are absent the error names barPercentage.
    missingId: {
      id = R.id.barPercentage;
      ProgressBar barPercentage = ViewBindings.findChildViewById(rootView, id);
      if (barPercentage == null) {
        break missingId;
      }

      id = R.id.textOption;
      TextView textOption = ViewBindings.findChildViewById(rootView, id);
      if (textOption == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new AdapterQuizResultBinding((LinearLayout) rootView, barPercentage, textOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

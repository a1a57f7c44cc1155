/*
 * Binds the inevent_list_item_single_choice layout, whose whole tree is one
 * AppCompatCheckedTextView. bind null-checks the view and casts it into both rootView and text1,
 * with no child lookups.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.viewbinding.ViewBinding;

import com.dalmeria.inevent.R;

public final class IneventListItemSingleChoiceBinding implements ViewBinding {
  @NonNull
  private final AppCompatCheckedTextView rootView;

  /**
   * Refers to the root view itself, so setting its text or check mark changes the entire item.
   */
  @NonNull
  public final AppCompatCheckedTextView text1;

  private IneventListItemSingleChoiceBinding(
      @NonNull AppCompatCheckedTextView rootView, @NonNull AppCompatCheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public AppCompatCheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IneventListItemSingleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IneventListItemSingleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so the inflater hands back the checked text view rather than the
    // parent. addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.inevent_list_item_single_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IneventListItemSingleChoiceBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass both casts, since casting null is allowed, and
    // end up as null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatCheckedTextView text1 = (AppCompatCheckedTextView) rootView;

    return new IneventListItemSingleChoiceBinding((AppCompatCheckedTextView) rootView, text1);
  }
}

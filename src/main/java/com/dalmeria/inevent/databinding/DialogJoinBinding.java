/*
 * Wraps the dialog_join view tree, whose root is a CoordinatorLayout, and exposes its Button and
 * MaterialEditText children as typed fields. inflate reads the layout and passes the root to bind.
 * bind finds each required child and throws if one is absent, so a built instance always holds all
 * of its views. The constructor is private, so bind is the only way to build one.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogJoinBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonNext;

  /**
   * Refers to the same object as rootView, produced by casting the root again in bind. It gives
   * public typed access to the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialEditText editName;

  private DialogJoinBinding(@NonNull CoordinatorLayout rootView, @NonNull Button buttonNext,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull MaterialEditText editName) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.coordinatorLayout = coordinatorLayout;
    this.editName = editName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent afterwards only on request.
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoinBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the current lookup's resource ID, so a break reports exactly that view. For
    // example, a layout with buttonNext but no editName leaves id at R.id.editName, and the
    // message names editName.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.editName;
      MaterialEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      return new DialogJoinBinding((CoordinatorLayout) rootView, buttonNext, coordinatorLayout,
          editName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

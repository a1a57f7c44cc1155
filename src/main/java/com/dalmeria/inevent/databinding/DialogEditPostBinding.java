/*
 * Gives typed access to the editPost EditText in the dialog_edit_post layout, rooted in a
 * LinearLayout. inflate builds the layout and hands it to bind. bind finds the field by id and
 * throws with the id's resource name if it is absent.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class DialogEditPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editPost;

  private DialogEditPostBinding(@NonNull LinearLayout rootView, @NonNull EditText editPost) {
    this.rootView = rootView;
    this.editPost = editPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditPostBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent is never used because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching happens only in the addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditPostBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The break leaves id holding the editPost id for the error message after the block.
    missingId: {
      id = R.id.editPost;
      EditText editPost = ViewBindings.findChildViewById(rootView, id);
      if (editPost == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogEditPostBinding((LinearLayout) rootView, editPost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

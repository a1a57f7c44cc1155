/*
 * Binds the fragment_login_info layout: a LinearLayout root with a sign-out action and two text
 * views for the name and the username. inflate builds the tree and passes it to bind. bind looks
 * up the three children in order and returns a binding only if all of them exist.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class FragmentLoginInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionSignOut;

  @NonNull
  public final NewTextView textName;

  @NonNull
  public final NewTextView textUsername;

  private FragmentLoginInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionSignOut, @NonNull NewTextView textName,
      @NonNull NewTextView textUsername) {
    this.rootView = rootView;
    this.actionSignOut = actionSignOut;
    this.textName = textName;
    this.textUsername = textUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. The flag only decides whether it is added to
    // parent afterwards.
    View root = inflater.inflate(R.layout.fragment_login_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The sign-out action is bound as a LinearLayout, not a button. Click handling is attached
      // to this container through the field.
      id = R.id.actionSignOut;
      LinearLayout actionSignOut = ViewBindings.findChildViewById(rootView, id);
      if (actionSignOut == null) {
        break missingId;
      }

      id = R.id.textName;
      NewTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // Example: if textName is found but textUsername is absent, id is left at R.id.textUsername
      // when the block breaks, so the exception names textUsername.
      id = R.id.textUsername;
      NewTextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. The three children are passed in the constructor's
      // parameter order, and the two NewTextViews share a type, so swapping them would still
      // compile.
      return new FragmentLoginInfoBinding((LinearLayout) rootView, actionSignOut, textName,
          textUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

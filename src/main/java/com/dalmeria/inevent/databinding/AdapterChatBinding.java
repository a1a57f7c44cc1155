/*
 * Binds the adapter_chat layout, a LinearLayout that holds two groups of date and text views plus
 * a progress bar. One group is a LinearLayout named friendLayout and the other a RelativeLayout
 * named meLayout, each with its own date and text NewTextView. inflate hands the tree to bind,
 * which checks seven ids in a fixed order and stops at the first absent one, throwing with its
 * resource name. The instance holds final references only.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView friendDate;

  /**
   * Typed LinearLayout while meLayout is a RelativeLayout. Each lookup result is cast to its
   * declared type on assignment, so changing a container's class in the layout means changing its
   * field type here too.
   */
  @NonNull
  public final LinearLayout friendLayout;

  @NonNull
  public final NewTextView friendText;

  @NonNull
  public final NewTextView meDate;

  @NonNull
  public final RelativeLayout meLayout;

  @NonNull
  public final NewTextView meText;

  @NonNull
  public final ProgressBar progressBar;

  private AdapterChatBinding(@NonNull LinearLayout rootView, @NonNull NewTextView friendDate,
      @NonNull LinearLayout friendLayout, @NonNull NewTextView friendText,
      @NonNull NewTextView meDate, @NonNull RelativeLayout meLayout, @NonNull NewTextView meText,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.friendDate = friendDate;
    this.friendLayout = friendLayout;
    this.friendText = friendText;
    this.meDate = meDate;
    this.meLayout = meLayout;
    this.meText = meText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for LayoutParams, then added by hand only on request, so the
    // returned root is always the chat row itself. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and id is updated before each one. For example, if
    // meLayout is missing, friendDate, friendLayout, friendText and meDate are found, the fifth
    // lookup breaks out, and the message names meLayout. meText and progressBar are not searched
    // in that case.
    missingId: {
      id = R.id.friendDate;
      NewTextView friendDate = ViewBindings.findChildViewById(rootView, id);
      if (friendDate == null) {
        break missingId;
      }

      id = R.id.friendLayout;
      LinearLayout friendLayout = ViewBindings.findChildViewById(rootView, id);
      if (friendLayout == null) {
        break missingId;
      }

      id = R.id.friendText;
      NewTextView friendText = ViewBindings.findChildViewById(rootView, id);
      if (friendText == null) {
        break missingId;
      }

      id = R.id.meDate;
      NewTextView meDate = ViewBindings.findChildViewById(rootView, id);
      if (meDate == null) {
        break missingId;
      }

      id = R.id.meLayout;
      RelativeLayout meLayout = ViewBindings.findChildViewById(rootView, id);
      if (meLayout == null) {
        break missingId;
      }

      id = R.id.meText;
      NewTextView meText = ViewBindings.findChildViewById(rootView, id);
      if (meText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Last lookup, so a missing progressBar is reported only when all six views before it exist.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new AdapterChatBinding((LinearLayout) rootView, friendDate, friendLayout, friendText,
          meDate, meLayout, meText, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

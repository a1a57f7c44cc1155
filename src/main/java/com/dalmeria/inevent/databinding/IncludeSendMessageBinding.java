/*
 * Binds the include_send_message layout, a LinearLayout root with an EditText for input and a
 * NewTextView beside it. Callers get a binding either by inflating through one of the inflate
 * methods, which always finish in bind, or by calling bind on an existing view. bind resolves both
 * children once and refuses to build a binding if either is absent.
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
import com.dalmeria.view.NewTextView;

public final class IncludeSendMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText messageText;

  @NonNull
  public final NewTextView sendMessage;

  private IncludeSendMessageBinding(@NonNull LinearLayout rootView,
      @NonNull EditText messageText, @NonNull NewTextView sendMessage) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.sendMessage = sendMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSendMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the inflated layout root, which bind expects. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.include_send_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSendMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails records its ID and leaves the block, skipping the constructor.
    // messageText is checked first, so if both views are absent, the message names messageText.
    missingId: {
      EditText messageText = ViewBindings.findChildViewById(rootView, R.id.messageText);
      if (messageText == null) {
        id = R.id.messageText;
        break missingId;
      }

      NewTextView sendMessage = ViewBindings.findChildViewById(rootView, R.id.sendMessage);
      if (sendMessage == null) {
        id = R.id.sendMessage;
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type throws ClassCastException
      // even after both children were found.
      return new IncludeSendMessageBinding((LinearLayout) rootView, messageText, sendMessage);
    }
    // getResourceName maps the failed ID back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

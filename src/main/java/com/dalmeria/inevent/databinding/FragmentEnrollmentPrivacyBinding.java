/*
 * Wraps the enrollment privacy layout and holds direct references to a ProgressBar, a SwitchCompat
 * and a NewTextView inside a LinearLayout root. Both inflate overloads inflate the layout and pass
 * the root to bind. bind can also be called on a view that is already inflated. Each required
 * child is looked up in turn, and the first one that is missing stops construction with an
 * exception naming its resource.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class FragmentEnrollmentPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadPrivate;

  @NonNull
  public final SwitchCompat switchPrivate;

  @NonNull
  public final NewTextView txtView;

  private FragmentEnrollmentPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar loadPrivate, @NonNull SwitchCompat switchPrivate,
      @NonNull NewTextView txtView) {
    this.rootView = rootView;
    this.loadPrivate = loadPrivate;
    this.switchPrivate = switchPrivate;
    this.txtView = txtView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnrollmentPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent and no attachment, so the caller adds getRoot to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnrollmentPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; attachment happens only through addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enrollment_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnrollmentPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives one shared exit for every failed lookup, and id keeps the ID that
    // was just tried. For example, if loadPrivate and switchPrivate resolve but txtView does not,
    // id equals R.id.txtView when the block is left.
    missingId: {
      id = R.id.loadPrivate;
      ProgressBar loadPrivate = ViewBindings.findChildViewById(rootView, id);
      if (loadPrivate == null) {
        break missingId;
      }

      id = R.id.switchPrivate;
      SwitchCompat switchPrivate = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivate == null) {
        break missingId;
      }

      id = R.id.txtView;
      NewTextView txtView = ViewBindings.findChildViewById(rootView, id);
      if (txtView == null) {
        break missingId;
      }

      return new FragmentEnrollmentPrivacyBinding((LinearLayout) rootView, loadPrivate,
          switchPrivate, txtView);
    }
    // getResourceName returns the full package:type/entry name, so the message identifies the
    // layout child that is absent instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_printer_preference layout, whose top view is a ScrollView, to typed fields
 * for its two required LinearLayout children. inflate parses the layout and hands its top view to
 * bind, which looks up buttonCheckInEmail and then buttonForm. If either is missing, bind throws a
 * NullPointerException naming the first one it did not find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentPrinterPreferenceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout buttonCheckInEmail;

  @NonNull
  public final LinearLayout buttonForm;

  /**
   * Same object as rootView, because bind fills it by casting the top view rather than by a
   * lookup.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentPrinterPreferenceBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout buttonCheckInEmail, @NonNull LinearLayout buttonForm,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonCheckInEmail = buttonCheckInEmail;
    this.buttonForm = buttonForm;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the ScrollView itself; when attachToParent
    // is true, addView below attaches it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_printer_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterPreferenceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id holds the lookup that failed. For example, if only buttonForm is absent,
    // id is R.id.buttonForm when the block exits.
    missingId: {
      id = R.id.buttonCheckInEmail;
      LinearLayout buttonCheckInEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckInEmail == null) {
        break missingId;
      }

      id = R.id.buttonForm;
      LinearLayout buttonForm = ViewBindings.findChildViewById(rootView, id);
      if (buttonForm == null) {
        break missingId;
      }

      // Requires the top view to be a ScrollView, or ClassCastException is thrown; this runs only
      // after both children were found.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentPrinterPreferenceBinding((ScrollView) rootView, buttonCheckInEmail,
          buttonForm, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

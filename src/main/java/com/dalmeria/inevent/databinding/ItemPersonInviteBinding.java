/*
 * Binds the item_person_invite layout, a LinearLayout root holding a Picture and a NewTextView for
 * the person. Both inflate methods end in bind, so the binding always passes the same checks. The
 * picture and the name are found by ID under the root, the root itself fills personItem, and a
 * missing child ends in a NullPointerException naming its resource.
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
import com.dalmeria.view.Picture;

public final class ItemPersonInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Picture personImage;

  /**
   * Same LinearLayout as rootView, since bind casts the root to fill it.
   */
  @NonNull
  public final LinearLayout personItem;

  @NonNull
  public final NewTextView personName;

  private ItemPersonInviteBinding(@NonNull LinearLayout rootView, @NonNull Picture personImage,
      @NonNull LinearLayout personItem, @NonNull NewTextView personName) {
    this.rootView = rootView;
    this.personImage = personImage;
    this.personItem = personItem;
    this.personName = personName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value for bind. Attaching happens
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_person_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonInviteBinding bind(@NonNull View rootView) {
    int id;
    // personImage is checked before personName, so if both are missing, the exception names
    // personImage. Any failure skips the constructor entirely.
    missingId: {
      Picture personImage = ViewBindings.findChildViewById(rootView, R.id.personImage);
      if (personImage == null) {
        id = R.id.personImage;
        break missingId;
      }

      // A cast, not a lookup, because personItem is the root. A root of another type throws
      // ClassCastException after personImage has already been found.
      LinearLayout personItem = (LinearLayout) rootView;

      NewTextView personName = ViewBindings.findChildViewById(rootView, R.id.personName);
      if (personName == null) {
        id = R.id.personName;
        break missingId;
      }

      return new ItemPersonInviteBinding((LinearLayout) rootView, personImage, personItem,
          personName);
    }
    // Maps the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

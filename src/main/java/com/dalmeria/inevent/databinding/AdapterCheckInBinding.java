/*
 * Binds the adapter_check_in layout, a RelativeLayout holding four NewTextView children and one
 * Picture, personPicture. The other four are bullet, headline, name and status. inflate produces
 * the view tree and bind resolves the five children by id in declaration order. bind returns an
 * immutable instance or throws a NullPointerException naming the first absent id. getRoot gives
 * back the RelativeLayout root that bind cast.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class AdapterCheckInBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NewTextView bullet;

  @NonNull
  public final NewTextView headline;

  @NonNull
  public final NewTextView name;

  /**
   * The only child of type Picture. Its lookup result is cast to Picture, so the layout must
   * declare this view as that class or a subclass.
   */
  @NonNull
  public final Picture personPicture;

  @NonNull
  public final NewTextView status;

  private AdapterCheckInBinding(@NonNull RelativeLayout rootView, @NonNull NewTextView bullet,
      @NonNull NewTextView headline, @NonNull NewTextView name, @NonNull Picture personPicture,
      @NonNull NewTextView status) {
    this.rootView = rootView;
    this.bullet = bullet;
    this.headline = headline;
    this.name = name;
    this.personPicture = personPicture;
    this.status = status;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for LayoutParams but never lets the inflater attach. The manual addView below
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCheckInBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched. For example, if status is absent, four lookups
    // succeed, the fifth breaks out, and the message names status.
    missingId: {
      id = R.id.bullet;
      NewTextView bullet = ViewBindings.findChildViewById(rootView, id);
      if (bullet == null) {
        break missingId;
      }

      id = R.id.headline;
      NewTextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.personPicture;
      Picture personPicture = ViewBindings.findChildViewById(rootView, id);
      if (personPicture == null) {
        break missingId;
      }

      id = R.id.status;
      NewTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout. Another root class makes this throw ClassCastException
      // even after all five lookups succeed.
      return new AdapterCheckInBinding((RelativeLayout) rootView, bullet, headline, name,
          personPicture, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

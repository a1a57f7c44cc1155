/*
 * Holds typed references to the views of the fragment_gaming_podium_items layout, whose root is a
 * LinearLayout. Both inflate overloads build the view tree and pass it to bind. bind looks up each
 * required child by id, casts the root, and calls the private constructor only when every lookup
 * succeeds; otherwise it throws, naming the first id that was not found. All fields are final and
 * set once in the constructor, so a binding keeps pointing at the tree it was bound to.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class FragmentGamingPodiumItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final View bg;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconContainer;

  /**
   * Refers to the same object as the root view: bind fills it by casting rootView instead of
   * looking it up, so getRoot() and parent return one LinearLayout.
   */
  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final Picture picture;

  @NonNull
  public final NewTextView txtHeadline;

  @NonNull
  public final NewTextView txtIcon;

  @NonNull
  public final NewTextView txtPoints;

  @NonNull
  public final NewTextView txtUser;

  private FragmentGamingPodiumItemsBinding(@NonNull LinearLayout rootView, @NonNull TextView badge,
      @NonNull View bg, @NonNull FrameLayout frameLayout, @NonNull ImageView icon,
      @NonNull FrameLayout iconContainer, @NonNull LinearLayout parent, @NonNull Picture picture,
      @NonNull NewTextView txtHeadline, @NonNull NewTextView txtIcon, @NonNull NewTextView txtPoints,
      @NonNull NewTextView txtUser) {
    this.rootView = rootView;
    this.badge = badge;
    this.bg = bg;
    this.frameLayout = frameLayout;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.parent = parent;
    this.picture = picture;
    this.txtHeadline = txtHeadline;
    this.txtIcon = txtIcon;
    this.txtPoints = txtPoints;
    this.txtUser = txtUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamingPodiumItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is inflated without layout params from a parent
    // and is left unattached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamingPodiumItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to inflate only so the root gets layout params from it. Attaching
    // happens through addView below when attachToParent is true, so parent must be non-null in
    // that case or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gaming_podium_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamingPodiumItemsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      // The root is not looked up, because findChildViewById searches only the descendants of
      // rootView. A root that is not a LinearLayout fails here with a ClassCastException, after
      // the five lookups above have passed.
      LinearLayout parent = (LinearLayout) rootView;

      id = R.id.picture;
      Picture picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.txtHeadline;
      NewTextView txtHeadline = ViewBindings.findChildViewById(rootView, id);
      if (txtHeadline == null) {
        break missingId;
      }

      id = R.id.txtIcon;
      NewTextView txtIcon = ViewBindings.findChildViewById(rootView, id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txtPoints;
      NewTextView txtPoints = ViewBindings.findChildViewById(rootView, id);
      if (txtPoints == null) {
        break missingId;
      }

      id = R.id.txtUser;
      NewTextView txtUser = ViewBindings.findChildViewById(rootView, id);
      if (txtUser == null) {
        break missingId;
      }

      return new FragmentGamingPodiumItemsBinding((LinearLayout) rootView, badge, bg, frameLayout,
          icon, iconContainer, parent, picture, txtHeadline, txtIcon, txtPoints, txtUser);
    }
    // Reached only through a break, with id holding the first id in check order that was not
    // found; if both badge and txtUser are missing, only badge is named. getResourceName turns the
    // int into a readable name of the form package:id/badge for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

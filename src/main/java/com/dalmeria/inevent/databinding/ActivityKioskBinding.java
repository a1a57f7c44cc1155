/*
 * Gives typed access to the activity_kiosk layout, whose root is a DrawerLayout. The inflate
 * overloads create the tree and pass its root to bind. bind looks up seven descendants in field
 * order and stores the root itself as drawerLayout. Only then does it call the private
 * constructor, so all fields are non-null once an instance exists. The first absent descendant
 * stops construction with a NullPointerException carrying its resource name.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

/**
 * A view binding class for the layout {@link R.layout#activity_kiosk}.
 * This class holds references to the views of a layout file and simplifies the process of
 * binding them.
 */
public final class ActivityKioskBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * A descendant of the root found by id; it is not the root, whose type here is DrawerLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView cover;

  /**
   * Same object as rootView and getRoot(); it is cast rather than looked up because
   * findChildViewById never matches the root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final NewTextView imgMenuSettings;

  @NonNull
  public final TextView offlineMode;

  @NonNull
  public final TextView txtMenuCloseSettings;

  private ActivityKioskBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView cover,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgBack,
      @NonNull NewTextView imgMenuSettings, @NonNull TextView offlineMode,
      @NonNull TextView txtMenuCloseSettings) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.cover = cover;
    this.drawerLayout = drawerLayout;
    this.imgBack = imgBack;
    this.imgMenuSettings = imgMenuSettings;
    this.offlineMode = offlineMode;
    this.txtMenuCloseSettings = txtMenuCloseSettings;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the DrawerLayout root instead of parent; attachToParent true
    // needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_kiosk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // This sits between the cover and imgBack lookups, so a root that is not a DrawerLayout
      // throws ClassCastException after container, coordinatorLayout and cover were found, but
      // before the rest are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgMenuSettings;
      NewTextView imgMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuSettings == null) {
        break missingId;
      }

      id = R.id.offlineMode;
      TextView offlineMode = ViewBindings.findChildViewById(rootView, id);
      if (offlineMode == null) {
        break missingId;
      }

      id = R.id.txtMenuCloseSettings;
      TextView txtMenuCloseSettings = ViewBindings.findChildViewById(rootView, id);
      if (txtMenuCloseSettings == null) {
        break missingId;
      }

      // This cast repeats the one behind drawerLayout and cannot fail here, since that cast
      // already succeeded.
      return new ActivityKioskBinding((DrawerLayout) rootView, container, coordinatorLayout, cover,
          drawerLayout, imgBack, imgMenuSettings, offlineMode, txtMenuCloseSettings);
    }
    // Only the first absent id is reported: if imgBack and offlineMode were both absent the
    // message would name imgBack, and a corrected layout may then fail again on the next id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

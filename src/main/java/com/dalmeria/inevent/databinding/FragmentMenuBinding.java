/*
 * Binds the fragment_menu layout, rooted in a ScrollView, to eighteen required descendants: menu
 * item views for account and navigation actions, profile header views, several LinearLayout
 * containers, and expandable grid, list and recycler views. The inflate overloads create the tree
 * and pass it to bind. bind resolves the eighteen ids in a fixed order, stops at the first one not
 * found and throws naming it. Otherwise it calls the private constructor with the root twice, once
 * as rootView and once as scrollView.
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
import com.dalmeria.view.ExpandableGridView;
import com.dalmeria.view.ExpandableListView;
import com.dalmeria.view.ExpandableRecyclerView;
import com.dalmeria.view.MenuItemView;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

/**
 * Each resolved view is held in a final field, so a binding object stays tied to one inflated
 * tree. A fresh tree needs a fresh bind call rather than reuse of this instance.
 */
public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MenuItemView actionAboutUs;

  @NonNull
  public final LinearLayout actionEditProfile;

  @NonNull
  public final MenuItemView actionMyCode;

  @NonNull
  public final MenuItemView actionSearchEvents;

  @NonNull
  public final MenuItemView actionSignIn;

  @NonNull
  public final MenuItemView actionSignOut;

  @NonNull
  public final LinearLayout generalMenuContainer;

  @NonNull
  public final ExpandableGridView gridview;

  @NonNull
  public final LinearLayout layoutProfileSelector;

  @NonNull
  public final LinearLayout layoutQuickActions;

  @NonNull
  public final LinearLayout linkContainer;

  @NonNull
  public final LinearLayout listMenuContainer;

  @NonNull
  public final ExpandableListView menuListView;

  @NonNull
  public final NewTextView personHeadline;

  @NonNull
  public final NewTextView personName;

  @NonNull
  public final Picture personPicture;

  @NonNull
  public final NewTextView profileSectionTitle;

  @NonNull
  public final ExpandableRecyclerView recyclerLink;

  /**
   * Refers to the same ScrollView as the private root, so this field and getRoot() return one
   * object.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so instances only come from bind, which has already checked that every argument was
   * found. The parameter order must match the argument list in bind exactly: many adjacent
   * parameters share a type, so a swap would still compile.
   */
  private FragmentMenuBinding(@NonNull ScrollView rootView, @NonNull MenuItemView actionAboutUs,
      @NonNull LinearLayout actionEditProfile, @NonNull MenuItemView actionMyCode,
      @NonNull MenuItemView actionSearchEvents, @NonNull MenuItemView actionSignIn,
      @NonNull MenuItemView actionSignOut, @NonNull LinearLayout generalMenuContainer,
      @NonNull ExpandableGridView gridview, @NonNull LinearLayout layoutProfileSelector,
      @NonNull LinearLayout layoutQuickActions, @NonNull LinearLayout linkContainer,
      @NonNull LinearLayout listMenuContainer, @NonNull ExpandableListView menuListView,
      @NonNull NewTextView personHeadline, @NonNull NewTextView personName,
      @NonNull Picture personPicture, @NonNull NewTextView profileSectionTitle,
      @NonNull ExpandableRecyclerView recyclerLink, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.actionAboutUs = actionAboutUs;
    this.actionEditProfile = actionEditProfile;
    this.actionMyCode = actionMyCode;
    this.actionSearchEvents = actionSearchEvents;
    this.actionSignIn = actionSignIn;
    this.actionSignOut = actionSignOut;
    this.generalMenuContainer = generalMenuContainer;
    this.gridview = gridview;
    this.layoutProfileSelector = layoutProfileSelector;
    this.layoutQuickActions = layoutQuickActions;
    this.linkContainer = linkContainer;
    this.listMenuContainer = listMenuContainer;
    this.menuListView = menuListView;
    this.personHeadline = personHeadline;
    this.personName = personName;
    this.personPicture = personPicture;
    this.profileSectionTitle = profileSectionTitle;
    this.recyclerLink = recyclerLink;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The narrowed return type lets callers use ScrollView methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is built without parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept from the inflater so that bind always receives the layout root
    // itself. Passing true would make the inflater return parent instead, and the root cast in
    // bind would then apply to the wrong view.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so a null parent is allowed as long as attachToParent is
      // false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run top to bottom in this fixed order, so when several ids are missing the
      // exception reports the earliest one. For example, with actionMyCode and gridview both
      // absent, the message names actionMyCode.
      MenuItemView actionAboutUs = ViewBindings.findChildViewById(rootView, R.id.actionAboutUs);
      if (actionAboutUs == null) {
        id = R.id.actionAboutUs;
        break missingId;
      }

      // actionEditProfile is looked up as a LinearLayout, unlike the other action entries, which
      // are MenuItemView. Assigning the found view to the declared type casts it, so if the layout
      // gives this id another view type, a ClassCastException is thrown here.
      LinearLayout actionEditProfile = ViewBindings.findChildViewById(rootView, R.id.actionEditProfile);
      if (actionEditProfile == null) {
        id = R.id.actionEditProfile;
        break missingId;
      }

      MenuItemView actionMyCode = ViewBindings.findChildViewById(rootView, R.id.actionMyCode);
      if (actionMyCode == null) {
        id = R.id.actionMyCode;
        break missingId;
      }

      MenuItemView actionSearchEvents = ViewBindings.findChildViewById(rootView, R.id.actionSearchEvents);
      if (actionSearchEvents == null) {
        id = R.id.actionSearchEvents;
        break missingId;
      }

      MenuItemView actionSignIn = ViewBindings.findChildViewById(rootView, R.id.actionSignIn);
      if (actionSignIn == null) {
        id = R.id.actionSignIn;
        break missingId;
      }

      MenuItemView actionSignOut = ViewBindings.findChildViewById(rootView, R.id.actionSignOut);
      if (actionSignOut == null) {
        id = R.id.actionSignOut;
        break missingId;
      }

      LinearLayout generalMenuContainer = ViewBindings.findChildViewById(rootView, R.id.generalMenuContainer);
      if (generalMenuContainer == null) {
        id = R.id.generalMenuContainer;
        break missingId;
      }

      // The grid, list and recycler lookups use the app's own expandable view classes, so these
      // ids must be on views of exactly those types in the layout.
      ExpandableGridView gridview = ViewBindings.findChildViewById(rootView, R.id.gridview);
      if (gridview == null) {
        id = R.id.gridview;
        break missingId;
      }

      LinearLayout layoutProfileSelector = ViewBindings.findChildViewById(rootView, R.id.layoutProfileSelector);
      if (layoutProfileSelector == null) {
        id = R.id.layoutProfileSelector;
        break missingId;
      }

      LinearLayout layoutQuickActions = ViewBindings.findChildViewById(rootView, R.id.layoutQuickActions);
      if (layoutQuickActions == null) {
        id = R.id.layoutQuickActions;
        break missingId;
      }

      LinearLayout linkContainer = ViewBindings.findChildViewById(rootView, R.id.linkContainer);
      if (linkContainer == null) {
        id = R.id.linkContainer;
        break missingId;
      }

      LinearLayout listMenuContainer = ViewBindings.findChildViewById(rootView, R.id.listMenuContainer);
      if (listMenuContainer == null) {
        id = R.id.listMenuContainer;
        break missingId;
      }

      ExpandableListView menuListView = ViewBindings.findChildViewById(rootView, R.id.menuListView);
      if (menuListView == null) {
        id = R.id.menuListView;
        break missingId;
      }

      // The profile header views follow: headline, name and picture, then the profile section
      // title.
      NewTextView personHeadline = ViewBindings.findChildViewById(rootView, R.id.personHeadline);
      if (personHeadline == null) {
        id = R.id.personHeadline;
        break missingId;
      }

      NewTextView personName = ViewBindings.findChildViewById(rootView, R.id.personName);
      if (personName == null) {
        id = R.id.personName;
        break missingId;
      }

      Picture personPicture = ViewBindings.findChildViewById(rootView, R.id.personPicture);
      if (personPicture == null) {
        id = R.id.personPicture;
        break missingId;
      }

      NewTextView profileSectionTitle = ViewBindings.findChildViewById(rootView, R.id.profileSectionTitle);
      if (profileSectionTitle == null) {
        id = R.id.profileSectionTitle;
        break missingId;
      }

      ExpandableRecyclerView recyclerLink = ViewBindings.findChildViewById(rootView, R.id.recyclerLink);
      if (recyclerLink == null) {
        id = R.id.recyclerLink;
        break missingId;
      }

      // The ScrollView field is the root itself rather than a descendant, so it needs no lookup or
      // null check. The cast only fails if the layout root is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      // Reached only after all eighteen lookups succeeded, so every field of the new binding is
      // non-null, matching the NonNull annotations.
      return new FragmentMenuBinding((ScrollView) rootView, actionAboutUs, actionEditProfile,
          actionMyCode, actionSearchEvents, actionSignIn, actionSignOut, generalMenuContainer,
          gridview, layoutProfileSelector, layoutQuickActions, linkContainer, listMenuContainer,
          menuListView, personHeadline, personName, personPicture, profileSectionTitle,
          recyclerLink, scrollView);
    }
    // Reached only through break, so id holds the failing view's id. getResourceName renders it as
    // package:type/entry; a missing recyclerLink, for example, ends the message with
    // :id/recyclerLink.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown inside bind, so a layout lacking any required id fails as soon as binding runs, not
    // at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

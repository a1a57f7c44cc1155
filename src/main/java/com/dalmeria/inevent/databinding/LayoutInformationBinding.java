/*
 * Holds typed references to the layout_information layout, whose root is an ExtendView containing
 * nine MenuItemViews. Both inflate methods inflate the layout and pass its root to bind, which can
 * also wrap a view inflated elsewhere. bind looks up the nine children in a fixed order and either
 * builds the holder or throws, naming the first one it could not find. The root itself is stored
 * twice, once as the private rootView and once as the public extendedViewInformation, so both
 * point at the same view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.MenuItemView;
import com.mauriciogiordano.extendview.ExtendView;

public final class LayoutInformationBinding implements ViewBinding {
  @NonNull
  private final ExtendView rootView;

  @NonNull
  public final MenuItemView actionAddToContacts;

  @NonNull
  public final MenuItemView actionCall;

  @NonNull
  public final MenuItemView actionFacebook;

  @NonNull
  public final MenuItemView actionInstagram;

  @NonNull
  public final MenuItemView actionLinkedIn;

  @NonNull
  public final MenuItemView actionQrCode;

  @NonNull
  public final MenuItemView actionSendEmail;

  @NonNull
  public final MenuItemView actionTwitter;

  @NonNull
  public final MenuItemView actionWebsite;

  /**
   * Always the same object as rootView and getRoot, because bind assigns it from the root rather
   * than from a lookup.
   */
  @NonNull
  public final ExtendView extendedViewInformation;

  /**
   * Private, so instances exist only after bind has found all nine MenuItemViews.
   */
  private LayoutInformationBinding(@NonNull ExtendView rootView,
      @NonNull MenuItemView actionAddToContacts, @NonNull MenuItemView actionCall,
      @NonNull MenuItemView actionFacebook, @NonNull MenuItemView actionInstagram,
      @NonNull MenuItemView actionLinkedIn, @NonNull MenuItemView actionQrCode,
      @NonNull MenuItemView actionSendEmail, @NonNull MenuItemView actionTwitter,
      @NonNull MenuItemView actionWebsite, @NonNull ExtendView extendedViewInformation) {
    this.rootView = rootView;
    this.actionAddToContacts = actionAddToContacts;
    this.actionCall = actionCall;
    this.actionFacebook = actionFacebook;
    this.actionInstagram = actionInstagram;
    this.actionLinkedIn = actionLinkedIn;
    this.actionQrCode = actionQrCode;
    this.actionSendEmail = actionSendEmail;
    this.actionTwitter = actionTwitter;
    this.actionWebsite = actionWebsite;
    this.extendedViewInformation = extendedViewInformation;
  }

  @Override
  @NonNull
  public ExtendView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the ExtendView root that bind casts. A
    // true flag attaches the root afterwards and needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.layout_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInformationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so a break leaves id on the first missing view. If
    // actionTwitter and actionWebsite are both absent, actionTwitter is reported, because it comes
    // earlier in the sequence.
    missingId: {
      id = R.id.actionAddToContacts;
      MenuItemView actionAddToContacts = ViewBindings.findChildViewById(rootView, id);
      if (actionAddToContacts == null) {
        break missingId;
      }

      id = R.id.actionCall;
      MenuItemView actionCall = ViewBindings.findChildViewById(rootView, id);
      if (actionCall == null) {
        break missingId;
      }

      id = R.id.actionFacebook;
      MenuItemView actionFacebook = ViewBindings.findChildViewById(rootView, id);
      if (actionFacebook == null) {
        break missingId;
      }

      id = R.id.actionInstagram;
      MenuItemView actionInstagram = ViewBindings.findChildViewById(rootView, id);
      if (actionInstagram == null) {
        break missingId;
      }

      id = R.id.actionLinkedIn;
      MenuItemView actionLinkedIn = ViewBindings.findChildViewById(rootView, id);
      if (actionLinkedIn == null) {
        break missingId;
      }

      id = R.id.actionQrCode;
      MenuItemView actionQrCode = ViewBindings.findChildViewById(rootView, id);
      if (actionQrCode == null) {
        break missingId;
      }

      id = R.id.actionSendEmail;
      MenuItemView actionSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (actionSendEmail == null) {
        break missingId;
      }

      id = R.id.actionTwitter;
      MenuItemView actionTwitter = ViewBindings.findChildViewById(rootView, id);
      if (actionTwitter == null) {
        break missingId;
      }

      id = R.id.actionWebsite;
      MenuItemView actionWebsite = ViewBindings.findChildViewById(rootView, id);
      if (actionWebsite == null) {
        break missingId;
      }

      // No lookup and no id change happen here, because the root cannot be missing. A root that is
      // not an ExtendView throws a ClassCastException instead.
      ExtendView extendedViewInformation = (ExtendView) rootView;

      // The first argument and extendedViewInformation are casts of the same view, so this holder
      // stores one object in two fields.
      return new LayoutInformationBinding((ExtendView) rootView, actionAddToContacts, actionCall,
          actionFacebook, actionInstagram, actionLinkedIn, actionQrCode, actionSendEmail,
          actionTwitter, actionWebsite, extendedViewInformation);
    }
    // getResourceName converts the numeric id into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

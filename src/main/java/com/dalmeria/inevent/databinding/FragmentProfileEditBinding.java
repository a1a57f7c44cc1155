/*
 * Gives typed fields for the views of the profile editing layout: eleven MaterialEditText inputs,
 * the interest, privacy and tag sections, the picture area, a private switch with its ProgressBar,
 * and the user picture. Both inflate overloads read R.layout.fragment_profile_edit and hand the
 * root to bind. bind resolves every required ID in a fixed order and builds the instance through
 * the private constructor. If any ID is absent, bind throws a NullPointerException naming it, so
 * no instance exists with a missing field.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.Picture;
import com.dalmeria.view.RowLayout;
import com.mauriciogiordano.extendview.ExtendView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class FragmentProfileEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * First of eleven MaterialEditText fields. Each is resolved separately in bind, so each one can
   * independently cause the missing-view failure.
   */
  @NonNull
  public final MaterialEditText editTextName;

  @NonNull
  public final MaterialEditText editTextUserCity;

  @NonNull
  public final MaterialEditText editTextUserCompany;

  @NonNull
  public final MaterialEditText editTextUserEmail;

  @NonNull
  public final MaterialEditText editTextUserFacebook;

  @NonNull
  public final MaterialEditText editTextUserInstagram;

  @NonNull
  public final MaterialEditText editTextUserLinkedIn;

  @NonNull
  public final MaterialEditText editTextUserPhone;

  @NonNull
  public final MaterialEditText editTextUserRole;

  @NonNull
  public final MaterialEditText editTextUserSummary;

  @NonNull
  public final MaterialEditText editTextUserTwitter;

  @NonNull
  public final ExtendView layoutInterests;

  @NonNull
  public final RelativeLayout layoutPicture;

  @NonNull
  public final ExtendView layoutPrivacy;

  @NonNull
  public final RowLayout layoutTags;

  /**
   * Looked up like the other fields and held next to switchPrivate. This class only stores the
   * reference and sets no visibility or progress state on it.
   */
  @NonNull
  public final ProgressBar loadPrivate;

  @NonNull
  public final SwitchCompat switchPrivate;

  @NonNull
  public final Picture userPicture;

  private FragmentProfileEditBinding(@NonNull ScrollView rootView,
      @NonNull MaterialEditText editTextName, @NonNull MaterialEditText editTextUserCity,
      @NonNull MaterialEditText editTextUserCompany, @NonNull MaterialEditText editTextUserEmail,
      @NonNull MaterialEditText editTextUserFacebook,
      @NonNull MaterialEditText editTextUserInstagram,
      @NonNull MaterialEditText editTextUserLinkedIn, @NonNull MaterialEditText editTextUserPhone,
      @NonNull MaterialEditText editTextUserRole, @NonNull MaterialEditText editTextUserSummary,
      @NonNull MaterialEditText editTextUserTwitter, @NonNull ExtendView layoutInterests,
      @NonNull RelativeLayout layoutPicture, @NonNull ExtendView layoutPrivacy,
      @NonNull RowLayout layoutTags, @NonNull ProgressBar loadPrivate,
      @NonNull SwitchCompat switchPrivate, @NonNull Picture userPicture) {
    this.rootView = rootView;
    this.editTextName = editTextName;
    this.editTextUserCity = editTextUserCity;
    this.editTextUserCompany = editTextUserCompany;
    this.editTextUserEmail = editTextUserEmail;
    this.editTextUserFacebook = editTextUserFacebook;
    this.editTextUserInstagram = editTextUserInstagram;
    this.editTextUserLinkedIn = editTextUserLinkedIn;
    this.editTextUserPhone = editTextUserPhone;
    this.editTextUserRole = editTextUserRole;
    this.editTextUserSummary = editTextUserSummary;
    this.editTextUserTwitter = editTextUserTwitter;
    this.layoutInterests = layoutInterests;
    this.layoutPicture = layoutPicture;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutTags = layoutTags;
    this.loadPrivate = loadPrivate;
    this.switchPrivate = switchPrivate;
    this.userPicture = userPicture;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout parameters are applied and nothing is
    // attached; the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attachment happens explicitly
    // below, which means a true attachToParent with a null parent throws when addView is called.
    View root = inflater.inflate(R.layout.fragment_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eighteen lookups run in the listed order, and the first null leaves the block at once. If
    // editTextUserPhone, the eighth, is absent, the ten lookups after it never run and the error
    // names editTextUserPhone even if later views are also missing.
    missingId: {
      id = R.id.editTextName;
      // The generic result is cast to MaterialEditText on assignment, so a view found under this
      // ID but of another class throws ClassCastException instead of returning null.
      MaterialEditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.editTextUserCity;
      MaterialEditText editTextUserCity = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserCity == null) {
        break missingId;
      }

      id = R.id.editTextUserCompany;
      MaterialEditText editTextUserCompany = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserCompany == null) {
        break missingId;
      }

      id = R.id.editTextUserEmail;
      MaterialEditText editTextUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserEmail == null) {
        break missingId;
      }

      id = R.id.editTextUserFacebook;
      MaterialEditText editTextUserFacebook = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserFacebook == null) {
        break missingId;
      }

      id = R.id.editTextUserInstagram;
      MaterialEditText editTextUserInstagram = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserInstagram == null) {
        break missingId;
      }

      id = R.id.editTextUserLinkedIn;
      MaterialEditText editTextUserLinkedIn = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserLinkedIn == null) {
        break missingId;
      }

      id = R.id.editTextUserPhone;
      MaterialEditText editTextUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserPhone == null) {
        break missingId;
      }

      id = R.id.editTextUserRole;
      MaterialEditText editTextUserRole = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserRole == null) {
        break missingId;
      }

      id = R.id.editTextUserSummary;
      MaterialEditText editTextUserSummary = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserSummary == null) {
        break missingId;
      }

      id = R.id.editTextUserTwitter;
      MaterialEditText editTextUserTwitter = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserTwitter == null) {
        break missingId;
      }

      id = R.id.layoutInterests;
      ExtendView layoutInterests = ViewBindings.findChildViewById(rootView, id);
      if (layoutInterests == null) {
        break missingId;
      }

      id = R.id.layoutPicture;
      RelativeLayout layoutPicture = ViewBindings.findChildViewById(rootView, id);
      if (layoutPicture == null) {
        break missingId;
      }

      id = R.id.layoutPrivacy;
      ExtendView layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      id = R.id.layoutTags;
      RowLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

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

      id = R.id.userPicture;
      Picture userPicture = ViewBindings.findChildViewById(rootView, id);
      if (userPicture == null) {
        break missingId;
      }

      // Only reached after all eighteen views are found. The ScrollView cast of the root happens
      // here, so a wrong root type surfaces after the ID checks succeed.
      return new FragmentProfileEditBinding((ScrollView) rootView, editTextName, editTextUserCity,
          editTextUserCompany, editTextUserEmail, editTextUserFacebook, editTextUserInstagram,
          editTextUserLinkedIn, editTextUserPhone, editTextUserRole, editTextUserSummary,
          editTextUserTwitter, layoutInterests, layoutPicture, layoutPrivacy, layoutTags, loadPrivate,
          switchPrivate, userPicture);
    }
    // id still holds the ID that broke the block. getResourceName turns it into a
    // package:type/entry string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

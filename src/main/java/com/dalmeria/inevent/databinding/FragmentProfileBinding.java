/*
 * Gives typed fields for the views of the profile screen layout, so callers avoid repeated ID
 * lookups. Both inflate overloads read R.layout.fragment_profile and pass the root to bind. bind
 * looks up each required child by ID, wraps the included information section in its own binding,
 * and hands everything to the private constructor. If any required ID is absent, bind throws a
 * NullPointerException naming it, so an instance only exists with every field set.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;
import com.dalmeria.view.RowLayout;
import com.mauriciogiordano.extendview.ExtendView;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout actionSignOut;

  @NonNull
  public final LayoutInformationBinding layoutInformation;

  @NonNull
  public final ExtendView layoutInterests;

  @NonNull
  public final ExtendView layoutPrivacy;

  @NonNull
  public final ExtendView layoutSummary;

  @NonNull
  public final RowLayout layoutTags;

  @NonNull
  public final ExtendView loginActions;

  @NonNull
  public final SwitchCompat switchCompat;

  @NonNull
  public final NewTextView textName;

  @NonNull
  public final NewTextView textUserHeadline;

  @NonNull
  public final TextView txtUserSummary;

  @NonNull
  public final Picture userPicture;

  private FragmentProfileBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout actionSignOut, @NonNull LayoutInformationBinding layoutInformation,
      @NonNull ExtendView layoutInterests, @NonNull ExtendView layoutPrivacy,
      @NonNull ExtendView layoutSummary, @NonNull RowLayout layoutTags,
      @NonNull ExtendView loginActions, @NonNull SwitchCompat switchCompat,
      @NonNull NewTextView textName, @NonNull NewTextView textUserHeadline,
      @NonNull TextView txtUserSummary, @NonNull Picture userPicture) {
    this.rootView = rootView;
    this.actionSignOut = actionSignOut;
    this.layoutInformation = layoutInformation;
    this.layoutInterests = layoutInterests;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutSummary = layoutSummary;
    this.layoutTags = layoutTags;
    this.loginActions = loginActions;
    this.switchCompat = switchCompat;
    this.textName = textName;
    this.textUserHeadline = textUserHeadline;
    this.txtUserSummary = txtUserSummary;
    this.userPicture = userPicture;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and is not
    // attached; the caller must place getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always left false here and done explicitly below, so attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this fixed order, and the first absent ID breaks out of the block. If both
    // textName and userPicture were missing, only textName would be reported, because it is
    // checked first.
    missingId: {
      id = R.id.actionSignOut;
      // The generic lookup result is cast to the declared type on assignment. A view with the
      // right ID but another class throws ClassCastException here instead of yielding null.
      LinearLayout actionSignOut = ViewBindings.findChildViewById(rootView, id);
      if (actionSignOut == null) {
        break missingId;
      }

      id = R.id.layout_information;
      View layout_informationView = ViewBindings.findChildViewById(rootView, id);
      if (layout_informationView == null) {
        break missingId;
      }
      // The nested binding is created only after its root view is found, and it performs its own
      // child lookups.
      LayoutInformationBinding layoutInformation = LayoutInformationBinding.bind(layout_informationView);

      id = R.id.layoutInterests;
      ExtendView layoutInterests = ViewBindings.findChildViewById(rootView, id);
      if (layoutInterests == null) {
        break missingId;
      }

      id = R.id.layoutPrivacy;
      ExtendView layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      id = R.id.layoutSummary;
      ExtendView layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.layoutTags;
      RowLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      id = R.id.loginActions;
      ExtendView loginActions = ViewBindings.findChildViewById(rootView, id);
      if (loginActions == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      id = R.id.textName;
      NewTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textUserHeadline;
      NewTextView textUserHeadline = ViewBindings.findChildViewById(rootView, id);
      if (textUserHeadline == null) {
        break missingId;
      }

      id = R.id.txtUserSummary;
      TextView txtUserSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtUserSummary == null) {
        break missingId;
      }

      id = R.id.userPicture;
      Picture userPicture = ViewBindings.findChildViewById(rootView, id);
      if (userPicture == null) {
        break missingId;
      }

      return new FragmentProfileBinding((ScrollView) rootView, actionSignOut, layoutInformation,
          layoutInterests, layoutPrivacy, layoutSummary, layoutTags, loginActions, switchCompat,
          textName, textUserHeadline, txtUserSummary, userPicture);
    }
    // Reached only through a break, so id is the failing ID. Its resource name, in the form
    // package:type/entry, makes the message readable instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_feed_create layout, whose root is a LinearLayout: inflate builds the view
 * tree and passes its root to bind, which resolves eighteen required descendants by ID in a fixed
 * order and hands them to the private constructor. Callers get an immutable holder of typed
 * references, so each view is found once rather than on every access. The lookups run top to
 * bottom and stop at the first one that returns null. That ID is turned into a resource name and
 * thrown as a NullPointerException, so a layout that drops or renames any of these views fails at
 * bind time instead of later.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class FragmentFeedCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonCheckIn;

  @NonNull
  public final NewTextView buttonCheckInQuick;

  @NonNull
  public final LinearLayout buttonPicture;

  @NonNull
  public final NewTextView buttonPictureQuick;

  @NonNull
  public final LinearLayout buttonVideo;

  @NonNull
  public final NewTextView buttonVideoQuick;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ConstraintLayout layoutControls;

  @NonNull
  public final LinearLayout layoutControlsExpanded;

  @NonNull
  public final ConstraintLayout layoutInnerControls;

  @NonNull
  public final ConstraintLayout layoutPictureOrVideo;

  @NonNull
  public final LinearLayout layoutQuickButtons;

  @NonNull
  public final Picture personImage;

  @NonNull
  public final NewTextView personName;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final NewTextView removeExtra;

  /**
   * Declared as plain View, so the layout may use any view class under this ID, and callers get no
   * narrower type.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final EasyVideoPlayer video;

  private FragmentFeedCreateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonCheckIn, @NonNull NewTextView buttonCheckInQuick,
      @NonNull LinearLayout buttonPicture, @NonNull NewTextView buttonPictureQuick,
      @NonNull LinearLayout buttonVideo, @NonNull NewTextView buttonVideoQuick,
      @NonNull EditText editText, @NonNull ConstraintLayout layoutControls,
      @NonNull LinearLayout layoutControlsExpanded,
      @NonNull ConstraintLayout layoutInnerControls,
      @NonNull ConstraintLayout layoutPictureOrVideo,
      @NonNull LinearLayout layoutQuickButtons, @NonNull Picture personImage,
      @NonNull NewTextView personName, @NonNull ImageView picture,
      @NonNull NewTextView removeExtra, @NonNull View separatorView,
      @NonNull EasyVideoPlayer video) {
    this.rootView = rootView;
    this.buttonCheckIn = buttonCheckIn;
    this.buttonCheckInQuick = buttonCheckInQuick;
    this.buttonPicture = buttonPicture;
    this.buttonPictureQuick = buttonPictureQuick;
    this.buttonVideo = buttonVideo;
    this.buttonVideoQuick = buttonVideoQuick;
    this.editText = editText;
    this.layoutControls = layoutControls;
    this.layoutControlsExpanded = layoutControlsExpanded;
    this.layoutInnerControls = layoutInnerControls;
    this.layoutPictureOrVideo = layoutPictureOrVideo;
    this.layoutQuickButtons = layoutQuickButtons;
    this.personImage = personImage;
    this.personName = personName;
    this.picture = picture;
    this.removeExtra = removeExtra;
    this.separatorView = separatorView;
    this.video = video;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and it stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, while false keeps attachment
    // under the control of the flag below.
    View root = inflater.inflate(R.layout.fragment_feed_create, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives both paths the same view tree, and bind runs on the root
      // either way.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedCreateBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.buttonCheckIn;
      // The lookup result is assigned to the declared type without an explicit cast, so a view of
      // another class under this ID fails with a ClassCastException instead of taking the null
      // branch.
      LinearLayout buttonCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckIn == null) {
        break missingId;
      }

      id = R.id.buttonCheckInQuick;
      NewTextView buttonCheckInQuick = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckInQuick == null) {
        break missingId;
      }

      id = R.id.buttonPicture;
      LinearLayout buttonPicture = ViewBindings.findChildViewById(rootView, id);
      if (buttonPicture == null) {
        break missingId;
      }

      id = R.id.buttonPictureQuick;
      NewTextView buttonPictureQuick = ViewBindings.findChildViewById(rootView, id);
      if (buttonPictureQuick == null) {
        break missingId;
      }

      id = R.id.buttonVideo;
      LinearLayout buttonVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideo == null) {
        break missingId;
      }

      id = R.id.buttonVideoQuick;
      NewTextView buttonVideoQuick = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideoQuick == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.layoutControls;
      ConstraintLayout layoutControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutControls == null) {
        break missingId;
      }

      id = R.id.layoutControlsExpanded;
      // Each step reassigns id before its lookup; that order is what lets the code after the block
      // report the right name.
      LinearLayout layoutControlsExpanded = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlsExpanded == null) {
        break missingId;
      }

      id = R.id.layoutInnerControls;
      ConstraintLayout layoutInnerControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutInnerControls == null) {
        break missingId;
      }

      id = R.id.layoutPictureOrVideo;
      ConstraintLayout layoutPictureOrVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPictureOrVideo == null) {
        break missingId;
      }

      id = R.id.layoutQuickButtons;
      LinearLayout layoutQuickButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuickButtons == null) {
        break missingId;
      }

      id = R.id.personImage;
      Picture personImage = ViewBindings.findChildViewById(rootView, id);
      if (personImage == null) {
        break missingId;
      }

      id = R.id.personName;
      NewTextView personName = ViewBindings.findChildViewById(rootView, id);
      if (personName == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.removeExtra;
      NewTextView removeExtra = ViewBindings.findChildViewById(rootView, id);
      if (removeExtra == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.video;
      EasyVideoPlayer video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout is reported by
      // ClassCastException only after every child lookup has passed.
      return new FragmentFeedCreateBinding((LinearLayout) rootView, buttonCheckIn,
          buttonCheckInQuick, buttonPicture, buttonPictureQuick, buttonVideo, buttonVideoQuick,
          editText, layoutControls, layoutControlsExpanded, layoutInnerControls,
          layoutPictureOrVideo, layoutQuickButtons, personImage, personName, picture, removeExtra,
          separatorView, video);
    }
    // Example: if picture is absent, id was last set to R.id.picture, removeExtra and later views
    // are never checked, and the message ends with the full resource name, such as the package
    // followed by ":id/picture".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_lodging_introduction layout: a LinearLayout root with a start button, an
 * image, a RelativeLayout content area and an inner LinearLayout. inflate creates the tree and
 * passes it to bind. bind checks the four children in a fixed order and either returns a binding
 * with all of them or throws NullPointerException naming the first one it could not find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class FragmentLodgingIntroductionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView buttonStartLodging;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout linearLayout;

  private FragmentLodgingIntroductionBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView buttonStartLodging, @NonNull ImageView imageView2,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.buttonStartLodging = buttonStartLodging;
    this.imageView2 = imageView2;
    this.layoutContent = layoutContent;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLodgingIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLodgingIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation. Attachment happens in
    // the next step, and only when asked for.
    View root = inflater.inflate(R.layout.fragment_lodging_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLodgingIntroductionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order buttonStartLodging, imageView2, layoutContent, linearLayout. For
      // example, if imageView2 and linearLayout are both absent, the break happens at imageView2
      // and only that id is reported.
      id = R.id.buttonStartLodging;
      NewTextView buttonStartLodging = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartLodging == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // This is a child found by id and is a separate view from the LinearLayout root. Both share
      // a type, so mixing them up compiles without error.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views. The cast requires the inflated
      // root to be a LinearLayout.
      return new FragmentLodgingIntroductionBinding((LinearLayout) rootView, buttonStartLodging,
          imageView2, layoutContent, linearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a sign-in layout that has a LinearLayout root and one ImageView. The inflate overloads
 * create the tree from R.layout.fragment_signin_no_sn and call bind. bind finds the image, casts
 * the root and returns both, or throws a NullPointerException naming the id when the image is
 * absent.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentSigninNoSnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageReal;

  private FragmentSigninNoSnBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageReal) {
    this.rootView = rootView;
    this.imageReal = imageReal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigninNoSnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSigninNoSnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the LinearLayout root is returned, not the parent, and attaching is
    // left to the next step.
    View root = inflater.inflate(R.layout.fragment_signin_no_sn, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSigninNoSnBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageReal;
      ImageView imageReal = ViewBindings.findChildViewById(rootView, id);
      if (imageReal == null) {
        break missingId;
      }

      // The cast follows the lookup, so a missing image is reported before a wrong root type can
      // throw a ClassCastException.
      return new FragmentSigninNoSnBinding((LinearLayout) rootView, imageReal);
    }
    // Only one break exists, so the name reported is always that of R.id.imageReal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

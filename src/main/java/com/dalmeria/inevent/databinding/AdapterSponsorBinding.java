/*
 * Gives typed access to the views of the adapter_sponsor layout: a RowLayout for tags, an
 * ImageView logo, and NewTextView name and website fields under a LinearLayout root. Both inflate
 * overloads build the layout and pass it to bind. bind resolves each view by id and constructs the
 * binding only when all four are found, otherwise it throws with the missing id's resource name.
 * bind also works on a tree inflated by other code.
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
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.RowLayout;

public final class AdapterSponsorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RowLayout layoutTags;

  @NonNull
  public final ImageView sponsorLogo;

  @NonNull
  public final NewTextView sponsorName;

  @NonNull
  public final NewTextView sponsorWebsite;

  private AdapterSponsorBinding(@NonNull LinearLayout rootView, @NonNull RowLayout layoutTags,
      @NonNull ImageView sponsorLogo, @NonNull NewTextView sponsorName,
      @NonNull NewTextView sponsorWebsite) {
    this.rootView = rootView;
    this.layoutTags = layoutTags;
    this.sponsorLogo = sponsorLogo;
    this.sponsorName = sponsorName;
    this.sponsorWebsite = sponsorWebsite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSponsorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params, and with attachToParent false the null parent is
    // never used.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSponsorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater derive layout params. The
    // explicit addView below is the only place the view joins parent, and it needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.adapter_sponsor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSponsorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookups run in field order: layoutTags, sponsorLogo, sponsorName, sponsorWebsite. The
    // first one that returns null breaks out with id still set to it, so only that view appears in
    // the error.
    missingId: {
      id = R.id.layoutTags;
      RowLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      id = R.id.sponsorLogo;
      ImageView sponsorLogo = ViewBindings.findChildViewById(rootView, id);
      if (sponsorLogo == null) {
        break missingId;
      }

      id = R.id.sponsorName;
      NewTextView sponsorName = ViewBindings.findChildViewById(rootView, id);
      if (sponsorName == null) {
        break missingId;
      }

      id = R.id.sponsorWebsite;
      NewTextView sponsorWebsite = ViewBindings.findChildViewById(rootView, id);
      if (sponsorWebsite == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new AdapterSponsorBinding((LinearLayout) rootView, layoutTags, sponsorLogo,
          sponsorName, sponsorWebsite);
    }
    // getResourceName yields a package:type/entry string, for example package:id/sponsorLogo when
    // the logo is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

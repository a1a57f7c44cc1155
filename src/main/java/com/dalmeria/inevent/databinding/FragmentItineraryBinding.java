/*
 * Binds the fragment_itinerary layout, a ScrollView holding one NewTextView, to typed fields.
 * inflate creates the tree, and bind looks up the text view and casts the root; if the text view
 * is missing, bind throws a NullPointerException naming its id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class FragmentItineraryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NewTextView itinerary;

  /**
   * Same ScrollView as rootView, assigned by a cast in bind.
   */
  @NonNull
  public final ScrollView layoutContent;

  private FragmentItineraryBinding(@NonNull ScrollView rootView, @NonNull NewTextView itinerary,
      @NonNull ScrollView layoutContent) {
    this.rootView = rootView;
    this.itinerary = itinerary;
    this.layoutContent = layoutContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItineraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItineraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_itinerary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItineraryBinding bind(@NonNull View rootView) {
    // Set before the only lookup and read after the labeled block only when that lookup returned
    // null, so the thrown message always names itinerary.
    int id;
    missingId: {
      id = R.id.itinerary;
      NewTextView itinerary = ViewBindings.findChildViewById(rootView, id);
      if (itinerary == null) {
        break missingId;
      }

      ScrollView layoutContent = (ScrollView) rootView;

      return new FragmentItineraryBinding((ScrollView) rootView, itinerary, layoutContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or binds the adapter_link_item layout, exposing its LinearLayout root and the single
 * stringLink text view; both inflate overloads end in bind, which checks for that one child before
 * building the binding.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterLinkItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView stringLink;

  private AdapterLinkItemBinding(@NonNull LinearLayout rootView, @NonNull NewTextView stringLink) {
    this.rootView = rootView;
    this.stringLink = stringLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLinkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the return value stays the inflated row rather
    // than the parent, and that row is what bind must receive.
    View root = inflater.inflate(R.layout.adapter_link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLinkItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.stringLink;
      NewTextView stringLink = ViewBindings.findChildViewById(rootView, id);
      if (stringLink == null) {
        break missingId;
      }

      // Casting requires the root to be a LinearLayout; because of the labeled block, the throw
      // below is reached only when stringLink was not found.
      return new AdapterLinkItemBinding((LinearLayout) rootView, stringLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

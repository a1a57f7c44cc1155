/*
 * Binds the fragment_lodging_mode_selector layout, whose root is a ScrollView, to its two
 * LinearLayout choices, one to select a person and one to select a room. inflate builds the tree
 * and then calls bind. bind requires both choices to be present and otherwise throws with the
 * missing id.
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

public final class FragmentLodgingModeSelectorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout actionSelectPerson;

  @NonNull
  public final LinearLayout actionSelectRoom;

  private FragmentLodgingModeSelectorBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout actionSelectPerson, @NonNull LinearLayout actionSelectRoom) {
    this.rootView = rootView;
    this.actionSelectPerson = actionSelectPerson;
    this.actionSelectRoom = actionSelectRoom;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLodgingModeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLodgingModeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the new ScrollView becomes the parent's last child through
    // addView, and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_lodging_mode_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLodgingModeSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // findChildViewById searches the views under rootView rather than the root itself. That lets
      // it reach the LinearLayouts nested inside the ScrollView's content.
      id = R.id.actionSelectPerson;
      LinearLayout actionSelectPerson = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectPerson == null) {
        break missingId;
      }

      // Reached only if actionSelectPerson exists. Removing both views from the layout reports
      // only actionSelectPerson, because it is checked first.
      id = R.id.actionSelectRoom;
      LinearLayout actionSelectRoom = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectRoom == null) {
        break missingId;
      }

      // The root is cast to ScrollView, unlike most sibling bindings, which use a LinearLayout
      // root. The cast throws ClassCastException if the layout's root type changes.
      return new FragmentLodgingModeSelectorBinding((ScrollView) rootView, actionSelectPerson,
          actionSelectRoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

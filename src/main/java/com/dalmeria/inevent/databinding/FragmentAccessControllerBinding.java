/*
 * Binds the fragment_access_controller layout, whose LinearLayout root is exposed both through
 * getRoot and as layoutContent, with recyclerView as its one looked-up child. Both inflate
 * overloads end in bind, which either returns a binding with every reference set or throws a
 * NullPointerException naming the missing id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentAccessControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentAccessControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutContent, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the new root rather than the parent comes back; addView below
    // then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_access_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessControllerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // layoutContent is the root itself, taken by cast rather than by id, so it is the same
      // object getRoot returns. The cast runs before any lookup, so a root that is not a
      // LinearLayout throws ClassCastException before recyclerView is checked.
      LinearLayout layoutContent = (LinearLayout) rootView;

      // The only lookup; if no descendant carries this id, id already holds it when the break
      // reaches the message below.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentAccessControllerBinding((LinearLayout) rootView, layoutContent,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

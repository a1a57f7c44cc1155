/*
 * Binds fragment_drawer_attendee, a RelativeLayout root with one ListView found by id; the root is
 * also exposed as rootLayout. inflate leads to bind, which returns a complete binding or throws a
 * NullPointerException naming the missing id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentDrawerAttendeeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout rootLayout;

  private FragmentDrawerAttendeeBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listView, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the root itself; with attachToParent true, the
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_drawer_attendee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerAttendeeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // listView is checked before the root cast, so a tree that lacks it reports the missing id
      // even if its root is not a RelativeLayout.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // rootLayout is the root itself, so it is the same object getRoot returns; the cast throws
      // ClassCastException if the root is of another type.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new FragmentDrawerAttendeeBinding((RelativeLayout) rootView, listView, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

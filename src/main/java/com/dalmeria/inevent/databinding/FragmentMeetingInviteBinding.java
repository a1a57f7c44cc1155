/*
 * Binds the fragment_meeting_invite layout: a SwipeRefreshLayout root holding one RecyclerView.
 * inflate builds the tree and calls bind. bind takes the refresh layout from the root, then
 * requires the RecyclerView and throws with its resource name if it is absent.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class FragmentMeetingInviteBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMeetingInviteBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout pullToRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_meeting_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingInviteBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // even when the RecyclerView is present. The resulting reference is the same object as
    // rootView.
    SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The layout id is recycler_view while the field is recyclerView, so renaming the id in the
      // layout means changing this reference too.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentMeetingInviteBinding((SwipeRefreshLayout) rootView, pullToRefreshLayout,
          recyclerView);
    }
    // Only one lookup can fail here, so the message always names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

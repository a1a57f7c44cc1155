/*
 * Wraps the event list layout, whose root is a SwipeRefreshLayout. It holds direct references to a
 * login Button, the LinearLayout that contains it and a RecyclerView. Both inflate overloads
 * inflate the layout and pass the root to bind. bind looks up three children in order, with the
 * root cast placed between the second and third. Any missing child makes bind throw instead of
 * returning a binding.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class FragmentEventListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final LinearLayout layoutLogin;

  /**
   * This field refers to the same object as rootView, because bind takes it from the root rather
   * than from a child lookup.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentEventListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Button buttonLogin, @NonNull LinearLayout layoutLogin,
      @NonNull SwipeRefreshLayout pullToRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.layoutLogin = layoutLogin;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, leaving placement of getRoot to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only by addView below, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_event_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so the exception below names the first of buttonLogin,
    // layoutLogin or recyclerView that is absent.
    missingId: {
      id = R.id.buttonLogin;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.layoutLogin;
      LinearLayout layoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a SwipeRefreshLayout throws
      // ClassCastException after buttonLogin and layoutLogin are found but before recyclerView is
      // checked.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentEventListBinding((SwipeRefreshLayout) rootView, buttonLogin, layoutLogin,
          pullToRefreshLayout, recyclerView);
    }
    // Reached only by a break; the resource name comes from the ID that was being looked up at
    // that moment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_meetings_day layout, whose root is a SwipeRefreshLayout from the app's helper
 * package, to a list, a quota text view and the root itself. The inflate overloads build the tree
 * and pass it to bind, which looks up the two required children in order and throws naming the
 * first absent one. The private constructor is reached only from bind.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.NewTextView;

public final class FragmentMeetingsDayBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final NewTextView textQuotaRemaining;

  private FragmentMeetingsDayBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ListView listView, @NonNull SwipeRefreshLayout pullToRefreshLayout,
      @NonNull NewTextView textQuotaRemaining) {
    this.rootView = rootView;
    this.listView = listView;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.textQuotaRemaining = textQuotaRemaining;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingsDayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingsDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so addView below is the only attach step. parent is dereferenced there,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_meetings_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingsDayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      ListView listView = ViewBindings.findChildViewById(rootView, R.id.listView);
      if (listView == null) {
        // Here id is assigned only on the failing branch, which has the same effect as assigning
        // it before the lookup: on each break it names the view that was not found.
        id = R.id.listView;
        break missingId;
      }

      // The refresh layout is the root itself, not a child, so it needs no lookup and cannot be
      // missing. The cast throws ClassCastException if the root has another type.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      NewTextView textQuotaRemaining = ViewBindings.findChildViewById(rootView, R.id.textQuotaRemaining);
      if (textQuotaRemaining == null) {
        id = R.id.textQuotaRemaining;
        break missingId;
      }

      // rootView and pullToRefreshLayout end up as the same object, so getRoot() and the public
      // field return the same view.
      return new FragmentMeetingsDayBinding((SwipeRefreshLayout) rootView, listView,
          pullToRefreshLayout, textQuotaRemaining);
    }
    // For example, a missing textQuotaRemaining gives a message ending in :id/textQuotaRemaining.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the quiz result layout so callers can reach them without
 * repeated lookups. The inflate overloads build the view tree from R.layout.fragment_quiz_result,
 * optionally add it to a parent, and pass the root to bind. bind finds each required child in a
 * fixed order and returns a filled binding, or throws a NullPointerException naming the first
 * absent id. The root itself also serves as pullToRefreshLayout.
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
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.ExpandableListView;
import com.dalmeria.view.NewTextView;

public final class FragmentQuizResultBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ExpandableListView listView;

  /**
   * This is the same object as rootView, because bind takes it from casting the root and not from
   * a lookup, so it can never be reported as missing.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final NewTextView textQuiz;

  private FragmentQuizResultBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ExpandableListView listView, @NonNull SwipeRefreshLayout pullToRefreshLayout,
      @NonNull ScrollView scrollView, @NonNull NewTextView textQuiz) {
    this.rootView = rootView;
    this.listView = listView;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.scrollView = scrollView;
    this.textQuiz = textQuiz;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuizResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuizResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means the parent only supplies layout params, so the call
    // returns the layout's own root and not the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_quiz_result, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuizResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast comes after the listView lookup, so a missing listView is reported first; only
      // once it is found does a root that is not a SwipeRefreshLayout throw a ClassCastException.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textQuiz;
      NewTextView textQuiz = ViewBindings.findChildViewById(rootView, id);
      if (textQuiz == null) {
        break missingId;
      }

      return new FragmentQuizResultBinding((SwipeRefreshLayout) rootView, listView,
          pullToRefreshLayout, scrollView, textQuiz);
    }
    // This is reached only through a break, and id holds the lookup that failed: if listView and
    // scrollView exist but textQuiz does not, id is R.id.textQuiz.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed fields for the questionnaire layout: a list, an empty-state card, and the root
 * pull-to-refresh container from the app's own helper package. Both inflate overloads read
 * R.layout.fragment_questionarie and call bind. bind looks up the list and card by ID and reuses
 * the root as the refresh layout. If either ID is absent, a NullPointerException names it.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;

public final class FragmentQuestionarieBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final CardView noQuestions;

  /**
   * Holds the same object as rootView, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  private FragmentQuestionarieBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ListView listView, @NonNull CardView noQuestions,
      @NonNull SwipeRefreshLayout pullToRefreshLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.noQuestions = noQuestions;
    this.pullToRefreshLayout = pullToRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionarieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionarieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_questionarie, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionarieBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // listView is checked before noQuestions, so if both are missing the message names listView.
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.noQuestions;
      CardView noQuestions = ViewBindings.findChildViewById(rootView, id);
      if (noQuestions == null) {
        break missingId;
      }

      // The root is reused here rather than searched for. A root of another class fails with
      // ClassCastException instead of the missing-view error.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      return new FragmentQuestionarieBinding((SwipeRefreshLayout) rootView, listView, noQuestions,
          pullToRefreshLayout);
    }
    // Reached only via a break, so id is the absent ID, and its resource name is put into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

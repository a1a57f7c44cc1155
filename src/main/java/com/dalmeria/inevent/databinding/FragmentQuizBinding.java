/*
 * Gives typed fields for the quiz list layout: an empty-state card, a list, and the root
 * pull-to-refresh container from the app's helper package. Both inflate overloads read
 * R.layout.fragment_quiz and call bind. bind finds the card and list by ID and reuses the root as
 * the refresh layout. If either ID is absent, a NullPointerException names it.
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

public final class FragmentQuizBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final CardView layoutNoQuiz;

  @NonNull
  public final ListView listView;

  /**
   * The same object as rootView, so getRoot() and this field refer to one view.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  private FragmentQuizBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull CardView layoutNoQuiz, @NonNull ListView listView,
      @NonNull SwipeRefreshLayout pullToRefreshLayout) {
    this.rootView = rootView;
    this.layoutNoQuiz = layoutNoQuiz;
    this.listView = listView;
    this.pullToRefreshLayout = pullToRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quiz, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent would throw here, since addView is called on
      // parent directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuizBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // layoutNoQuiz is checked before listView. If both are missing, only layoutNoQuiz appears in
    // the message.
    missingId: {
      id = R.id.layoutNoQuiz;
      CardView layoutNoQuiz = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoQuiz == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it never triggers the missing-view path. A root of
      // another class throws ClassCastException instead.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      return new FragmentQuizBinding((SwipeRefreshLayout) rootView, layoutNoQuiz, listView,
          pullToRefreshLayout);
    }
    // id is the ID whose lookup returned null, and its resource name becomes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

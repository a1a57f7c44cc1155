/*
 * Binds the lecture comments layout to typed references for its LinearLayout, CardView, ListView,
 * MaterialEditText and NewTextView. Its root is the SwipeRefreshLayout from the app's helper
 * package, not the androidx one. inflate inflates the layout and delegates to bind, which resolves
 * five children by id and throws on the first one absent. The root itself becomes
 * pullToRefreshLayout by a cast.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.NewTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class FragmentLectureCommentsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout flowLayout;

  @NonNull
  public final CardView layoutNoComments;

  @NonNull
  public final ListView listView;

  @NonNull
  public final MaterialEditText messageText;

  /**
   * Same object as rootView, set by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final NewTextView sendMessage;

  private FragmentLectureCommentsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout flowLayout, @NonNull CardView layoutNoComments,
      @NonNull ListView listView, @NonNull MaterialEditText messageText,
      @NonNull SwipeRefreshLayout pullToRefreshLayout, @NonNull NewTextView sendMessage) {
    this.rootView = rootView;
    this.flowLayout = flowLayout;
    this.layoutNoComments = layoutNoComments;
    this.listView = listView;
    this.messageText = messageText;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.sendMessage = sendMessage;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLectureCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLectureCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root that bind expects, and parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_lecture_comments, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLectureCommentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so on a break it names the view not found. For example,
    // it is R.id.listView when flowLayout and layoutNoComments exist but listView does not.
    missingId: {
      id = R.id.flowLayout;
      LinearLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.layoutNoComments;
      CardView layoutNoComments = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoComments == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.messageText;
      MaterialEditText messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Cast instead of looked up, because the root is not among the children that
      // findChildViewById searches. A root of another class fails here with ClassCastException,
      // before sendMessage is checked.
      SwipeRefreshLayout pullToRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.sendMessage;
      NewTextView sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views.
      return new FragmentLectureCommentsBinding((SwipeRefreshLayout) rootView, flowLayout,
          layoutNoComments, listView, messageText, pullToRefreshLayout, sendMessage);
    }
    // Converts the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_gaming_task_items layout, whose root is a
 * CardView. The inflate overloads build the tree and pass it to bind. bind casts the root, looks
 * up six children by id in order, and wraps the two tag views in GamingTagBinding. It builds the
 * binding only if every lookup succeeds; otherwise the first missing id is reported in a
 * NullPointerException.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.RowLayout;

public final class FragmentGamingTaskItemsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same CardView as rootView, taken by a cast in bind.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final FrameLayout innerLayout;

  @NonNull
  public final RowLayout layoutTags;

  @NonNull
  public final NewTextView ordering;

  @NonNull
  public final GamingTagBinding pointsTag;

  @NonNull
  public final GamingTagBinding statusTag;

  @NonNull
  public final NewTextView text;

  private FragmentGamingTaskItemsBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull FrameLayout innerLayout, @NonNull RowLayout layoutTags, @NonNull NewTextView ordering,
      @NonNull GamingTagBinding pointsTag, @NonNull GamingTagBinding statusTag,
      @NonNull NewTextView text) {
    this.rootView = rootView;
    this.card = card;
    this.innerLayout = innerLayout;
    this.layoutTags = layoutTags;
    this.ordering = ordering;
    this.pointsTag = pointsTag;
    this.statusTag = statusTag;
    this.text = text;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamingTaskItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamingTaskItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params and not attached here; addView attaches it
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gaming_task_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamingTaskItemsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The root cast runs before any lookup, so a root that is not a CardView fails with a
      // ClassCastException before any id is checked. id is still unassigned at this point, but it
      // is read only after a break, and every break follows an assignment.
      CardView card = (CardView) rootView;

      id = R.id.innerLayout;
      FrameLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.layoutTags;
      RowLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutTags == null) {
        break missingId;
      }

      id = R.id.ordering;
      NewTextView ordering = ViewBindings.findChildViewById(rootView, id);
      if (ordering == null) {
        break missingId;
      }

      id = R.id.pointsTag;
      View pointsTag = ViewBindings.findChildViewById(rootView, id);
      if (pointsTag == null) {
        break missingId;
      }
      // Wraps the included tag view; this runs only after the null check has passed, and statusTag
      // below is handled the same way.
      GamingTagBinding binding_pointsTag = GamingTagBinding.bind(pointsTag);

      id = R.id.statusTag;
      View statusTag = ViewBindings.findChildViewById(rootView, id);
      if (statusTag == null) {
        break missingId;
      }
      GamingTagBinding binding_statusTag = GamingTagBinding.bind(statusTag);

      id = R.id.text;
      NewTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FragmentGamingTaskItemsBinding((CardView) rootView, card, innerLayout, layoutTags,
          ordering, binding_pointsTag, binding_statusTag, text);
    }
    // Checks stop at the first failure. For example, if ordering and text are both absent,
    // innerLayout and layoutTags pass and the message names ordering.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the feedback layout, whose root is a LinearLayout: inflate creates the tree, and bind
 * collects the done button, the content container and the scroll view by ID before building the
 * holder. The root appears twice, as the private rootView behind getRoot and as the public field
 * root, and both point to the same object.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Same instance as rootView; it is set from a cast in bind, not from a lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ScrollView scrollView;

  private FragmentFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout root, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.layoutContent = layoutContent;
    this.root = root;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the flag so that bind
    // always receives the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnDone;
      AppCompatButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // Cast rather than looked up, because findChildViewById does not check rootView itself. It
      // sits between lookups, so a root that is not a LinearLayout throws a ClassCastException
      // only after btnDone and layoutContent were found.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentFeedbackBinding((LinearLayout) rootView, btnDone, layoutContent, root,
          scrollView);
    }
    // Only the three looked-up IDs can reach here; id names whichever of btnDone, layoutContent or
    // scrollView was checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

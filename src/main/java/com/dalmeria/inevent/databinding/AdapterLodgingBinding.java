/*
 * Inflates or binds the adapter_lodging layout and exposes its LinearLayout root plus six
 * children: three nested LinearLayouts, two text views and a plain View named indicator. Either
 * inflate overload inflates the layout and passes its root to bind. bind resolves all six ids in
 * declaration order and only then calls the private constructor. A binding is tied to one view
 * tree, and its fields never change afterwards.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterLodgingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyLayout;

  /**
   * Typed only as View, so any widget carrying this id satisfies the lookup in bind.
   */
  @NonNull
  public final View indicator;

  @NonNull
  public final LinearLayout peopleLayout;

  @NonNull
  public final NewTextView textDescription;

  @NonNull
  public final NewTextView textName;

  @NonNull
  public final LinearLayout withLayout;

  private AdapterLodgingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyLayout, @NonNull View indicator,
      @NonNull LinearLayout peopleLayout, @NonNull NewTextView textDescription,
      @NonNull NewTextView textName, @NonNull LinearLayout withLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.indicator = indicator;
    this.peopleLayout = peopleLayout;
    this.textDescription = textDescription;
    this.textName = textName;
    this.withLayout = withLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLodgingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the row detached for the caller to
    // add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLodgingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_lodging, parent, false);
    // Attaching needs a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLodgingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // On the first null lookup, control jumps past the return to the throw with id still holding
    // the failing view's id. At most one missing view is reported per call, even if several are
    // absent.
    missingId: {
      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.peopleLayout;
      LinearLayout peopleLayout = ViewBindings.findChildViewById(rootView, id);
      if (peopleLayout == null) {
        break missingId;
      }

      id = R.id.textDescription;
      NewTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textName;
      NewTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.withLayout;
      LinearLayout withLayout = ViewBindings.findChildViewById(rootView, id);
      if (withLayout == null) {
        break missingId;
      }

      // The root cast runs only after all six children are found, so a missing child is reported
      // ahead of a wrong root type.
      return new AdapterLodgingBinding((LinearLayout) rootView, emptyLayout, indicator,
          peopleLayout, textDescription, textName, withLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the views of the dialog_printing layout so callers can use them
 * without repeating lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up the BlurView and the three NewTextView children by id and only then calls the
 * private constructor. A returned instance therefore has every field set, and a layout missing any
 * of the four ids makes bind throw instead of returning.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class DialogPrintingBinding implements ViewBinding {
  /**
   * Root of the tree, handed back by getRoot; bind casts whatever view it gets to CornerView, so a
   * root of another type fails with ClassCastException.
   */
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final BlurView ctnPrinting;

  @NonNull
  public final NewTextView name;

  @NonNull
  public final NewTextView txtBtnDone;

  @NonNull
  public final NewTextView welcome;

  private DialogPrintingBinding(@NonNull CornerView rootView, @NonNull BlurView ctnPrinting,
      @NonNull NewTextView name, @NonNull NewTextView txtBtnDone, @NonNull NewTextView welcome) {
    this.rootView = rootView;
    this.ctnPrinting = ctnPrinting;
    this.name = name;
    this.txtBtnDone = txtBtnDone;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public CornerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only lets the inflater build layout
    // params for the root, and attaching happens in the step below.
    View root = inflater.inflate(R.layout.dialog_printing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrintingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ctnPrinting;
      BlurView ctnPrinting = ViewBindings.findChildViewById(rootView, id);
      if (ctnPrinting == null) {
        break missingId;
      }

      id = R.id.name;
      NewTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.txtBtnDone;
      NewTextView txtBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnDone == null) {
        break missingId;
      }

      id = R.id.welcome;
      NewTextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      return new DialogPrintingBinding((CornerView) rootView, ctnPrinting, name, txtBtnDone,
          welcome);
    }
    // Reached only through a break, so id is the lookup that returned null; for example, if
    // ctnPrinting is found but name is not, this resolves R.id.name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

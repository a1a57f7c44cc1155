/*
 * Holds typed references into one inflated adapter_printer_search item: email and name texts, a
 * Picture and a BlurView under a CornerView root. Both inflate overloads end in bind, which looks
 * up each required child under the root. It stops at the first absent child and otherwise
 * constructs the binding. bind can also be applied to a view inflated elsewhere, with the same
 * checks.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.Picture;

import eightbitlab.com.blurview.BlurView;

public final class AdapterPrinterSearchBinding implements ViewBinding {
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final Picture image;

  @NonNull
  public final BlurView itemAdapter;

  @NonNull
  public final TextView name;

  private AdapterPrinterSearchBinding(@NonNull CornerView rootView, @NonNull TextView email,
      @NonNull Picture image, @NonNull BlurView itemAdapter, @NonNull TextView name) {
    this.rootView = rootView;
    this.email = email;
    this.image = image;
    this.itemAdapter = itemAdapter;
    this.name = name;
  }

  @Override
  @NonNull
  public CornerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPrinterSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPrinterSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the CornerView root; parent, if present, contributes layout
    // params only.
    View root = inflater.inflate(R.layout.adapter_printer_search, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPrinterSearchBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    // Example: email and image found, itemAdapter missing: the block exits with id set to
    // R.id.itemAdapter and the name lookup is skipped.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.image;
      Picture image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.itemAdapter;
      BlurView itemAdapter = ViewBindings.findChildViewById(rootView, id);
      if (itemAdapter == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast requires the root to be a CornerView.
      return new AdapterPrinterSearchBinding((CornerView) rootView, email, image, itemAdapter,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one inflated adapter_printer_event_search item: date and name texts, an image and a
 * BlurView under a CornerView root. inflate turns the layout resource into a view tree and hands
 * its root to bind. bind resolves the four children in order and builds the binding only when all
 * of them exist. A missing child is reported by its resource name through a NullPointerException
 * rather than by returning null.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;

import eightbitlab.com.blurview.BlurView;

public final class AdapterPrinterEventSearchBinding implements ViewBinding {
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final BlurView itemAdapter;

  @NonNull
  public final TextView name;

  private AdapterPrinterEventSearchBinding(@NonNull CornerView rootView, @NonNull TextView date,
      @NonNull ImageView image, @NonNull BlurView itemAdapter, @NonNull TextView name) {
    this.rootView = rootView;
    this.date = date;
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
  public static AdapterPrinterEventSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPrinterEventSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the item root; parent, when non-null, only
    // lends layout params.
    View root = inflater.inflate(R.layout.adapter_printer_event_search, parent, false);
    if (attachToParent) {
      // Valid only with a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPrinterEventSearchBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first view not found.
    int id;
    // date is checked first, so if both date and name are missing the message names date.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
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

      // The cast requires the root element to be a CornerView.
      return new AdapterPrinterEventSearchBinding((CornerView) rootView, date, image, itemAdapter,
          name);
    }
    // Converts the int id saved before the break into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

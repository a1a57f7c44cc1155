/*
 * Keeps the two MaterialEditText fields of the dialog_rasp_wifi layout, editPassphrase and
 * editSsid, together with the layout's LinearLayout root. Callers get an instance from inflate,
 * which inflates the layout and delegates to bind, or from bind on a tree they already have. bind
 * only constructs the object once both lookups succeed.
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
import com.rengwuxian.materialedittext.MaterialEditText;

public final class DialogRaspWifiBinding implements ViewBinding {
  /**
   * bind sets this from the view it receives, cast to LinearLayout, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialEditText editPassphrase;

  @NonNull
  public final MaterialEditText editSsid;

  private DialogRaspWifiBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialEditText editPassphrase, @NonNull MaterialEditText editSsid) {
    this.rootView = rootView;
    this.editPassphrase = editPassphrase;
    this.editSsid = editSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRaspWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRaspWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching under this method's control while still letting a given parent
    // supply layout params.
    View root = inflater.inflate(R.layout.dialog_rasp_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRaspWifiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order, passphrase first, so if both views are missing the error
      // names editPassphrase.
      id = R.id.editPassphrase;
      MaterialEditText editPassphrase = ViewBindings.findChildViewById(rootView, id);
      if (editPassphrase == null) {
        break missingId;
      }

      id = R.id.editSsid;
      MaterialEditText editSsid = ViewBindings.findChildViewById(rootView, id);
      if (editSsid == null) {
        break missingId;
      }

      return new DialogRaspWifiBinding((LinearLayout) rootView, editPassphrase, editSsid);
    }
    // getResourceName turns the integer id into its full resource name, so the exception names the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

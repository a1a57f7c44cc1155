/*
 * Gives typed access to the dialog_etiqueta layout. Unlike the other bindings here, its root is a
 * CornerView rather than a LinearLayout. It holds a BlurView container, three EditText fields for
 * company, name and role, and two NewTextView fields. Both inflate overloads build the layout and
 * pass it to bind, which resolves all six children by id before constructing the binding. bind
 * throws with the resource name of the first missing id, so a returned instance always has every
 * field set.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class DialogEtiquetaBinding implements ViewBinding {
  /**
   * getRoot returns this CornerView directly, so callers receive that type without casting.
   */
  @NonNull
  private final CornerView rootView;

  @NonNull
  public final BlurView ctnPrinting;

  @NonNull
  public final EditText edtCompany;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtRole;

  @NonNull
  public final NewTextView txtBtnDone;

  @NonNull
  public final NewTextView txtPlaceholderEmail;

  private DialogEtiquetaBinding(@NonNull CornerView rootView, @NonNull BlurView ctnPrinting,
      @NonNull EditText edtCompany, @NonNull EditText edtName, @NonNull EditText edtRole,
      @NonNull NewTextView txtBtnDone, @NonNull NewTextView txtPlaceholderEmail) {
    this.rootView = rootView;
    this.ctnPrinting = ctnPrinting;
    this.edtCompany = edtCompany;
    this.edtName = edtName;
    this.edtRole = edtRole;
    this.txtBtnDone = txtBtnDone;
    this.txtPlaceholderEmail = txtPlaceholderEmail;
  }

  @Override
  @NonNull
  public CornerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEtiquetaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEtiquetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. addView below attaches the view and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_etiqueta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEtiquetaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookups run ctnPrinting, edtCompany, edtName, edtRole, txtBtnDone, txtPlaceholderEmail.
    // If edtName and txtBtnDone are both missing, the break happens at edtName, so only edtName is
    // reported.
    missingId: {
      id = R.id.ctnPrinting;
      // ctnPrinting is resolved as a BlurView, so the layout must declare that view type under
      // this id.
      BlurView ctnPrinting = ViewBindings.findChildViewById(rootView, id);
      if (ctnPrinting == null) {
        break missingId;
      }

      id = R.id.edtCompany;
      EditText edtCompany = ViewBindings.findChildViewById(rootView, id);
      if (edtCompany == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtRole;
      EditText edtRole = ViewBindings.findChildViewById(rootView, id);
      if (edtRole == null) {
        break missingId;
      }

      id = R.id.txtBtnDone;
      NewTextView txtBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnDone == null) {
        break missingId;
      }

      id = R.id.txtPlaceholderEmail;
      NewTextView txtPlaceholderEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholderEmail == null) {
        break missingId;
      }

      // The root must be a CornerView. A layout whose top view has another type passes every
      // lookup and then fails on this cast.
      return new DialogEtiquetaBinding((CornerView) rootView, ctnPrinting, edtCompany, edtName,
          edtRole, txtBtnDone, txtPlaceholderEmail);
    }
    // id is always the id of the failed lookup, rendered for example as package:id/edtRole.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

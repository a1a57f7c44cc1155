/*
 * Binds the fragment_printer_registration layout to typed fields. These are six BlurView ctn
 * containers, six EditText edt inputs plus a MaterialEditText under edit_email, six
 * txtNext/txtPasswordNext TextViews, six txtPlaceholder NewTextViews and an imgPasswordVisibility
 * ImageView. Both inflate overloads hand the parsed tree to bind, which looks up all 26 child
 * views in alphabetical order of their ids. It constructs the binding only when every one exists,
 * and the first missing view ends the lookups with a NullPointerException naming its id. The top
 * view must be a FrameLayout; it is returned by getRoot and also stored in root.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import eightbitlab.com.blurview.BlurView;

public final class FragmentPrinterRegistrationBinding implements ViewBinding {
  /**
   * The layout's top view; bind passes this same object for root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlurView ctnCompany;

  @NonNull
  public final BlurView ctnEmail;

  @NonNull
  public final BlurView ctnName;

  @NonNull
  public final BlurView ctnPassword;

  @NonNull
  public final BlurView ctnRole;

  @NonNull
  public final BlurView ctnUsername;

  /**
   * Bound from id edit_email and distinct from edtEmail. Both must be present, and the view under
   * edit_email must be a MaterialEditText, or the cast in bind fails.
   */
  @NonNull
  public final MaterialEditText editEmail;

  @NonNull
  public final EditText edtCompany;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtRole;

  @NonNull
  public final EditText edtUsername;

  @NonNull
  public final ImageView imgPasswordVisibility;

  /**
   * Same FrameLayout as rootView, filled by the cast in bind rather than by a lookup.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView txtNextEmail;

  @NonNull
  public final TextView txtNextEmpresa;

  @NonNull
  public final TextView txtNextName;

  @NonNull
  public final TextView txtNextRole;

  @NonNull
  public final TextView txtNextUsername;

  /**
   * Its id puts Next after Password, unlike the other five, so it is looked up after
   * txtNextUsername.
   */
  @NonNull
  public final TextView txtPasswordNext;

  @NonNull
  public final NewTextView txtPlaceholderCompany;

  @NonNull
  public final NewTextView txtPlaceholderEmail;

  @NonNull
  public final NewTextView txtPlaceholderName;

  @NonNull
  public final NewTextView txtPlaceholderPassword;

  @NonNull
  public final NewTextView txtPlaceholderRole;

  @NonNull
  public final NewTextView txtPlaceholderUsername;

  /**
   * Private, so only bind builds instances, after checking each view. Many parameters share a
   * type, such as the six EditText ones, so swapping two of them in a call still compiles but
   * binds the wrong views to the fields.
   */
  private FragmentPrinterRegistrationBinding(@NonNull FrameLayout rootView,
      @NonNull BlurView ctnCompany, @NonNull BlurView ctnEmail, @NonNull BlurView ctnName,
      @NonNull BlurView ctnPassword, @NonNull BlurView ctnRole, @NonNull BlurView ctnUsername,
      @NonNull MaterialEditText editEmail, @NonNull EditText edtCompany, @NonNull EditText edtEmail,
      @NonNull EditText edtName, @NonNull EditText edtPassword, @NonNull EditText edtRole,
      @NonNull EditText edtUsername, @NonNull ImageView imgPasswordVisibility,
      @NonNull FrameLayout root, @NonNull TextView txtNextEmail, @NonNull TextView txtNextEmpresa,
      @NonNull TextView txtNextName, @NonNull TextView txtNextRole,
      @NonNull TextView txtNextUsername, @NonNull TextView txtPasswordNext,
      @NonNull NewTextView txtPlaceholderCompany, @NonNull NewTextView txtPlaceholderEmail,
      @NonNull NewTextView txtPlaceholderName, @NonNull NewTextView txtPlaceholderPassword,
      @NonNull NewTextView txtPlaceholderRole, @NonNull NewTextView txtPlaceholderUsername) {
    this.rootView = rootView;
    this.ctnCompany = ctnCompany;
    this.ctnEmail = ctnEmail;
    this.ctnName = ctnName;
    this.ctnPassword = ctnPassword;
    this.ctnRole = ctnRole;
    this.ctnUsername = ctnUsername;
    this.editEmail = editEmail;
    this.edtCompany = edtCompany;
    this.edtEmail = edtEmail;
    this.edtName = edtName;
    this.edtPassword = edtPassword;
    this.edtRole = edtRole;
    this.edtUsername = edtUsername;
    this.imgPasswordVisibility = imgPasswordVisibility;
    this.root = root;
    this.txtNextEmail = txtNextEmail;
    this.txtNextEmpresa = txtNextEmpresa;
    this.txtNextName = txtNextName;
    this.txtNextRole = txtNextRole;
    this.txtNextUsername = txtNextUsername;
    this.txtPasswordNext = txtPasswordNext;
    this.txtPlaceholderCompany = txtPlaceholderCompany;
    this.txtPlaceholderEmail = txtPlaceholderEmail;
    this.txtPlaceholderName = txtPlaceholderName;
    this.txtPlaceholderPassword = txtPlaceholderPassword;
    this.txtPlaceholderRole = txtPlaceholderRole;
    this.txtPlaceholderUsername = txtPlaceholderUsername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached until the caller
    // adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return parent instead of the layout's top view, and
    // bind would then search the wrong tree. Here the parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_printer_registration, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterRegistrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    // Example: if edtRole is absent, 11 lookups succeed and the 12th breaks with id =
    // R.id.edtRole. The remaining 14 of the 26 are skipped.
    missingId: {
      id = R.id.ctnCompany;
      BlurView ctnCompany = ViewBindings.findChildViewById(rootView, id);
      if (ctnCompany == null) {
        break missingId;
      }

      id = R.id.ctnEmail;
      BlurView ctnEmail = ViewBindings.findChildViewById(rootView, id);
      if (ctnEmail == null) {
        break missingId;
      }

      id = R.id.ctnName;
      BlurView ctnName = ViewBindings.findChildViewById(rootView, id);
      if (ctnName == null) {
        break missingId;
      }

      id = R.id.ctnPassword;
      BlurView ctnPassword = ViewBindings.findChildViewById(rootView, id);
      if (ctnPassword == null) {
        break missingId;
      }

      id = R.id.ctnRole;
      BlurView ctnRole = ViewBindings.findChildViewById(rootView, id);
      if (ctnRole == null) {
        break missingId;
      }

      id = R.id.ctnUsername;
      BlurView ctnUsername = ViewBindings.findChildViewById(rootView, id);
      if (ctnUsername == null) {
        break missingId;
      }

      id = R.id.edit_email;
      // findChildViewById searches below rootView, and its result is cast to MaterialEditText on
      // assignment. A view of a different class under this id therefore throws ClassCastException
      // instead of the missing-view error.
      MaterialEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edtCompany;
      EditText edtCompany = ViewBindings.findChildViewById(rootView, id);
      if (edtCompany == null) {
        break missingId;
      }

      id = R.id.edtEmail;
      EditText edtEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtEmail == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      EditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edtRole;
      EditText edtRole = ViewBindings.findChildViewById(rootView, id);
      if (edtRole == null) {
        break missingId;
      }

      id = R.id.edtUsername;
      EditText edtUsername = ViewBindings.findChildViewById(rootView, id);
      if (edtUsername == null) {
        break missingId;
      }

      id = R.id.imgPasswordVisibility;
      ImageView imgPasswordVisibility = ViewBindings.findChildViewById(rootView, id);
      if (imgPasswordVisibility == null) {
        break missingId;
      }

      // The top view itself is cast here rather than looked up, so a top view of another class
      // throws ClassCastException after the first 14 lookups have already succeeded.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.txtNextEmail;
      TextView txtNextEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtNextEmail == null) {
        break missingId;
      }

      id = R.id.txtNextEmpresa;
      TextView txtNextEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (txtNextEmpresa == null) {
        break missingId;
      }

      id = R.id.txtNextName;
      TextView txtNextName = ViewBindings.findChildViewById(rootView, id);
      if (txtNextName == null) {
        break missingId;
      }

      id = R.id.txtNextRole;
      TextView txtNextRole = ViewBindings.findChildViewById(rootView, id);
      if (txtNextRole == null) {
        break missingId;
      }

      id = R.id.txtNextUsername;
      TextView txtNextUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtNextUsername == null) {
        break missingId;
      }

      id = R.id.txtPasswordNext;
      TextView txtPasswordNext = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordNext == null) {
        break missingId;
      }

      id = R.id.txtPlaceholderCompany;
      NewTextView txtPlaceholderCompany = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholderCompany == null) {
        break missingId;
      }

      id = R.id.txtPlaceholderEmail;
      NewTextView txtPlaceholderEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholderEmail == null) {
        break missingId;
      }

      id = R.id.txtPlaceholderName;
      NewTextView txtPlaceholderName = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholderName == null) {
        break missingId;
      }

      id = R.id.txtPlaceholderPassword;
      NewTextView txtPlaceholderPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholderPassword == null) {
        break missingId;
      }

      id = R.id.txtPlaceholderRole;
      NewTextView txtPlaceholderRole = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholderRole == null) {
        break missingId;
      }

      id = R.id.txtPlaceholderUsername;
      NewTextView txtPlaceholderUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceholderUsername == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null; rootView is cast again for the private
      // field.
      return new FragmentPrinterRegistrationBinding((FrameLayout) rootView, ctnCompany, ctnEmail,
          ctnName, ctnPassword, ctnRole, ctnUsername, editEmail, edtCompany, edtEmail, edtName,
          edtPassword, edtRole, edtUsername, imgPasswordVisibility, root, txtNextEmail,
          txtNextEmpresa, txtNextName, txtNextRole, txtNextUsername, txtPasswordNext,
          txtPlaceholderCompany, txtPlaceholderEmail, txtPlaceholderName, txtPlaceholderPassword,
          txtPlaceholderRole, txtPlaceholderUsername);
    }
    // The labeled block is left only through the return above or a break to here, so bind either
    // returns a complete binding or throws and never returns null. getResourceName turns the id
    // into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

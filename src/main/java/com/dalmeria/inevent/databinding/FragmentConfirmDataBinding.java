/*
 * Binds the fragment_confirm_data layout, whose root is a FrameLayout, to typed fields: thirteen
 * children looked up by id, plus the root stored again as root. inflate creates the tree and
 * passes it to bind. bind checks the ids in a fixed order and either builds the binding or throws
 * a NullPointerException naming the first missing id. Every field of a returned binding is
 * non-null, and root is the same object that getRoot returns.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class FragmentConfirmDataBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlurView blurCenter;

  @NonNull
  public final LinearLayout buttonQrCode;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final BlurView ctnFooter;

  @NonNull
  public final EditText edtCompany;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtRole;

  @NonNull
  public final NewTextView lblCompany;

  @NonNull
  public final NewTextView lblName;

  @NonNull
  public final NewTextView lblRole;

  /**
   * Same object as rootView, because bind stores the cast root in both.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout selectedOption;

  @NonNull
  public final NewTextView txtBtnEdit;

  @NonNull
  public final NewTextView txtBtnPrint;

  /**
   * Parameter order must match the call at the end of bind. Several neighbouring parameters share
   * a type, such as three EditText and five NewTextView, so a swap would still compile but bind
   * the wrong view.
   */
  private FragmentConfirmDataBinding(@NonNull FrameLayout rootView, @NonNull BlurView blurCenter,
      @NonNull LinearLayout buttonQrCode, @NonNull CardView cardView, @NonNull BlurView ctnFooter,
      @NonNull EditText edtCompany, @NonNull EditText edtName, @NonNull EditText edtRole,
      @NonNull NewTextView lblCompany, @NonNull NewTextView lblName, @NonNull NewTextView lblRole,
      @NonNull FrameLayout root, @NonNull LinearLayout selectedOption,
      @NonNull NewTextView txtBtnEdit, @NonNull NewTextView txtBtnPrint) {
    this.rootView = rootView;
    this.blurCenter = blurCenter;
    this.buttonQrCode = buttonQrCode;
    this.cardView = cardView;
    this.ctnFooter = ctnFooter;
    this.edtCompany = edtCompany;
    this.edtName = edtName;
    this.edtRole = edtRole;
    this.lblCompany = lblCompany;
    this.lblName = lblName;
    this.lblRole = lblRole;
    this.root = root;
    this.selectedOption = selectedOption;
    this.txtBtnEdit = txtBtnEdit;
    this.txtBtnPrint = txtBtnPrint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root; a given parent only supplies layout
    // params for it.
    View root = inflater.inflate(R.layout.fragment_confirm_data, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.blurCenter;
      BlurView blurCenter = ViewBindings.findChildViewById(rootView, id);
      if (blurCenter == null) {
        break missingId;
      }

      id = R.id.buttonQrCode;
      LinearLayout buttonQrCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrCode == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.ctnFooter;
      BlurView ctnFooter = ViewBindings.findChildViewById(rootView, id);
      if (ctnFooter == null) {
        break missingId;
      }

      // The lookup is typed, so a view carrying edtCompany's id that is not an EditText throws
      // ClassCastException on assignment instead of reaching the missing-view message.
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

      id = R.id.lblCompany;
      NewTextView lblCompany = ViewBindings.findChildViewById(rootView, id);
      if (lblCompany == null) {
        break missingId;
      }

      id = R.id.lblName;
      NewTextView lblName = ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.lblRole;
      NewTextView lblRole = ViewBindings.findChildViewById(rootView, id);
      if (lblRole == null) {
        break missingId;
      }

      // Takes rootView itself, with no lookup, and throws ClassCastException if it is not a
      // FrameLayout. id still holds lblRole's value here, which does no harm because no break can
      // happen before id is set again.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.selectedOption;
      LinearLayout selectedOption = ViewBindings.findChildViewById(rootView, id);
      if (selectedOption == null) {
        break missingId;
      }

      id = R.id.txtBtnEdit;
      NewTextView txtBtnEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnEdit == null) {
        break missingId;
      }

      id = R.id.txtBtnPrint;
      NewTextView txtBtnPrint = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnPrint == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; rootView is cast again for the private
      // field.
      return new FragmentConfirmDataBinding((FrameLayout) rootView, blurCenter, buttonQrCode,
          cardView, ctnFooter, edtCompany, edtName, edtRole, lblCompany, lblName, lblRole, root,
          selectedOption, txtBtnEdit, txtBtnPrint);
    }
    // Example: a layout without txtBtnPrint passes every earlier check, so id is R.id.txtBtnPrint
    // and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

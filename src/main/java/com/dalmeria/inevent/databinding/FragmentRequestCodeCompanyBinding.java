/*
 * Wraps the company-code request layout, whose FrameLayout root holds a BlurView footer, an
 * EditText for the company id, a LinearLayout and two NewTextView buttons. The inflate overloads
 * build the tree from R.layout.fragment_request_code_company and pass the root to bind. bind looks
 * up five children in order and reuses the root for the root field. It fails with a
 * NullPointerException that names the first absent id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

import eightbitlab.com.blurview.BlurView;

public final class FragmentRequestCodeCompanyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlurView ctnFooter;

  @NonNull
  public final EditText inputCompanyID;

  /**
   * This is the same object as rootView and the value getRoot returns; it comes from casting the
   * root, not from a lookup.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout selectedOption;

  @NonNull
  public final NewTextView txtBtnCancel;

  @NonNull
  public final NewTextView txtBtnOk;

  /**
   * The constructor is private, so callers get instances only through bind or inflate, after every
   * child has been checked.
   */
  private FragmentRequestCodeCompanyBinding(@NonNull FrameLayout rootView,
      @NonNull BlurView ctnFooter, @NonNull EditText inputCompanyID, @NonNull FrameLayout root,
      @NonNull LinearLayout selectedOption, @NonNull NewTextView txtBtnCancel,
      @NonNull NewTextView txtBtnOk) {
    this.rootView = rootView;
    this.ctnFooter = ctnFooter;
    this.inputCompanyID = inputCompanyID;
    this.root = root;
    this.selectedOption = selectedOption;
    this.txtBtnCancel = txtBtnCancel;
    this.txtBtnOk = txtBtnOk;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestCodeCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestCodeCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The local named root here is the inflated view and has nothing to do with the root field;
    // because attachToRoot is false, the returned view is the layout root, not parent.
    View root = inflater.inflate(R.layout.fragment_request_code_company, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestCodeCompanyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ctnFooter;
      BlurView ctnFooter = ViewBindings.findChildViewById(rootView, id);
      if (ctnFooter == null) {
        break missingId;
      }

      id = R.id.inputCompanyID;
      EditText inputCompanyID = ViewBindings.findChildViewById(rootView, id);
      if (inputCompanyID == null) {
        break missingId;
      }

      // The cast sits between lookups: if ctnFooter or inputCompanyID is missing, the
      // NullPointerException comes first; otherwise a root that is not a FrameLayout throws a
      // ClassCastException here, before selectedOption is checked.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.selectedOption;
      LinearLayout selectedOption = ViewBindings.findChildViewById(rootView, id);
      if (selectedOption == null) {
        break missingId;
      }

      id = R.id.txtBtnCancel;
      NewTextView txtBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnCancel == null) {
        break missingId;
      }

      id = R.id.txtBtnOk;
      NewTextView txtBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnOk == null) {
        break missingId;
      }

      return new FragmentRequestCodeCompanyBinding((FrameLayout) rootView, ctnFooter, inputCompanyID,
          root, selectedOption, txtBtnCancel, txtBtnOk);
    }
    // id is the last value assigned before the break, for example R.id.txtBtnCancel when the first
    // lookups succeed and that one fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

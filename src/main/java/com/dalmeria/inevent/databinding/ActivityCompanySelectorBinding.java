/*
 * Binds the views of the activity_company_selector layout: a company-ID text field, a region
 * RadioGroup with two radio buttons, a continue button and the CoordinatorLayout root. inflate
 * creates the layout and passes it to bind. bind fetches every child by id in order and throws
 * NullPointerException naming the first one not found.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class ActivityCompanySelectorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditText inputCompanyID;

  @NonNull
  public final RadioGroup inputRegion;

  /**
   * The two region buttons are bound separately from the group that holds them, so each can be
   * checked or read directly.
   */
  @NonNull
  public final AppCompatRadioButton inputRegionEu;

  @NonNull
  public final AppCompatRadioButton inputRegionNa;

  private ActivityCompanySelectorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button buttonContinue, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull EditText inputCompanyID, @NonNull RadioGroup inputRegion,
      @NonNull AppCompatRadioButton inputRegionEu, @NonNull AppCompatRadioButton inputRegionNa) {
    this.rootView = rootView;
    this.buttonContinue = buttonContinue;
    this.coordinatorLayout = coordinatorLayout;
    this.inputCompanyID = inputCompanyID;
    this.inputRegion = inputRegion;
    this.inputRegionEu = inputRegionEu;
    this.inputRegionNa = inputRegionNa;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompanySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompanySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the view is added to parent, which then must
    // not be null.
    View root = inflater.inflate(R.layout.activity_company_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompanySelectorBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Order is buttonContinue, the root as coordinatorLayout, inputCompanyID, inputRegion,
    // inputRegionEu, inputRegionNa. A layout missing both inputCompanyID and inputRegionNa reports
    // inputCompanyID.
    missingId: {
      id = R.id.buttonContinue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      // The root is cast, not searched, because findChildViewById looks only below rootView, so
      // this step cannot break out.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.inputCompanyID;
      EditText inputCompanyID = ViewBindings.findChildViewById(rootView, id);
      if (inputCompanyID == null) {
        break missingId;
      }

      id = R.id.inputRegion;
      RadioGroup inputRegion = ViewBindings.findChildViewById(rootView, id);
      if (inputRegion == null) {
        break missingId;
      }

      id = R.id.inputRegionEu;
      AppCompatRadioButton inputRegionEu = ViewBindings.findChildViewById(rootView, id);
      if (inputRegionEu == null) {
        break missingId;
      }

      id = R.id.inputRegionNa;
      AppCompatRadioButton inputRegionNa = ViewBindings.findChildViewById(rootView, id);
      if (inputRegionNa == null) {
        break missingId;
      }

      // Seven arguments: the root appears twice, once as rootView and once as coordinatorLayout.
      return new ActivityCompanySelectorBinding((CoordinatorLayout) rootView, buttonContinue,
          coordinatorLayout, inputCompanyID, inputRegion, inputRegionEu, inputRegionNa);
    }
    // Looks up the resource name of the id that ended the lookup, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_printer_settings layout. It holds fourteen child
 * views found by id, plus the CoordinatorLayout root, which is stored both as rootView and as
 * coordinatorLayout. inflate builds the tree and passes the root to bind. bind looks up each child
 * in declaration order, casts the root just after the appbar lookup, and calls the private
 * constructor once all fourteen are found. The first id that cannot be found ends the search with
 * a NullPointerException naming that resource. Later lookups are skipped and no binding is
 * returned.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ControllableAppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mauriciogiordano.extendview.ExtendView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public final class ActivityPrinterSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton actionSaveDetails;

  /**
   * The type ControllableAppBarLayout is enforced by the cast on assignment in bind. An appbar
   * view of another class fails with a ClassCastException.
   */
  @NonNull
  public final ControllableAppBarLayout appbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ExtendView layoutSelectDeviceType;

  @NonNull
  public final ExtendView layoutSelectPrinter;

  /**
   * This is declared as a LinearLayout, so the view with id progressBar must be a LinearLayout or
   * a subclass for the cast in bind to pass.
   */
  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final RadioGroup radioConnection;

  /**
   * Each radio button is found from the root, just like the RadioGroup fields. The binding does
   * not itself check which group, if any, contains it.
   */
  @NonNull
  public final AppCompatRadioButton radioConnectionBluetooth;

  @NonNull
  public final AppCompatRadioButton radioConnectionWifi;

  @NonNull
  public final AppCompatRadioButton radioDeviceTypeBrother;

  @NonNull
  public final AppCompatRadioButton radioDeviceTypeRaspberry;

  @NonNull
  public final RadioGroup radioSelectDeviceType;

  @NonNull
  public final RadioGroup radioSelectPrinter;

  /**
   * The field is named searchView, but it is bound from the id search_view.
   */
  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final TabLayout tablayout;

  /**
   * There are sixteen parameters, and several have the same type: three RadioGroup, four
   * AppCompatRadioButton, and two ExtendView. A reordering here or in the call in bind would still
   * compile but would put views into the wrong fields.
   */
  private ActivityPrinterSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton actionSaveDetails, @NonNull ControllableAppBarLayout appbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ExtendView layoutSelectDeviceType,
      @NonNull ExtendView layoutSelectPrinter, @NonNull LinearLayout progressBar,
      @NonNull RadioGroup radioConnection, @NonNull AppCompatRadioButton radioConnectionBluetooth,
      @NonNull AppCompatRadioButton radioConnectionWifi,
      @NonNull AppCompatRadioButton radioDeviceTypeBrother,
      @NonNull AppCompatRadioButton radioDeviceTypeRaspberry,
      @NonNull RadioGroup radioSelectDeviceType, @NonNull RadioGroup radioSelectPrinter,
      @NonNull MaterialSearchView searchView, @NonNull TabLayout tablayout) {
    this.rootView = rootView;
    this.actionSaveDetails = actionSaveDetails;
    this.appbar = appbar;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutSelectDeviceType = layoutSelectDeviceType;
    this.layoutSelectPrinter = layoutSelectPrinter;
    this.progressBar = progressBar;
    this.radioConnection = radioConnection;
    this.radioConnectionBluetooth = radioConnectionBluetooth;
    this.radioConnectionWifi = radioConnectionWifi;
    this.radioDeviceTypeBrother = radioDeviceTypeBrother;
    this.radioDeviceTypeRaspberry = radioDeviceTypeRaspberry;
    this.radioSelectDeviceType = radioSelectDeviceType;
    this.radioSelectPrinter = radioSelectPrinter;
    this.searchView = searchView;
    this.tablayout = tablayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    // The root is also attached before bind can fail.
    View root = inflater.inflate(R.layout.activity_printer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Lookups run in the same order as the constructor parameters. That order decides which name
    // is reported when several ids are missing.
    missingId: {
      id = R.id.actionSaveDetails;
      AppCompatButton actionSaveDetails = ViewBindings.findChildViewById(rootView, id);
      if (actionSaveDetails == null) {
        break missingId;
      }

      id = R.id.appbar;
      ControllableAppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // The cast sits after the appbar lookup. A root that is not a CoordinatorLayout is reported
      // as a ClassCastException only when actionSaveDetails and appbar were both found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.layoutSelectDeviceType;
      ExtendView layoutSelectDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectDeviceType == null) {
        break missingId;
      }

      id = R.id.layoutSelectPrinter;
      ExtendView layoutSelectPrinter = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectPrinter == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.radioConnection;
      RadioGroup radioConnection = ViewBindings.findChildViewById(rootView, id);
      if (radioConnection == null) {
        break missingId;
      }

      id = R.id.radioConnectionBluetooth;
      // Radio buttons are searched for among all of the root's descendants, not only inside
      // radioConnection. A matching id anywhere under the root satisfies the lookup.
      AppCompatRadioButton radioConnectionBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (radioConnectionBluetooth == null) {
        break missingId;
      }

      id = R.id.radioConnectionWifi;
      AppCompatRadioButton radioConnectionWifi = ViewBindings.findChildViewById(rootView, id);
      if (radioConnectionWifi == null) {
        break missingId;
      }

      id = R.id.radioDeviceTypeBrother;
      AppCompatRadioButton radioDeviceTypeBrother = ViewBindings.findChildViewById(rootView, id);
      if (radioDeviceTypeBrother == null) {
        break missingId;
      }

      // Each of these lookups runs only when every earlier one has succeeded. A failure in any of
      // them means the rest are never tried.
      id = R.id.radioDeviceTypeRaspberry;
      AppCompatRadioButton radioDeviceTypeRaspberry = ViewBindings.findChildViewById(rootView, id);
      if (radioDeviceTypeRaspberry == null) {
        break missingId;
      }

      id = R.id.radioSelectDeviceType;
      RadioGroup radioSelectDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (radioSelectDeviceType == null) {
        break missingId;
      }

      id = R.id.radioSelectPrinter;
      RadioGroup radioSelectPrinter = ViewBindings.findChildViewById(rootView, id);
      if (radioSelectPrinter == null) {
        break missingId;
      }

      // The id search_view differs in spelling from the field name. Renaming it in the layout must
      // be matched here.
      id = R.id.search_view;
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      // The order of arguments must match the constructor signature above. In particular, the two
      // ExtendView arguments and the three RadioGroup arguments can be swapped without any compile
      // error.
      return new ActivityPrinterSettingsBinding((CoordinatorLayout) rootView, actionSaveDetails,
          appbar, coordinatorLayout, layoutSelectDeviceType, layoutSelectPrinter, progressBar,
          radioConnection, radioConnectionBluetooth, radioConnectionWifi, radioDeviceTypeBrother,
          radioDeviceTypeRaspberry, radioSelectDeviceType, radioSelectPrinter, searchView, tablayout);
    }
    // For example, if only tablayout is absent, thirteen lookups succeed, id is left at
    // R.id.tablayout, and the message ends with that id's full package:type/entry name. If that id
    // is unknown to the resources, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

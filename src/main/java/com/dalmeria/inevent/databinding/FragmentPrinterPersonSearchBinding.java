/*
 * Binds the views of the fragment_printer_person_search layout to typed final fields so callers
 * reach them without their own lookups. Both inflate overloads end in bind, and bind can also be
 * called on a tree inflated elsewhere. bind looks up each required child by id, in alphabetical
 * order of the ids, and builds the object only when every lookup succeeds, so a constructed
 * instance never holds a null view. The first missing view stops the lookups with a
 * NullPointerException naming its id. The top view must be a FrameLayout, and it is exposed both
 * through getRoot and through the root field.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.CornerView;
import com.dalmeria.view.NewTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

import eightbitlab.com.blurview.BlurView;

public final class FragmentPrinterPersonSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeCircle;

  @NonNull
  public final CornerView corner;

  @NonNull
  public final BlurView ctnFooter;

  @NonNull
  public final BlurView ctnSearchView;

  @NonNull
  public final ProgressWheel progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final NewTextView searchBy;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final LinearLayout selectedOption;

  @NonNull
  public final NewTextView txtBtnSearch;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private FragmentPrinterPersonSearchBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeCircle, @NonNull CornerView corner, @NonNull BlurView ctnFooter,
      @NonNull BlurView ctnSearchView, @NonNull ProgressWheel progress,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout root, @NonNull NewTextView searchBy,
      @NonNull EditText searchView, @NonNull LinearLayout selectedOption,
      @NonNull NewTextView txtBtnSearch) {
    this.rootView = rootView;
    this.closeCircle = closeCircle;
    this.corner = corner;
    this.ctnFooter = ctnFooter;
    this.ctnSearchView = ctnSearchView;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.root = root;
    this.searchBy = searchBy;
    this.searchView = searchView;
    this.selectedOption = selectedOption;
    this.txtBtnSearch = txtBtnSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterPersonSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached; the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterPersonSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because with true inflate would
    // return parent itself and bind would search the wrong tree. The parent is still passed so the
    // layout's root gets matching layout params.
    View root = inflater.inflate(R.layout.fragment_printer_person_search, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterPersonSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so after a break id names the first view not
    // found. Example: if closeCircle is present but corner is absent, id is left as R.id.corner,
    // and ctnFooter and the views after it are never searched.
    missingId: {
      id = R.id.closeCircle;
      // findChildViewById searches the views below rootView, and its result is cast to the
      // declared type on assignment, so a view with this id but another class throws
      // ClassCastException instead of being reported as missing.
      ImageView closeCircle = ViewBindings.findChildViewById(rootView, id);
      if (closeCircle == null) {
        break missingId;
      }

      id = R.id.corner;
      CornerView corner = ViewBindings.findChildViewById(rootView, id);
      if (corner == null) {
        break missingId;
      }

      id = R.id.ctnFooter;
      BlurView ctnFooter = ViewBindings.findChildViewById(rootView, id);
      if (ctnFooter == null) {
        break missingId;
      }

      id = R.id.ctnSearchView;
      BlurView ctnSearchView = ViewBindings.findChildViewById(rootView, id);
      if (ctnSearchView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressWheel progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The top view itself is cast here rather than looked up, so a top view that is not a
      // FrameLayout throws ClassCastException even after the earlier lookups succeeded.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.searchBy;
      NewTextView searchBy = ViewBindings.findChildViewById(rootView, id);
      if (searchBy == null) {
        break missingId;
      }

      id = R.id.searchView;
      EditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.selectedOption;
      LinearLayout selectedOption = ViewBindings.findChildViewById(rootView, id);
      if (selectedOption == null) {
        break missingId;
      }

      id = R.id.txtBtnSearch;
      NewTextView txtBtnSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtBtnSearch == null) {
        break missingId;
      }

      return new FragmentPrinterPersonSearchBinding((FrameLayout) rootView, closeCircle, corner,
          ctnFooter, ctnSearchView, progress, recyclerView, root, searchBy, searchView,
          selectedOption, txtBtnSearch);
    }
    // Converts the numeric id to its package:type/entry name so the message names the view
    // readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

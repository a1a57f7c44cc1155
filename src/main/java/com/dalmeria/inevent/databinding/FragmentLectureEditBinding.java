/*
 * Binds the lecture edit form layout, rooted at a ScrollView, to five MaterialEditText fields.
 * inflate hands the inflated root to bind. bind resolves the five edit texts by id in a fixed
 * order and throws NullPointerException naming the first id not found. The root itself doubles as
 * the scrollView field, so getRoot and scrollView return the same object.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class FragmentLectureEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialEditText editTextDescription;

  @NonNull
  public final MaterialEditText editTextName;

  @NonNull
  public final MaterialEditText editTextPlace;

  @NonNull
  public final MaterialEditText lectureDateBeginEditText;

  @NonNull
  public final MaterialEditText lectureDateEndEditText;

  /**
   * Same object as rootView, obtained by casting the root in bind.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so only bind creates instances, and it does so only after all five edit texts are
   * found.
   */
  private FragmentLectureEditBinding(@NonNull ScrollView rootView,
      @NonNull MaterialEditText editTextDescription, @NonNull MaterialEditText editTextName,
      @NonNull MaterialEditText editTextPlace, @NonNull MaterialEditText lectureDateBeginEditText,
      @NonNull MaterialEditText lectureDateEndEditText, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.editTextDescription = editTextDescription;
    this.editTextName = editTextName;
    this.editTextPlace = editTextPlace;
    this.lectureDateBeginEditText = lectureDateBeginEditText;
    this.lectureDateEndEditText = lectureDateEndEditText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLectureEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLectureEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the ScrollView root itself, which bind needs for its cast;
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_lecture_edit, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLectureEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set just before each lookup and read only after a break. For example, if editTextName
    // is missing, id equals R.id.editTextName and editTextPlace and the later fields are never
    // looked up.
    missingId: {
      id = R.id.editTextDescription;
      MaterialEditText editTextDescription = ViewBindings.findChildViewById(rootView, id);
      if (editTextDescription == null) {
        break missingId;
      }

      id = R.id.editTextName;
      MaterialEditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.editTextPlace;
      MaterialEditText editTextPlace = ViewBindings.findChildViewById(rootView, id);
      if (editTextPlace == null) {
        break missingId;
      }

      id = R.id.lectureDateBeginEditText;
      MaterialEditText lectureDateBeginEditText = ViewBindings.findChildViewById(rootView, id);
      if (lectureDateBeginEditText == null) {
        break missingId;
      }

      id = R.id.lectureDateEndEditText;
      MaterialEditText lectureDateEndEditText = ViewBindings.findChildViewById(rootView, id);
      if (lectureDateEndEditText == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since the child lookup never matches the root.
      // A root that is not a ScrollView throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      // Reached only when every lookup succeeded; the cast root is passed twice, once as the
      // binding root and once as scrollView.
      return new FragmentLectureEditBinding((ScrollView) rootView, editTextDescription,
          editTextName, editTextPlace, lectureDateBeginEditText, lectureDateEndEditText,
          scrollView);
    }
    // Reached only through a break; the numeric id becomes its resource name so the exception
    // names the missing edit text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

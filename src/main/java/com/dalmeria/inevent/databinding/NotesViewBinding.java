/*
 * Binds the notes_view layout to typed fields. inflate builds the tree, and bind looks up the note
 * text and the notes card by id, throwing an exception that names the first id it cannot find. The
 * root, cast to LinearLayout, backs both getRoot and notesContainer.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class NotesViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView note;

  @NonNull
  public final CardView notesCard;

  /**
   * Same object as rootView. bind sets it by casting the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout notesContainer;

  private NotesViewBinding(@NonNull LinearLayout rootView, @NonNull NewTextView note,
      @NonNull CardView notesCard, @NonNull LinearLayout notesContainer) {
    this.rootView = rootView;
    this.note = note;
    this.notesCard = notesCard;
    this.notesContainer = notesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the new root that bind expects. parent only
    // supplies layout params here; it is attached below only on request, and that path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.notes_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // note is checked before notesCard, so when both are missing the exception names note's id.
    missingId: {
      id = R.id.note;
      NewTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.notesCard;
      CardView notesCard = ViewBindings.findChildViewById(rootView, id);
      if (notesCard == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, but only after both
      // child lookups succeed.
      LinearLayout notesContainer = (LinearLayout) rootView;

      return new NotesViewBinding((LinearLayout) rootView, note, notesCard, notesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed fields for the layout that adds a quiz question: a question input, an add-answer
 * button, and the app's own ExpandableListView, all inside a ScrollView root. Both inflate
 * overloads read R.layout.fragment_quiz_add and call bind. bind resolves the three children by ID
 * in order, then casts the root. The first missing ID raises a NullPointerException that names it.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ExpandableListView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class FragmentQuizAddBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonAddAnswer;

  @NonNull
  public final MaterialEditText editQuestion;

  /**
   * This is the app's ExpandableListView class from its view package, not the platform widget of
   * the same simple name. The lookup's assignment cast therefore expects that class.
   */
  @NonNull
  public final ExpandableListView listView;

  private FragmentQuizAddBinding(@NonNull ScrollView rootView, @NonNull Button buttonAddAnswer,
      @NonNull MaterialEditText editQuestion, @NonNull ExpandableListView listView) {
    this.rootView = rootView;
    this.buttonAddAnswer = buttonAddAnswer;
    this.editQuestion = editQuestion;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuizAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuizAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quiz_add, parent, false);
    if (attachToParent) {
      // addView is called on parent directly, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuizAddBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // buttonAddAnswer, editQuestion and listView are checked in that order. The first one absent
    // is the one reported, and later lookups are skipped.
    missingId: {
      id = R.id.buttonAddAnswer;
      Button buttonAddAnswer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddAnswer == null) {
        break missingId;
      }

      id = R.id.editQuestion;
      MaterialEditText editQuestion = ViewBindings.findChildViewById(rootView, id);
      if (editQuestion == null) {
        break missingId;
      }

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The ScrollView cast of the root runs only after all three lookups succeed.
      return new FragmentQuizAddBinding((ScrollView) rootView, buttonAddAnswer, editQuestion,
          listView);
    }
    // id holds the ID that failed, and getResourceName renders it as package:type/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

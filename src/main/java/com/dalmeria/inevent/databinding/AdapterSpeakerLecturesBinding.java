/*
 * Gives typed access to the single NewTextView, text1, in the adapter_speaker_lectures layout,
 * whose root is a LinearLayout. inflate builds the layout and hands it to bind. bind finds text1
 * by id and throws if it is absent, so a returned binding always holds both views.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterSpeakerLecturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewTextView text1;

  private AdapterSpeakerLecturesBinding(@NonNull LinearLayout rootView,
      @NonNull NewTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSpeakerLecturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSpeakerLecturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately below and requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.adapter_speaker_lectures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSpeakerLecturesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If the one lookup fails, control leaves this block with id set to the text1 id, which the
    // code after the block turns into a resource name for the error.
    missingId: {
      id = R.id.text1;
      NewTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails after the lookup succeeded.
      return new AdapterSpeakerLecturesBinding((LinearLayout) rootView, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

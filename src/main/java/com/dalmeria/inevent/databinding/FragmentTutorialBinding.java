/*
 * Binds the fragment_tutorial layout, a RelativeLayout root holding a NewButton, three
 * NewTextViews and one ImageView. The inflate methods inflate the layout and hand the root to
 * bind. bind looks up the five ids in order and throws a NullPointerException naming the first one
 * that is missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewButton;
import com.dalmeria.view.NewTextView;

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/fragment_tutorial.xml".
 */
public final class FragmentTutorialBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final NewButton buttonReady;

    public final NewTextView image;

    public final ImageView imageReal;

    public final NewTextView text;

    public final NewTextView title;

    /**
     * Private, so instances come only from bind, after each view has passed its null check.
     */
    private FragmentTutorialBinding(RelativeLayout rootView, NewButton buttonReady, NewTextView image,
            ImageView imageReal, NewTextView text, NewTextView title) {
        this.rootView = rootView;
        this.buttonReady = buttonReady;
        this.image = image;
        this.imageReal = imageReal;
        this.text = text;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view, so it returns the inflated root rather than the
        // parent, and bind receives the right view. A true attachToParent with a null parent
        // throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTutorialBinding bind(@NonNull View rootView) {
        int id;
        // If buttonReady and image are found but imageReal is not, id still holds R.id.imageReal
        // at the break. The exception then names imageReal, and text and title are never looked
        // up.
        missingId: {
            id = R.id.buttonReady;
            NewButton buttonReady = ViewBindings.findChildViewById(rootView, id);
            if (buttonReady == null) {
                break missingId;
            }

            id = R.id.image;
            NewTextView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.imageReal;
            ImageView imageReal = ViewBindings.findChildViewById(rootView, id);
            if (imageReal == null) {
                break missingId;
            }

            id = R.id.text;
            NewTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.title;
            NewTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast only after all five lookups succeed; a root that is not a
            // RelativeLayout fails here with ClassCastException.
            return new FragmentTutorialBinding((RelativeLayout) rootView, buttonReady, image,
                    imageReal, text, title);
        }
        // This gives a resource name such as com.dalmeria.inevent:id/buttonReady.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

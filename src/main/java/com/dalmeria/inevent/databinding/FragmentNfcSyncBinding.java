/*
 * Binds the fragment_nfc_sync layout, a LinearLayout root holding a user picture and a user name
 * text view, to typed fields. inflate builds the view tree and passes its root to bind. bind finds
 * the two children in order and throws if either is absent, so a constructed instance never has a
 * null field.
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
import com.dalmeria.view.Picture;

public final class FragmentNfcSyncBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Picture userImage;

    @NonNull
    public final NewTextView userName;

    private FragmentNfcSyncBinding(@NonNull LinearLayout rootView, @NonNull Picture userImage,
            @NonNull NewTextView userName) {
        this.rootView = rootView;
        this.userImage = userImage;
        this.userName = userName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNfcSyncBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNfcSyncBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand below rather than by the inflater, so here the parent
        // only contributes layout parameters. Attaching requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_nfc_sync, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNfcSyncBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        missingId: {
            id = R.id.user_image;
            Picture userImage = ViewBindings.findChildViewById(rootView, id);
            if (userImage == null) {
                break missingId;
            }

            id = R.id.user_name;
            NewTextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            // The root must be a LinearLayout; a root of any other type fails this cast with a
            // ClassCastException.
            return new FragmentNfcSyncBinding((LinearLayout) rootView, userImage, userName);
        }
        // Reached only after a break, with id set to R.id.user_image or R.id.user_name, whichever
        // lookup returned null first. Its resource name goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

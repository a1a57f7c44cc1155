/*
 * Binds the fragment_not_available layout, a LinearLayout root with a single required sign-in
 * button. inflate builds the views and calls bind, which returns an instance only when that button
 * is present.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class FragmentNotAvailableBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button signin;

    private FragmentNotAvailableBinding(@NonNull LinearLayout rootView, @NonNull Button signin) {
        this.rootView = rootView;
        this.signin = signin;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNotAvailableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNotAvailableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the root the parent's layout
        // parameters without attaching it. The addView below does the attaching and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_not_available, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNotAvailableBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        missingId: {
            id = R.id.signin;
            Button signin = ViewBindings.findChildViewById(rootView, id);
            if (signin == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails this cast with a ClassCastException.
            return new FragmentNotAvailableBinding((LinearLayout) rootView, signin);
        }
        // There is only one required view, so id here is always R.id.signin, and its resource name
        // is put in the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

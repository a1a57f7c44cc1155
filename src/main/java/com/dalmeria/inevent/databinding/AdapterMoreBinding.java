/*
 * Binds an adapter_more row: it looks up the two required text views under the root and keeps
 * them, together with the LinearLayout root, as final fields. The inflate overloads load the
 * layout, optionally attach it, and always end in bind, which throws if either view is missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterMoreBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NewTextView morePicture;

    public final NewTextView moreTitle;

    private AdapterMoreBinding(LinearLayout rootView, NewTextView morePicture,
            NewTextView moreTitle) {
        this.rootView = rootView;
        this.morePicture = morePicture;
        this.moreTitle = moreTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterMoreBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets layout parameters come from the parent without attaching
        // yet; the manual addView below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterMoreBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // morePicture is checked first, so if both views are missing, the exception names
            // morePicture.
            id = R.id.morePicture;
            NewTextView morePicture = ViewBindings.findChildViewById(rootView, id);
            if (morePicture == null) {
                break missingId;
            }

            id = R.id.moreTitle;
            NewTextView moreTitle = ViewBindings.findChildViewById(rootView, id);
            if (moreTitle == null) {
                break missingId;
            }

            // The cast assumes the layout's top element is a LinearLayout; any other root type
            // would throw ClassCastException here, even after both children were found.
            return new AdapterMoreBinding((LinearLayout) rootView, morePicture, moreTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

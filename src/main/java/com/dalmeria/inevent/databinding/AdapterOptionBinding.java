/*
 * Binds an adapter_option row: it finds a delete button and an option text view under the
 * LinearLayout root and keeps them as final fields. The inflate overloads load the layout and pass
 * its root to bind. bind throws, naming the missing id, unless both views exist.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;

public final class AdapterOptionBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Unlike most of the other row bindings, these children are the plain platform Button and
     * TextView rather than the custom text view.
     */
    public final Button buttonDelete;

    public final TextView textOption;

    private AdapterOptionBinding(LinearLayout rootView, Button buttonDelete, TextView textOption) {
        this.rootView = rootView;
        this.buttonDelete = buttonDelete;
        this.textOption = textOption;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterOptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterOptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters only; the manual addView below needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterOptionBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // buttonDelete is checked first, so when both views are missing, the message names
            // buttonDelete.
            id = R.id.buttonDelete;
            Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.textOption;
            TextView textOption = ViewBindings.findChildViewById(rootView, id);
            if (textOption == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a LinearLayout; any other root type
            // throws ClassCastException here.
            return new AdapterOptionBinding((LinearLayout) rootView, buttonDelete, textOption);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

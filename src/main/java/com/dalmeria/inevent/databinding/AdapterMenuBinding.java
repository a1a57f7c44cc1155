/*
 * Wraps one inflated adapter_menu row and keeps direct references to its icon image and its two
 * text views, so callers read them as fields instead of searching the view tree each time. Both
 * inflate overloads load the layout and pass its root to bind. bind checks that every required
 * child exists and only then builds the instance. It can also be called on its own for a view that
 * was inflated elsewhere.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

public final class AdapterMenuBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView icon;

    public final NewTextView iconString;

    public final NewTextView title;

    /**
     * The constructor is private, so instances come only from bind, which passes views it has
     * already checked for null; every public field is therefore non-null.
     */
    private AdapterMenuBinding(LinearLayout rootView, ImageView icon, NewTextView iconString,
            NewTextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.iconString = iconString;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterMenuBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root has no container to take layout parameters from, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static AdapterMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout parameters from it, while false stops it
        // from attaching; attaching is done by hand below, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterMenuBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iconString;
            NewTextView iconString = ViewBindings.findChildViewById(rootView, id);
            if (iconString == null) {
                break missingId;
            }

            id = R.id.title;
            NewTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new AdapterMenuBinding((LinearLayout) rootView, icon, iconString, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

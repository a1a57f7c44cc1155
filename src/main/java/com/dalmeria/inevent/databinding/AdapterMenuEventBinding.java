/*
 * Binds an adapter_menu_event row: it inflates or accepts the row's root view, finds its four
 * required text views by id, and exposes them as final fields next to the LinearLayout root.
 * inflate always goes through bind, so a layout that lacks any of the four ids fails at creation
 * rather than later when a field is used.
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

public final class AdapterMenuEventBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NewTextView imageIcon;

    public final NewTextView textBadge;

    public final NewTextView textSubTitle;

    public final NewTextView textTitle;

    /**
     * Only bind calls this, after checking each argument for null, so all four fields are non-null
     * for the life of the binding.
     */
    private AdapterMenuEventBinding(LinearLayout rootView, NewTextView imageIcon,
            NewTextView textBadge, NewTextView textSubTitle, NewTextView textTitle) {
        this.rootView = rootView;
        this.imageIcon = imageIcon;
        this.textBadge = textBadge;
        this.textSubTitle = textSubTitle;
        this.textTitle = textTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterMenuEventBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterMenuEventBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only to build layout parameters here; attaching, when asked for,
        // happens in the next step, so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.adapter_menu_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterMenuEventBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its id before searching, so when a check breaks out of this block, id
        // still holds the view that was missing. The first missing view in this order is the one
        // reported. For example, with imageIcon and textBadge present but textSubTitle absent, the
        // message ends in id/textSubTitle.
        missingId: {
            id = R.id.imageIcon;
            NewTextView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }

            id = R.id.textBadge;
            NewTextView textBadge = ViewBindings.findChildViewById(rootView, id);
            if (textBadge == null) {
                break missingId;
            }

            id = R.id.textSubTitle;
            NewTextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (textSubTitle == null) {
                break missingId;
            }

            id = R.id.textTitle;
            NewTextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            return new AdapterMenuEventBinding((LinearLayout) rootView, imageIcon, textBadge,
                    textSubTitle, textTitle);
        }
        // getResourceName turns the numeric id into its "package:type/name" text, which makes the
        // message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the gaming_tag layout, a LinearLayout root holding two NewTextViews, tagIcon and tagValue.
 * The inflate methods inflate the layout and pass the root to bind. bind looks up both ids and
 * throws a NullPointerException naming the first one missing.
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

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/gaming_tag.xml".
 */
public final class GamingTagBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NewTextView tagIcon;

    public final NewTextView tagValue;

    private GamingTagBinding(LinearLayout rootView, NewTextView tagIcon, NewTextView tagValue) {
        this.rootView = rootView;
        this.tagIcon = tagIcon;
        this.tagValue = tagValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GamingTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GamingTagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater leaves the view detached, so it returns the inflated root for bind instead
        // of the parent. Attaching happens here and needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.gaming_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GamingTagBinding bind(@NonNull View rootView) {
        int id;
        // tagIcon is checked first, so when both views are absent id holds R.id.tagIcon and the
        // message names it.
        missingId: {
            id = R.id.tagIcon;
            NewTextView tagIcon = ViewBindings.findChildViewById(rootView, id);
            if (tagIcon == null) {
                break missingId;
            }

            id = R.id.tagValue;
            NewTextView tagValue = ViewBindings.findChildViewById(rootView, id);
            if (tagValue == null) {
                break missingId;
            }

            // The cast to LinearLayout runs only after both lookups succeed, so another root type
            // fails here with ClassCastException.
            return new GamingTagBinding((LinearLayout) rootView, tagIcon, tagValue);
        }
        // This yields a name such as com.dalmeria.inevent:id/tagValue for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

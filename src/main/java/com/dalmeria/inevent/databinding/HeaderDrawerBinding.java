/*
 * Binds the header_drawer layout, a RelativeLayout root holding a RelativeLayout cover, an
 * ImageView and four NewTextViews. The inflate methods inflate the layout and pass the root to
 * bind. bind looks up six child ids in order, takes the root itself as rootLayout, and throws a
 * NullPointerException naming the first missing id.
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
import com.dalmeria.view.NewTextView;

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/header_drawer.xml".
 */
public final class HeaderDrawerBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final RelativeLayout drawerCover;

    public final ImageView imageEventCover;

    public final NewTextView imageEventDuration;

    /**
     * Same object as the root: bind fills both this field and rootView from the passed view.
     */
    public final RelativeLayout rootLayout;

    public final NewTextView textEventDuration;

    public final NewTextView textEventName;

    public final NewTextView textOrganizerTag;

    /**
     * Private, so bind is the only way to build an instance, and it passes in only views it has
     * found.
     */
    private HeaderDrawerBinding(RelativeLayout rootView, RelativeLayout drawerCover,
            ImageView imageEventCover, NewTextView imageEventDuration, RelativeLayout rootLayout,
            NewTextView textEventDuration, NewTextView textEventName,
            NewTextView textOrganizerTag) {
        this.rootView = rootView;
        this.drawerCover = drawerCover;
        this.imageEventCover = imageEventCover;
        this.imageEventDuration = imageEventDuration;
        this.rootLayout = rootLayout;
        this.textEventDuration = textEventDuration;
        this.textEventName = textEventName;
        this.textOrganizerTag = textOrganizerTag;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderDrawerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so it returns the inflated root rather than the parent,
        // and bind receives the right view. With attachToParent true, a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.header_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderDrawerBinding bind(@NonNull View rootView) {
        int id;
        // If drawerCover is absent, id is R.id.drawerCover at the break, and none of the other
        // five ids are looked up.
        missingId: {
            id = R.id.drawerCover;
            RelativeLayout drawerCover = ViewBindings.findChildViewById(rootView, id);
            if (drawerCover == null) {
                break missingId;
            }

            id = R.id.imageEventCover;
            ImageView imageEventCover = ViewBindings.findChildViewById(rootView, id);
            if (imageEventCover == null) {
                break missingId;
            }

            id = R.id.imageEventDuration;
            NewTextView imageEventDuration = ViewBindings.findChildViewById(rootView, id);
            if (imageEventDuration == null) {
                break missingId;
            }

            // The cast sits between lookups, so a root that is not a RelativeLayout but has the
            // first three ids throws ClassCastException here, before textEventDuration is checked.
            // rootLayout needs no null check because it is the root itself.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.textEventDuration;
            NewTextView textEventDuration = ViewBindings.findChildViewById(rootView, id);
            if (textEventDuration == null) {
                break missingId;
            }

            id = R.id.textEventName;
            NewTextView textEventName = ViewBindings.findChildViewById(rootView, id);
            if (textEventName == null) {
                break missingId;
            }

            id = R.id.textOrganizerTag;
            NewTextView textOrganizerTag = ViewBindings.findChildViewById(rootView, id);
            if (textOrganizerTag == null) {
                break missingId;
            }

            return new HeaderDrawerBinding((RelativeLayout) rootView, drawerCover, imageEventCover,
                    imageEventDuration, rootLayout, textEventDuration, textEventName,
                    textOrganizerTag);
        }
        // For example, the name is com.dalmeria.inevent:id/textOrganizerTag when only the
        // last view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

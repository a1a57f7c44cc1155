/*
 * Binds an adapter_networking_favorite row: it finds seven required children under the root and
 * stores them, with the LinearLayout root, as final fields. These are text views for the favorite
 * action, headline, name and two person tags, an ImageView for the favorite icon, and a Picture
 * for the person. inflate loads the layout, optionally attaches it to a parent, and then calls
 * bind. bind builds the binding only after every lookup succeeds and throws with the first missing
 * id otherwise.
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
import com.dalmeria.view.Picture;

public final class AdapterNetworkingFavoriteBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NewTextView favoriteAction;

    public final NewTextView headline;

    public final ImageView iconFavorite;

    public final NewTextView name;

    public final Picture personPicture;

    public final NewTextView personTag1;

    public final NewTextView personTag2;

    /**
     * Reached only from bind once all seven views are non-null, so every public field is always
     * set.
     */
    private AdapterNetworkingFavoriteBinding(LinearLayout rootView, NewTextView favoriteAction,
            NewTextView headline, ImageView iconFavorite, NewTextView name, Picture personPicture,
            NewTextView personTag1, NewTextView personTag2) {
        this.rootView = rootView;
        this.favoriteAction = favoriteAction;
        this.headline = headline;
        this.iconFavorite = iconFavorite;
        this.name = name;
        this.personPicture = personPicture;
        this.personTag1 = personTag1;
        this.personTag2 = personTag2;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterNetworkingFavoriteBinding inflate(LayoutInflater inflater) {
        // The row is inflated without a parent, so the caller has to add getRoot() to a container
        // afterwards.
        return inflate(inflater, null, false);
    }

    public static AdapterNetworkingFavoriteBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only; the manual addView that follows does the
        // attaching, and it requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_networking_favorite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterNetworkingFavoriteBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The lookups run in a fixed order and stop at the first failure, with id still holding
        // that view's id. For example, if personTag1 is missing, the message ends in id/personTag1
        // and personTag2 is never checked, even if it is also missing.
        missingId: {
            id = R.id.favoriteAction;
            NewTextView favoriteAction = ViewBindings.findChildViewById(rootView, id);
            if (favoriteAction == null) {
                break missingId;
            }

            id = R.id.headline;
            NewTextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.iconFavorite;
            ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
            if (iconFavorite == null) {
                break missingId;
            }

            id = R.id.name;
            NewTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.personPicture;
            Picture personPicture = ViewBindings.findChildViewById(rootView, id);
            if (personPicture == null) {
                break missingId;
            }

            id = R.id.personTag1;
            NewTextView personTag1 = ViewBindings.findChildViewById(rootView, id);
            if (personTag1 == null) {
                break missingId;
            }

            id = R.id.personTag2;
            NewTextView personTag2 = ViewBindings.findChildViewById(rootView, id);
            if (personTag2 == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout; a different root
            // type throws ClassCastException here.
            return new AdapterNetworkingFavoriteBinding((LinearLayout) rootView, favoriteAction,
                    headline, iconFavorite, name, personPicture, personTag1, personTag2);
        }
        // getResourceName gives the id's "package:type/name" string for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

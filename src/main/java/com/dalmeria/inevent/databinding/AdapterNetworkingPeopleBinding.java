/*
 * Binds an adapter_networking_people row, whose root is a RelativeLayout rather than a
 * LinearLayout. bind resolves eight required children and stores them as final fields. These are
 * text views for the ally indicator, headline, name and two tags, an ImageView for the favorite
 * icon, a Picture for the person, and a nested RelativeLayout named invisibleIndicator. Both
 * inflate overloads load the layout and defer to bind. bind throws with the first missing id, so
 * an instance exists only when every child was found.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public final class AdapterNetworkingPeopleBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout to match the layout's top element; getRoot returns this narrower
     * type, so callers can use RelativeLayout methods without a cast.
     */
    private final RelativeLayout rootView;

    public final NewTextView allyIndicator;

    public final NewTextView headline;

    public final ImageView iconFavorite;

    /**
     * invisibleIndicator is a container inside the row, not the root; it is located by id like any
     * other child.
     */
    public final RelativeLayout invisibleIndicator;

    public final NewTextView name;

    public final Picture personPicture;

    public final NewTextView personTag1;

    public final NewTextView personTag2;

    /**
     * The constructor is private and called only by bind after the null checks, so none of the
     * nine fields is ever null.
     */
    private AdapterNetworkingPeopleBinding(RelativeLayout rootView, NewTextView allyIndicator,
            NewTextView headline, ImageView iconFavorite, RelativeLayout invisibleIndicator,
            NewTextView name, Picture personPicture, NewTextView personTag1,
            NewTextView personTag2) {
        this.rootView = rootView;
        this.allyIndicator = allyIndicator;
        this.headline = headline;
        this.iconFavorite = iconFavorite;
        this.invisibleIndicator = invisibleIndicator;
        this.name = name;
        this.personPicture = personPicture;
        this.personTag1 = personTag1;
        this.personTag2 = personTag2;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static AdapterNetworkingPeopleBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attaching; the returned root is not in any view
        // hierarchy yet.
        return inflate(inflater, null, false);
    }

    public static AdapterNetworkingPeopleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets the parent for layout parameters but never attaches. Attaching is left
        // to the addView below, so a true flag with a null parent fails there.
        View root = inflater.inflate(R.layout.adapter_networking_people, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterNetworkingPeopleBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each id is stored before its lookup, so a break leaves id pointing at the view that was
        // not found. For example, if allyIndicator through iconFavorite exist but
        // invisibleIndicator does not, the message ends in id/invisibleIndicator.
        missingId: {
            id = R.id.allyIndicator;
            NewTextView allyIndicator = ViewBindings.findChildViewById(rootView, id);
            if (allyIndicator == null) {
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

            id = R.id.invisibleIndicator;
            RelativeLayout invisibleIndicator = ViewBindings.findChildViewById(rootView, id);
            if (invisibleIndicator == null) {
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

            // The cast requires the inflated root to be a RelativeLayout; a LinearLayout or any
            // other root type would throw ClassCastException here.
            return new AdapterNetworkingPeopleBinding((RelativeLayout) rootView, allyIndicator,
                    headline, iconFavorite, invisibleIndicator, name, personPicture, personTag1,
                    personTag2);
        }
        // The numeric id is turned into its "package:type/name" string, which the message appends.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

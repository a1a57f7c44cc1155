/*
 * Binds an adapter_networking_search row that carries chat views and person views together.
 * Besides the LinearLayout root, it holds two LinearLayout sections, layoutChat and layoutPeople.
 * It also holds the chat message, sent marker, time and new-message marker, and the person's
 * headline, name, tags, picture and favorite icon. All twelve children are required, even though a
 * row may show only one section. The inflate overloads load the layout and call bind, which throws
 * on the first missing child and otherwise builds the binding.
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

public final class AdapterNetworkingSearchBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NewTextView chatMessage;

    public final NewTextView chatSent;

    public final NewTextView chatTime;

    public final NewTextView headline;

    public final ImageView iconFavorite;

    /**
     * The section views are held as fields, which lets the row switch which part is visible
     * without searching the tree again.
     */
    public final LinearLayout layoutChat;

    public final LinearLayout layoutPeople;

    public final NewTextView name;

    /**
     * Typed only as View, so through this field only base View methods are available without a
     * cast.
     */
    public final View newMessage;

    public final Picture personPicture;

    public final NewTextView personTag1;

    public final NewTextView personTag2;

    /**
     * bind is the only caller and checks all twelve views for null first, so a binding never holds
     * a null child.
     */
    private AdapterNetworkingSearchBinding(LinearLayout rootView, NewTextView chatMessage,
            NewTextView chatSent, NewTextView chatTime, NewTextView headline, ImageView iconFavorite,
            LinearLayout layoutChat, LinearLayout layoutPeople, NewTextView name, View newMessage,
            Picture personPicture, NewTextView personTag1, NewTextView personTag2) {
        this.rootView = rootView;
        this.chatMessage = chatMessage;
        this.chatSent = chatSent;
        this.chatTime = chatTime;
        this.headline = headline;
        this.iconFavorite = iconFavorite;
        this.layoutChat = layoutChat;
        this.layoutPeople = layoutPeople;
        this.name = name;
        this.newMessage = newMessage;
        this.personPicture = personPicture;
        this.personTag1 = personTag1;
        this.personTag2 = personTag2;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterNetworkingSearchBinding inflate(LayoutInflater inflater) {
        // Passes no parent and no attaching; the caller adds getRoot() to a container.
        return inflate(inflater, null, false);
    }

    public static AdapterNetworkingSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by the addView below, not by the inflater, so parent must be
        // non-null whenever the flag is true.
        View root = inflater.inflate(R.layout.adapter_networking_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterNetworkingSearchBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in declaration order and stop at the first null; id keeps that view's id for
        // the message. For example, a layout with every chat view but no layoutPeople section
        // fails at the seventh lookup with a message ending in id/layoutPeople. name, newMessage
        // and the person views after it are not checked then.
        missingId: {
            id = R.id.chatMessage;
            NewTextView chatMessage = ViewBindings.findChildViewById(rootView, id);
            if (chatMessage == null) {
                break missingId;
            }

            id = R.id.chatSent;
            NewTextView chatSent = ViewBindings.findChildViewById(rootView, id);
            if (chatSent == null) {
                break missingId;
            }

            id = R.id.chatTime;
            NewTextView chatTime = ViewBindings.findChildViewById(rootView, id);
            if (chatTime == null) {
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

            id = R.id.layoutChat;
            LinearLayout layoutChat = ViewBindings.findChildViewById(rootView, id);
            if (layoutChat == null) {
                break missingId;
            }

            id = R.id.layoutPeople;
            LinearLayout layoutPeople = ViewBindings.findChildViewById(rootView, id);
            if (layoutPeople == null) {
                break missingId;
            }

            id = R.id.name;
            NewTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.newMessage;
            View newMessage = ViewBindings.findChildViewById(rootView, id);
            if (newMessage == null) {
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

            // The cast requires the root element to be a LinearLayout; another root type throws
            // ClassCastException after all twelve lookups succeed.
            return new AdapterNetworkingSearchBinding((LinearLayout) rootView, chatMessage, chatSent,
                    chatTime, headline, iconFavorite, layoutChat, layoutPeople, name, newMessage,
                    personPicture, personTag1, personTag2);
        }
        // getResourceName gives the id's "package:type/name" text for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

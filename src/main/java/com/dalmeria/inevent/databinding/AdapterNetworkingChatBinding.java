/*
 * Binds an adapter_networking_chat row: it resolves eight required children by id and holds them,
 * with the LinearLayout root, as final fields. The children are of mixed types: text views for the
 * message, sent marker, time, name and unread count, an image for the favorite icon, a custom
 * Picture for the person, and a plain View for the new-message marker. Each inflate overload loads
 * the layout and passes the root to bind. bind returns an instance only when all eight views were
 * found, and otherwise throws, naming the first one missing.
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

public final class AdapterNetworkingChatBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NewTextView chatMessage;

    public final NewTextView chatSent;

    public final NewTextView chatTime;

    public final ImageView iconFavorite;

    public final NewTextView name;

    /**
     * newMessage is typed only as View, so without a cast just the base View methods, such as
     * visibility, are available through this field.
     */
    public final View newMessage;

    public final Picture personPicture;

    public final NewTextView unreadCount;

    /**
     * The constructor is private and bind is its only caller, which checks each view for null
     * beforehand; a binding therefore never holds a null child.
     */
    private AdapterNetworkingChatBinding(LinearLayout rootView, NewTextView chatMessage,
            NewTextView chatSent, NewTextView chatTime, ImageView iconFavorite, NewTextView name,
            View newMessage, Picture personPicture, NewTextView unreadCount) {
        this.rootView = rootView;
        this.chatMessage = chatMessage;
        this.chatSent = chatSent;
        this.chatTime = chatTime;
        this.iconFavorite = iconFavorite;
        this.name = name;
        this.newMessage = newMessage;
        this.personPicture = personPicture;
        this.unreadCount = unreadCount;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterNetworkingChatBinding inflate(LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the caller must add getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    public static AdapterNetworkingChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not handed to the inflater; the addView below does the attaching,
        // which needs parent to be non-null when the flag is true.
        View root = inflater.inflate(R.layout.adapter_networking_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterNetworkingChatBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is overwritten before each lookup, so after a break it holds the id of the failed
        // view. For example, if the first four views are found but name is absent, the loop stops
        // there and the message ends in id/name. Later ids such as unreadCount are never looked up
        // in that case.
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

            id = R.id.unreadCount;
            NewTextView unreadCount = ViewBindings.findChildViewById(rootView, id);
            if (unreadCount == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a LinearLayout; any other root type
            // throws ClassCastException even after all eight views were found.
            return new AdapterNetworkingChatBinding((LinearLayout) rootView, chatMessage, chatSent,
                    chatTime, iconFavorite, name, newMessage, personPicture, unreadCount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

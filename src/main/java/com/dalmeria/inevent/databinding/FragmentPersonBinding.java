/*
 * Gives typed access to the fragment_person layout. Its ScrollView root holds a picture, name,
 * headline and summary texts, a tag row, chat and favorite buttons, two menu items, four
 * ExtendView sections, and an information layout. inflate builds the view tree and passes its root
 * to bind, which looks up fifteen child views in field order and throws a NullPointerException
 * naming the first one missing. The information view is handed to LayoutInformationBinding.bind,
 * so that field holds a nested binding rather than a view.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.MenuItemView;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;
import com.dalmeria.view.RowLayout;
import com.mauriciogiordano.extendview.ExtendView;

public final class FragmentPersonBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MenuItemView actionSeeMeetings;

    @NonNull
    public final MenuItemView actionSeeSchedule;

    @NonNull
    public final LinearLayout buttonChat;

    @NonNull
    public final LinearLayout buttonFavorite;

    @NonNull
    public final LinearLayout buttonFavoriteActive;

    /**
     * Unlike every other field, this holds a binding object built from the found view, not a View.
     */
    @NonNull
    public final LayoutInformationBinding layoutInformation;

    @NonNull
    public final ExtendView layoutInterests;

    @NonNull
    public final ExtendView layoutMeeting;

    @NonNull
    public final ExtendView layoutSchedule;

    @NonNull
    public final ExtendView layoutSummary;

    @NonNull
    public final RowLayout layoutTags;

    @NonNull
    public final NewTextView textName;

    @NonNull
    public final NewTextView textUserHeadline;

    @NonNull
    public final NewTextView txtUserSummary;

    @NonNull
    public final Picture userPicture;

    private FragmentPersonBinding(@NonNull ScrollView rootView,
            @NonNull MenuItemView actionSeeMeetings, @NonNull MenuItemView actionSeeSchedule,
            @NonNull LinearLayout buttonChat, @NonNull LinearLayout buttonFavorite,
            @NonNull LinearLayout buttonFavoriteActive,
            @NonNull LayoutInformationBinding layoutInformation,
            @NonNull ExtendView layoutInterests, @NonNull ExtendView layoutMeeting,
            @NonNull ExtendView layoutSchedule, @NonNull ExtendView layoutSummary,
            @NonNull RowLayout layoutTags, @NonNull NewTextView textName,
            @NonNull NewTextView textUserHeadline, @NonNull NewTextView txtUserSummary,
            @NonNull Picture userPicture) {
        this.rootView = rootView;
        this.actionSeeMeetings = actionSeeMeetings;
        this.actionSeeSchedule = actionSeeSchedule;
        this.buttonChat = buttonChat;
        this.buttonFavorite = buttonFavorite;
        this.buttonFavoriteActive = buttonFavoriteActive;
        this.layoutInformation = layoutInformation;
        this.layoutInterests = layoutInterests;
        this.layoutMeeting = layoutMeeting;
        this.layoutSchedule = layoutSchedule;
        this.layoutSummary = layoutSummary;
        this.layoutTags = layoutTags;
        this.textName = textName;
        this.textUserHeadline = textUserHeadline;
        this.txtUserSummary = txtUserSummary;
        this.userPicture = userPicture;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the root gets no container layout parameters and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. Attachment happens through addView below,
        // which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_person, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPersonBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        missingId: {
            id = R.id.actionSeeMeetings;
            MenuItemView actionSeeMeetings = ViewBindings.findChildViewById(rootView, id);
            if (actionSeeMeetings == null) {
                break missingId;
            }

            id = R.id.actionSeeSchedule;
            MenuItemView actionSeeSchedule = ViewBindings.findChildViewById(rootView, id);
            if (actionSeeSchedule == null) {
                break missingId;
            }

            id = R.id.buttonChat;
            LinearLayout buttonChat = ViewBindings.findChildViewById(rootView, id);
            if (buttonChat == null) {
                break missingId;
            }

            id = R.id.buttonFavorite;
            LinearLayout buttonFavorite = ViewBindings.findChildViewById(rootView, id);
            if (buttonFavorite == null) {
                break missingId;
            }

            id = R.id.buttonFavoriteActive;
            LinearLayout buttonFavoriteActive = ViewBindings.findChildViewById(rootView, id);
            if (buttonFavoriteActive == null) {
                break missingId;
            }

            id = R.id.layout_information;
            // Looked up as a plain View because it is only used to build the nested binding on the
            // next step. A null result breaks out with R.id.layout_information.
            View layoutInformation = ViewBindings.findChildViewById(rootView, id);
            if (layoutInformation == null) {
                break missingId;
            }
            // The nested bind runs before the remaining lookups. Any exception it throws
            // propagates before layoutInterests and the later views are checked.
            LayoutInformationBinding binding_layoutInformation = LayoutInformationBinding.bind(layoutInformation);

            id = R.id.layoutInterests;
            ExtendView layoutInterests = ViewBindings.findChildViewById(rootView, id);
            if (layoutInterests == null) {
                break missingId;
            }

            id = R.id.layoutMeeting;
            ExtendView layoutMeeting = ViewBindings.findChildViewById(rootView, id);
            if (layoutMeeting == null) {
                break missingId;
            }

            id = R.id.layoutSchedule;
            ExtendView layoutSchedule = ViewBindings.findChildViewById(rootView, id);
            if (layoutSchedule == null) {
                break missingId;
            }

            id = R.id.layoutSummary;
            ExtendView layoutSummary = ViewBindings.findChildViewById(rootView, id);
            if (layoutSummary == null) {
                break missingId;
            }

            id = R.id.layoutTags;
            RowLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
            if (layoutTags == null) {
                break missingId;
            }

            id = R.id.textName;
            NewTextView textName = ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }

            id = R.id.textUserHeadline;
            NewTextView textUserHeadline = ViewBindings.findChildViewById(rootView, id);
            if (textUserHeadline == null) {
                break missingId;
            }

            id = R.id.txtUserSummary;
            NewTextView txtUserSummary = ViewBindings.findChildViewById(rootView, id);
            if (txtUserSummary == null) {
                break missingId;
            }

            id = R.id.userPicture;
            Picture userPicture = ViewBindings.findChildViewById(rootView, id);
            if (userPicture == null) {
                break missingId;
            }

            // No field other than rootView refers to the root, so this cast is the only check of
            // its type. A root of another type throws a ClassCastException after every lookup has
            // already succeeded.
            return new FragmentPersonBinding((ScrollView) rootView, actionSeeMeetings,
                    actionSeeSchedule, buttonChat, buttonFavorite, buttonFavoriteActive,
                    binding_layoutInformation, layoutInterests, layoutMeeting, layoutSchedule,
                    layoutSummary, layoutTags, textName, textUserHeadline, txtUserSummary, userPicture);
        }
        // id holds the id assigned just before the lookup that failed. For example, if only
        // textName is missing, the eleven lookups before it succeed, the nested binding is already
        // built, and the message names R.id.textName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

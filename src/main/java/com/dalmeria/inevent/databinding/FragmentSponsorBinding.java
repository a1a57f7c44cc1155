/*
 * Binds the views of the fragment_sponsor layout to typed public fields: a ScrollView root holding
 * a bio WebView, three ExtendView sections, a LinearLayout container, a nested information layout,
 * a RowLayout of tags, an ExpandableListView and a StretchyImageView logo. Callers either use one
 * of the two inflate methods, which both end in bind, or call bind on a view they already
 * inflated. bind looks up each child id in a fixed order. It then either builds the binding with
 * every view found or throws a NullPointerException naming the first missing id.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ExpandableListView;
import com.dalmeria.view.RowLayout;
import com.dalmeria.view.StretchyImageView;
import com.mauriciogiordano.extendview.ExtendView;

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/fragment_sponsor.xml".
 */
public final class FragmentSponsorBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind fills it by casting the passed view
     * to ScrollView.
     */
    private final ScrollView rootView;

    public final WebView bioWebView;

    public final ExtendView layoutActivities;

    public final ExtendView layoutBio;

    public final LinearLayout layoutContainerActivities;

    /**
     * Holds a nested binding built by LayoutInformationBinding.bind on the view found under
     * layout_information, not the raw View.
     */
    public final LayoutInformationBinding layoutInformation;

    public final RowLayout layoutTags;

    public final ExpandableListView listActivities;

    public final StretchyImageView sponsorLogo;

    public final ExtendView superLayoutTags;

    /**
     * Private, so bind is the only way to create an instance, and bind passes in only views it has
     * already checked against null.
     */
    private FragmentSponsorBinding(ScrollView rootView, WebView bioWebView,
            ExtendView layoutActivities, ExtendView layoutBio, LinearLayout layoutContainerActivities,
            LayoutInformationBinding layoutInformation, RowLayout layoutTags,
            ExpandableListView listActivities, StretchyImageView sponsorLogo,
            ExtendView superLayoutTags) {
        this.rootView = rootView;
        this.bioWebView = bioWebView;
        this.layoutActivities = layoutActivities;
        this.layoutBio = layoutBio;
        this.layoutContainerActivities = layoutContainerActivities;
        this.layoutInformation = layoutInformation;
        this.layoutTags = layoutTags;
        this.listActivities = listActivities;
        this.sponsorLogo = sponsorLogo;
        this.superLayoutTags = superLayoutTags;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSponsorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSponsorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, because with true it would return the
        // parent instead of the inflated root and bind would search the wrong view. The parent is
        // still used to build the root's layout params. When attachToParent is true, parent must
        // not be null, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_sponsor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSponsorBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before testing the result, so a break leaves id naming the
        // first missing view. For example, if bioWebView and layoutActivities are found but
        // layoutBio is not, the exception names layoutBio and the later ids are never looked up.
        missingId: {
            id = R.id.bioWebView;
            WebView bioWebView = ViewBindings.findChildViewById(rootView, id);
            if (bioWebView == null) {
                break missingId;
            }

            id = R.id.layoutActivities;
            ExtendView layoutActivities = ViewBindings.findChildViewById(rootView, id);
            if (layoutActivities == null) {
                break missingId;
            }

            id = R.id.layoutBio;
            ExtendView layoutBio = ViewBindings.findChildViewById(rootView, id);
            if (layoutBio == null) {
                break missingId;
            }

            id = R.id.layoutContainerActivities;
            LinearLayout layoutContainerActivities = ViewBindings.findChildViewById(rootView, id);
            if (layoutContainerActivities == null) {
                break missingId;
            }

            id = R.id.layout_information;
            View layoutInformation = ViewBindings.findChildViewById(rootView, id);
            if (layoutInformation == null) {
                break missingId;
            }
            // The nested bind runs before layoutTags is looked up, so any exception it throws
            // propagates from here and ends the binding.
            LayoutInformationBinding binding_layoutInformation = LayoutInformationBinding.bind(layoutInformation);

            id = R.id.layoutTags;
            RowLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
            if (layoutTags == null) {
                break missingId;
            }

            id = R.id.listActivities;
            ExpandableListView listActivities = ViewBindings.findChildViewById(rootView, id);
            if (listActivities == null) {
                break missingId;
            }

            id = R.id.sponsorLogo;
            StretchyImageView sponsorLogo = ViewBindings.findChildViewById(rootView, id);
            if (sponsorLogo == null) {
                break missingId;
            }

            id = R.id.superLayoutTags;
            ExtendView superLayoutTags = ViewBindings.findChildViewById(rootView, id);
            if (superLayoutTags == null) {
                break missingId;
            }

            // The cast to ScrollView comes only after every lookup succeeds, so a root of another
            // type that holds all the ids fails here with ClassCastException.
            return new FragmentSponsorBinding((ScrollView) rootView, bioWebView, layoutActivities,
                    layoutBio, layoutContainerActivities, binding_layoutInformation, layoutTags,
                    listActivities, sponsorLogo, superLayoutTags);
        }
        // The message carries the full resource name, for example "Missing required view with ID:
        // com.dalmeria.inevent:id/sponsorLogo".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

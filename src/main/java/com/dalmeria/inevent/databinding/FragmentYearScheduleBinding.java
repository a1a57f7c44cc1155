/*
 * Binds the fragment_year_schedule layout to typed fields: a RelativeLayout root with a ViewPager,
 * a NewTextView, two AppCompatButtons, an ExpandableListView, a RowLayout and four LinearLayouts.
 * The inflate methods inflate the layout and pass the root to bind. bind checks ten child ids in a
 * fixed order and builds the binding only when all of them are present. On the first missing id it
 * throws a NullPointerException carrying that view's resource name. Each field is final and set
 * once in the private constructor.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalmeria.inevent.R;
import com.dalmeria.view.ExpandableListView;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.RowLayout;

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/fragment_year_schedule.xml".
 */
public final class FragmentYearScheduleBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot and filled by casting the view passed to bind.
     */
    private final RelativeLayout rootView;

    /**
     * Every public view field is non-null once the binding exists, because bind rejects any
     * missing view before calling the constructor.
     */
    public final AppCompatButton buttonResetPlaces;

    public final AppCompatButton buttonResetTags;

    public final LinearLayout layoutFilterClose;

    public final LinearLayout layoutFilterDetails;

    public final LinearLayout layoutFilterPlaces;

    public final LinearLayout layoutFilterTags;

    public final ExpandableListView listPlaces;

    public final RowLayout listTags;

    public final NewTextView showResult;

    public final ViewPager viewPager;

    /**
     * Private, so bind is the only path to an instance and the null checks cannot be skipped.
     */
    private FragmentYearScheduleBinding(RelativeLayout rootView, AppCompatButton buttonResetPlaces,
            AppCompatButton buttonResetTags, LinearLayout layoutFilterClose,
            LinearLayout layoutFilterDetails, LinearLayout layoutFilterPlaces,
            LinearLayout layoutFilterTags, ExpandableListView listPlaces, RowLayout listTags,
            NewTextView showResult, ViewPager viewPager) {
        this.rootView = rootView;
        this.buttonResetPlaces = buttonResetPlaces;
        this.buttonResetTags = buttonResetTags;
        this.layoutFilterClose = layoutFilterClose;
        this.layoutFilterDetails = layoutFilterDetails;
        this.layoutFilterPlaces = layoutFilterPlaces;
        this.layoutFilterTags = layoutFilterTags;
        this.listPlaces = listPlaces;
        this.listTags = listTags;
        this.showResult = showResult;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentYearScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is left detached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentYearScheduleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed to the inflater so that it returns the inflated root; with true it would
        // return the parent, and bind would look for the ids from the wrong view. The parent still
        // supplies layout params, and when attachToParent is true it must not be null, or addView
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_year_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentYearScheduleBinding bind(@NonNull View rootView) {
        int id;
        // If the two button lookups and the four LinearLayout lookups succeed but listPlaces is
        // absent, id is R.id.listPlaces at the break. The message then names listPlaces, and
        // listTags, showResult and viewPager are never searched.
        missingId: {
            id = R.id.buttonResetPlaces;
            AppCompatButton buttonResetPlaces = ViewBindings.findChildViewById(rootView, id);
            if (buttonResetPlaces == null) {
                break missingId;
            }

            id = R.id.buttonResetTags;
            AppCompatButton buttonResetTags = ViewBindings.findChildViewById(rootView, id);
            if (buttonResetTags == null) {
                break missingId;
            }

            id = R.id.layoutFilterClose;
            LinearLayout layoutFilterClose = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterClose == null) {
                break missingId;
            }

            id = R.id.layoutFilterDetails;
            LinearLayout layoutFilterDetails = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterDetails == null) {
                break missingId;
            }

            id = R.id.layoutFilterPlaces;
            LinearLayout layoutFilterPlaces = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterPlaces == null) {
                break missingId;
            }

            id = R.id.layoutFilterTags;
            LinearLayout layoutFilterTags = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterTags == null) {
                break missingId;
            }

            id = R.id.listPlaces;
            ExpandableListView listPlaces = ViewBindings.findChildViewById(rootView, id);
            if (listPlaces == null) {
                break missingId;
            }

            id = R.id.listTags;
            RowLayout listTags = ViewBindings.findChildViewById(rootView, id);
            if (listTags == null) {
                break missingId;
            }

            id = R.id.showResult;
            NewTextView showResult = ViewBindings.findChildViewById(rootView, id);
            if (showResult == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after all ten lookups succeed, so a root of
            // another type that holds every id fails here with ClassCastException.
            return new FragmentYearScheduleBinding((RelativeLayout) rootView, buttonResetPlaces,
                    buttonResetTags, layoutFilterClose, layoutFilterDetails, layoutFilterPlaces,
                    layoutFilterTags, listPlaces, listTags, showResult, viewPager);
        }
        // This gives a full name such as com.dalmeria.inevent:id/viewPager. A missing view
        // raises an unchecked NullPointerException, so callers need no throws clause.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

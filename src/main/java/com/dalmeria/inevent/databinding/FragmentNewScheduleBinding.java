/*
 * Holds typed references to the views of the fragment_new_schedule layout, whose root is a
 * SwipeRefreshLayout. Callers get an instance in one of two ways: inflate inflates the layout and
 * hands its root to bind, or bind is called directly on a root that is already inflated. bind
 * looks up five required child views in a fixed order and throws a NullPointerException naming the
 * first one that is absent, so every field of a returned instance is set. The swipeRefreshLayout
 * field and getRoot return the same root object.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.view.MViewPager;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class FragmentNewScheduleBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final LinearLayout buttonRefresh;

    @NonNull
    public final RelativeLayout layoutNoLectures;

    @NonNull
    public final MViewPager pager;

    @NonNull
    public final ProgressWheel progressBar;

    @NonNull
    public final RelativeLayout scheduleContainer;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentNewScheduleBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull LinearLayout buttonRefresh, @NonNull RelativeLayout layoutNoLectures,
            @NonNull MViewPager pager, @NonNull ProgressWheel progressBar,
            @NonNull RelativeLayout scheduleContainer,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.buttonRefresh = buttonRefresh;
        this.layoutNoLectures = layoutNoLectures;
        this.pager = pager;
        this.progressBar = progressBar;
        this.scheduleContainer = scheduleContainer;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the root gets no layout parameters from a container
        // and is not attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewScheduleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to the inflater only so that the root's layout parameters are built
        // from it. Passing false leaves attachment to the explicit addView below, so a true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_new_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewScheduleBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        missingId: {
            id = R.id.buttonRefresh;
            LinearLayout buttonRefresh = ViewBindings.findChildViewById(rootView, id);
            if (buttonRefresh == null) {
                break missingId;
            }

            id = R.id.layoutNoLectures;
            RelativeLayout layoutNoLectures = ViewBindings.findChildViewById(rootView, id);
            if (layoutNoLectures == null) {
                break missingId;
            }

            id = R.id.pager;
            MViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressWheel progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.scheduleContainer;
            RelativeLayout scheduleContainer = ViewBindings.findChildViewById(rootView, id);
            if (scheduleContainer == null) {
                break missingId;
            }

            // The root itself serves as this field, so it is cast rather than looked up. A root of
            // any other type throws a ClassCastException here, after all five lookups have
            // succeeded and before any instance is built.
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

            return new FragmentNewScheduleBinding((SwipeRefreshLayout) rootView, buttonRefresh,
                    layoutNoLectures, pager, progressBar, scheduleContainer, swipeRefreshLayout);
        }
        // Reached only through a break. id then holds the value assigned just before the lookup
        // that returned null, and that value is turned into its full resource name for the
        // message. For example, if pager is absent, id is R.id.pager, and the progressBar and
        // scheduleContainer lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

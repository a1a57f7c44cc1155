/*
 * Binds the fragment_voucher layout, whose root is a RecyclerRefreshLayout wrapping a
 * RecyclerView. The inflate methods hand the inflated root to bind. bind casts the root, then
 * looks up the single child id, and throws if it is missing.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;

/**
 * A view binding class for "com.dalmeria.inevent" view in "com.dalmeria.inevent:layout/fragment_voucher.xml".
 */
public final class FragmentVoucherBinding implements ViewBinding {
    private final RecyclerRefreshLayout rootView;

    public final RecyclerRefreshLayout pullToRefreshLayout;

    public final RecyclerView recyclerView;

    private FragmentVoucherBinding(RecyclerRefreshLayout rootView,
            RecyclerRefreshLayout pullToRefreshLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.pullToRefreshLayout = pullToRefreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVoucherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVoucherBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the inflated root rather than the
        // parent. Attaching is done here, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_voucher, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVoucherBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root of the wrong type throws
            // ClassCastException before recyclerView is checked. The same object then fills both
            // rootView and pullToRefreshLayout.
            RecyclerRefreshLayout pullToRefreshLayout = (RecyclerRefreshLayout) rootView;

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new FragmentVoucherBinding((RecyclerRefreshLayout) rootView, pullToRefreshLayout,
                    recyclerView);
        }
        // Reached only through the break, when id is R.id.recyclerView; the name is resolved from
        // the root's resources for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

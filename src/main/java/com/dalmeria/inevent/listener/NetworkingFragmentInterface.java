package com.dalmeria.inevent.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The communication between an activity and the fragment holding a list.
 */
public interface NetworkingFragmentInterface {

    /**
     * Get the fragment RecyclerView.
     *
     * @return The recycler view.
     */
    RecyclerView getRecyclerView();
}

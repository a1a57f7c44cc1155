/*
 * Calls onLoadMore when a RecyclerView is scrolled to within a few items of the end of its list.
 * It waits until the item count grows before asking again. Each onScrolled call reads the item
 * count and the last visible position, and compares the count with the one stored from the
 * previous load. If the list shrinks, paging starts over from the first page. A loading flag
 * blocks repeat requests until the subclass adds items.
 */
package com.dalmeria.inevent.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ConcurrentModificationException;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * A load starts once the last visible position plus this value is greater than the item count.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * This starts as true, so the first growth in item count is recorded as the baseline and does
     * not start a load by itself.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;

    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    /**
     * Returns the largest of the positions, for example 7 for {3, 7, 5}, and returns 0 for an
     * empty array.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = 0;

        // If this exception is caught, the total stays 0 and the code below treats the list as
        // empty.
        try {
            totalItemCount = mLayoutManager.getItemCount();
        } catch (ConcurrentModificationException ignored) {
        }

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);

            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // A shrink, for example a refresh from 40 items down to 20, resets the page and the
        // baseline. An empty list re-arms loading so the next growth counts.
        if (totalItemCount < this.previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // The pending load ends when the count grows, for example from 20 to 40.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With a threshold of 5 and 20 items, last position 16 gives 21 > 20, so a load starts,
        // while position 14 gives 19 and does not.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }

        // Near the top with an unchanged count, clearing the baseline lets the next call see the
        // count as growth, which clears a load flag stuck waiting.
        if (lastVisibleItemPosition <= visibleThreshold) {
            if (totalItemCount == previousTotalItemCount) {
                previousTotalItemCount = 0;
            }
        }

    }

    /**
     * The page number has already been incremented. Loading stays blocked until the item count
     * grows or the list is reset.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

}

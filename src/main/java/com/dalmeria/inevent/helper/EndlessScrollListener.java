package com.dalmeria.inevent.helper;

import android.widget.AbsListView;

/**
 * ListView twin of EndlessRecyclerViewScrollListener: calls onLoadMore once the last visible item
 * comes within visibleThreshold of the end. The count must then grow before another page is
 * requested.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first batch of items only records the count instead of requesting a page
     * at once.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;

    public EndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A smaller count means the list was replaced or cleared. Paging restarts from
        // startingPageIndex, and an empty list waits for fresh data.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // Growth in the count means the previous page arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With threshold 5 and 20 items, 4 visible from position 12 gives 12 + 4 + 5 = 21 >= 20,
        // so the next page is requested.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * page counts up from startingPageIndex + 1. totalItemsCount is the item count when the load
     * was triggered (header and footer rows included).
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}

package com.dalmeria.inevent.helper;

import android.widget.AbsListView;

/**
 * For lists that grow upwards, like a chat: calls onLoadMore once the first visible item comes
 * within visibleThreshold of the top. The count must then grow before another page is requested.
 */
public abstract class ReverseEndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first batch of items only records the count instead of requesting a page
     * at once.
     */
    private boolean loading = true;
    private int scrollState = SCROLL_STATE_IDLE;

    public ReverseEndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A smaller count means the list was replaced or cleared; wait for fresh data.
        if (totalItemCount < previousTotalItemCount) {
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

        // Only a scroll by the user asks for more, not the list being laid out or moved to the
        // newest row by code.
        if (!loading && scrollState != SCROLL_STATE_IDLE && totalItemCount > 0 && firstVisibleItem <= visibleThreshold) {
            onLoadMore(firstVisibleItem, visibleItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Receives the scroll position that triggered the load: the first visible row and the number
     * of rows on screen.
     */
    public abstract void onLoadMore(int firstVisibleItem, int visibleItemCount);
}

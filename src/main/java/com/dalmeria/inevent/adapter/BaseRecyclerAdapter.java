/*
 * Base for RecyclerView adapters that keep their items in an ArrayList and can filter them by
 * text. Mutating methods change dataList under syncLock and, once a filter has run, mirror the
 * change into originalValues, the unfiltered snapshot the filter works from. AdapterFilter builds
 * a new list from that snapshot and publishResults swaps it in as dataList. setDataList replaces
 * everything and drops the snapshot, so the next filter starts again from the new items.
 */
package com.dalmeria.inevent.adapter;

import android.view.View;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.listener.ModelFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<I, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Items currently shown; after filtering this is the filtered subset, not every item.
     */
    protected ArrayList<I> dataList = new ArrayList<I>();

    private Filter filter;

    private final Object syncLock = new Object();
    /**
     * Null until the first filter run; while non-null it holds every item, filtered or not.
     */
    private List<I> originalValues;

    protected OnClickListener<T> onClickListener;


    public void addToDataList(I item) {

        synchronized (syncLock) {
            if (originalValues != null) {
                originalValues.add(item);
            }
            dataList.add(item);
        }
        notifyDataSetChanged();
    }

    public void removeFromDataList(I item) {

        int position;
        synchronized (syncLock) {
            // position is taken before removal; if the item occurs twice, remove drops only the
            // first occurrence, which is the one whose position is reported.
            position = dataList.indexOf(item);
            dataList.remove(item);
            if (originalValues != null) {
                originalValues.remove(item);
            }
        }
        notifyItemRemoved(position);
    }

    public void addToDataList(List<I> list) {

        appendToDataList(list);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list of the old items followed by the new ones and swaps it in; the previous
     * list object is cleared first, so a reference obtained earlier from getDataList ends up
     * empty. No change is announced here; addToDataList does that.
     */
    public void appendToDataList(List<I> list) {

        ArrayList<I> list_temp = new ArrayList<I>();
        synchronized (syncLock) {
            list_temp.addAll(dataList);
            list_temp.addAll(list);
            dataList.clear();
            dataList = list_temp;
            if (originalValues != null) {
                originalValues.addAll(list);
            }
        }
    }

    public void justAddToDataList(List<I> list) {

        synchronized (syncLock) {
            if (originalValues != null) {
                originalValues.addAll(list);
            }
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Reports only the inserted range: with 5 items and 3 added, start is 5 and positions 5 to 7
     * are announced as inserted, so the existing rows are not rebound.
     */
    public void addRangeOfItems(List<I> list) {

        int start;
        synchronized (syncLock) {
            if (originalValues != null) {
                originalValues.addAll(list);
            }
            start = dataList.size();
            dataList.addAll(list);
        }
        notifyItemRangeInserted(start, list.size());

    }

    public void setDataList(List<I> dataList) {

        synchronized (syncLock) {
            // Copies the given list, so later changes to the caller's list do not reach the
            // adapter; null gives an empty list.
            this.dataList = (dataList == null) ? new ArrayList<I>() : new ArrayList<I>(dataList);
            originalValues = null;
        }
        notifyDataSetChanged();
    }

    public List<I> getDataList() {

        return dataList;
    }

    @Override
    public int getItemCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    public I getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Created lazily and reused, so every call returns the same filter.
     */
    public Filter getFilter() {

        if (filter == null) {
            filter = new AdapterFilter();
        }
        return filter;
    }

    public void setOnClickListener(OnClickListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }
    private class AdapterFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();

            // The snapshot is taken on the first filter. Items added later are kept in it, and
            // setDataList resets it.
            synchronized (syncLock) {

                if (originalValues == null) {
                    originalValues = new ArrayList<I>(dataList);
                }
            }

            // A null or empty prefix gives back a copy of all items in the snapshot.
            if (prefix == null || prefix.length() == 0) {

                List<I> allValues;

                synchronized (syncLock) {
                    allValues = new ArrayList<I>(originalValues);
                }

                results.values = allValues;
                results.count = allValues.size();

            } else {

                // Matching ignores case because both the prefix and each item's text are
                // lower-cased.
                String prefixString = prefix.toString().toLowerCase();

                List<I> allValues;
                synchronized (syncLock) {
                    // A copy is taken under the lock so the loop below runs without holding it
                    // while other methods change the snapshot.
                    allValues = new ArrayList<I>(originalValues);
                }

                final int count = allValues.size();
                final ArrayList<I> newValues = new ArrayList<I>();

                for (int i = 0; i < count; i++) {

                    I value = allValues.get(i);
                    final String valueText;

                    // Items implementing ModelFilter match on filterField; anything else matches
                    // on toString.
                    if (value instanceof ModelFilter)
                        valueText = ((ModelFilter) value).filterField().toLowerCase();

                    else
                        valueText = value.toString().toLowerCase();


                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);

                    } else {
                        // Otherwise any single space-separated word may match: for prefix "sil",
                        // the text "maria silva" fails the first test but matches on its second
                        // word. The break adds each item at most once.
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            final String word = words[k];

                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Replaces the shown list with the filter's new list; the snapshot is left as it was,
            // so clearing the prefix later restores all items.
            dataList = (ArrayList<I>) results.values;
            notifyDataSetChanged();
        }

    }

    public interface OnClickListener<T extends RecyclerView.ViewHolder> {
        public void onItemClick(View v, T holder);
    }
}

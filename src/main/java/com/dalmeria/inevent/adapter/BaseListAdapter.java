/*
 * List-backed base for ListView-style adapters: subclasses supply getView, while adding or
 * replacing items here refreshes the view, and an item's id is simply its position.
 */
package com.dalmeria.inevent.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<I> extends BaseAdapter {


    protected List<I> dataList = new ArrayList<>();

    public BaseListAdapter() {
        super();
    }


    public void addToDataList(final I item) {

        dataList.add(item);
        notifyDataSetChanged();
    }

    public void addToDataList(final List<I> list) {

        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setDataList(final List<I> dataList) {

        // Keeps the caller's list itself rather than a copy, so later changes to it show on the
        // next refresh; null becomes an empty list.
        this.dataList = (dataList == null) ? new ArrayList<I>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public I getItem(int position) {

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

}

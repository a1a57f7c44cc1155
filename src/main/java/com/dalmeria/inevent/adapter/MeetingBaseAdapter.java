/*
 * Holds the list of schedule items for meeting adapters and answers the count, item and ID queries
 * for it, while subclasses supply getView.
 */
package com.dalmeria.inevent.adapter;

import android.widget.BaseAdapter;

import com.dalmeria.inevent.content.SortableModel;

import java.util.ArrayList;
import java.util.List;

public abstract class MeetingBaseAdapter extends BaseAdapter {

	protected List<SortableModel> dataList;

	public MeetingBaseAdapter() {
		dataList = new ArrayList<>();
	}

	public void setDataList(List<SortableModel> dataList) {
		// A null list is ignored and the previous one is kept. Only a new list triggers
		// notifyDataSetInvalidated.
		if (dataList != null) {
			this.dataList = dataList;
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public SortableModel getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item's date serves as the row ID, so two items with the same date share an ID.
		return dataList.get(position).getDate();
	}

}

package com.dalmeria.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * List adapter made of sections. Each section has an optional header row followed by its rows;
 * subclasses describe sections and rows, and this class maps them onto flat list positions.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	/**
	 * Called only for sections whose hasSectionHeaderView is true.
	 */
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += sectionSize(section);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSection(position);
		int row = getRowInSection(position);
		if (section == -1 || row == -1) {
			return null;
		}
		return getRowItem(section, row);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are not clickable
		return !isSectionHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSection(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getRowView(section, getRowInSection(position), convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views added to the ListView itself come before the adapter's positions.
		if (parent instanceof ListView) {
			position -= ((ListView) parent).getHeaderViewsCount();
		}
		int section = getSection(position);
		int row = getRowInSection(position);
		if (section != -1 && row != -1) {
			onRowItemClick(parent, view, section, row, id);
		}
	}

	private int sectionSize(int section) {
		return (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
	}

	/**
	 * Section of a flat position, or -1 when the position is outside the list.
	 */
	int getSection(int position) {
		if (position < 0) {
			return -1;
		}
		int start = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			int size = sectionSize(section);
			if (position < start + size) {
				return section;
			}
			start += size;
		}
		return -1;
	}

	/**
	 * Row within its section of a flat position, or -1 for a header or a position outside the
	 * list.
	 */
	int getRowInSection(int position) {
		if (position < 0) {
			return -1;
		}
		int start = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			int size = sectionSize(section);
			if (position < start + size) {
				int row = position - start;
				if (hasSectionHeaderView(section)) {
					row--;
				}
				return row;
			}
			start += size;
		}
		return -1;
	}

	boolean isSectionHeader(int position) {
		int section = getSection(position);
		return section != -1 && hasSectionHeaderView(section) && getRowInSection(position) == -1;
	}
}

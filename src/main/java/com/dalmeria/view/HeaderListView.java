package com.dalmeria.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * List of a SectionAdapter whose current section header stays pinned at the top while its rows
 * scroll. The next header pushes the pinned one up as it arrives.
 */
public class HeaderListView extends RelativeLayout {

	private final ListView listView;
	private final FrameLayout header;

	private SectionAdapter adapter;
	private AbsListView.OnScrollListener externalScrollListener;

	private int pinnedSection = -1;
	private View pinnedView;

	// New data may change the headers, so the pinned one is rebuilt on the next scroll pass.
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedSection = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedSection = -1;
		}
	};

	public HeaderListView(Context context) {
		this(context, null);
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		header = new FrameLayout(context);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerParams.addRule(ALIGN_PARENT_TOP);
		header.setVisibility(GONE);
		addView(header, headerParams);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (externalScrollListener != null) {
					externalScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updatePinnedHeader(firstVisibleItem);
				if (externalScrollListener != null) {
					externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(SectionAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		pinnedSection = -1;
		pinnedView = null;
		header.removeAllViews();
		header.setVisibility(GONE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.externalScrollListener = listener;
	}

	private void updatePinnedHeader(int firstVisibleItem) {
		int position = firstVisibleItem - listView.getHeaderViewsCount();
		int section = adapter == null ? -1 : adapter.getSection(position);

		if (section == -1 || !adapter.hasSectionHeaderView(section)) {
			header.setVisibility(GONE);
			return;
		}

		// The adapter's headers may change with the data, so the view is rebuilt on each change of
		// section and reused otherwise.
		if (section != pinnedSection || pinnedView == null) {
			View view = adapter.getSectionHeaderView(section, pinnedView, header);
			if (view != null && view.getParent() != null && view.getParent() != header) {
				// A header handed back from the list itself cannot be shown twice.
				view = null;
			}
			if (view != pinnedView) {
				header.removeAllViews();
				if (view != null) {
					header.addView(view);
				}
				pinnedView = view;
			}
			pinnedSection = section;
		}
		if (pinnedView == null) {
			header.setVisibility(GONE);
			return;
		}
		header.setVisibility(VISIBLE);

		// When the next visible row is the following section's header, the pinned header moves up
		// with it.
		float translation = 0;
		if (listView.getChildCount() > 1 && adapter.isSectionHeader(position + 1)) {
			int nextTop = listView.getChildAt(1).getTop();
			int headerHeight = header.getHeight();
			if (headerHeight > 0 && nextTop < headerHeight) {
				translation = nextTop - headerHeight;
			}
		}
		header.setTranslationY(translation);
	}
}

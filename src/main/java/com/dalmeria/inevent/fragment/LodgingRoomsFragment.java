/*
 * Shows the current event's lodging list in a pull-to-refresh list that is backed by a local
 * database cache. On resume it either asks for a fresh list over the event bus or reads the cache.
 * The service answers with a result or error event, which this fragment receives only while
 * resumed and accepts only when the event carries its class name. A successful download wipes the
 * cached table, fills the adapter, and posts a save event that is handled on a background thread.
 * Tapping a row opens the detail screen for a result, and an OK result closes the hosting
 * activity.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.LodgingInnerActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.LodgingAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lodging;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.UpdateManager;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.service.LodgingService;
import com.dalmeria.view.DividerItemDecoration;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LodgingRoomsFragment extends InEventFragment implements RecyclerRefreshLayout.OnRefreshListener, InEventTab {

	private LodgingAdapter lodgingAdapter;
	private RecyclerRefreshLayout pullToRefreshLayout;
	private GlobalContents globalContents;
	private View layoutNoContent;
	private RecyclerView recyclerView;

	/**
	 * Request code for the detail screen; onActivityResult matches on it to decide whether to
	 * close the host activity.
	 */
	public static final int REQ_ENROLLED = 12;

	public LodgingRoomsFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the auth token and current event used by onRefresh, and the event ID that
		// onLodgingLoadFromDB compares against.
		globalContents = GlobalContents.getGlobalContents(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lodging, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Assumes the host is a ToolbarActivity; the snackbar calls below make the same cast.
		ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
		EventActivity.screenTabTitle(GlobalContents.getTool(toolbarActivity), Tab.Type.LODGING, toolbarActivity);

		lodgingAdapter = new LodgingAdapter();
		layoutNoContent = view.findViewById(R.id.layoutNoContent);
		ImageView imagePlaceholder = view.findViewById(R.id.imagePlaceholder);
		TextView textTitle = view.findViewById(R.id.textTitle);
		TextView textMessage = view.findViewById(R.id.textMessage);
		imagePlaceholder.setBackgroundResource(R.drawable.accommodation_empty);
		textTitle.setText(R.string.lodging_toolbar_title_rooms);
		textMessage.setText(R.string.lodging_introduction_text);

		pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
		RecyclerRefreshView.setRefreshViewForRecyclerView(pullToRefreshLayout);
		pullToRefreshLayout.setOnRefreshListener(this);

		recyclerView = view.findViewById(R.id.recyclerView);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());

		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.divider));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(lodgingAdapter);

		lodgingAdapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<LodgingAdapter.ViewHolder>() {
			@Override
			public void onItemClick(View view, LodgingAdapter.ViewHolder viewHolder) {
				Intent intent = new Intent(getActivity(), LodgingInnerActivity.class);
				// Passes only the tapped row's lodging ID, under the key "lodgingID"; the request
				// code routes the reply to onActivityResult.
				intent.putExtra("lodgingID", viewHolder.lodging.getLodgingID());
				startActivityForResult(intent, REQ_ENROLLED);
			}
		});

		globalContents = GlobalContents.getGlobalContents(toolbarActivity);

		// A 50 dp bottom padding, converted to pixels, is added only when the host is
		// EventActivity; other hosts keep the layout's padding.
		if (getActivity() instanceof EventActivity) {
			View content = view.findViewById(R.id.layoutContent);
			if (content != null)
				content.setPadding(0, 0, 0, globalContents.dipToPixels(50.0F));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the subscriber methods below only fire while
		// resumed; registering before onRefresh means the reply cannot arrive unheard.
		EventBusHelper.register(EventBus.getDefault(), this);
		// UpdateManager decides between a network request and the cached table for the "lodging"
		// key.
		if (UpdateManager.shouldUpdate("lodging", getActivity())) {
			onRefresh();
		} else {
			onLodgingLoadFromDB();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoadLodgingList(LodgingService.LodgingListResultEvent event) {
		// The source tag set in onRefresh lets replies meant for other requesters be ignored.
		if (!event.source.equals(getClass().getName())) return;

		if (event.response.code() == 200 && event.response.body() != null) {
			List<Lodging> list = event.response.body();
			// An empty download clears the cached table and the adapter, and shows the empty-state
			// view.
			if (!list.isEmpty()) {
				try {
					Log.d(LodgingRoomsFragment.class.getName(), "Downloaded " + list.size() + " cleaning database");
					// The table is cleared before the save event is posted, so the background
					// saver writes into an empty table; a failed delete is only printed, and the
					// list is still shown and saved.
					ContentHelper.getDbHelper(getActivity()).getLodgingDao().deleteBuilder().delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				lodgingAdapter.setDataList(list);

				if (list.size() == 0) {
					layoutNoContent.setVisibility(View.VISIBLE);
				} else {
					layoutNoContent.setVisibility(View.GONE);
				}

				// Handled by onLodgingSave on a background thread, keeping database writes off the
				// main thread.
				EventBus.getDefault().post(new LodgingSaveDBEvent(list));
			} else {
				try {
					ContentHelper.getDbHelper(getActivity()).getLodgingDao().deleteBuilder().delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				lodgingAdapter.setDataList(list);
				layoutNoContent.setVisibility(View.VISIBLE);
			}
		} else {
			// A non-200 code or null body leaves the current list as it was and only shows the
			// network-error snackbar.
			SnackbarHelper.make(((ToolbarActivity) getActivity()).coordinatorLayout, R.string.snackbar_text_network_error);
		}

		// Reached on every path, so the spinner started in onRefresh always stops.
		if (pullToRefreshLayout != null) {
			pullToRefreshLayout.setRefreshing(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoadLodgingError(LodgingService.LodgingErrorEvent event) {
		if (pullToRefreshLayout != null) {
			pullToRefreshLayout.setRefreshing(false);
		}
		SnackbarHelper.make(((ToolbarActivity) getActivity()).coordinatorLayout, R.string.snackbar_text_network_error);

		// Falls back to the cache only when nothing is displayed, so an error after an earlier
		// load keeps that list.
		if (lodgingAdapter.getItemCount() == 0) {
			onLodgingLoadFromDB();
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLodgingSave(LodgingSaveDBEvent e) {
		for (Lodging l : e.lodgingList) {
			l.saveToBD(getActivity());
		}
	}

	public void onLodgingLoadFromDB() {
		try {
			List<Lodging> list;
			list = ContentHelper.getDbHelper(getActivity()).getLodgingDao().queryForAll();
			// Only the first row's event ID is checked. For example, with cached rows for event 7
			// and current event 9, a network refresh starts and the adapter keeps its previous
			// contents meanwhile.
			if (list.size() > 0 && list.get(0).getEventID() != globalContents.getCurrentEvent().getEventID()) {
				onRefresh();
			} else {
				lodgingAdapter.setDataList(list);
			}

			// The empty view follows the cached row count even when a refresh was just started.
			if (list.size() == 0) {
				layoutNoContent.setVisibility(View.VISIBLE);
			} else {
				layoutNoContent.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Relies on pullToRefreshLayout from onViewCreated, so it must not run before the view
		// exists.
		pullToRefreshLayout.setRefreshing(true);
		// Sends the token, the current event ID and this class name as the source tag checked in
		// onLoadLodgingList.
		EventBus.getDefault().post(new LodgingService.LodgingListEvent(globalContents.getAuthenticatedUser().getTokenID(), globalContents.getCurrentEvent().getEventID(), getClass().getName()));
	}

	@Override
	public Tab.Type getType() {
		return Tab.Type.LODGING;
	}

	@Override
	public void onTabReSelect() {
		// The null check covers reselection before the view has been created.
		if (recyclerView != null)
			recyclerView.smoothScrollToPosition(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_ENROLLED:
				if (resultCode == Activity.RESULT_OK) {
					// RESULT_OK closes the whole hosting activity, not just this fragment; any
					// other result leaves it open.
					getActivity().finish();
				}
				break;
		}
	}

	/**
	 * Carries the downloaded list from the main-thread handler to the background saver; it is the
	 * same list reference given to the adapter.
	 */
	public static class LodgingSaveDBEvent {
		List<Lodging> lodgingList;

		public LodgingSaveDBEvent(List<Lodging> lodgingList) {
			this.lodgingList = lodgingList;
		}
	}
}

/*
 * Shows statistics for the current event as a pull-to-refresh list of name and count rows. The
 * data is fetched through EventBus: onRefresh posts a StatsEvent request carrying the user token
 * and event id, and the service replies with either a loaded event or an error event, both handled
 * on the main thread. The activity is subscribed only between onResume and onPause, and each
 * resume reloads the user and event, builds a fresh adapter and triggers a refresh after a short
 * delay.
 */
package com.dalmeria.inevent;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.adapter.EventStatisticsAdapter;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.CheckInOutService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventStatisticsActivity extends ToolbarActivity implements RecyclerRefreshLayout.OnRefreshListener
{
	private RecyclerView recyclerView;
	private RecyclerRefreshLayout pullToRefreshLayout;
	private Person user;
	private Event event;

	private EventStatisticsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// inflate views
        setContentView(R.layout.activity_event_statistics);
        recyclerView = findViewById(R.id.recyclerView);
		pullToRefreshLayout = findViewById(R.id.pullToRefreshLayout);
		// Gives the refresh layout the app's custom spinner view.
		RecyclerRefreshView.setRefreshViewForRecyclerView(pullToRefreshLayout);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		pullToRefreshLayout.setOnRefreshListener(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.EventStatistics);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means replies that arrive while the screen
		// is paused are not delivered to it.
		EventBusHelper.register(EventBus.getDefault(), this);

		GlobalContents globalContents = GlobalContents.getGlobalContents(this);
		this.user = globalContents.getAuthenticatedUser();
		this.event = globalContents.getCurrentEvent();

		// A new adapter on each resume clears the old rows until the delayed refresh fills them
		// again.
		adapter = new EventStatisticsAdapter();
        recyclerView.setAdapter(adapter);

		// Starts the first load 150 ms after resume instead of during the resume call itself.
		new Handler().postDelayed( new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 150);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBusHelper.unregister(EventBus.getDefault(), this);
	}

	@Override
	public void onRefresh() {
		// Shows the spinner for both manual pulls and the automatic load; each reply handler turns
		// it off.
		pullToRefreshLayout.setRefreshing(true);
		// Fails if user or event is null, since both are read here to build the request.
		EventBus.getDefault().post(new CheckInOutService.StatsEvent(
				user.getTokenID(),	event.getEventID() ));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshed(CheckInOutService.LoadedStatsEvent event) {
		pullToRefreshLayout.setRefreshing(false);
		ArrayList<EventStatisticsAdapter.Data> values = new ArrayList<>();

		// A missing response body is reported as a network error, like the error event.
		if (event.jsonResponse != null) {
			JsonObject self = event.jsonResponse.self;
			JsonArray eventArray = self.getAsJsonArray("event");
			JsonArray activityArray = self.getAsJsonArray("activity");
			// Event-level rows come first, then activity-level rows, in one flat list.
			mountInfoArray(values, eventArray);
			mountInfoArray(values, activityArray);

			adapter.setDataList(values);
		} else {
			SnackbarHelper.make(recyclerView,
			R.string.snackbar_text_network_error);
		}
	}

	private void mountInfoArray(List<EventStatisticsAdapter.Data> values, JsonArray array ) {

		// A missing or empty array adds nothing. Each element must be an object whose "name" and
		// "count" can be read as strings.
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JsonObject data = array.get(i).getAsJsonObject();
				values.add(new EventStatisticsAdapter.Data(
                data.get("name").getAsString(), data.get("count").getAsString()));
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshedError(CheckInOutService.LoadedStatsErrorEvent event) {
		pullToRefreshLayout.setRefreshing(false);
		SnackbarHelper.make(recyclerView, R.string.snackbar_text_network_error);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}

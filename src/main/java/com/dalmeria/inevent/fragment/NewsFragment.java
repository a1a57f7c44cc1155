/*
 * Shows the event's news feed in a list with pull-to-refresh and endless scrolling, and gives
 * admins a menu for sending messages. Each refresh builds a new LoadNews, which sends the first
 * request from its constructor and installs the list's scroll listener. The API reply comes back
 * to its requestResults, which fills the NewsAdapter. The hosting activity must be an
 * EventActivity: its current event issues the news requests and its unavailable-content handler
 * shows the empty and network states.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.LectureSelectorActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SendMessageActivity;
import com.dalmeria.inevent.adapter.MenuEventAdapter;
import com.dalmeria.inevent.adapter.NewsAdapter;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EndlessScrollListener;
import com.dalmeria.inevent.helper.UnavailableContent;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private GlobalContents globalContents;
	private Person user;
	private View rootView = null;
	private ListView flowList;
	private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;

	private EventActivity mainActivity = null;
	private Handler handler;
	private NewsAdapter adapter;
	/**
	 * Kept as a field so the item-click listener can dismiss the message dialog after a choice.
	 */
	private AlertDialog dialog;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Cast without a check: the host must be an EventActivity.
		mainActivity = (EventActivity) getActivity();

		mainActivity.getSupportActionBar().setTitle(R.string.newsTitle);
		mainActivity.setEmptyText(getString(R.string.noNews));

		globalContents = GlobalContents.getGlobalContents(mainActivity);
		user = globalContents.getAuthenticatedUser();

		rootView = inflater.inflate(R.layout.fragment_news, container, false);

		flowList = rootView.findViewById(R.id.listView);

		mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout.setScrollView(flowList);
		GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

		adapter = new NewsAdapter(mainActivity);
		flowList.setAdapter(adapter);

		handler = new Handler();

		// The first load runs 250 ms after the view is built, not at once.
		handler.postDelayed(new Runnable() {

			@Override
			public void run () {

				onRefresh();
			}
		}, 250);

		return rootView;
	}

	@Override
	public void onRefresh () {

		mPullToRefreshLayout.setRefreshing(true);

		// A new LoadNews starts with offset 0 and counter 0 and replaces the list's scroll
		// listener, so each refresh restarts paging from the first item.
		new LoadNews(adapter, "self", flowList, mPullToRefreshLayout);
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {

		// When GlobalContents.oldAsShit() is true, admins and other users each get a menu;
		// otherwise only admins get one and other users get no extra items.
		if (GlobalContents.oldAsShit()) {
			if (user != null && user.isAdmin()) {
				inflater.inflate(R.menu.flow_staff_old, menu);
			} else {
				inflater.inflate(R.menu.flow_old, menu);
			}
		} else {
			if (user != null && user.isAdmin()) {
				inflater.inflate(R.menu.flow_staff, menu);
			}
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {

		switch (item.getItemId()) {
			// Builds a dialog with two choices, whole event (tag 0) and one activity (tag 1), and
			// routes the click by the identification ID held in the tapped row's view holder.
			case R.id.action_send_message:
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(R.string.dialog_send_message_title);

				View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_select_message, null);
				ListView messageList = ((ListView) ((ViewGroup) dialogView).getChildAt(0));

				List<MenuEventAdapter.Data> dataSet = new ArrayList<>();
				MenuEventAdapter.Data global = new MenuEventAdapter.Data();
				global.title = mainActivity.getString(R.string.dialog_send_message_event);
				global.subtitle = "";
				global.icon = getString(R.string.md_event);
				global.tag = 0;
				global.badge = 0;
				dataSet.add(global);

				MenuEventAdapter.Data activity = new MenuEventAdapter.Data();
				activity.title = mainActivity.getString(R.string.dialog_send_message_activity);
				activity.subtitle = "";
				activity.icon = getString(R.string.md_group);
				activity.tag = 1;
				activity.badge = 0;
				dataSet.add(activity);

				MenuEventAdapter adapter = new MenuEventAdapter(getActivity());
				adapter.setDataList(dataSet);
				messageList.setAdapter(adapter);

				builder.setView(dialogView);
				dialog = builder.show();

				messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						MenuEventAdapter.MenuIdentification identification = ((MenuEventAdapter.ViewHolder) view.getTag()).identification;
						// Case 0 opens SendMessageActivity with TARGET 0 under request code 4;
						// case 1 opens LectureSelectorActivity under request code 2. Both are
						// started from the activity, so its onActivityResult receives the results;
						// the dialog closes after any choice.
						switch (identification.id) {
							case 0:
								Intent eventMessageIntent = new Intent(mainActivity, SendMessageActivity.class);
								eventMessageIntent.putExtra("TARGET", 0);
								mainActivity.startActivityForResult(eventMessageIntent, 4);
								mainActivity.overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
								break;
							case 1:
								Intent activityMessageIntent = new Intent(mainActivity, LectureSelectorActivity.class);
								mainActivity.startActivityForResult(activityMessageIntent, 2);
								mainActivity.overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
								break;
						}

						dialog.dismiss();
					}
				});

				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Delegate for one news load: it holds its own paging state and receives each API reply in
	 * requestResults.
	 */
	class LoadNews extends Delegate {
		private DefAPI api;
		private NewsAdapter adapter;
		private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;

		/**
		 * Value passed to news for the next request; 0 for the first page.
		 */
		private int offset = 0;
		/**
		 * Number of pages received so far, used to compute offset.
		 */
		private int counter = 0;

		public LoadNews(NewsAdapter adapter, final String selection, ListView flowList, final com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout) {
			this.mPullToRefreshLayout = mPullToRefreshLayout;
			this.adapter = adapter;

			// Hides any empty or network notice before the request goes out.
			mainActivity.unavailableContentHandler.dismiss();
			api = new DefAPI(this);

			mainActivity.currentEvent.news(selection, GlobalContents.getGlobalContents(mainActivity).getAuthenticatedUser().getTokenID(), offset, api);

			flowList.setOnScrollListener(new EndlessScrollListener() {
				@Override
				public void onLoadMore (int page, int totalItemsCount) {
					// Loads more only once more than 10 items are shown, using the offset stored
					// after the last reply.
					if (totalItemsCount > 10) {
						mPullToRefreshLayout.setRefreshing(true);
						mainActivity.currentEvent.news(selection, GlobalContents.getGlobalContents(mainActivity).getAuthenticatedUser().getTokenID(), LoadNews.this.offset, LoadNews.this.api);
					}
				}
			});

		}

		@Override
		public void requestResults (boolean success, Response<String> response, JSONObject treatedResponse, String message) {

			if (success) {
				switch (response.code()) {
					case 200:
						List<NewsAdapter.Data> newList = new ArrayList<>();
						try {
							// A missing data array or date key throws JSONException, which drops
							// the whole page and shows the network notice; the other fields
							// default to empty strings.
							JSONArray newsArray = treatedResponse.getJSONArray("data");
							int count = newsArray.length();
							for (int i = 0; i < count; i++) {
								NewsAdapter.Data data = new NewsAdapter.Data();

								data.categoryType = "news";
								data.senderID = newsArray.getJSONObject(i).optString("senderID", "");
								data.receiverID = newsArray.getJSONObject(i).optString("receiverID", "");
								data.message = newsArray.getJSONObject(i).optString("message", "");
								data.senderName = newsArray.getJSONObject(i).optString("senderName", "");
								data.timestamp = Long.parseLong(newsArray.getJSONObject(i).getString("date"));

								newList.add(data);
							}

							// The first page replaces the list and shows the no-content notice
							// when it is empty; later pages are appended.
							if (offset == 0) {
								adapter.setDataSet(newList);
								if (newList.size() == 0) {
									mainActivity.unavailableContentHandler.show(UnavailableContent.Type.NO_CONTENT);
								}
							} else {
								for (NewsAdapter.Data d : newList) {
									adapter.addToDataSet(d);
								}

								adapter.notifyDataSetChanged();
							}

							// Adds this reply's count to 20 for each earlier page: replies of 20,
							// 20 and 15 items give offsets 20, 40 and 55 as counter goes 0, 1, 2.
							offset = count + (20 * counter);
							counter++;
						} catch (JSONException e) {
							e.printStackTrace();
							mainActivity.unavailableContentHandler.show(UnavailableContent.Type.NO_NETWORK);
						}

						adapter.notifyDataSetChanged();
						break;
					// A 401, any other status, or a failed request all show the network notice;
					// the spinner is stopped in every case.
					case 401:
						mainActivity.unavailableContentHandler.show(UnavailableContent.Type.NO_NETWORK);
						break;
					default:
						mainActivity.unavailableContentHandler.show(UnavailableContent.Type.NO_NETWORK);
				}
			} else {
				mainActivity.unavailableContentHandler.show(UnavailableContent.Type.NO_NETWORK);
			}

			mPullToRefreshLayout.setRefreshing(false);
		}

		@Override
		public void bitmapDelegate (Bitmap bitmap, int width, int height) {

		}

		@Override
		public Context getContext () {

			return mainActivity;
		}

		@Override
		public DefAPI getAPI () {

			return null;
		}

	}
}

/*
 * Decides which lodging screen the user sees for the current event and talks to LodgingService
 * through EventBus, posting request events and handling the matching result events on the main
 * thread. Start-up checks the local database for an enrolled room, then asks the server, then
 * looks for invites, then loads the room list; a found enrolment opens LodgingInnerActivity and
 * finishes this screen. Otherwise loadScreen shows the selector, invites, rooms or people
 * fragment. The lodgingList and selectedPerson fields carry state between these steps, and
 * setLoading keeps a blocking dialog up while requests run.
 */
package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lodging;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.fragment.LodgingInvitesFragment;
import com.dalmeria.inevent.fragment.LodgingModeSelectorFragment;
import com.dalmeria.inevent.fragment.LodgingRoomsFragment;
import com.dalmeria.inevent.fragment.NetworkingFragment;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.service.LodgingService;
import com.j256.ormlite.dao.Dao;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LodgingActivity extends ToolbarActivity {
	/**
	 * Fragments loadScreen can show; the current one is kept in screen for back navigation.
	 */
	public static enum SCREEN {
		INVITES, SELECTOR, ROOMS, PEOPLE
	}
	
	public static final String PREFS_NAME = "com.dalmeria.inevent";
	private ProgressDialog progressDialog = null;
	public Person user;
	public Event event;

	public Fragment currentFragment = null;
	/**
	 * Set true by checkAvailability when some room has at least two free places; nothing here sets
	 * it back to false.
	 */
	public boolean hasAvailability = false;
	
	public Tracking tracking;

	/**
	 * Person chosen in loadSelectionRoomForPerson; while it is non-null, a room-list result leads
	 * straight to an invite request instead of the selector.
	 */
	private Person selectedPerson;
	private Lodging selectedLodging;
	public List<Lodging> inviteList;
	/**
	 * Rooms from the local database at start-up, then from the server; checkAvailability and
	 * doSaveLodgingAsync iterate it, so it has to be set before they run.
	 */
	private List<Lodging> lodgingList;
	private SCREEN screen;
	
	protected static final String TAG = "LodgingActivity";
	
	public GlobalContents globalContents;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracking = Tracking.getInstance(this);
		
		setContentView(R.layout.activity_lodging);
		
		globalContents = GlobalContents.getGlobalContents(this);
		user = globalContents.getAuthenticatedUser();
		event = globalContents.getCurrentEvent();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The screen view is only tracked when a user is signed in.
		if (user != null) {
			tracking.track(new Tracking.Data(event.getEventID(), "screen/lodging", user.getPersonID(), new Date().getTime()));
		}
		
		// The server is only asked when the local database shows no enrolled room.
		if (!verifyEnrollmentOffline()) {
			verifyEnrollmentOnline();
		}
		
	}

	/*
	 * Loads specified fragment into fragment container
	 */
	public void loadScreen(SCREEN screen) {
		this.screen = screen;

		Fragment fragment = null;
		Tool tool = GlobalContents.getTool(this);
		
		// Every case sets its own title and the same subtitle, taken from the event's lodging tab
		// text with the string resource as default.
		switch (screen) {
		case INVITES:
			fragment = new LodgingInvitesFragment();
			setToolbarTitle(getString(R.string.lodging_toolbar_title_invites));
			setToolbarSubtitle(tool.getTabText("lodging", getString(R.string.lodging_toolbar_subtitle)));
			break;
		case SELECTOR:
			fragment = new LodgingModeSelectorFragment();
			setToolbarTitle(getString(R.string.lodging_toolbar_title_selector));
			setToolbarSubtitle(tool.getTabText("lodging", getString(R.string.lodging_toolbar_subtitle)));
			break;
		case ROOMS:
			fragment = new LodgingRoomsFragment();
			setToolbarTitle(getString(R.string.lodging_toolbar_title_rooms));
			setToolbarSubtitle(tool.getTabText("lodging", getString(R.string.lodging_toolbar_subtitle)));
			break;
		case PEOPLE:
			fragment = NetworkingFragment.instantiate(false, true);
			setToolbarTitle(getString(R.string.lodging_toolbar_title_people));
			setToolbarSubtitle(tool.getTabText("lodging", getString(R.string.lodging_toolbar_subtitle)));
			break;
		default:
			break;
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		fragmentTransaction.replace(R.id.container, fragment);

		fragmentTransaction.commit();

		currentFragment = fragment;
	}
	
	public void loadSelectionRoomForPerson(Person person) {

		this.selectedPerson = person;

		new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_lodging_invite_title)
			.setMessage(String.format(getString(R.string.dialog_lodging_invite_message), person.getName()))
			.setPositiveButton(R.string.buttonYes,
				new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
	
						// With cached rooms the invite goes out at once; with none yet, loadRooms
						// fetches them and onLodgingListLoaded sends the invite because
						// selectedPerson is set.
						if (lodgingList != null && lodgingList.size() != 0) {
							doSelectRoomForPerson();
						} else {
							loadRooms();
						}
	
					}
	
			})
			.setNegativeButton(R.string.buttonNo, null)
			.create()
			.show();
		}
	
	private void lookupForInvites() {
		setLoading(true);
		// The class name goes out as source so the result handlers can skip answers meant for
		// other screens.
		EventBus.getDefault().post(new LodgingService.LodgingInvitesEvent(user.getTokenID(), event.getEventID(), getClass().getName()));
	}
	
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onLodgingInvitesLoaded(LodgingService.LodgingInvitesResultEvent event) {

		if (!event.source.equals(getClass().getName())) {
			return;
		}
		
		// On failure the room data loaded earlier is scanned for free places and the selector is
		// shown.
		if (event.response.body() == null || !event.response.isSuccessful()) {
			SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
			checkAvailability();
			loadScreen(SCREEN.SELECTOR);
			setLoading(false);
		} else {
			inviteList = event.response.body();
			
			// With no invites the room list is fetched next, and the loading dialog stays up until
			// onLodgingListLoaded closes it.
			if (inviteList == null || inviteList.size() == 0) {
				loadRooms();
			} else {
				loadScreen(LodgingActivity.SCREEN.INVITES);
				setLoading(false);
			}
		}
		
	}

	public void loadRooms() {
		EventBus.getDefault().post(new LodgingService.LodgingListEvent(user.getTokenID(), event.getEventID(), getClass().getName()));
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onLodgingListLoaded(LodgingService.LodgingListResultEvent event) {
		
		if (!event.source.equals(getClass().getName())) {
			return;
		}
		
		if (event.response.body() == null || !event.response.isSuccessful()) {
			SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
			loadScreen(SCREEN.SELECTOR);
		} else {
			lodgingList = event.response.body();
			
			// Returns before setLoading(false) because doSelectRoomForPerson has just shown the
			// dialog and the invite result closes it.
			if (selectedPerson != null) {
				doSelectRoomForPerson();
				return;
			} else {
				checkAvailability();
				loadScreen(SCREEN.SELECTOR);
			}
		}
		
		setLoading(false);
		
	}

	private Lodging checkAvailability() {
		// The save runs on a background thread in doSaveLodgingAsync while the scan below
		// continues here over the same list.
		EventBus.getDefault().post((new SaveLodgingListAsync()));
		
		// Look for a room with at least two free places
		for (Lodging lodging : lodgingList) {
			// Capacity 4 with 2 subscriptions leaves 2 places and counts; capacity 3 with 2 leaves
			// 1 and does not. The first match is returned.
			if (lodging.getCapacity() - lodging.getSubscriptions() >= 2) {
				hasAvailability = true;
				return lodging;
			}
		}

		return null;
	}
	
	/**
	 * ThreadMode.ASYNC delivers this on a background thread, so each lodging is written to the
	 * database off the main thread.
	 */
	@Subscribe (threadMode = ThreadMode.ASYNC)
	public void doSaveLodgingAsync(SaveLodgingListAsync saveTask) {
		
		for (Lodging lodging : lodgingList) {
			lodging.saveToBD(this);
			
			// An enrolled room opens LodgingInnerActivity for it and finishes this screen; the
			// loop then goes on saving the remaining rooms.
			if (lodging.isEnrolled()) {
				setLoading(false);
				
				Intent intent = new Intent(this, LodgingInnerActivity.class);
				intent.putExtra("lodgingID", lodging.getLodgingID());
				startActivity(intent);
				
				GlobalContents.slideTransitionBegin(this);
				finish();
			}
		}
		
		setLoading(false);
		
	}
	
	private void doSelectRoomForPerson() {
		EventBus.getDefault().post(new LodgingService.LodgingInviteEvent(user.getTokenID(), event.getEventID(), selectedPerson.getPersonID()));
		setLoading(true);
	}
	
	/**
	 * Empty marker event; posting it triggers doSaveLodgingAsync.
	 */
	public static class SaveLodgingListAsync {
		
	}
	
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onInviteUserToLodging(LodgingService.LodgingInviteSuccessEvent event) {
		
		// Success saves the returned room and opens it with the reload extra set to true; HTTP 409
		// reports that the person already has a room, 406 that no room has a vacancy, and any
		// other failure the generic network error. Unlike the list handlers it does not check a
		// source.
		if (event.response.body() != null && event.response.isSuccessful()) {
			Lodging lodging = event.response.body();
			
			lodging.saveToBD(this);

			Intent intent = new Intent(this, LodgingInnerActivity.class);
			intent.putExtra("lodgingID", lodging.getLodgingID());
			intent.putExtra("reload", true);
			startActivity(intent);
			
			GlobalContents.slideTransitionBegin(this);
			finish();
		} else if (event.response.code() == HttpURLConnection.HTTP_CONFLICT) {
			SnackbarHelper.error(coordinatorLayout, R.string.snackbar_text_already_enrolled_lodging);
		} else if (event.response.code() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
			SnackbarHelper.error(coordinatorLayout, R.string.snackbar_text_no_rooms_with_vacancy);
		} else {
			SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
		}
	
		setLoading(false);
		
	}

	private boolean verifyEnrollmentOffline() {
		try {
			
			Dao<Lodging, Integer> lodgingDao = ContentHelper.getDbHelper(this).getLodgingDao();
			// Keeps all stored rooms in the field, so later steps have data even before the server
			// answers.
			lodgingList = lodgingDao.queryForAll();
			
			// This local list shadows the field and holds only rooms marked enrolled; the first
			// one is opened.
			List<Lodging> lodgingList = lodgingDao.queryForEq("enrolled", true);
			
			if (lodgingList != null && lodgingList.size() > 0) {
				Intent intent = new Intent(this, LodgingInnerActivity.class);
				intent.putExtra("lodgingID", lodgingList.get(0).getLodgingID());
				startActivity(intent);
				finish();
				return true;
			}
			
		} catch (SQLException e) {
			// A database error counts as no enrolment, so onCreate goes on to the server check.
			e.printStackTrace();
		}
		return false;
	}

	private void verifyEnrollmentOnline() {
		// Registered first, so an answer that comes before onResume is not lost.
		EventBusHelper.register(EventBus.getDefault(), this);
		EventBus.getDefault().post(new LodgingService.LodgingEventPerson(user.getTokenID(), event.getEventID(), user.getPersonID()));
		setLoading(true);
	}
	
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onEnrollmentVerify(LodgingService.LodgingPersonResultEvent event) {

		// A self entry means an existing room, which opens at once; success without one moves on
		// to invites; 403 means the user is not enrolled in the event, shown as a toast with no
		// screen loaded; any other code falls back to the selector.
		if (event.response.isSuccessful()) {
			if (event.response.body() != null && event.response.body().self != null) {
				setLoading(false);
				
				Lodging lodging = new Lodging(event.response.body().self);
				lodging.saveToBD(this);
				
				Intent intent = new Intent(this, LodgingInnerActivity.class);
				intent.putExtra("lodgingID", lodging.getLodgingID());
				startActivity(intent);
				finish();
			} else {
				lookupForInvites();
			}
		} else {
			if (event.response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
				ToastHelper.make(getString(R.string.not_enrolled_at_this_event), this);
				setLoading(false);
			} else {
				SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
				setLoading(false);
				checkAvailability();
				loadScreen(SCREEN.SELECTOR);
			}
		}
		
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onLodgingError(LodgingService.LodgingErrorEvent event) {
		// Generic failure event from LodgingService: closes the dialog and falls back to the
		// selector.
		SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
		setLoading(false);
		loadScreen(SCREEN.SELECTOR);
	}

	/**
	 * Writes to the layout's own toolbar TextViews, since onCreate turns off the action bar's
	 * built-in title.
	 */
	@Override
	public void setToolbarTitle(String title) {
		((TextView) findViewById(R.id.toolbarTitle)).setText(title);
	}
	
	@Override
	public void setToolbarSubtitle(String subtitle) {
		((TextView) findViewById(R.id.toolbarSubtitle)).setText(subtitle);
	}
	
	public void setToolbarTextVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		
		findViewById(R.id.toolbarTitle).setVisibility(visibility);
		findViewById(R.id.toolbarSubtitle).setVisibility(visibility);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on each resume; onCreate may already have registered through
		// verifyEnrollmentOnline.
		EventBusHelper.register(EventBus.getDefault(), this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// While paused this activity receives no results, so answers posted in that time are not
		// handled here.
		EventBusHelper.unregister(EventBus.getDefault(), this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracking.dispatch();
	}

	@Override
	public void onBackPressed() {
		// Rooms and people sit under the selector, so back returns to it instead of leaving.
		if (screen == SCREEN.ROOMS || screen == SCREEN.PEOPLE) {
			loadScreen(SCREEN.SELECTOR);
		} else {
			super.onBackPressed();
			GlobalContents.slideTransitionFinish(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public void setLoading(boolean value) {
		// The dialog is made once, on first use, and the user cannot cancel it, so only code
		// closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);	
			progressDialog.setMessage(getString(R.string.progress_please_wait));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		
		// Show and dismiss only when the state changes, so repeated calls with the same value do
		// nothing.
		if (value) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}

/*
 * Runs an access-control screen that shows either an access-control fragment or a lecture picker
 * in one container. onCreate reads `type` and `scannerType` from saved state or intent extras.
 * Activity check-in and check-out scans open the picker; every other scanner type opens
 * AccessControllerFragment. Picking a lecture stores it in GlobalContents and starts
 * ScannerActivity. Back from the picker returns to the access-control fragment, and otherwise
 * check-in controllers cannot leave.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.fragment.AccessControllerFragment;
import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.dalmeria.inevent.helper.BundleHelper;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccessControllerActivity extends ToolbarActivity implements ScheduleFragment.OnScheduleItemSelected {

	/**
	 * Passed to AccessControllerFragment under the "type" key.
	 */
	public enum TYPE { checkIn, accessControl, both }

	/**
	 * Stays GENERIC unless extras, saved state or setFragmentAndType change it; with GENERIC, a
	 * picked item only leads back (see onItemSelected).
	 */
	private QrCodeScannerHelper.TYPE scannerType = QrCodeScannerHelper.TYPE.GENERIC;
	/**
	 * Set in onCreate; onBackPressed and setFragment read its controller role.
	 */
	private Person user;
	private TYPE type = TYPE.accessControl;

	@Override
	public void onBackPressed() {

		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Only the first fragment the manager reports is inspected; an empty list gives null,
		// which falls through to the role check.
		Fragment fragment = fragments != null && fragments.size() > 0 ? fragments.get(0) : null;

		// The picker is never left by back: it is swapped for a fresh access-control fragment
		// carrying the current type.
		if (fragment instanceof ScheduleFragment) {
			fragment = new AccessControllerFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("type", this.type);
			fragment.setArguments(bundle);
			setFragment(fragment);
			return;
		}

		// A check-in controller's back press does nothing here, so the activity is never closed
		// that way.
		if (user.isCheckInController()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_controller);

		user = GlobalContents.getGlobalContents(this).getAuthenticatedUser();

		// With no user, an unauthorized event is posted and no fragment is placed.
		if (user == null) {
			EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
			return;
		}

		// Only user without controller role can go back
		if (!user.isCheckInController()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		try {
			// A fresh start reads intent extras; a recreation reads the same keys written in
			// onSaveInstanceState. A failed cast is swallowed, leaving the fields as already set.
			if (savedInstanceState == null) {
				Intent intent = getIntent();
				if (intent != null && intent.getExtras() != null) {
					this.type = (TYPE) intent.getExtras().getSerializable("type");
					this.scannerType = (QrCodeScannerHelper.TYPE) intent.getExtras().getSerializable("scannerType");
				}
			} else {
				this.type = (TYPE) savedInstanceState.getSerializable("type");
				this.scannerType = (QrCodeScannerHelper.TYPE) savedInstanceState.getSerializable("scannerType");
			}
		} catch (Exception ignored) { }

		// Only activity check-in/check-out needs a lecture, so only those start on the picker.
		if (this.scannerType == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY || this.scannerType == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY) {
			setFragment(getScheduleFragment());
		} else {
			Bundle bundle = BundleHelper.init().put("type", this.type).create();
			setFragment(AccessControllerFragment.newInstance(bundle));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones onCreate reads back.
		outState.putSerializable("type", type);
		outState.putSerializable("scannerType", scannerType);
	}

	public void setFragment(Fragment fragment) {

		((TabLayout) findViewById(R.id.tablayout)).setVisibility(View.GONE);
		// The tab layout is hidden on every swap. Allowing state loss lets this run even after
		// state was saved, as from onBackPressed.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

		// Up is shown except on an access-control fragment for a check-in controller; a controller
		// on the picker still gets Up. A failure here, such as a null user, is ignored.
		try {
			if (getSupportActionBar() != null) {
				// Only user without controller role can go back
				getSupportActionBar().setDisplayHomeAsUpEnabled(!(fragment instanceof AccessControllerFragment) || !user.isCheckInController());
			}
		} catch (Exception ignored) { }
	}

	public ScheduleFragment getScheduleFragment() {
		// Selector mode routes the chosen item back through onItemSelected.
		Bundle bundle = BundleHelper.init()
			.put("activitySelectorMode", true)
			.put("activityTitle", getString(R.string.ActivitySelector)).create();
		return ScheduleFragment.newInstance(bundle);
	}

	/**
	 * The fragment is swapped first; the new scanner type only matters for the next
	 * onItemSelected.
	 */
	public void setFragmentAndType(Fragment fragment, QrCodeScannerHelper.TYPE scannerType) {
		setFragment(fragment);
		this.scannerType = scannerType;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes through onBackPressed so the same role rules apply.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemSelected(SortableModel item) {

		if (scannerType == QrCodeScannerHelper.TYPE.GENERIC) {
			onBackPressed();
			return;
		}

		// Items other than lectures are ignored. The lecture is stored globally before
		// ScannerActivity starts with the scanner type and activity ID.
		if (item instanceof Lecture) {
			GlobalContents.getGlobalContents(this).setCurrentLecture((Lecture) item);
			Intent intent = new Intent(this, ScannerActivity.class);
			intent.putExtra( "type", scannerType );
			intent.putExtra("lectureID", ((Lecture) item).getActivityID());
			startActivity( intent );
		}


	}
}

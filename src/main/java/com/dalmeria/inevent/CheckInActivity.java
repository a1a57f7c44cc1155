/*
 * Shows people detected nearby over Bluetooth so the signed-in user can check them in at the
 * current event. Discovery starts after a coarse-location permission check and restarts each time
 * a round finishes, forming a continuous scan loop. Each found device's name is parsed as a person
 * ID and looked up in the local database; a known person is listed at once, and an unknown ID is
 * requested over the EventBus, with the reply handled in onLoadPerson. The pause flag stops the
 * loop while the QR scanner screen is open, and returning from it clears the list and restarts
 * scanning. Tapping a row marks that person present and removes the row 1.5 seconds later.
 */
package com.dalmeria.inevent;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.CheckInAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.view.DividerItemDecoration;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckInActivity extends ToolbarActivity implements ActionPermission {
    private static final String TAG = "DeviceListActivity";

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    // Member fields
    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    private CheckInAdapter checkInAdapter;
    private Person user;
    /**
     * IDs whose load request has been posted but whose reply has not yet been handled. This stops
     * duplicate requests when the same device turns up in successive discovery rounds, and lets
     * onLoadPerson ignore replies for anyone else.
     */
    private List<Integer> loadingPeople;
    private GlobalContents globalContents;
    private Handler handler;
    /**
     * While true, checkForLocationPermissionsAndDoDiscovery returns at once, so a finishing round
     * does not start another. It is set while the scanner activity is open and cleared in
     * onActivityResult.
     */
    private boolean pause = false;
    private final PermissionsManager permissionsManager = new PermissionsManager();

    /**
     * Request code under which the location permission callbacks are registered, looked up and
     * checked.
     */
    public static final int PERM_LOCATION = 0x10;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setContentView(R.layout.activity_check_in);

        // The caller receives RESULT_CANCELED, since nothing in this class sets any other result.
        setResult(RESULT_CANCELED);

        recyclerView = findViewById(R.id.recyclerView);

        // Animate ripple
        RippleBackground rippleBackground = findViewById(R.id.ripple);
        rippleBackground.startRippleAnimation();

        // Read here as well as in onResume so that the user and current event are available once
        // discovery, started below, begins delivering devices.
        globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();

        loadingPeople = new ArrayList<>();

        checkInAdapter = new CheckInAdapter(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.divider));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(checkInAdapter);
        checkInAdapter.setOnClickListener(new CheckInAdapter.OnClickListener() {
            @Override
            public void onCheckInClick(View v, CheckInAdapter.ViewHolder viewHolder, int position) {
                final Person person = checkInAdapter.getItem(position);
                // A person who is already present ignores the tap, so nobody is checked in twice
                // from this list.
                if(person.isPresent()) {
                    return;
                }

                // The row is switched to the confirmed look straight away on the clicked
                // ViewHolder, without waiting for the adapter to rebind it.
                viewHolder.bullet.setBackgroundResource(R.drawable.button_checkin_filled);
                viewHolder.bullet.setText(R.string.md_check);
                viewHolder.status.setText(R.string.text_status_check_in_confirmed);
                // Records the check-in through setPresent, passing the signed-in user, the current
                // event and true.
                person.setPresent(user, globalContents.getCurrentEvent(), true, getApplicationContext());

                /*Removes the person from the list in 1.5 second*/
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removal goes by the person object rather than by the clicked position,
                        // so the right row is removed even if rows shift during the 1.5 second
                        // delay.
                        checkInAdapter.removeFromDataList(person);
                    }
                }, 1500);
            }

            @Override
            public void onItemClick(View v, CheckInAdapter.ViewHolder viewHolder, int position) {

            }
        });

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // All three actions go to the same receiver, so the single unregisterReceiver call in
        // onDestroy removes every one of these registrations.
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when a device's UUIDs are fetched
        filter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        this.registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Starts the scan loop; if location access is denied, the activity shows a toast and
        // finishes.
        checkForLocationPermissionsAndDoDiscovery();

        getSupportActionBar().setTitle(R.string.checkIn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subscribed only between onResume and onPause, so onLoadPerson receives person replies
        // only while the screen is in the foreground.
        EventBusHelper.register(EventBus.getDefault(), this);

        // Refreshed on every resume so that check-ins and load requests use the current user and
        // event.
        globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            // Discovery is an adapter-wide operation and would otherwise keep running after this
            // screen is gone.
            mBtAdapter.cancelDiscovery();
        }

        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_checkin, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_scan:
                Intent scannerActivity = new Intent(this, ScannerActivity.class);
                scannerActivity.putExtra("type", QrCodeScannerHelper.TYPE.GENERIC);
                // Opens the QR scanner; onActivityResult reacts on return whatever the request
                // code or result.
                startActivityForResult(scannerActivity, 12);

                // Stop discovery while the user is at the scanning activity
                pause = true;
                // pause is set before cancelling, so the ACTION_DISCOVERY_FINISHED broadcast that
                // the cancel produces does not start a new round.
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }

                return true;

            default:
                return false;
        }
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        Log.d(TAG, "doDiscovery()");

        // Without a Bluetooth adapter no device can be found, so the screen closes.
        if(mBtAdapter == null) {
            finish();
            return;
        }

        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
    }

    /**
     * The BroadcastReceiver that listens for discovered devices and
     * restarts discovery when it is finished
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        List<BluetoothDevice> devices = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.d(TAG, "1");
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                try {
                    /* The device name holds the person ID */
                    Person person = ContentHelper.getDbHelper(context).getPersonDao().queryForId(Integer.parseInt(device.getName()));
                    /*Cached people are shown right away, others are loaded first*/
                    if(person != null) {
                        // Only people who are not yet present and not already listed are added, so
                        // finding the same device in later rounds adds no duplicate row.
                        if (!person.isPresent() && !checkInAdapter.hasItem(person)) {
                            checkInAdapter.addToDataList(person);
                        }
                    } else {
                        // Unknown IDs are requested from the service; the reply arrives in
                        // onLoadPerson.
                        loadPerson(Integer.parseInt(device.getName()));
                    }
                } catch (Exception e) {}
                // When discovery is finished, start it again
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d(TAG, "2");
                // Each finished round starts the next, which keeps discovery running until pause
                // is set.
                checkForLocationPermissionsAndDoDiscovery();
            } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                Log.d(TAG, "3");
            }
        }
    };


    /**
     * Entry point of every discovery round. The pause check comes first, so neither the permission
     * flow nor discovery runs while the scanner is open.
     */
    public void checkForLocationPermissionsAndDoDiscovery() {
        if(pause) {
            return;
        }

        PermissionsManager permissionsManager = getPermissionManager();

        // Callbacks are registered only on the first call; later rounds reuse them, so when
        // permission is already held the check below leads straight to doDiscovery.
        if(permissionsManager.getPermissionCallbacks(PERM_LOCATION) == null) {
            permissionsManager.registerPermissionCallbacks(PERM_LOCATION, new PermissionCallbacks() {
                @Override
                public void onPermissionsAlreadyGranted(int requestCode, List<String> perms) {
                    doDiscovery();
                }

                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    doDiscovery();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // Bluetooth discovery cannot run without location access, so a refusal shows a
                    // toast and closes the screen.
                    ToastHelper.make(R.string.toastAcceptPermissions, CheckInActivity.this);
                    finish();
                }
            });
        }

        permissionsManager.doCheckForPermissions(this, PERM_LOCATION,
                R.string.location_rationale,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void loadPerson(int personID) {
        // An ID that is already pending returns without posting. For example, if person 42 is
        // found in three rounds before the reply arrives, only one request is sent.
        if(loadingPeople != null
                && loadingPeople.contains(personID)) {
            return;
        }

        if(loadingPeople == null) {
            loadingPeople = new ArrayList<>();
        }

        loadingPeople.add(personID);

        // The request goes out on the default EventBus; its reply comes back as a
        // PersonService.PersonEvent.
        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(user, globalContents.getCurrentEvent(), personID));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPerson(PersonService.PersonEvent event) {
        // Only the people this screen asked for; other screens' person replies pass by.
        if (event.response.body() != null && loadingPeople != null
                && loadingPeople.contains(event.response.body().getPersonID())) {
            Person person = event.response.body();
            // The fetched person is saved locally, so later finds of the same device take the
            // database branch in the receiver.
            person.saveToBD(this);

            // People who are already present are stored but not listed.
            if (!person.isPresent()) {
                checkInAdapter.addToDataList(person);
            }

            if (loadingPeople != null && loadingPeople.contains(person.getPersonID())) {
                // Removal uses Integer.valueOf so the ID is removed by value; remove(int) would
                // treat it as an index.
                loadingPeople.remove(Integer.valueOf(person.getPersonID()));
            }
        }
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so the manager can run the callbacks registered for PERM_LOCATION.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(checkInAdapter != null) {
            // Coming back from the scanner empties the list so people are gathered afresh, then
            // clears pause and restarts the scan loop.
            checkInAdapter.setDataList(new ArrayList<>());
        }
        pause = false;
        checkForLocationPermissionsAndDoDiscovery();
    }
}

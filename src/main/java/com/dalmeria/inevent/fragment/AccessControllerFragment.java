/*
 * Builds the menu of event tools shown either as a tab or inside AccessControllerActivity, and
 * turns each tap into a scanner, kiosk, printer setup, statistics, sync, event search or sign-out
 * flow. The "type" value and "multiEvent" flag, read in onCreate from arguments or saved state,
 * decide which sections populateOptions puts into choiceList, which the adapter renders in
 * onViewCreated. onCreate also posts reload requests for the current event and its printer
 * settings on the default EventBus. The replies are saved locally, and handleBadgePrint later
 * reads them. Badge printing chains a cached printer, a confirm dialog and, for Bluetooth Brother
 * printers, a storage permission check before it opens the kiosk screen.
 */
package com.dalmeria.inevent.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.AccessControllerActivity;
import com.dalmeria.inevent.CheckInActivity;
import com.dalmeria.inevent.CheckInListActivity;
import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.EventStatisticsActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.KioskEventListActivity;
import com.dalmeria.inevent.MainActivity;
import com.dalmeria.inevent.NfcSyncActivity;
import com.dalmeria.inevent.PendingRequestsActivity;
import com.dalmeria.inevent.PrinterSettingsActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.ScannerActivity;
import com.dalmeria.inevent.adapter.AccessControllerAdapter;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.PrintersAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.EventPrinter;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.dalmeria.inevent.provider.PrinterProvider;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * InEventTab lets a host ask which tab type this is and scroll it back to the top on reselect;
 * ActionPermission exposes the fragment's PermissionsManager so permission results can reach the
 * callbacks registered in handleBadgePrint.
 */
public class AccessControllerFragment extends InEventFragment implements InEventTab, ActionPermission {

    private GlobalContents globalContents;
    private Person user;
    private Tool tool;
    private List<AccessControllerAdapter.Data> choiceList;
    private List<BluetoothDevice> deviceList;
    /**
     * Overwritten on every row tap, headers included, before handleType runs; CHECK_IN_EVENT is
     * only the value before the first tap.
     */
    private QrCodeScannerHelper.TYPE selectedType = QrCodeScannerHelper.TYPE.CHECK_IN_EVENT;
    /**
     * Decides the sections: accessControl adds the access and NFC sections, checkIn adds the kiosk
     * section, and both adds all of them. It also picks the tab type and title.
     */
    private AccessControllerActivity.TYPE type;
    private RecyclerView recyclerView;
    private AlertDialog alertDialog;
    private BluetoothAdapter mBluetoothAdapter;

    private PrintersAdapter alertDialogAdapter;
    private BluetoothDevice selectedDevice;
    private PermissionsManager mPermissionsManager;
    /**
     * Hold the printer and kiosk activity chosen in the latest confirm dialog, because the storage
     * permission callback is registered only once and reads these fields rather than its own
     * captured values.
     */
    private PrinterProvider.Printer kioskPrinter;
    private Class kioskClass;
    /**
     * Request code under which the storage permission callbacks are registered with the
     * PermissionsManager.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Request code for the system BLUETOOTH_CONNECT prompt; the settings screen opened from the
     * rationale dialog uses REQUEST_PERMISSION_SETTING.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 1002;
    private static final int REQUEST_PERMISSION_SETTING = 1001;



    /**
     * When true, the statistics, offline sync and "others" sections (event search and sign-out)
     * are left out of the menu.
     */
    private boolean multiEvent;

    /**
     * The bundle may carry a serializable "type" and a boolean "multiEvent", both read in
     * onCreate.
     */
    public static AccessControllerFragment newInstance(final Bundle arguments) {
        final AccessControllerFragment fragment = new AccessControllerFragment();

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * These defaults stay in place until onCreate reads the bundle: an access control menu for a
     * single event.
     */
    public AccessControllerFragment() {
        choiceList = new ArrayList<>();
        deviceList = new ArrayList<>();
        mPermissionsManager = new PermissionsManager();
        type = AccessControllerActivity.TYPE.accessControl;
        multiEvent = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On the first creation the values come from the arguments; after recreation they come
        // from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {

            final Bundle arguments = getArguments();

            if (arguments != null) {
                try {
                    // A missing key yields null without an exception, which leaves type null, so
                    // populateOptions adds only the multiEvent-dependent sections and getType
                    // reports CHECKIN; a wrong type is swallowed and keeps the default.
                    type = (AccessControllerActivity.TYPE) arguments.getSerializable("type");
                } catch (final Exception e) {

                }

                multiEvent = arguments.getBoolean("multiEvent", false);
            }

        } else {
            try {
                type = (AccessControllerActivity.TYPE) savedInstanceState.getSerializable("type");
            } catch (final Exception e) {

            }

            multiEvent = savedInstanceState.getBoolean("multiEvent", false);
        }

        // Registered here so the load replies below can arrive, then registered again on every
        // onResume to balance the unregister in onPause.
        EventBusHelper.register(EventBus.getDefault(), this);

        globalContents = GlobalContents.getGlobalContents(getActivity());

        // The three loads run only when an event is selected; their results come back through
        // onRefreshEvent and onLoadEventPrinter.
        if (globalContents.getCurrentEvent() != null) {
            EventBus.getDefault().post(new EventService.LoadEvent(globalContents.getAuthenticatedUser(), globalContents.getCurrentEvent()));
            EventBus.getDefault().post(new EventService.LoadEventPrinter(globalContents.getAuthenticatedUser(), globalContents.getCurrentEvent()));
            EventBus.getDefault().post(new CompanyService.LoadToolEvent(getActivity(), globalContents.getCurrentEvent().getEventID()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(final EventService.EventLoaded response) {
        // A reply without a body, such as a failed call, leaves the stored event untouched.
        if (response.response.body() != null) {
            final Event event = response.response.body();
            event.saveToBD(getActivity());

            // Replaces the in-memory current event and also persists it for the session, so later
            // screens see the refreshed copy.
            globalContents.setCurrentEvent(event);
            globalContents.storeCurrentEventForSession();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEventPrinter(final EventService.EventPrinterLoaded response) {
        if (response.response.body() != null) {
            // Wraps the reply's self object so that EventPrinter.fromBD in handleBadgePrint can
            // read the NFC print flag for this event.
            new EventPrinter(response.response.body().self).saveToBD(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, replies posted to the bus are not delivered to this fragment.
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep these keys in step with the ones onCreate reads, or a recreated fragment loses its
        // menu layout.
        outState.putSerializable("type", type);
        outState.putBoolean("multiEvent", multiEvent);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_access_controller, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Header rows carry SECTION_HEADER, and taps on them only update selectedType without
        // starting anything.
        final AccessControllerAdapter adapter = new AccessControllerAdapter(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(final View view, final RecyclerView.ViewHolder holder) {
                AccessControllerAdapter.ViewHolder viewHolder = (AccessControllerAdapter.ViewHolder) holder;

                selectedType = viewHolder.data.type;

                if (selectedType != QrCodeScannerHelper.TYPE.SECTION_HEADER) {
                    handleType(selectedType);
                }
            }
        });

        // tool must be set before populateOptions, which calls isAccessControl and isNfc on it.
        user = GlobalContents.getGlobalContents(getActivity()).getAuthenticatedUser();
        tool = GlobalContents.getTool(getActivity());

        // choiceList outlives the view, so it is cleared first; a recreated view would otherwise
        // list every entry twice.
        choiceList.clear();
        populateOptions();

        adapter.setDataList(choiceList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.qrcodeselector_divider));

        // Only accessControl gets the access control title; checkIn, both and null all get the
        // check-in title, and nothing happens unless the host is a ToolbarActivity.
        if (type == AccessControllerActivity.TYPE.accessControl) {
            if (getActivity() instanceof ToolbarActivity){
                EventActivity.screenTabTitle(GlobalContents.getTool(getActivity()), Tab.Type.ACCESSCONTROL, (ToolbarActivity) getActivity());
            }
        } else {
            if (getActivity() instanceof ToolbarActivity){
                EventActivity.screenTabTitle(GlobalContents.getTool(getActivity()), Tab.Type.CHECKIN, (ToolbarActivity) getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);

    }

    private void populateOptions() {

        // Each section is a SECTION_HEADER row followed by its actions. For example, type both
        // with access control and NFC on and multiEvent false gives 8 + 2 + 3 + 7 = 20 rows.
        if (type == AccessControllerActivity.TYPE.accessControl || type == AccessControllerActivity.TYPE.both) {
            if (tool.isAccessControl()) {
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SECTION_HEADER, getString(R.string.qrcodeselector_header_event), getString(R.string.qrcode_text_check_in_event)));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.CHECK_IN_EVENT, getString(R.string.qrcode_title_check_in_event), ""));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.CHECK_OUT_EVENT, getString(R.string.qrcode_title_check_out_event), getString(R.string.qrcode_text_check_out_event)));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.NEARBY_CHECK_IN, getString(R.string.checkinNearby), ""));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.LIST_CHECK_IN, getString(R.string.checkinFromList), ""));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SECTION_HEADER, getString(R.string.qrcodeselector_header_activity), getString(R.string.qrcode_text_check_in_activity)));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY, getString(R.string.qrcode_title_check_in_activity), ""));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY, getString(R.string.qrcode_title_check_out_activity), getString(R.string.qrcode_text_check_out_activity)));
            }

            // The NFC section depends only on the tool flag, so it can appear even when the access
            // control section is absent.
            if (tool.isNfc()) {
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SECTION_HEADER, getString(R.string.nfc_sync_title), getString(R.string.nfc_sync_description)));
                choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.NFC_SYNC, getString(R.string.nfc_sync_action), getString(R.string.nfc_sync_action)));
            }
        }

        // Kiosk entries do not check any tool flag; they depend on type alone.
        if (type == AccessControllerActivity.TYPE.checkIn || type == AccessControllerActivity.TYPE.both) {
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SECTION_HEADER, getString(R.string.qrcodeselector_header_kiosk), getString(R.string.qrcode_text_kiosk_mode)));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.BADGE_PRINT, getString(R.string.qrcode_title_badge_print),getString(R.string.qrcode_text_kiosk_mode)));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.BADGE_PRINT_SETTINGS, getString(R.string.qrcode_title_printer_settings), getString(R.string.qrcode_text_printer_settings)));
        }

        // With type checkIn and multiEvent true, only the three kiosk rows remain.
        if (!multiEvent) {
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SECTION_HEADER, getString(R.string.qrcodeselector_header_statistics), getString(R.string.qrcode_text_event_statistics)));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.ACCESS_CONTROL, getString(R.string.qrcode_title_event_statistics), ""));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SECTION_HEADER, getString(R.string.offline_sync_title), getString(R.string.offline_sync_description)));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.OFFLINE_SYNC, getString(R.string.offline_sync_action), getString(R.string.offline_sync_action)));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SECTION_HEADER, getString(R.string.headerOthers),""));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.SEARCH_EVENTS, getString(R.string.searchEvents),getString(R.string.searchEvents)));
            choiceList.add(new AccessControllerAdapter.Data(QrCodeScannerHelper.TYPE.LOGOUT, getString(R.string.signOut),getString(R.string.signOut)));
        }
    }

    private void handleType(final QrCodeScannerHelper.TYPE type) {
        // The session event is cleared before tracking, so its ID is kept in currentEvent first.
        // The check-in controller is torn down, and this activity is finished so that back does
        // not return to the old event.
        if(type == QrCodeScannerHelper.TYPE.SEARCH_EVENTS) {
            GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
            Event currentEvent = globalContents.getCurrentEvent();

            globalContents.destroyCurrentEventForSession();
            if (currentEvent != null) {
                Tracking.getInstance(getActivity()).track(new Tracking.Data(currentEvent.getEventID(), "action/event/exit", 0, new Date().getTime()));
            }
            ContentHelper.destroyCheckInController(this.requireContext());

            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            return;
        }

        if(type == QrCodeScannerHelper.TYPE.LOGOUT) {
            // Sign-out is left to whichever subscriber handles UnauthorizedEvent; the fragment
            // itself changes nothing.
            EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
            return;
        }

        if (type == QrCodeScannerHelper.TYPE.CHECK_IN_EVENT || type == QrCodeScannerHelper.TYPE.CHECK_OUT_EVENT) {
            final Intent intent = new Intent(getActivity(), ScannerActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        else if (type == QrCodeScannerHelper.TYPE.BADGE_PRINT) {
            handleBadgePrint();
        }
        else if (type == QrCodeScannerHelper.TYPE.SELF_SERVICE_CHECK_IN) {
            handleBadgePrint();
        }
        else if (type == QrCodeScannerHelper.TYPE.BADGE_PRINT_SETTINGS) {
            checkNearbyDevicesPermission();

        }
        else if(type == QrCodeScannerHelper.TYPE.ACCESS_CONTROL){
            startActivity(new Intent(getActivity(), EventStatisticsActivity.class));
        }
        else if(type == QrCodeScannerHelper.TYPE.OFFLINE_SYNC){
            startActivity(new Intent(getActivity(), PendingRequestsActivity.class));
        }
        else if(type == QrCodeScannerHelper.TYPE.NFC_SYNC){
            startActivity(new Intent(getActivity(), NfcSyncActivity.class));
        }
        else if(type == QrCodeScannerHelper.TYPE.NEARBY_CHECK_IN){
            startActivity(new Intent(getActivity(), CheckInActivity.class));
        }
        else if(type == QrCodeScannerHelper.TYPE.LIST_CHECK_IN){
            startActivity(new Intent(getActivity(), CheckInListActivity.class));
        }
        else if (getActivity() instanceof AccessControllerActivity) {
            AccessControllerActivity activity = (AccessControllerActivity) getActivity();

            activity.setFragmentAndType(activity.getScheduleFragment(),type);
        }
        else if (getActivity() != null) {
            // Hosted elsewhere (an event home tab), the activity picker opens in
            // AccessControllerActivity, which reads both extras.
            Intent intent = new Intent(getActivity(), AccessControllerActivity.class);
            intent.putExtra("type", this.type);
            intent.putExtra("scannerType", type);
            startActivity(intent);
        }
    }

    //DO NOT SUBMIT WITH DEBUG MODE ON
    public static boolean DEBUG_MODE = false;

    private void handleBadgePrint() {

        final Event event = globalContents.getCurrentEvent();
        // With no event, 0 is used as the ID for the printer settings lookup.
        final int eventId = (event == null) ? 0 : event.getEventID();
        // Printing is skipped only for NFC tools whose stored EventPrinter turns printing off;
        // every other tool always prints.
        final boolean shouldPrint = !tool.isNfc() || EventPrinter.fromBD(getActivity(), eventId).isNfcShouldPrint();
        // Without a selected event, the kiosk first lists events to choose from.
        final Class clazz = (event == null) ? KioskEventListActivity.class : KioskActivity.class;

        // Without printing, no printer is needed, so the kiosk starts at once with a fixed
        // "device" extra and no "printer" extra.
        if (DEBUG_MODE || !shouldPrint) {
            final Intent intent = new Intent(getActivity(), clazz);
            intent.putExtra("device", "aa:bb:cc:dd:ee");
            startActivity(intent);
        } else {
            // The printer chosen earlier in PrinterSettingsActivity is read back from its cache.
            final PrinterProvider.Printer printer = PrinterSettingsActivity.getFromCache(getActivity());

            // With no cached printer, the user is sent through the Bluetooth permission check
            // toward the printer settings screen instead of the kiosk.
            if (printer == null) {
                ToastHelper.make(getString(R.string.toastSelectPrinter), getActivity());
                checkNearbyDevicesPermission();
            }
            else {
                final View detailView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_printer_selected, null, false);

                if (this.alertDialog != null) {
                    this.alertDialog.dismiss();
                }

                TextView connectionModeText = detailView.findViewById(R.id.connection_mode);
                TextView printerText = detailView.findViewById(R.id.printer);
                // Any mode other than "bluetooth" is labelled WiFi, and any type other than
                // "brother" is labelled Raspberry PI; a Bluetooth Brother printer shows
                // "Bluetooth: Brother printer".
                final String mode = printer.mode.equals("bluetooth") ? "Bluetooth: " : "WiFi: ";
                final String type = printer.type.equals("brother") ? "Brother printer" : "Raspberry PI";
                connectionModeText.setText(mode.concat(type));
                printerText.setText(getString(R.string.textDevice) + printer.name);


                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_title_selected_printer)
                        .setView(detailView)
                        .setNegativeButton(R.string.dialog_select_printer_negative, null)
                        .setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {


                                // Only Bluetooth Brother printers need the storage permission
                                // before the kiosk starts; the other combinations go straight to
                                // the kiosk with the printer attached.
                                if (printer.mode.equals("bluetooth") && printer.type.equals("brother")) {
                                    PermissionsManager manager = getPermissionManager();
                                    // Refreshed on every confirm because the callback registered
                                    // on the first confirm is reused on all later ones.
                                    kioskPrinter = printer;
                                    kioskClass = clazz;

                                    // Registers once per request code, so repeated confirms do not
                                    // stack callbacks.
                                    if (manager.getPermissionCallbacks(REQUEST_WRITE_EXTERNAL_STORAGE) == null) {
                                        manager.registerPermissionCallbacks(REQUEST_WRITE_EXTERNAL_STORAGE, new PermissionCallbacks() {
                                            @Override
                                            public void onPermissionsAlreadyGranted(int request, List<String> permissions) {
                                                final Intent intent = new Intent(getActivity(), kioskClass);
                                                intent.putExtra("printer", kioskPrinter);
                                                AccessControllerFragment.this.startActivity(intent);
                                            }

                                            @Override
                                            public void onPermissionsGranted(int request, List<String> permissions) {

                                                final Intent intent = new Intent(getActivity(), kioskClass);
                                                intent.putExtra("printer", kioskPrinter);
                                                AccessControllerFragment.this.startActivity(intent);
                                            }

                                            @Override
                                            public void onPermissionsDenied(int request, List<String> permissions) {
                                                ToastHelper.make(R.string.access_storage_permission_denied, getActivity());
                                            }
                                        });
                                    }

                                    // The manager runs the already-granted, granted or denied
                                    // callback according to the user's answer, showing the storage
                                    // rationale when needed.
                                    manager.doCheckForPermissions(getActivity(), REQUEST_WRITE_EXTERNAL_STORAGE, R.string.access_storage_rationale,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                                else {
                                    // printer is passed as an intent extra, so the kiosk receives
                                    // it without reading the cache.
                                    Intent i = new Intent(getActivity(), clazz);
                                    i.putExtra("printer", printer);
                                    AccessControllerFragment.this.startActivity(i);
                                }
                            }
                        })
                        .create()
                        .show();
            }
        }
    }




    @Override
    public Tab.Type getType() {
        // The both type, like checkIn and null, reports the CHECKIN tab.
        if (type == AccessControllerActivity.TYPE.accessControl) {
            return Tab.Type.ACCESSCONTROL;
        }
        else if (type == AccessControllerActivity.TYPE.checkIn) {
            return Tab.Type.CHECKIN;
        }

        return Tab.Type.CHECKIN;
    }

    @Override
    public void onTabReSelect() {
        if (recyclerView != null) {
            // Reselecting the tab before the view exists does nothing.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return mPermissionsManager;
    }


    private void checkNearbyDevicesPermission() {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API S); older versions
        // open printer settings directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // When Android says a rationale is due, the user is sent to the app's system
                // settings page to grant the permission by hand instead of being prompted again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.BLUETOOTH_CONNECT)) {
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.nearby_devices_permission))
                            .setMessage(getString(R.string.nearby_devices_permission_message))
                            .setPositiveButton(getString(R.string.grant_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
                                    intent.setData(uri);
                                    // The result for REQUEST_PERMISSION_SETTING arrives through
                                    // onActivityResult, so returning from settings does not by
                                    // itself open printer settings.
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                }
                            })
                            .setNegativeButton(getString(R.string.buttonCancel), null)
                            .create()
                            .show();
                } else {
                    // Asked through the activity, so the answer comes back to the activity under
                    // REQUEST_BLUETOOTH_PERMISSION, and printer settings open only on a later tap.
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_PERMISSION);
                }
            }
            else{
                final Intent intent = new Intent(getActivity(), PrinterSettingsActivity.class);
                startActivity(intent);
            }
        }
        else {
            final Intent intent = new Intent(getActivity(), PrinterSettingsActivity.class);
            startActivity(intent);
        }

    }
}

/*
 * Runs a self-service kiosk that registers attendees or finds them by QR camera, name search or
 * NFC tag, then prints their badges on a connected printer. The activity shows one step at a time
 * by swapping fragments in a single container through loadFragment, tracking the current step in
 * the fragment and screen fields. Listener objects built in setupListeners move the flow forward,
 * for example registration to form, then an enroll request, then a person load, then a print, and
 * doOperateAfterJob picks the next screen once each job ends. Network calls and printing go
 * through EventBus: the activity posts request events and handles the replies in its @Subscribe
 * methods on the main or a background thread. The printer helper sits in a static field of a
 * ViewModel so its connection outlives recreation, and the kiosk options behind the company-code
 * dialog are persisted to SharedPreferences.
 */
package com.dalmeria.inevent;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.EventPrinter;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.content.UpdateManager;
import com.dalmeria.inevent.fragment.AccessControllerFragment;
import com.dalmeria.inevent.fragment.PrinterCameraFragment;
import com.dalmeria.inevent.fragment.PrinterConfirmDataFragment;
import com.dalmeria.inevent.fragment.PrinterFormFragment;
import com.dalmeria.inevent.fragment.PrinterModeSelectorFragment;
import com.dalmeria.inevent.fragment.PrinterPersonSearchFragment;
import com.dalmeria.inevent.fragment.PrinterPreferenceFragment;
import com.dalmeria.inevent.fragment.PrinterRegistrationFragment;
import com.dalmeria.inevent.fragment.PrinterSettingsFragment;
import com.dalmeria.inevent.fragment.PrinterSyncNfcFragment;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.FeedbackHelperTotem;
import com.dalmeria.inevent.helper.KeyboardUtils;
import com.dalmeria.inevent.helper.LabelBuilder;
import com.dalmeria.inevent.helper.NfcHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.PreCacheHelper;
import com.dalmeria.inevent.helper.PrinterHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.BackPressedListener;
import com.dalmeria.inevent.listener.NetworkStateMonitor;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.dalmeria.inevent.provider.PrinterProvider;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.view.NewTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides hosting the fragments, the class receives three kinds of callback: network changes drive
 * the offline banner, NfcAdapter.ReaderCallback receives tags while reader mode is on, and
 * ActionPermission hands the permission manager and a context to the permission helpers.
 */
public class KioskActivity extends ToolbarActivity implements NetworkStateMonitor.Listener,
        NfcAdapter.ReaderCallback, ActionPermission {

    /**
     * Each value's name doubles as the fragment tag in loadFragment and is saved as "screen" in
     * the instance state, so renaming a value changes both. The switch in loadFragment has no case
     * for Settings or RequestCode; the settings screen is shown through checkCode instead.
     */
    public enum Screen {
        ModeSelector,
        Camera,
        Registration,
        Form,
        Search,
        Preference,
        ConfirmData,
        Settings,
        RequestCode,
        SyncNfc
    }

    /**
     * Besides tagging log lines, this value is sent as the request tag in loadPersonAndPrint, and
     * onLoadPerson and onLoadPersonError drop replies carrying any other non-null tag. Changing it
     * therefore changes which person replies this activity accepts.
     */
    public static final String TAG = "NPActivity";

    /**
     * Filled from GlobalContents in onCreate; user supplies the token for requests, event supplies
     * the event ID, and tool decides NFC support and password blocking.
     */
    public Person user;
    public Event event;
    public Tool tool;
    /**
     * Shows the printer background image on each screen
     */
    public ImageView cover;
    private GlobalContents globalContents;
    /**
     * 3 * 60 * 1000 = 180000 ms, the period at which doRunPrintedLoop re-requests the
     * printed-label counts.
     */
    private static final int PRINTED_REFRESH_TIME = 3 * 60 * 1000; // 3 minutes
    /**
     * Automatic pre-caching is offered in onCreate only while the local person table holds no more
     * than this many rows; 12000 stored people, for example, skip the prompt.
     */
    public static final long AUTOMATIC_PRE_CACHE_THRESHOLD = 10000;
    /**
     * 180000 ms delay used when posting the idle runnable on non-locked Camera, Registration and
     * Search screens and when settings close.
     */
    public static final int TIME_GO_BACK_MAIN_MENU = 3 * 60 * 1000; // 3 minutes
    private ViewGroup container;
    private ImageView imgBack;
    private Screen screen;
    /**
     * Records which screen opened SyncNfc, so that after a successful sync ConfirmData can be told
     * the screen the attendee came from.
     */
    private Screen syncNfcFromScreen = Screen.Search;
    /**
     * The fragment currently shown, typed as BackPressedListener so onBackPressed can delegate to
     * it; loadFragment sets it and onResume recovers it by tag after recreation.
     */
    private BackPressedListener fragment;
    /**
     * Set from the event printer's form flag in onEventPrinterLoaded; it is saved in the instance
     * state across recreation.
     */
    public boolean form = false;
    /**
     * When true, finished jobs leave the kiosk on its current mode instead of returning to the
     * mode selector, and no idle runnable is posted.
     */
    public boolean lockScreen = false;
    public boolean ignorePreCache = false;
    public boolean syncNfc = false;
    /**
     * Highest number of prints allowed per person; 0 disables the limit in printBadge.
     */
    public int printCap = 0;
    /**
     * Maps personID to the number of prints. onPrintedListLoaded replaces it with server counts
     * and printBadge increments it; both methods are synchronized on the activity, so they never
     * update it at the same time.
     */
    private HashMap<Integer, Integer> printedIDs = new HashMap<>();

    private NewTextView imgMenuSettings;
    private TextView offlineMode;
    private TextView txtMenuCloseSettings;
    /**
     * True while the settings fragment sits on the back stack; clickShowMenuSettings and
     * onBackPressed use it to decide between opening and closing settings.
     */
    private boolean showMenuSettings;
    private boolean lockBackButton;
    public NetworkStateMonitor networkStateMonitor;

    public Person person, viewHolderPerson;
    /**
     * Set when the form is submitted and cleared when the enroll reply or error arrives, so a
     * second tap cannot send a duplicate enroll request.
     */
    private boolean registrationInProcess = false;
    /**
     * Answers from the registration fragment (name, username, email, password, role, company) and
     * from the feedback form; both are sent together by doRegisterPerson and are cleared by
     * loadFragment on the way back to the menu.
     */
    private JsonObject registrationData;
    private JsonArray feedbackData;
    /**
     * Placeholder type to text, filled by onPlaceholdersLoaded; it stays null until the first
     * reply, and getTextForKey falls back to defaults meanwhile.
     */
    private HashMap<String, String> placeholders = null;

    public boolean initCleanRegistration;
    private PrinterCameraFragment.OnCameraDetectedListener onCameraDetectedListener;
    private PrinterConfirmDataFragment.OnConfirmedData onConfirmedData;
    private PrinterFormFragment.OnFeedbackStatusChangedListener onFeedbackStatusChangedListener;
    private PrinterSyncNfcFragment.NfcListener onNfcListener;
    private PrinterPersonSearchFragment.OnSearchFound onPersonSearchFound;
    private PrinterRegistrationFragment.OnRegistrationListener onRegistrationListener;
    private PrinterHelper.OnStatusUpdateListener onStatusUpdateListener;
    private PreCacheHelper.OnPreCacheUpdateListener onPreCacheUpdateListener;
    private PreCacheHelper preCacheHelper;
    private ProgressDialog progressDialog;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mNfcPendingIntent;
    private NdefMessage mNdefPushMessage;
    private Handler printedHandler;
    private Runnable printedRunnable;
    private Handler handler;

    /**
     * Activity-scoped ViewModel wrapper; the helper it returns is static, so all instances of the
     * activity share one printer connection.
     */
    private PrinterHelperModel printerHelperModel;
    private PrinterProvider.Printer printer;
    private Handler handlerDialog;
    /**
     * Serial-printing state: the flag stops the chain when cleared, the dialog shows progress, and
     * the iterator walks the selected people from the local database.
     */
    private boolean serialPrinting = false;
    private ProgressDialog serialPrintingDialog = null;
    private CloseableIterator<Person> serialPrintingIt = null;
    public boolean switchCamera = false;
    private final PermissionsManager permissionsManager = new PermissionsManager();
    /**
     * Feedback questions stored by feedbackLoadSuccess in onCreate; stays null until that load
     * succeeds.
     */
    public List<FeedbackHelperTotem.Data> dataList = null;
    /**
     * Set from the launching intent; when true, every finished job or back press clears the
     * current event and closes the activity.
     */
    public boolean multiEvent = false;

    /**
     * Part of ActionPermission; connectPrinter registers its Bluetooth permission callbacks on
     * this same manager.
     */
    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }

    /**
     * Posted while away from the main menu; currently does nothing when it runs.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Marker event; doConnectPrinter posts it so that connectPrinter runs on an EventBus
     * background thread rather than on the UI thread.
     */
    public static class EventConnectPrinter {

    }
    /**
     * Carries the person to print() on a background thread; printBadge posts it at once and serial
     * printing posts it with a 2000 ms delay.
     */
    public static class EventPrintPerson {
        public Person person;

        public EventPrintPerson(Person person) {
            this.person = person;
        }
    }

    /**
     * Because printerHelper is static, set() writes a class-wide field and the helper outlives
     * both the ViewModel and the activity; onCreate creates and connects a new helper only when
     * get() returns null.
     */
    public static class PrinterHelperModel extends ViewModel {
        private static PrinterHelper printerHelper;

        public PrinterHelper get() {
            return printerHelper;
        }

        public void set(PrinterHelper printerHelper) {
            this.printerHelper = printerHelper;
        }
    }

    /**
     * Tags are passed on only while the NFC sync fragment is shown; on every other screen a
     * discovered tag is ignored.
     */
    @Override
    public void onTagDiscovered(Tag tag) {
        if (fragment instanceof PrinterSyncNfcFragment) {
            ((PrinterSyncNfcFragment) fragment).handleNfcTag(NfcHelper.getId(tag));
        }
    }

    /**
     * All three helpers use a private preferences file named after this class. loadSp returns
     * false for a missing key, so hasSp is needed to tell "never saved" apart from a saved false.
     */
    public void saveSp(String key, Boolean data) {
        getSharedPreferences(KioskActivity.class.getName(), 0).edit().putBoolean(key, data).apply();
    }

    public boolean loadSp(String key) {
        return getSharedPreferences(KioskActivity.class.getName(), 0).getBoolean(key, false);
    }

    public boolean hasSp(String key) {
        return getSharedPreferences(KioskActivity.class.getName(), 0).contains(key);
    }

    /**
     * Accepts the code only when it parses as an int equal to Constants.COMPANY_ID. Input such as
     * "12a", or digits too large for an int, throws NumberFormatException and counts as wrong.
     */
    private void checkCode(String code, final AlertDialog dialog) {
        // we need to ensure that the virtual keyboard will be hidden.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);

        // a code that is not a number is treated as a wrong password
        boolean validCode;
        try {
            validCode = Integer.parseInt(code) == Constants.COMPANY_ID;
        } catch (NumberFormatException e) {
            validCode = false;
        }

        // check if the password is what we are expecting
        if (validCode) {

            // Removing pending Runnable that can go to Main Menu
            handler.removeCallbacks(runnable);

            showMenuSettings = true;
            // The settings fragment starts from the current option values, including the helper's
            // front/back flag, so the printer helper must already exist, as it does once onCreate
            // has run.
            final PrinterSettingsFragment fragment = PrinterSettingsFragment.newInstance(switchCamera,printerHelperModel.get().isFrontBack(),  ignorePreCache, syncNfc,lockScreen, lockBackButton);
            // Each toggle updates the in-memory field and saves it under the same key that
            // onCreate reads back. The back-button lock is kept only in memory and in the saved
            // instance state.
            fragment.setListener(new PrinterSettingsFragment.SelectedOptionListener() {
                @Override
                public void fixScreen(boolean fix) {
                    lockScreen = fix;
                    saveSp("lockScreen", lockScreen);
                }
                @Override
                public void switchCamera(boolean isSwitch) {
                    switchCamera = isSwitch;
                    saveSp("switchCamera", switchCamera);
                }
                @Override
                public void frontBack(boolean isFront) {
                    if (printerHelperModel.get() != null) printerHelperModel.get().setFrontBack(isFront);
                    saveSp("frontBack",  isFront);
                }
                @Override
                public void skipPreCache(boolean ignore) {
                    ignorePreCache = ignore;
                    saveSp("skipPreCache", ignorePreCache);
                }

                @Override
                public void syncNfc(boolean toSync) {
                    syncNfc = toSync;
                    saveSp("syncNfc", syncNfc);
                }

                @Override
                public void backButton(boolean lockBackButton) {
                    KioskActivity.this.lockBackButton = lockBackButton;
                }

                @Override
                public void customPrint() {
                    showCustomPrintDialog();
                }

                @Override
                public void saveData() {
                    menuPreCacheData();
                }

                @Override
                public void serialPrinting() {
                    menuSerialPrinting();
                }
            });
            // replace plus addToBackStack lets popBackStack in clickShowMenuSettings bring back
            // the previous screen; commitAllowingStateLoss avoids the exception a normal commit
            // throws once the state has been saved.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, "settings");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
            txtMenuCloseSettings.setVisibility(View.VISIBLE);
            imgMenuSettings.setVisibility(View.GONE);
        } else {
            // A wrong code just leaves settings closed, with no message to the user.
            showMenuSettings = false;
        }

        // The OK button passes null because AlertDialog already dismisses itself after a button
        // click; the Enter-key path passes the dialog so it closes too.
        if (dialog != null) dialog.dismiss();
    }
    private boolean clickShowMenuSettingsLoading = false;
    /**
     * Toggles settings. When closing, it pops the back stack, swaps the icons back, posts the idle
     * timer unless the menu is shown or the screen is locked, and refreshes the camera switch
     * because the setting may have changed. When opening, it first asks for the company code.
     */
    public void clickShowMenuSettings() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (showMenuSettings) {
            if(!(fragment instanceof PrinterModeSelectorFragment)  && !lockScreen) {
                handler.postDelayed(runnable, TIME_GO_BACK_MAIN_MENU);
            }
            fragmentManager.popBackStack();
            txtMenuCloseSettings.setVisibility(View.GONE);
            imgMenuSettings.setVisibility(View.VISIBLE);
            showMenuSettings = false;

            if (fragment != null && fragment instanceof PrinterCameraFragment) {
                ((PrinterCameraFragment) fragment).refreshCameraSwitch();
            }

        } else {

            // Guards against stacking several password dialogs from repeated taps; onDismiss
            // clears it whether the dialog closed by OK, Cancel or Enter.
            if (clickShowMenuSettingsLoading) return;
            clickShowMenuSettingsLoading = true;

            // user has to put the password to access menu settings
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_menu_password, null);

            final EditText inputCompanyID = v.findViewById(R.id.inputCompanyID);
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setView(v);
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    checkCode(inputCompanyID.getText().toString(), null);
                }
            });
            dialog.setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    showMenuSettings = false;
                }
            });

            final AlertDialog alertDialog = dialog.create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clickShowMenuSettingsLoading = false;
                }
            });
            alertDialog.show();

            // Enter on key-down submits a non-blank code; Enter with blank input is consumed and
            // does nothing. Returning true keeps the Enter key from being handled further.
            inputCompanyID.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                     if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (inputCompanyID.getText().toString().trim().length() > 0) {
                            checkCode(inputCompanyID.getText().toString(), alertDialog);
                        }
                        return true;
                     }
                     return false;
                 }
            });
        }
    }

    /**
     * The order of steps matters here. setupListeners runs before PreCacheHelper and PrinterHelper
     * are built because their constructors receive the listener fields, which would still be null
     * otherwise. handler must exist before loadFragment posts to it, and the bus is registered
     * before any request below can be answered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosk);

        container = findViewById(R.id.container);
        offlineMode = findViewById(R.id.offlineMode);
        setupListeners();

        handler = new Handler();

        // Scoped to this activity; the helper it holds is static, so a restart in the same process
        // finds the existing connection.
        printerHelperModel = ViewModelProviders.of(this).get(PrinterHelperModel.class);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgMenuSettings = findViewById(R.id.imgMenuSettings);
        imgMenuSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickShowMenuSettings();
            }
        });

        txtMenuCloseSettings = findViewById(R.id.txtMenuCloseSettings);
        txtMenuCloseSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickShowMenuSettings();
            }
        });

        EventBusHelper.register(EventBus.getDefault(), this);

        globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();

        // here we load the last device-states that were saved before hibernation
        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null) {
                printer = getIntent().getExtras().getParcelable("printer");
                multiEvent = getIntent().getExtras().getBoolean("multiEvent", false);
            } else {
                printer = null;
                multiEvent = false;
            }
            loadFragment(Screen.ModeSelector, null);
        } else {
            printer = savedInstanceState.getParcelable("printer");
            screen = (Screen) savedInstanceState.getSerializable("screen");
            form = savedInstanceState.getBoolean("form", true);
            // The restored lockScreen is overwritten a few lines below by the value in
            // SharedPreferences.
            lockScreen = savedInstanceState.getBoolean("lockScreen", true);
            multiEvent = savedInstanceState.getBoolean("multiEvent", true);
            // Missing keys parse as an empty object and an empty array rather than null; any parse
            // failure is swallowed and leaves both fields as they were.
            try {
                String jsonObject = savedInstanceState.getString("registrationData", "{}");
                String jsonArray = savedInstanceState.getString("feedbackData", "[]");
                JsonParser parser = new JsonParser();
                this.registrationData = parser.parse(jsonObject).getAsJsonObject();
                this.feedbackData = parser.parse(jsonArray).getAsJsonArray();
            } catch (Exception e) {
            }
        }

        // Receives the pre-cache listener built by setupListeners above; onDestroy unregisters
        // this helper from the bus.
        preCacheHelper = new PreCacheHelper(KioskActivity.this, onPreCacheUpdateListener, event, user);


        // UpdateManager decides, using this key and a 30 * 60 * 1000 = 1800000 ms interval,
        // whether the pre-cache prompt may appear now. Multi-event kiosks never get the prompt.
        if (UpdateManager.shouldUpdate("networking/people-pre-cache", this, 30 * 60 * 1000)) {
            boolean preCache = !multiEvent; // Avoid pre-cache on multiEvent

            // Only keep pre-cache under a certain threshold
            try {
                // If counting fails, the earlier decision stands. Even when allowed,
                // menuPreCacheData only asks for confirmation; it does not start the download by
                // itself.
                long countPeople = ContentHelper.getDbHelper(this).getPersonDao().countOf();
                if (countPeople > AUTOMATIC_PRE_CACHE_THRESHOLD) {
                    preCache = false;
                }
            } catch (Exception e) { }

            if(preCache){
                menuPreCacheData();
            }
        }

        if (placeholders == null) loadPlaceholders();
        // Requests the printed counts at once and then every 180000 ms, so printBadge can enforce
        // the print cap.
        doRunPrintedLoop();

        lockScreen = loadSp("lockScreen");
        switchCamera = loadSp("switchCamera");
        ignorePreCache = loadSp("skipPreCache");
        syncNfc = loadSp("syncNfc");
        // On first run the camera switch defaults to on for phones and off for tablets, based on
        // the isTablet boolean resource, and is saved so later runs keep the choice.
        if (!hasSp("switchCamera")) {
            switchCamera = !getResources().getBoolean(R.bool.isTablet);
            saveSp("switchCamera", switchCamera);
        }

        /* Initializing the printer */
        tool = GlobalContents.getTool(this);

        // NFC sync stays enabled only if the tool supports NFC; with no saved choice it simply
        // follows the tool.
        if (hasSp("syncNfc")) {
            syncNfc = tool.isNfc() && syncNfc;
        } else {
            syncNfc = tool.isNfc();
        }

        // nfc ends up false only for an NFC tool whose event printer says NFC should not print. In
        // that case, and in debug mode, a placeholder printer is used and no connection is
        // attempted.
        boolean nfc = true;
        if (tool.isNfc()) {
            EventPrinter eventPrinter = EventPrinter.fromBD(this, event.getEventID());
            nfc = eventPrinter.isNfcShouldPrint();
        }
        if (!AccessControllerFragment.DEBUG_MODE && nfc) { // Only use printers on production
            // Without a printer from the intent or saved state, a real connection is impossible,
            // so the activity closes; the return skips the rest of the setup.
            if (printer == null) {
                // the device has old version of Android
                SnackbarHelper.make(
                        coordinatorLayout,
                        R.string.snackbar_text_device_too_old);
                finish();
                return;
            }
            String mac = printer.mac;
        } else { // Debug mode enabled or NFC without printing
            if (AccessControllerFragment.DEBUG_MODE) {
                ToastHelper.make("DEBUG MODE ENABLED!", this);
            }
            // Gives PrinterHelper a non-null printer object even when nothing is printed.
            printer = new PrinterProvider.Printer("aa:bb:cc:dd:ee", "debug");
        }

        // we need to reconnect the printer to resume printing
        if (printerHelperModel.get() == null) {
            printerHelperModel.set(new PrinterHelper(printer, this, onStatusUpdateListener, AccessControllerFragment.DEBUG_MODE));
            if (nfc) {
                doConnectPrinter();
            }
        } else {
            printerHelperModel.get().setOnStatusUpdate(onStatusUpdateListener);
            printerHelperModel.get().setEvent(event);
            printerHelperModel.get().doLoadEventPrinter(this);
        }
        // Runs on both paths so getEventPrinter below is loaded before the print cap and cover URL
        // are read; onEventPrinterLoaded refreshes the cap later.
        printerHelperModel.get().doLoadEventPrinter(this);
        printCap = printerHelperModel.get().getEventPrinter().getCap();

        // Load the printer background
        cover = findViewById(R.id.cover);
        String coverUrl = printerHelperModel.get().getEventPrinter().getPrinterBackground(event, this);
        globalContents.getImageLoader(coverUrl, cover);

        // we need to reload some data to keep it updated
        refreshTool(); /* refresh tool structure and placeholders */

        // Loading the feedback form
        new FeedbackHelperTotem(new FeedbackHelperTotem.FeedbackListener() {
            @Override
            public void onFeedbackNext(FeedbackHelperTotem.TYPE point) {

            }

            @Override
            public void onFeedbackBack() {

            }

            @Override
            public void onFeedbackSubmit(JsonArray feedbackData) {

            }

            @Override
            public void feedbackLoadSuccess(List<FeedbackHelperTotem.Data> dataList) {
                KioskActivity.this.dataList = dataList;
            }

            @Override
            public void feedbackLoadError() {

            }

            @Override
            public void feedbackViewsNoFeedback() {

            }

            @Override
            public void feedbackViewsSuccess() {

            }
        }).loadFeedback(FeedbackHelperTotem.SELECTION.form, user, event.getEventID());

        // Applied after the helper exists, because the front/back choice is kept inside the helper
        // rather than in a field of the activity.
        if (printerHelperModel.get() != null) {
            printerHelperModel.get().setFrontBack(loadSp("frontBack"));
        }

        // The NFC objects are set up only when sync is on, and onResume enables reader mode only
        // when mNfcAdapter is non-null. The pending intent targets this activity with SINGLE_TOP,
        // so a tag intent reaches onNewIntent instead of starting a new instance.
        if (syncNfc) {
            // NFC
            resolveIntent(getIntent());

            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // Missing or disabled NFC only shows a toast; the remaining setup still runs.
            if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
                ToastHelper.make("Please enable NFC!", this);
            }
            // Android 12 (API 31, S) and later reject a PendingIntent without a mutability flag,
            // so FLAG_IMMUTABLE is used there and 0 on older versions.
            int mutableFlag = 0; // Android 12+ requires an explicit mutability flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mutableFlag = PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), mutableFlag);
            mNfcPendingIntent = pendingIntent;

            mNdefPushMessage = new NdefMessage(NfcHelper.newTextRecord(
                    "Message from NFC Reader :-)", Locale.ENGLISH, true));
        }
    }

    /**
     * Hides the keyboard through the coordinator layout's window token; failures, for example
     * before the layout is ready, are ignored.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(coordinatorLayout.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Shows one screen. Each case reuses the fragment found under the screen's tag or creates it,
     * wires its listener, sets the back button and idle timer, then every fragment is detached and
     * only the target is added or attached. Detached fragments keep their state for reuse.
     * fromType tells ConfirmData and SyncNfc where the user came from.
     */
    public void loadFragment(Screen type, Screen fromType) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = null;
        String tagFragment = type.toString();

        switch (type) {
            case Camera:
                // if the screen is not locked, schedule the return to the main menu
                if(!lockScreen) {
                    handler.postDelayed(runnable, TIME_GO_BACK_MAIN_MENU);
                }
                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterCameraFragment();
                }

                PrinterCameraFragment cameraFragment = (PrinterCameraFragment) fragment;
                cameraFragment.setOnCameraDetectedListener(onCameraDetectedListener);
                hideKeyboard();
                imgBack.setVisibility(View.VISIBLE);
                break;
            case Registration:
                // if the screen is not locked, schedule the return to the main menu
                if(!lockScreen) {
                    handler.postDelayed(runnable, TIME_GO_BACK_MAIN_MENU);
                }

                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterRegistrationFragment();
                }

                PrinterRegistrationFragment registrationFragment = (PrinterRegistrationFragment) fragment;
                registrationFragment.setOnRegistrationListener(onRegistrationListener);

                // Retries the placeholder request when registration opens, in case the first reply
                // never arrived.
                if (placeholders == null) loadPlaceholders();

                imgBack.setVisibility(View.VISIBLE);
                break;
            case Search:
                // if the screen is not locked, schedule the return to the main menu
                if(!lockScreen) {
                    handler.postDelayed(runnable, TIME_GO_BACK_MAIN_MENU);
                }

                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterPersonSearchFragment();
                    // Arguments are set only on creation; a reused fragment keeps the bundle it
                    // was created with.
                    fragment.setArguments(setupFormBundle());
                }

                PrinterPersonSearchFragment personSearchFragment = (PrinterPersonSearchFragment) fragment;
                personSearchFragment.setOnSearchFound(onPersonSearchFound);

                imgBack.setVisibility(View.VISIBLE);
                break;
            case Form:
                renewTiming();

                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterFormFragment();
                    fragment.setArguments(setupFormBundle());
                }

                PrinterFormFragment formFragment = (PrinterFormFragment) fragment;
                formFragment.setOnFeedbackStatusChangedListener(onFeedbackStatusChangedListener);
                // The form is reset every time it is shown, so answers from the previous attendee
                // do not carry over.
                formFragment.reset();

                imgBack.setVisibility(View.VISIBLE);
                break;
            case Preference:

                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterPreferenceFragment();
                }
                break;
            case ConfirmData:
                renewTiming();

                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterConfirmDataFragment();
                }

                PrinterConfirmDataFragment confirmDataFragment = (PrinterConfirmDataFragment) fragment;
                confirmDataFragment.setOnConfirmedData(onConfirmedData);
                confirmDataFragment.setLastScreen(fromType);
                break;
            case SyncNfc:
                renewTiming();

                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterSyncNfcFragment();
                }

                PrinterSyncNfcFragment syncNfcFragment = (PrinterSyncNfcFragment) fragment;
                syncNfcFragment.setNfcListener(onNfcListener);
                // Stored so onSyncSuccess can pass the original screen on to ConfirmData.
                syncNfcFromScreen = fromType;
                break;
            case ModeSelector:

                // removing runnable from handler
                handler.removeCallbacks(runnable);

                fragment = fragmentManager.findFragmentByTag(tagFragment);
                if (fragment == null) {
                    fragment = new PrinterModeSelectorFragment();
                    ((PrinterModeSelectorFragment) fragment).updateForm();
                }
                hideKeyboard();
                imgBack.setVisibility(View.GONE);
                break;
            default:
                fragment = null;
                break;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching everything first means at most one kiosk fragment has a view at a time,
        // whichever screen was shown before.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment1 : fragmentList) {
                fragmentTransaction.detach(fragment1);
            }
        }

        // The tag lookup decides whether the fragment is new, and needs add, or was detached
        // earlier, and needs attach.
        if (fragmentManager.findFragmentByTag(tagFragment) == null) {
            fragmentTransaction.add(R.id.container, fragment, tagFragment);
        } else
            fragmentTransaction.attach(fragment);

        fragmentTransaction.commitAllowingStateLoss();

        // Every fragment shown here must implement BackPressedListener, which PrinterFragment
        // subclasses do; otherwise this cast throws.
        this.fragment = (BackPressedListener) fragment;
        this.screen = type;

        // Returning to the menu drops both answer sets. Opening Registration drops only the
        // feedback, so a new registration always starts with fresh form answers.
        if (this.screen == Screen.ModeSelector) {
            this.registrationData = null;
            this.feedbackData = null;
        } else if (this.screen == Screen.Registration) {
            this.feedbackData = null;
        }

        // if from mode to registration, clear views
        if(fromType == Screen.ModeSelector && this.screen == Screen.Registration){
            ((PrinterRegistrationFragment) fragment).setClearViews();
        }

        invalidateOptionsMenu();
    }

    /**
     * Skipped entirely in debug mode. The progress dialog is replaced on the UI thread because
     * retries reach this method from a bus background thread, and the connection itself runs in
     * connectPrinter.
     */
    private void doConnectPrinter() {
        if (AccessControllerFragment.DEBUG_MODE) { // debug mode is enabled
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                createProgressDialog(getString(R.string.progress_connecting_to_printer));
            }
        });

        EventBus.getDefault().post(new EventConnectPrinter());
    }

    /**
     * Bluetooth printers need the BLUETOOTH_SCAN permission first. Callbacks are registered once
     * under request code 25 and reused on later retries: a grant connects, a denial closes the
     * activity. Printers in any other mode connect directly.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void connectPrinter(EventConnectPrinter eventConnectPrinter) throws InterruptedException {
        Log.d(TAG, "connectPrinter ASYNC");
        if(printerHelperModel.get().mode != null && printerHelperModel.get().mode.equals("bluetooth")) {
            PermissionsManager permissionsManager = getPermissionManager();
            if (permissionsManager.getPermissionCallbacks(25) == null) {
                permissionsManager.registerPermissionCallbacks(25, new PermissionCallbacks() {
                    @Override
                    public void onPermissionsAlreadyGranted(int requestCode, List<String> perms) {
                        connectPrinterFun();
                    }

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        connectPrinterFun();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        ToastHelper.make(R.string.toastAcceptPermissions, KioskActivity.this);
                        finish();
                    }
                });
            }
            permissionsManager.doCheckForPermissions(this, 25, R.string.location_rationale, Manifest.permission.BLUETOOTH_SCAN);
        } else {
            connectPrinterFun();
        }

    }
    /**
     * On failure the bus thread sleeps 5000 ms and then posts a new connect event, so retries
     * repeat about every five seconds with no limit while the progress dialog stays up. On success
     * the status listener is rebound and the dialog is dismissed on the UI thread.
     */
    private void connectPrinterFun() {
        if (!printerHelperModel.get().connect()) { // device is not connected
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            doConnectPrinter();
        } else {
            printerHelperModel.get().setOnStatusUpdate(onStatusUpdateListener);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Returns false when there is nothing to register; the caller then resets the submit guard and
     * shows an error. The first space-separated token becomes the first name and the trimmed rest
     * the last name: "Ana Maria Souza" gives "Ana" and "Maria Souza", while "Ana" gives "Ana" and
     * "". The reply arrives in onPersonRegistered or onPersonRegistrationError.
     */
    private boolean doRegisterPerson() {
        if (registrationData == null) {
            return false;
        }

        createProgressDialog(getString(R.string.progress_please_wait));

        String name = this.registrationData.get("name").getAsString();
        String firstName = name.split(" ")[0];
        String lastName = name.substring(firstName.length()).trim();
        String password = registrationData.get("password").getAsString();

        // When the tool blocks passwords, the typed password is dropped and null is sent instead.
        if (tool.isBlockPassword()) { // password is blocked
            password = null;
        }

        EventBus.getDefault().post(new EventService.EnrollFormPersonEvent(
                event,
                firstName,
                lastName,
                registrationData.get("username").getAsString(),
                registrationData.get("email").getAsString(),
                password,
                registrationData.get("role").getAsString(),
                registrationData.get("company").getAsString(),
                feedbackData.toString()
        ));

        return true;
    }

    /**
     * On success the new person goes to NFC sync if enabled, or is loaded again from the server
     * and printed. A 404 means the invite was not found and a 406 shows the email-exists dialog.
     * Any other error tries to show error.message from the JSON body and falls back to a generic
     * toast when the body is empty or unreadable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonRegistered(EventService.PersonEnrolledEvent event) {
        dismissProgressDialog();

        registrationInProcess = false;
        if (event.response.body() != null) {
            Person person = event.response.body();
            this.person = person;
            viewHolderPerson = person;
            if (syncNfc) {
                loadFragment(Screen.SyncNfc, Screen.Form);
            } else {
                loadPersonAndPrint(this.person.getPersonID());
            }
        } else {
            if (event.response.code() == 404) {
                ToastHelper.make(getString(R.string.toten_invite_not_found), this);
                doOperateAfterJob();
            } else if (event.response.code() == 406) {
                emailAlreadyExistsDialog(registrationData.get("email").getAsString());
            } else {
                String errorMsg = null;
                try {
                    errorMsg = event.response.errorBody().string();
                    if (!errorMsg.isEmpty()) {
                        JsonParser parser = new JsonParser();
                        JsonObject errorBody = parser.parse(errorMsg).getAsJsonObject();
                        ToastHelper.make(errorBody.get("error").getAsJsonObject().get("message").getAsString(), this);
                        doOperateAfterJob();
                        return;
                    }
                } catch (IOException | RuntimeException e) {
                }
                ToastHelper.make(getString(R.string.toastSomethingWentWrong), this);
                doOperateAfterJob();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonRegistrationError(EventService.EventErrorEvent event) {
        dismissProgressDialog();
        // The shared error event is acted on only while registration is showing or a registration
        // request is in flight. Otherwise only the progress dialog is closed.
        if (!registrationInProcess && !(fragment instanceof PrinterRegistrationFragment)) {
            return;
        }
        registrationInProcess = false;

        ToastHelper.make(getString(R.string.toastSomethingWentWrong), this);
        doOperateAfterJob();
    }

    /**
     * Tags the request with TAG so only this activity's replies are handled.
     */
    private void loadPersonAndPrint(int personID) {
        createProgressDialog(getString(R.string.progress_please_wait));

        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(user, event, personID, TAG));
    }

    /**
     * Replies with a null tag are accepted too. The loaded person is saved to the local database
     * before printing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPerson(PersonService.PersonEvent event) {
        if (event.tag != null && !event.tag.equals(TAG)) {
            return;
        }

        dismissProgressDialog();

        if (event.response.body() == null) {
            ToastHelper.make(getString(R.string.toastSomethingWentWrong), this);
            doOperateAfterJob();
            return;
        }

        Person person = event.response.body();
        person.saveToBD(this);

        printBadge(person);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPersonError(PersonService.PersonErrorEvent event) {

        if (event.tag != null && !event.tag.equals(TAG)) {
            return;
        }

        dismissProgressDialog();
        ToastHelper.make(getString(R.string.toastSomethingWentWrong), this);
        doOperateAfterJob();
    }

    /**
     * Checks and bumps the count before the print result is known; the server refresh every 180000
     * ms replaces local counts. With printCap 2, a person already counted twice gets the
     * already-printed dialog, since 2 >= 2; with printCap 0 the check never blocks.
     */
    private synchronized void printBadge(Person person) {
        Integer personID = person.getPersonID();
        int countPrints = printedIDs.getOrDefault(personID, 0);
        if (countPrints >= printCap && printCap > 0) { // badge has been printed more than it should
            displayBadgeAlreadyPrintedDialog();
            return;
        }

        printedIDs.put(personID, printedIDs.getOrDefault(personID, 0) + 1);
        EventBus.getDefault().post(new EventPrintPerson(person));
    }

    /**
     * Closes on OK or automatically after 4000 ms; the isShowing check skips the timed dismiss
     * when the user closed it first. onDismiss runs doOperateAfterJob, so the flow continues
     * either way.
     */
    private void displayBadgeAlreadyPrintedDialog() {
        // inflating the dialog's view layout
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scanner_invalid_qr_code, null, false);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.text_badge_already_printed);

        // Building the dialog
        final androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.buttonOk, null)
                .create();

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // operating tasks after printing badge
                doOperateAfterJob();
            }
        });

        alert.show();

        if (handlerDialog == null) handlerDialog = new Handler();
        handlerDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) alert.dismiss();
            }
        }, 4000);
    }

    /**
     * The success dialog greets the person by name over a blur of the coordinator layout (radius
     * 5) on a transparent window. It cannot be cancelled and closes through Done or after 4000 ms,
     * then runs doOperateAfterJob.
     */
    private void badgePrinted(Person person) {
        // inflating the dialog's view layout
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_scanner_print, null, false);
        final TextView txtWelcome = v.findViewById(R.id.welcome);
        final TextView txtBtnDone = v.findViewById(R.id.txtBtnDone);
        final BlurView txtCtnPrinting = v.findViewById(R.id.ctnPrinting);

        String welcomeText = getString(R.string.dialog_scanner_welcome);
        txtWelcome.setText(String.format(welcomeText, person.getName()));

        // Building the dialog
        final androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(v)
                .setCancelable(false)
                .create();

        txtCtnPrinting.setupWith(coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // operating tasks after printing badge
                doOperateAfterJob();
            }
        });

        alert.show();
        txtBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        if (handlerDialog == null) handlerDialog = new Handler();
        handlerDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                alert.dismiss();
            }
        }, 4000);
    }

    /**
     * Same behaviour as badgePrinted but with the error layout and no name in the text; closing it
     * still runs doOperateAfterJob.
     */
    private void badgePrintedError(Person person) {
        // inflating the dialog's view layout
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_scanner_print_error, null, false);
        final TextView txtWelcome = v.findViewById(R.id.welcome);
        final TextView txtBtnDone = v.findViewById(R.id.txtBtnDone);
        final BlurView txtCtnPrinting = v.findViewById(R.id.ctnPrinting);

        // Building the dialog
        final androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(v)
                .setCancelable(false)
                .create();

        txtCtnPrinting.setupWith(coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // operating tasks after printing badge
                doOperateAfterJob();
            }
        });

        alert.show();
        txtBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        if (handlerDialog == null) handlerDialog = new Handler();
        handlerDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                alert.dismiss();
            }
        }, 4000);
    }

    /**
     * Shows the not-acceptable message from resources; it closes through Done or after 4500 ms and
     * then runs doOperateAfterJob.
     */
    private void emailAlreadyExistsDialog(String email) {
        // inflating the dialog's view layout
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_register_not_acceptable, null, false);
        final TextView txtMessage = v.findViewById(R.id.message);
        final TextView txtBtnDone = v.findViewById(R.id.txtBtnDone);
        final BlurView txtCtnPrinting = v.findViewById(R.id.ctnNotAcceptable);

        String message = KioskActivity.this.getString(R.string.not_acceptable_message);
        txtMessage.setText(message);

        // Building the dialog
        final androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(v)
                .setCancelable(false)
                .create();

        txtCtnPrinting.setupWith(coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // operating tasks after printing badge
                doOperateAfterJob();
            }
        });

        alert.show();

        txtBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        if (handlerDialog == null) handlerDialog = new Handler();
        handlerDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                alert.dismiss();
            }
        }, 4500);
    }

    /**
     * Decides where to go once a registration or print job ends. Multi-event kiosks clear the
     * current event and close, whichever screen is shown. Otherwise a non-locked screen returns to
     * the menu, while a locked one is made ready for the next attendee. On ConfirmData, SyncNfc
     * and other screens nothing happens.
     */
    private void doOperateAfterJob() {

        if (screen != null && multiEvent) {
            globalContents.setCurrentEvent(null);
            finish();
        } else if (screen == Screen.Registration) {
            //set clear views
            if (fragment instanceof PrinterRegistrationFragment) {
                ((PrinterRegistrationFragment) fragment).setClearViews();
            }
            if(!lockScreen) {
                // lockFixScreen unlocked
                loadFragment(Screen.ModeSelector, screen);
            }
        } else if (screen == Screen.Form) {
            if(!lockScreen) {
                // lockFixScreen unlocked
                loadFragment(Screen.ModeSelector, screen);
            } else {
                // On a locked kiosk the form goes back to a cleared registration screen so the
                // next attendee can start at once.
                loadFragment(Screen.Registration, screen);
                //set clear views
                if (fragment instanceof PrinterRegistrationFragment) {
                     ((PrinterRegistrationFragment) fragment).setClearViews();
                }
            }
        } else if (screen == Screen.Camera) {
            if(!lockScreen) {
                // lockFixScreen unlocked
                loadFragment(Screen.ModeSelector,screen);
            }
            // On a locked kiosk the camera stays on this screen, so the scanner is resumed for the
            // next code.
            if (lockScreen) {
                if (fragment instanceof PrinterCameraFragment) {
                    ((PrinterCameraFragment) fragment).qrCodeScannerHelper.resumeCamera();
                }
            }

        } else if (screen == Screen.Search) {
            if (fragment instanceof PrinterPersonSearchFragment) {
                ((PrinterPersonSearchFragment) fragment).clearViews();
            }
            if(!lockScreen) {
                // lockFixScreen unlocked
                loadFragment(Screen.ModeSelector,screen);
            } else {
                // The 250 ms delay lets the cleared search field settle before the keyboard is
                // shown for the next search.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(KioskActivity.this);
                    }
                }, 250);
            }
        }
    }

    // Printing runs on a background thread
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void print(EventPrintPerson eventPrintPerson) {
        printerHelperModel.get().printPerson(eventPrintPerson.person, this);
    }

    // runnable to periodically reload the printed label counts
    private void doRunPrintedLoop() {
        if (printedHandler == null) {
            printedHandler = new Handler();
        }

        if (printedRunnable == null) {
            printedRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventService.LoadPrintedLabels(user, event));
                    printedHandler.postDelayed(printedRunnable, PRINTED_REFRESH_TIME);
                }
            };
        }

        printedHandler.removeCallbacks(printedRunnable);
        printedHandler.post(printedRunnable);
    }

    /**
     * Reload Printer Structure that may have been changed remotely before using the totem,
     * such as Tools and Placeholders.
     */
    private void refreshTool() {
        Event event = GlobalContents.getGlobalContents(this).getCurrentEvent();

        EventBus.getDefault().post(new CompanyService.LoadToolEvent(this, event.getEventID()));

        Placeholder.refreshPlaceholder(user.getTokenID(), event.getEventID(), this);
    }

    /**
     * The abstract method is package-private, so only classes in this package can implement it.
     */
    public abstract static class Callback<T> {
        abstract void onCallback(T x);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void toolLoaded(CompanyService.ToolLoadedEvent event) {
        tool = GlobalContents.getTool(this);
        syncNfc = tool.isNfc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void toolError(CompanyService.CompanyErrorEvent event) {
    }

    /**
     * Shares its event type with onPlaceholdersLoaded. This background handler saves the
     * placeholders through GlobalContents, while the main-thread one fills the in-memory map.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPlaceholderSave(EventService.PlaceholdersLoadedEvent event) {
        if (event.context == null) return;

        if (event.response.body() != null) { // response body is not empty
            Placeholder placeholder = new Placeholder(event.response.body());
            GlobalContents.setPlaceholder(placeholder, event.context);
        }
    }

    /**
     * A non-null body replaces all counts: [{personID: 7, prints: 2}] leaves {7: 2}. An empty list
     * leaves the map cleared, and a null body leaves it untouched.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onPrintedListLoaded(EventService.EventPrintedLabelsLoaded event) {
        if (event.response.body() != null) {
            if (printedIDs == null) printedIDs = new HashMap<>();

            printedIDs.clear();
            List<JsonResponse> list = event.response.body();
            if (list.size() == 0) return;

            int maxIndex = list.size();
            int i = 0;
            JsonResponse response;
            int id;
            int printCounter;
            while (i < maxIndex) {
                response = list.get(i);
                id = response.self.get("personID").getAsInt();
                printCounter = response.self.get("prints").getAsInt();

                printedIDs.put(id, printCounter);
                i++;
            }
        }
    }

    /**
     * The JSON answers are stored as Strings (which are Serializable) and read back with getString
     * in onCreate. The printer is saved only when present.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("screen", screen);
        outState.putBoolean("form", form);
        outState.putBoolean("lockScreen", lockScreen);
        outState.putBoolean("lockBackButton", lockBackButton);
        outState.putBoolean("multiEvent", multiEvent);
        if (printer != null)
            outState.putParcelable("printer", printer);
        if (registrationData != null) {
            outState.putSerializable("registrationData", registrationData.toString());
        }
        if (feedbackData != null) {
            outState.putSerializable("feedbackData", feedbackData.toString());
        }
    }

    /**
     * Gaining focus schedules message 0 after 300 ms and losing focus cancels it; delayedHide
     * removes any pending copy first so at most one is queued.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            delayedHide(300);
        } else {
            mHideHandler.removeMessages(0);
        }
    }

    private void delayedHide(int delayMillis) {
        mHideHandler.removeMessages(0);
        mHideHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    /**
     * Created during construction on the main thread, so messages are handled there.
     */
    private final Handler mHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Listeners are created only once, so setupListeners here adds only what is missing. After
     * recreation the current fragment is looked up by the saved screen tag and given the
     * registration or form listener again. When NFC sync is on, reader mode covers NFC-A/B/F/V and
     * barcode tags without platform sounds, with a 250 ms presence check, and delivers them to
     * onTagDiscovered.
     */
    protected void onResume() {
        super.onResume();
        setupListeners();

        printerHelperModel = ViewModelProviders.of(this).get(PrinterHelperModel.class);
        if (printerHelperModel.get() != null) {
            printerHelperModel.get().setOnStatusUpdate(onStatusUpdateListener);
        }

        EventBusHelper.register(EventBus.getDefault(), this);

        if (fragment == null && screen != null) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(screen.toString());
            if (currentFragment instanceof BackPressedListener) {
                fragment = (BackPressedListener) currentFragment;
            }
        }
        if (fragment != null) {
            if (fragment instanceof PrinterRegistrationFragment) {
                ((PrinterRegistrationFragment) fragment).setOnRegistrationListener(onRegistrationListener);
            } else if (fragment instanceof PrinterFormFragment) {
                ((PrinterFormFragment) fragment).setOnFeedbackStatusChangedListener(onFeedbackStatusChangedListener);
            }
        }

        if (syncNfc && mNfcAdapter != null) {
            Bundle options = new Bundle();
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);
            mNfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A |
                    NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F |
                    NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE |
                    NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS, options);
        }
    }

    /**
     * Unregistering from the bus means replies posted while paused are not delivered here; reader
     * mode is turned off to match onResume.
     */
    protected void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);

        if (networkStateMonitor != null) {
            networkStateMonitor.unregister();
        }

        if (syncNfc && mNfcAdapter != null) {
            mNfcAdapter.disableReaderMode(this);
        }
    }

    /**
     * Stops the printed-count loop and unregisters the pre-cache helper, which registered itself
     * on the bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (printedHandler != null && printedRunnable != null) {
            printedHandler.removeCallbacks(printedRunnable);
        }
        // The pre-cache helper registered itself on the bus; it goes with this screen.
        if (preCacheHelper != null) EventBusHelper.unregister(EventBus.getDefault(), preCacheHelper);
    }

    /**
     * Each listener is built once and kept, so the fragments and helpers holding references keep
     * valid callbacks across pause and resume.
     */
    private void setupListeners() {
        if (onFeedbackStatusChangedListener == null) {
            onFeedbackStatusChangedListener = new PrinterFormFragment.OnFeedbackStatusChangedListener() {
                @Override
                public void onFeedbackLoad() {
                    Log.d(TAG, "Loaded");
                }

                @Override
                public void onFeedbackSubmit(JsonArray data) {
                    // here we check if the user has already clicked on the button to register
                    if (registrationInProcess) { // avoids multiple requests. Human can push button faster than code to register
                        return;
                    }
                    registrationInProcess = true;

                    feedbackData = data;
                    // doRegisterPerson fails only without registration data; the guard is reset
                    // here because no reply will come to reset it.
                    if (!doRegisterPerson()) { // error trying to register the person
                        registrationInProcess = false;
                        ToastHelper.make(R.string.toastSomethingWentWrong, KioskActivity.this);
                        doOperateAfterJob();
                    }
                }
            };
        }

        if (onRegistrationListener == null) {
            onRegistrationListener = new PrinterRegistrationFragment.OnRegistrationListener() {
                @Override
                public void onRegistered(JsonObject data) {
                    // Keeps the registration answers for doRegisterPerson and moves on to the
                    // feedback form.
                    registrationData = data;
                    loadFragment(Screen.Form, Screen.Registration);
                }
            };
        }

        if (onCameraDetectedListener == null) {
            // A scanned person goes to NFC sync when enabled, or straight to confirmation, with
            // Camera as the previous screen.
            onCameraDetectedListener = new PrinterCameraFragment.OnCameraDetectedListener() {
                @Override
                public void onDetected(Person person) {
                    viewHolderPerson = person;
                    if (syncNfc) {
                        loadFragment(Screen.SyncNfc, Screen.Camera);
                    } else {
                        loadFragment(Screen.ConfirmData, Screen.Camera);
                    }
                }
            };
        }

        if (onConfirmedData == null) {
            // Confirmation hands the person to printBadge, where the print cap is checked.
            onConfirmedData = new PrinterConfirmDataFragment.OnConfirmedData() {
                @Override
                public void onConfirmed(Person person) {
                    printBadge(person);
                }
            };
        }

        if (onPersonSearchFound == null) {
            onPersonSearchFound = new PrinterPersonSearchFragment.OnSearchFound() {
                @Override
                public void onSearchFound(Person person) {
                    viewHolderPerson = person;
                    if (syncNfc) {
                        loadFragment(Screen.SyncNfc, Screen.Search);
                    } else {
                        loadFragment(Screen.ConfirmData, Screen.Search);
                    }
                }
            };
        }

        if (onNfcListener == null) {
            onNfcListener = new PrinterSyncNfcFragment.NfcListener() {
                // The sync result depends on the event printer: when NFC should print, the
                // attendee goes to confirmation with the screen that opened the sync. Otherwise
                // the kiosk returns to the menu and shows the success dialog without printing.
                @Override
                public void onSyncSuccess(Person person) {
                    // Either confirm the data and print, or go back to the main menu
                    boolean nfcShouldPrint = printerHelperModel.get().getEventPrinter().isNfcShouldPrint();

                    if (nfcShouldPrint) {
                        loadFragment(Screen.ConfirmData, syncNfcFromScreen);
                    } else {
                        loadFragment(Screen.ModeSelector, Screen.SyncNfc);
                        badgePrinted(person);
                    }
                }

                @Override
                public void onSyncError(Person person) {
                    ToastHelper.make(R.string.toastSomethingWentWrong, KioskActivity.this);
                    doOperateAfterJob();
                }
            };
        }

        // Its callbacks can arrive off the UI thread, so views are touched only inside
        // runOnUiThread. A disconnect detaches this listener before reconnecting, and
        // connectPrinterFun attaches it again once connected.
        if (onStatusUpdateListener == null) {
            onStatusUpdateListener = new PrinterHelper.OnStatusUpdateListener() {
                private boolean coverLoaded = false;
                private androidx.appcompat.app.AlertDialog alertDialog;
                @Override
                public void onDisconnected() {
                    Log.d(TAG, "onDisconnected");
                    if (printerHelperModel.get() != null) {
                        printerHelperModel.get().setOnStatusUpdate(null);
                    }
                    doConnectPrinter();
                }

                @Override
                public void onPrintStart() {
                    Log.d(TAG, "onPrintStart");
                    hideKeyboard();
                    // Serial printing has its own progress dialog, so the per-badge printing
                    // dialog is skipped.
                    if (serialPrinting) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View view = LayoutInflater.from(KioskActivity.this).inflate(R.layout.dialog_scanner_print, null, false);
                            view.findViewById(R.id.icon).setVisibility(View.GONE);
                            view.findViewById(R.id.txtCheckIn).setVisibility(View.GONE);
                            view.findViewById(R.id.txtBtnDone).setVisibility(View.GONE);
                            ((TextView) view.findViewById(R.id.welcome)).setText(R.string.printer_dialog_printing_details);
                            final BlurView txtCtnPrinting = view.findViewById(R.id.ctnPrinting);

                            // Building the dialog
                            alertDialog = new androidx.appcompat.app.AlertDialog.Builder(KioskActivity.this)
                                    .setView(view)
                                    .setCancelable(false)
                                    .create();

                            txtCtnPrinting.setupWith(coordinatorLayout)
                                    .blurAlgorithm(new SupportRenderScriptBlur(KioskActivity.this))
                                    .blurRadius(5f)
                                    .setHasFixedTransformationMatrix(true);
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            alertDialog.show();
                        }
                    });
                }

                @Override
                public void onPrintEnd(boolean success, Person person) {
                    Log.d(TAG,"onPrintEnd");
                    if (serialPrinting) {
                        serialPrintingLoopNext();
                    } else {
                        try {
                            if (alertDialog != null)
                                alertDialog.dismiss();
                        } catch (Exception ignored) {}
                        // operating tasks after printing badge
                        if (person != null) {
                            if (success) {

                                EventBus.getDefault().post(new PersonService.PrintLogEvent(
                                        user.getTokenID(), event.getEventID(), person.getPersonID(),
                                        String.valueOf(new Date().getTime() / 1000)
                                ));
                                badgePrinted(person);
                            } else {
                                badgePrintedError(person);
                            }
                        }
                    }
                }

                @Override
                public void onEventPrinterLoaded(EventPrinter eventPrinter) {
                    Log.d(TAG,"onEventPrinterLoaded");
                    if (eventPrinter != null) {
                        form = eventPrinter.isForm();

                        if (fragment instanceof PrinterModeSelectorFragment) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((PrinterModeSelectorFragment) fragment).updateForm();
                                }
                            });
                        }
                    }

                    if (!coverLoaded) {
                        // load the printer background
                        String url = printerHelperModel.get().getEventPrinter().getPrinterBackground(event, KioskActivity.this);
                        // Picasso refuses an empty path (an event without cover or background)
                        if (url != null && !url.isEmpty())
                            Picasso.with(KioskActivity.this).load(url).into(cover);
                        coverLoaded = true;
                    }

                    printCap = printerHelperModel.get().getEventPrinter().getCap();
                }
            };
        }

        // to receive the pre-cache progress callbacks
        if (onPreCacheUpdateListener == null) {
            onPreCacheUpdateListener = new PreCacheHelper.OnPreCacheUpdateListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int newRegistrations) {
                    SnackbarHelper.success(
                            coordinatorLayout,
                            String.format(getString(R.string.snackbar_text_pre_cache_finished), newRegistrations));
                    if (serialPrinting) {
                        menuSerialPrintingSelectors();
                    }
                }

                @Override
                public void onCancel() {
                    serialPrinting = false;
                }

                @Override
                public void onFailure() {
                    SnackbarHelper.error(
                            coordinatorLayout,
                            R.string.snackbar_text_pre_cache_failed);
                    serialPrinting = false;
                }
            };
        }


        if (networkStateMonitor == null) {
            networkStateMonitor = new NetworkStateMonitor(this);
        }
    }

    /**
     * Arguments for the search and form fragments: the event ID plus kiosk and fullscreen flags.
     */
    private Bundle setupFormBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("eventID", event.getEventID());
        bundle.putBoolean("totenForm", true);
        bundle.putBoolean("fullscreen", true);
        return bundle;
    }

    /**
     * One progress dialog is reused: if it is showing, it is closed and shown again with the new
     * message. Show failures, for example while the activity is finishing, are ignored.
     */
    public void createProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(KioskActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.setMessage(message);

        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the custom label editor
     */
    private void showCustomPrintDialog() {
        // preparing the layout
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_build_custom_label, null);

        // getting each field from the layout
        final EditText editTitle = view.findViewById(R.id.edit_title);
        final EditText editSubtitle = view.findViewById(R.id.edit_subtitle);
        final EditText editExtra = view.findViewById(R.id.edit_extra);
        final EditText editQrCode = view.findViewById(R.id.edit_qrcode);

        // building the dialog with its elements
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.printer_dialog_custom_label_title)
                .setView(view)
                .setPositiveButton(R.string.buttonPrint, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // generating image from the view to later send as a file
                        LabelBuilder lb = printerHelperModel.get().getLabelBuilder();
                        LabelBuilder.ViewData vd = new LabelBuilder.ViewData();
                        vd.title = editTitle.getText().toString();
                        vd.subtitle = editSubtitle.getText().toString();
                        vd.extra = editExtra.getText().toString();
                        vd.qrcode = editQrCode.getText().toString();

                        View labelView = lb.buildView(KioskActivity.this, vd);
                        File file = lb.buildFromView(KioskActivity.this, labelView);

                        // send it if exists
                        if (file != null)
                            printerHelperModel.get().print(file);
                    }
                })
                .setNegativeButton(R.string.buttonCancel, null);

        // displaying the dialog
        builder.create().show();
    }


    /**
     * Called when the activity has to perform a pre-cache when it is appropriate
     */
    private void menuPreCacheData() {
        // Builds the dialog to confirm the precache action
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(KioskActivity.this)
                .setTitle(R.string.pre_cache)
                .setMessage(R.string.pre_cache_confirm)
                .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Progress and results come back through onPreCacheUpdateListener.
                        preCacheHelper.doPreCacheData();
                    }
                })
                .setNegativeButton(R.string.buttonNo, null)
                .create();
        alertDialog.show();
    }

    /**
     * listID -1 means all participants. listPeopleId holds the member IDs of the chosen list, and
     * listStart and listEnd keep the requested range while those members load. The names and IDs
     * lists are parallel, matched by index.
     */
    private int listID = -1;
    private List<Integer> listPeopleId = new ArrayList<>();
    private int listStart = 0;
    private int listEnd = 0;
    private List<String> listNamesList = new ArrayList<>();
    private List<Integer> listIDsList = new ArrayList<>();

    /**
     * Starts serial printing by requesting the event's lists; onLoadLists continues the flow.
     */
    private void menuSerialPrinting() {
        EventBus.getDefault().post(new EventService.LoadLists(user.getTokenID(), event));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadLists(EventService.ListsEvent event) {
        listNamesList.clear();
        listIDsList.clear();
        if(event.response.body() != null) {
            for (JsonResponse jsonResponse : event.response.body()) {
                if(jsonResponse.self.get("name").getAsString() != null) {
                    if (!jsonResponse.self.get("name").getAsString().isEmpty()) {
                        listNamesList.add(jsonResponse.self.get("name").getAsString());
                        listIDsList.add(jsonResponse.self.get("listID").getAsInt());
                    }
                }
            }
        }

        // Builds the dialog asking whether to pre-cache before serial printing
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(KioskActivity.this)
                .setTitle(R.string.dialog_serial_printing_title)
                .setMessage(R.string.dialog_serial_printing_message)
                .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        serialPrinting = true;
                        preCacheHelper.doPreCacheData();
                    }
                })
                .setNegativeButton(R.string.dialog_serial_printing_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        menuSerialPrintingSelectors();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Inserts "All participants" with ID -1 at index 0 of both lists so they stay aligned, and
     * resets listPeopleId so a newly chosen list fetches its members. The spinner maps the chosen
     * name back to its ID through the parallel lists.
     */
    private void menuSerialPrintingSelectors() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_serial_printing, null, false);
        listNamesList.add(0, "All participants");
        listIDsList.add(0, -1);

        // Building the dialog
        final Spinner listSelector = view.findViewById(R.id.listSelector);
        final EditText start = view.findViewById(R.id.edit_start);
        final EditText end = view.findViewById(R.id.edit_end);

        ArrayAdapter<String> adapter;
        listPeopleId = new ArrayList<>();
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, listNamesList);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        // Apply the adapter to the spinner
        listSelector.setAdapter(adapter);
        listSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                listID = listIDsList.get(listNamesList.indexOf(adapter.getItem(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Builds the dialog to choose the list and the range to print
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(KioskActivity.this)
                .setTitle(R.string.dialog_serial_printing_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // If either field is not a whole number, nothing prints; the dialog just
                        // closes and serialPrinting keeps its value.
                        try {
                            int startValue = Integer.parseInt(start.getText().toString());
                            int endValue = Integer.parseInt(end.getText().toString());
                            doSerialPrinting(startValue, endValue);
                        } catch (NumberFormatException ignored) { }
                    }
                })
                .setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        serialPrinting = false;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        serialPrinting = false;
                    }
                })
                .create();
        alertDialog.show();

    }

    /**
     * A new horizontal progress dialog replaces any previous one. Its Cancel only clears
     * serialPrinting, so the chain stops at the next onPrintEnd.
     */
    private void initSerialPrintingDialog() {
        if (serialPrintingDialog != null) {
            serialPrintingDialog.dismiss();
        }

        serialPrintingDialog = new ProgressDialog(KioskActivity.this);
        serialPrintingDialog.setTitle(getString(R.string.dialog_serial_printing_title));
        serialPrintingDialog.setMessage("");
        serialPrintingDialog.setIndeterminate(false);
        serialPrintingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        serialPrintingDialog.setProgress(0);
        serialPrintingDialog.setCanceledOnTouchOutside(false);
        serialPrintingDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                serialPrinting = false;
            }
        });

        serialPrintingDialog.show();
        // keep the "cancel" button enabled while printing
        serialPrintingDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setEnabled(true);
    }

    /**
     * Starts printing the badges from the specified range in the settings
     */
    private void doSerialPrinting(int start,int end) {
        if (listID != -1 && listPeopleId.size() == 0) {
            listStart = start;
            listEnd = end;
            EventBus.getDefault().post(new PersonService.GetPeopleAtList(user, listID));
            return;
        }

        start--;
        this.serialPrinting = true;
        initSerialPrintingDialog();

        serialPrintingDialog.setMax(end - start);
        serialPrintingDialog.setProgress(0);

        // Closes any iterator left from an earlier run before opening a new query.
        if (serialPrintingIt != null) {
            serialPrintingIt.closeQuietly();
            serialPrintingIt = null;
        }
        try {
            Dao<Person, Integer> dao = ContentHelper.getDbHelper(this).getPersonDao();

            if (listID == -1) { // All
                serialPrintingIt = dao.queryBuilder()
                        .limit(end - start)
                        .offset(start)
                        .orderBy("name", true)
                        .iterator();
            } else {
                serialPrintingIt = dao.queryBuilder()
                        .limit(end - start)
                        .offset(start)
                        .orderBy("name", true)
                        .where()
                        .in("personID", listPeopleId)
                        .iterator();
            }
        } catch (SQLException sqle) {
        }

        if (serialPrintingIt != null) {
            // Only the first print starts here; onPrintEnd chains each following one.
            serialPrintingLoopNext();
        } else { // it has not any people
            if (serialPrintingDialog != null) {
                serialPrintingDialog.dismiss();
            }
            serialPrinting = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPeopleAtList(PersonService.PeopleAtListEvent event) {
        if (event.response.body() != null) {

            for (JsonResponse jsonResponse : event.response.body()) {
                if(jsonResponse.self.get("enrolled").getAsInt() == 0) {
                    continue;
                }
                listPeopleId.add(jsonResponse.self.get("personID").getAsInt());
            }
            if(listPeopleId.size() == 0) {
                ToastHelper.make(R.string.toastListEmpty, this);
            } else {
                doSerialPrinting(listStart,listEnd);
            }

        } else {
            // response / network error
            ToastHelper.make(R.string.toastNetworkError, this);
        }


    }
    /**
     * Prints ONLY the next person on the iterator; called again when each print ends.
     */
    private void serialPrintingLoopNext() {
        // Each print is posted 2000 ms later and the progress bar advances by one. When the flag
        // is cleared or the iterator runs out, the iterator is closed and the dialog dismissed.
        if (serialPrinting == true
                && serialPrintingIt != null
                && serialPrintingIt.hasNext()) {
            Person person = serialPrintingIt.next();
            EventBusHelper.postDelayed(EventBus.getDefault(), new EventPrintPerson(person), 2000);
            serialPrintingDialog.setMessage(String.format(getString(R.string.dialog_serial_print_preparing), person.getName()));
            // increases the progress
            serialPrintingDialog.setProgress(serialPrintingDialog.getProgress() + 1);
        } else {
            this.serialPrinting = false;
            if (serialPrintingIt != null) {
                serialPrintingIt.closeQuietly();
                serialPrintingIt = null;
            }
            if (serialPrintingDialog != null) serialPrintingDialog.dismiss();
        }
    }

    /**
     * Open settings are closed first. Otherwise the current fragment is asked: when it returns
     * true, back is swallowed on any screen but the menu, or whenever the back button is locked.
     * Multi-event kiosks clear the event and close once the system back has run.
     */
    @Override
    public void onBackPressed() {
        if (showMenuSettings) {
            clickShowMenuSettings();
            return;
        }

        if (fragment != null) {

            boolean isPrinterFragment = fragment instanceof PrinterModeSelectorFragment;

            if (fragment.onBackPressed()) {

                if(lockBackButton || !isPrinterFragment) {
                    return;
                }
                super.onBackPressed();
                if (multiEvent) {
                    globalContents.setCurrentEvent(null);
                    finish();
                }
            }
        }
        super.onBackPressed();
        if (multiEvent) {
            globalContents.setCurrentEvent(null);
            finish();
        }
    }

    /**
     * Uses the application context so the request does not hold this activity; the reply is
     * handled by both placeholder subscribers.
     */
    private void loadPlaceholders() {
        EventBus.getDefault().post(new EventService.FindPlaceholdersEvent(
                getApplicationContext(), user.getTokenID(), event.getEventID()));
    }

    /**
     * Rebuilds the map from type to value; a later entry with the same type replaces an earlier
     * one. A null body keeps the previous map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaceholdersLoaded(EventService.PlaceholdersLoadedEvent placeholders) {
        if (placeholders.response.body() != null) {
            List<JsonResponse> list = null;
            list = placeholders.response.body();
            this.placeholders = new HashMap<>();
            for (JsonResponse jsonResponse : list) {
                JsonObject jsonObject = jsonResponse.self.getAsJsonObject();
                this.placeholders.put(jsonObject.get("type").getAsString(), jsonObject.get("value").getAsString());
            }
        }
    }

    @Override
    public void onNetworkStateChange(boolean status) {
        if (offlineMode != null) {
            if (!status) { // it is not connected to internet
                offlineMode.setVisibility(View.VISIBLE);
            } else { // the smartphone is connected to the internet
                offlineMode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method gets the content of a placeholder provided the Event ID.
     *
     * @param key          Name to find the content desired
     * @param defaultValue The default value if no content is found
     * @return the content of the placeholder or, if none, {@code defaultValue} will be returned
     */
    public String getTextForKey(String key, String defaultValue) {
        // no placeholders were provided so we cannot check for a value
        if (placeholders == null) {
            return defaultValue;
        }

        // we found the key provided
        if (placeholders.containsKey(key)) {
            return placeholders.get(key);
        }

        return defaultValue;
    }

    public PrinterHelper getPrinterHelper() {
        return printerHelperModel.get();
    }

    /**
     * NFC READER
     */
    @Override
    public void onNewIntent(Intent intent) {
        /**
         * This method gets called, when a new Intent gets associated with the current activity instance.
         * Instead of creating a new activity, onNewIntent will be called.
         *
         * In our case this method gets called, when the user attaches a Tag to the device.
         */
        setIntent(intent);
        resolveIntent(intent);
    }

    /**
     * Intents are passed on only while the NFC sync fragment is shown; on other screens they are
     * ignored.
     */
    private void resolveIntent(Intent intent) {
        if (fragment instanceof PrinterSyncNfcFragment) {
            setIntent(intent);
            ((PrinterSyncNfcFragment) fragment).resolveIntent(intent);
        }
    }

    /**
     * Part of ActionPermission, so permission helpers can show UI against this activity.
     */
    @Override
    public Context getContext() {
        return KioskActivity.this;
    }

    public void renewTiming() {
    }

    /**
     * Base class for the kiosk fragments. The activity reference is refreshed in onCreate,
     * onCreateView and onViewCreated, so it is set whichever runs first after attach; the cast
     * requires the host to be a KioskActivity. Implementing BackPressedListener satisfies the cast
     * in loadFragment.
     */
    public abstract static class PrinterFragment extends Fragment implements BackPressedListener {
        protected KioskActivity activity;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = (KioskActivity) getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (KioskActivity) getActivity();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            activity = (KioskActivity) getActivity();
            super.onViewCreated(view, savedInstanceState);
        }
    }
}

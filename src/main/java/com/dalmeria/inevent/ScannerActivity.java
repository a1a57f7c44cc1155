/*
 * Runs a camera or NFC scanner whose behaviour depends on the scanner type read at creation:
 * sign-in, sponsor lead capture, event or activity check-in and check-out, or returning a scanned
 * code to the caller. A scan becomes a Person either through QrCodeScannerHelper's local check,
 * the local person table (NFC) or a PersonService lookup, and then flows through handlePerson into
 * a per-type handler. Work is requested by posting events on the default EventBus, and results
 * come back to the @Subscribe methods. Shared state includes the checked-in id list, the pending
 * lookup key and value, and the two sign-in flags. The camera is paused while a result dialog is
 * shown, and dismissing the dialog or the auto-dismiss timer resumes it unless NFC mode is on.
 */
package com.dalmeria.inevent;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Enrollment;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.content.UpdateManager;
import com.dalmeria.inevent.fragment.RateLeadFragment;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NfcHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.PersonActivityLoader;
import com.dalmeria.inevent.helper.PreCacheHelper;
import com.dalmeria.inevent.helper.PresenceFor;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.dalmeria.inevent.service.CheckInOutService;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.inevent.service.LectureService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.service.SponsorService;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScannerActivity extends ToolbarActivity implements ActionPermission, NfcAdapter.ReaderCallback
{

    public static final int QRCODE_REQ_CODE = 0;
    public static final String TAG = "ScannerActivity";

    /**
     * Kept for state, but the code in this class never reads or writes it.
     */
    private int lastSource = -1;
    private ZBarScannerView mScannerView;
    private Person user;
    private Tool tool;
    private GlobalContents globalContents;
    private Event event;
    private Lecture lecture;
    private boolean nfcEnabled = false;
    public QrCodeScannerHelper qrCodeScannerHelper;
    private ProgressDialog progressDialog;
    private Handler handler;
    private JsonArray checkedIn;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mNfcPendingIntent;
    private NdefMessage mNdefPushMessage;
    private int eventID;
    private PersonActivityLoader personActivityLoader;

    /**
     * Remembered so the scanner helper, which onResume rebuilds on every resume, reopens the same
     * camera after a camera switch or a recreation.
     */
    private boolean startWithRearCamera = false;
    /**
     * Set from the lock menu item; while it is true, back navigation is ignored in the four
     * check-in and check-out modes.
     */
    private boolean lock = false;
    /**
     * The code part of the last scan before the first underscore; sponsor handling sends it as the
     * lead token.
     */
    private String scannedQrCode;
    /**
     * Selects almost every branch in the class; onCreate reads it from saved state or intent
     * extras and falls back to GENERIC when the cast fails.
     */
    private QrCodeScannerHelper.TYPE type = QrCodeScannerHelper.TYPE.GENERIC;
    private QrCodeScannerHelper.ScannerListener mScannerListener;

    //La validaci√≥n del token con el evento llega por bus diferentes
    private AlertDialog tempAlertDialog = null;
    /**
     * Sign-in needs both the person (token) reply and the event reply; the first success only sets
     * signInSuccess, and the second one completes sign-in. signInFailed makes the failure path run
     * at most once, whichever reply fails first.
     */
    private boolean signInSuccess = false;
    private boolean signInFailed = false;
    private Event signInEvent = null;

    /**
     * A single manager kept for the activity's lifetime, so callbacks registered in onResume
     * survive pause and resume and receive onRequestPermissionsResult.
     */
    private final PermissionsManager permissionsManager = new PermissionsManager();
    private PreCacheHelper preCacheHelper;
    /**
     * The last token sent as a sponsor lead, used to drop an immediate repeat scan of the same
     * code.
     */
    private String lastScannedQrCode;
    /**
     * The person lookup this screen waits for: the key it sent ("personID", "qrCode" or "nfc") and
     * the value. Other screens' person requests answer on the same bus, and their replies are not
     * scans.
     */
    private String lookupKey;
    private String lookupValue;

    @Override
    public void onBackPressed()
    {
        // Badge printing offers no way back; back presses are swallowed.
        if (type == QrCodeScannerHelper.TYPE.BADGE_PRINT)
            return;

        // Access-control modes return to AccessControllerActivity and pass the current type back.
        // SINGLE_TOP reuses an instance already on top instead of stacking a new one.
        if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY || type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY
                || type == QrCodeScannerHelper.TYPE.CHECK_IN_EVENT || type == QrCodeScannerHelper.TYPE.CHECK_OUT_EVENT)
        {
            if (lock)
                return;

            Intent intent = new Intent(this, AccessControllerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("scannerType", type);
            startActivity(intent);
            super.onBackPressed();
            return;
        }

        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        // Most checkable items are toggled by hand here, and the new checked state becomes the
        // flag. The method returns false for these items, so the superclass is not told they were
        // handled.
        if (item.getItemId() == R.id.action_lock_screen)
        {
            item.setChecked(!item.isChecked());
            lock = item.isChecked();
        }
        else if (item.getItemId() == R.id.action_switch && !nfcEnabled)
        {
            qrCodeScannerHelper.toggleCamera();
            startWithRearCamera = qrCodeScannerHelper.getCameraType() == Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        else if (item.getItemId() == R.id.action_nfc)
        {
            item.setChecked(!item.isChecked());
            nfcEnabled = item.isChecked();

            if (nfcEnabled)
            {
                // The adapter is fetched again because NFC may have been turned on in settings
                // since onCreate. The layout still switches to NFC mode even when the toast
                // reports NFC as unavailable.
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

                if (mNfcAdapter == null || !mNfcAdapter.isEnabled())
                {
                    ToastHelper.make(getString(R.string.please_enable_nfc), this);
                }
            }

            refreshNfcLayout();
        }
        else if (item.getItemId() == R.id.manualCheckIn)
        {
            // Manual check-in hands over to PresenceActivity with a title and presence target that
            // match the current mode, then closes this scanner. The lecture title uses the lecture
            // loaded in onCreate.
            Intent intent = new Intent(this, PresenceActivity.class);

            if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY || type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY)
            {
                if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY)
                    intent.putExtra("presenceTitle", String.format(getString(R.string.title_check_in_at_lecture), lecture.getName()));
                else
                    intent.putExtra("presenceTitle", String.format(getString(R.string.title_check_out_at_lecture), lecture.getName()));

                intent.putExtra("presenceFor", PresenceFor.LECTURE);
            }
            else if (type == QrCodeScannerHelper.TYPE.CHECK_IN_EVENT || type == QrCodeScannerHelper.TYPE.CHECK_OUT_EVENT)
            {
                if (type == QrCodeScannerHelper.TYPE.CHECK_IN_EVENT)
                    intent.putExtra("presenceTitle", getString(R.string.title_check_in_at_event));
                else
                    intent.putExtra("presenceTitle", getString(R.string.title_check_out_at_event));

                intent.putExtra("presenceFor", PresenceFor.EVENT);
            }

            startActivity(intent);
            finish();

            GlobalContents.slideTransitionBegin(this);
        }

        return false;
    }

    /**
     * NFC mode and camera mode are mutually exclusive: the camera stops while the NFC panel shows,
     * and it restarts when the panel hides.
     */
    private void refreshNfcLayout()
    {
        if (nfcEnabled)
        {
            mScannerView.stopCamera();
            findViewById(R.id.layout_nfc).setVisibility(View.VISIBLE);
        }
        else
        {
            mScannerView.startCamera();
            findViewById(R.id.layout_nfc).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        mScannerView = findViewById(R.id.zBarScannerView);
        Log.d(TAG, "onCreate");

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        int pendingIntentFlag;

        // From Android 12 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used
        // there; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlag = 0;
        }

        // This intent targets this same activity with SINGLE_TOP, so an NFC dispatch would reach
        // onNewIntent rather than start a second scanner.
        mNfcPendingIntent = PendingIntent.getActivity(
                this,
                0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), pendingIntentFlag
        );

        String text = "Message from NFC Reader :-)";
        mNdefPushMessage = new NdefMessage(new NdefRecord[]{NfcHelper.newTextRecord(text, Locale.ENGLISH, true)});

        globalContents = GlobalContents.getGlobalContents(this);
        tool = GlobalContents.getTool(this);
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();

        int lectureID = -1;

        // A recreation restores flags and the event id from the saved bundle; a fresh start reads
        // the event id from the intent, defaulting to 0.
        if (savedInstanceState != null)
        {
            startWithRearCamera = savedInstanceState.getBoolean("startWithRearCamera", false);
            lock = savedInstanceState.getBoolean("lock", false);
            nfcEnabled = savedInstanceState.getBoolean("nfcEnabled", false);
            eventID = savedInstanceState.getInt("eventID", 0);
        }
        else
        {
            eventID = getIntent().getIntExtra("eventID", 0);
        }

        EventBusHelper.register(EventBus.getDefault(), this);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The lecture id and type are restored the same way; a missing or wrong "type" extra falls
        // back to GENERIC through the catch.
        if (savedInstanceState != null)
        {
            lectureID = savedInstanceState.getInt("lectureID", -1);

            try
            {
                type = (QrCodeScannerHelper.TYPE) savedInstanceState.getSerializable("type");
            }
            catch (Exception e)
            {
                type = QrCodeScannerHelper.TYPE.GENERIC;
            }
        }
        else
        {
            lectureID = getIntent().getExtras().getInt("lectureID", -1);

            try
            {
                type = (QrCodeScannerHelper.TYPE) getIntent().getExtras().getSerializable("type");
            }
            catch (Exception e)
            {
                type = QrCodeScannerHelper.TYPE.GENERIC;
            }

            // Every fresh start except badge printing opens the rear camera; badge printing keeps
            // the front-facing default.
            if (type != QrCodeScannerHelper.TYPE.BADGE_PRINT)
                startWithRearCamera = true;
        }


        getSupportActionBar().setTitle(R.string.scanner);

        // Person pre-caching is offered only in the check-in/out and badge modes, not for GENERIC,
        // SPONSOR or LOGIN scans.
        if (type != QrCodeScannerHelper.TYPE.GENERIC && type != QrCodeScannerHelper.TYPE.SPONSOR && type != QrCodeScannerHelper.TYPE.LOGIN)
        {
            preCacheHelper = new PreCacheHelper(this, new PreCacheHelper.OnPreCacheUpdateListener()
            {
                @Override
                public void onStart()
                {
                }

                @Override
                public void onSuccess(int personsProcessed)
                {
                    SnackbarHelper.success(coordinatorLayout, String.format(getString(R.string.snackbar_text_pre_cache_finished), personsProcessed));
                }

                @Override
                public void onFailure()
                {
                    SnackbarHelper.error(coordinatorLayout, R.string.snackbar_text_pre_cache_failed);
                }

                @Override
                public void onCancel()
                {
                }
            }, event, user);

            // The update key is per lecture for activity modes, e.g. lecture 42 gives
            // "networking/people-pre-cache/42", and per event otherwise; the interval passed is 30
            // × 60 × 1000 = 1,800,000 ms, or 30 minutes.
            if (UpdateManager.shouldUpdate("networking/people-pre-cache" + (type != QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY && type != QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY ? "" : "/" + lectureID),
                    this, 30 * (60 * 1000)))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.pre_cache)
                        .setMessage(R.string.pre_cache_confirm)
                        .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // When confirmed, the helper pre-caches people, and activity modes
                                // also request up to 5000 attendees of the current lecture
                                // starting at offset 0.
                                preCacheHelper.doPreCacheData();

                                if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY || type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY)
                                {
                                    final GlobalContents globalContents = GlobalContents.getGlobalContents(ScannerActivity.this);
                                    Lecture lecture = globalContents.getCurrentLecture();
                                    Person user = globalContents.getAuthenticatedUser();

                                    if (lecture != null && user != null)
                                        EventBus.getDefault().post(new LectureService.LoadActivityPersonFindEvent(user.getTokenID(), lecture.getActivityID(), "all", "",  "", 5000, 0));
                                }
                            }
                        })
                        .setNegativeButton(R.string.buttonNo, null)
                        .create()
                        .show();
            }
        }

        if (type != QrCodeScannerHelper.TYPE.BADGE_PRINT)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Activity modes cannot work without a lecture: a missing id, a database error or an
        // unknown id shows a toast and ends the activity before any title or stats code runs.
        if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY || type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY)
        {
            if (lectureID == -1)
            {
                ToastHelper.make(R.string.toastActivityInexistent, this);
                finish();
                return;
            }
            else
            {
                try
                {
                    lecture = ContentHelper.getDbHelper(this).getLectureDao().queryForId(lectureID);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    ToastHelper.make(R.string.toastActivityInexistent, this);
                    finish();
                    return;
                }

                if (lecture == null)
                {
                    ToastHelper.make(R.string.toastActivityInexistent, this);
                    finish();
                    return;
                }
            }

            // Loading the stats fills checkedIn through onCheckInOutStatsLoaded, so
            // isCheckInAllowed can reject repeat check-ins before the server is asked.
            EventBus.getDefault().post(new CheckInOutService.LoadCheckInOutStats(user.getTokenID(), event.getEventID(), lectureID));
        }

        if (type == QrCodeScannerHelper.TYPE.CHECK_IN_EVENT)
        {
            getSupportActionBar().setTitle(R.string.title_check_in_at_event);
            EventBus.getDefault().post(new CheckInOutService.LoadCheckInOutStats(user.getTokenID(), event.getEventID()));
        }
        else if (type == QrCodeScannerHelper.TYPE.CHECK_OUT_EVENT)
        {
            getSupportActionBar().setTitle(R.string.title_check_out_at_event);
            EventBus.getDefault().post(new CheckInOutService.LoadCheckInOutStats(user.getTokenID(), event.getEventID()));
        }
        else if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY)
        {
            getSupportActionBar().setTitle(String.format(getString(R.string.title_check_in_at_lecture), lecture.getName()));
        }
        else if (type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY)
        {
            getSupportActionBar().setTitle(String.format(getString(R.string.title_check_out_at_lecture), lecture.getName()));
        }
        else if (type == QrCodeScannerHelper.TYPE.LOGIN)
            getSupportActionBar().setTitle(R.string.SignIn);

        // Sets a default result for the caller; onQrCodeVerified replaces it with the same code
        // plus the scanned code, and a denied permission replaces it with 1112.
        setResult(112);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("startWithRearCamera", startWithRearCamera);
        outState.putBoolean("lock", lock);
        outState.putBoolean("nfcEnabled", nfcEnabled);
        outState.putSerializable("type", type);
        outState.putInt("eventID", eventID);

        // The lecture is saved under its activity id, which is the same id onCreate uses to query
        // the lecture table.
        if (lecture != null)
            outState.putInt("lectureID", lecture.getActivityID());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Global contents and tool settings are read again on each resume, and the scanner helper
        // is rebuilt with the current camera choice and a fresh listener.
        globalContents = GlobalContents.getGlobalContents(this);
        tool = GlobalContents.getTool(this);

        configureQrCodeScannerHelper();

        if (mNfcAdapter != null)
        {
            // Reader mode delivers tags to onTagDiscovered for all listed tag technologies without
            // the platform sound. The presence-check delay is 250 ms.
            Bundle options = new Bundle();
            // Set an optional timeout
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);

            mNfcAdapter.enableReaderMode(this,
                    this,
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V
                            | NfcAdapter.FLAG_READER_NFC_BARCODE | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                    options);
        }

        PermissionsManager permissionManager = getPermissionManager();

        PermissionCallbacks callbacks = permissionManager.getPermissionCallbacks(QRCODE_REQ_CODE);

        String[] permissions = new String[]{Manifest.permission.CAMERA};

        // Callbacks are registered only once per request code; every later resume reuses them.
        // Whether permission was already held or has just been granted, the camera starts, or the
        // NFC layout refreshes in NFC mode.
        if (callbacks == null)
        {
            permissionManager.registerPermissionCallbacks(QRCODE_REQ_CODE, new PermissionCallbacks()
            {
                @Override
                public void onPermissionsAlreadyGranted(int requestCode, List<String> perms)
                {
                    Log.d(TAG, "onPermissionsAlreadyGranted");
                    if (nfcEnabled)
                        refreshNfcLayout();
                    else
                        qrCodeScannerHelper.startCamera();
                }

                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms)
                {
                    Log.d(TAG, "onPermissionsGranted");
                    if (nfcEnabled)
                        refreshNfcLayout();
                    else
                        qrCodeScannerHelper.startCamera();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms)
                {
                    setResult(1112); //Permission Denied
                    finish();
                }
            });
        }

        permissionManager.doCheckForPermissions(this, QRCODE_REQ_CODE, R.string.access_storage_take_picture_rationale, permissions);

        // A lead-rating panel left open when the screen was paused is hidden on return.
        View mLayout = findViewById(R.id.layoutLeadQualify);

        if (mLayout != null)
            mLayout.setVisibility(View.GONE);

        EventBusHelper.register(EventBus.getDefault(), this);

        // A new loader is created on each resume and registered on the bus; onPause unregisters
        // it.
        personActivityLoader = new PersonActivityLoader(this);
        personActivityLoader.registerBus();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The camera, bus subscriptions and NFC reader mode are all released while paused, so no
        // scan or reply is handled in the background.
        qrCodeScannerHelper.stopCamera();
        EventBusHelper.unregister(EventBus.getDefault(), this);

        if (mNfcAdapter != null)
            mNfcAdapter.disableReaderMode(this);

        if (personActivityLoader != null)
            personActivityLoader.unregisterBus();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The pre-cache helper registered itself on the bus; it goes with this screen.
        if (preCacheHelper != null)
            EventBusHelper.unregister(EventBus.getDefault(), preCacheHelper);
    }

    private void resolveIntent(Intent intent)
    {
        Log.d(TAG, "resolveIntent");
        String action = intent.getAction();

        // Only NFC discovery actions are handled; the tag's id string goes through the same
        // verifyNFC path as reader-mode tags.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
        {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String id = NfcHelper.getId(tag);

            verifyNFC(id);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        setIntent(intent);
        resolveIntent(intent);
    }

    public void handleResult(String rawResult)
    {
        // A sign-in code carries the person, their token and the event as query parameters
        if (type == QrCodeScannerHelper.TYPE.LOGIN)
        {
            Uri login = Uri.parse(rawResult);
            boolean parts = login.isHierarchical();
            processSignInWithQrCode(parts ? login.getQueryParameter("personID") : null,
                    parts ? login.getQueryParameter("tokenID") : null, parts ? login.getQueryParameter("eventID") : null);
            return;
        }

        // Only the text before the first underscore is the code: "ABC_1" gives "ABC", while "ABC"
        // and "ABC_" stay whole, because Java's split drops trailing empty parts.
        String[] split = rawResult.split("_");
        boolean qrCodeFromSplit = split.length > 1;

        if(qrCodeFromSplit)
            scannedQrCode = split[0];
        else
            scannedQrCode = rawResult;

        qrCodeScannerHelper.verifyQrCode(type, scannedQrCode);
    }

    private void onQrCodeVerified(Person person)
    {
        // Modes that record presence or leads go on to handlePerson. Every other mode returns the
        // person's QR code (null when no person) to the caller and finishes.
        switch (type)
        {
            case SPONSOR:
            case CHECK_IN_ACTIVITY:
            case CHECK_OUT_ACTIVITY:
            case CHECK_IN_EVENT:
            case CHECK_OUT_EVENT:
                handlePerson(person);
                break;
            default:
                String qrCode = person != null ? person.getQrCode() : null;

                Intent intent = new Intent();
                intent.putExtra("code", qrCode);

                setResult(112, intent);
                finish();
                break;
        }
    }

    /**
     * Resolves an NFC id against the local person table first. When there is no match, non-sponsor
     * modes fall back to a network lookup by tag, and the result comes back in onLoadPerson.
     */
    private void verifyNFC(String id)
    {
        Dao<Person, Integer> personDao;

        try
        {
            personDao = ContentHelper.getDbHelper(this).getPersonDao();
        }
        catch (SQLException e)
        {
            ToastHelper.make(R.string.snackbar_text_invalid_nfc, this);
            finish();
            return;
        }

        Person person = null;

        try
        {
            List<Person> people = personDao.queryForEq("nfc", id);

            // Several rows may share the tag; the first returned row is used. A query error is
            // treated the same as no match.
            if (people != null && people.size() > 0)
                person = people.get(0);
        }
        catch (SQLException ignored)
        {
            
        }

        if (person == null && type != QrCodeScannerHelper.TYPE.SPONSOR)
        {
            loadPersonWithNfc(id);
            return;
        }

        // In sponsor mode an unknown tag becomes a placeholder with id 0, so handleForSponsor
        // sends it to the offline rating panel instead of RateLeadFragment.
        if (person == null)
        {
            person = new Person();
            person.setPersonID(0);
        }

        handlePerson(person);
    }

    /**
     * Builds the guest and ticket text for the confirmation view. One guest gives a newline, the
     * singular label, a colon, a newline and "- X". Two or more guests use the plural label
     * formatted with the count, then one "- name" line each. A non-blank ticket name adds its own
     * labelled line. Any exception, such as a null guest list, skips only that section.
     */
    private String confirmationMessage(Person person)
    {
        StringBuilder message = new StringBuilder();
        List<Person> extras = person.getGuests();

        try
        {
            if (extras.size() == 1)
            {
                message.append("\n").append(getString(R.string.presence_extra)).append(":\n");
                message.append("- ").append(extras.get(0).getName());
            }
            else if (extras.size() > 1)
            {
                message.append("\n").append(String.format(getString(R.string.presence_extras), extras.size())).append(":\n");

                for (Person extra : extras)
                    message.append("- ").append(extra.getName()).append("\n");
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            if (person.getTicketName() != null && !person.getTicketName().trim().isEmpty())
            {
                message.append("\n").append(getString(R.string.scanTicketTitle)).append(":\n");
                message.append(person.getTicketName());
            }
        }
        catch (Exception e)
        {
        }

        return message.toString();
    }

    private void handlePerson(Person person)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_scanner_person, null, false);
        TextView title = view.findViewById(R.id.confirmationTitle);
        TextView extra = view.findViewById(R.id.confirmationExtra);

        // Sponsor scans show only the name; other modes add the trimmed guest and ticket text, and
        // hide the extra line when it is blank.
        if (person != null)
        {
            title.setText(person.getName());

            if (type != QrCodeScannerHelper.TYPE.SPONSOR)
            {
                String messageExtra = confirmationMessage(person);

                if (messageExtra.toString().trim().isEmpty())
                    extra.setVisibility(View.GONE);
                else
                {
                    extra.setText(messageExtra.toString().trim());
                    extra.setVisibility(View.VISIBLE);
                }
            }
        }
        else
            extra.setVisibility(View.GONE);

        // The dialog is not cancelable, so it closes only through its button or the auto-dismiss
        // timer; the button does nothing beyond the default dismissal.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_scanner_confirmation_person_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .create();

        if (type == QrCodeScannerHelper.TYPE.SPONSOR)
        {
            handleForSponsor(person, scannedQrCode, alertDialog);
        }
        else if (type == QrCodeScannerHelper.TYPE.CHECK_IN_EVENT)
        {
            // A person already in checkedIn is refused with the already-present dialog, except
            // when the access log is on, where repeated entries are recorded.
            if (isCheckInAllowed(person) || tool.isAccessLog())
                handleForCheckInEvent(person, alertDialog);
            else
                displayAlreadyPresentDialog();
        }
        else if (type == QrCodeScannerHelper.TYPE.CHECK_OUT_EVENT)
        {
            handleForCheckOutEvent(person, alertDialog);
        }
        else if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY)
        {
            if (isCheckInAllowed(person) || tool.isAccessLog())
                handleForCheckInActivity(person, alertDialog);
            else
                displayAlreadyPresentDialog();
        }
        else if (type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY)
        {
            handleForCheckOutActivity(person, alertDialog);
        }
    }

    private void setAutoDismissForDialog(final AlertDialog alertDialog)
    {
        setAutoDismissForDialog(alertDialog, null);
    }

    /**
     * Shows the dialog for 2500 ms, or 7500 ms when the person has guests or a ticket name, then
     * dismisses it. With no person, or when either lookup throws, the catch keeps 2500 ms. Both
     * the dismiss listener and the timer resume the camera unless NFC mode is on.
     */
    private void setAutoDismissForDialog(final AlertDialog alertDialog, Person person)
    {
        if(alertDialog != null)
        {
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (!nfcEnabled)
                        qrCodeScannerHelper.resumeCamera();
                }
            });
        }

        int time = 2500;
        try
        {
            if (person.getGuests().size() > 0 || !person.getTicketName().isEmpty())
                time = 7500;
        }
        catch (Exception e)
        {
        }
            
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // The timer still fires when the user has already closed the dialog, so it
                // dismisses only a dialog that is still showing on a screen that is not finishing.
                if(alertDialog != null && alertDialog.isShowing() && !isFinishing())
                    alertDialog.dismiss();

                if (!nfcEnabled)
                    qrCodeScannerHelper.resumeCamera();
            }
        }, time);
    }

    private void displayLoadingDialog()
    {
        // Only one progress dialog is tracked; a previous one is closed before it is replaced.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.show();
    }

    private void handleForSponsor(Person person, final String token, AlertDialog alertDialog)
    {
        // Scanning the same code twice in a row records nothing the second time; only the camera
        // resumes. A different code in between resets this.
        if(token != null && token.equals(lastScannedQrCode))
        {
            if (!nfcEnabled)
                qrCodeScannerHelper.resumeCamera();

            return;
        }

        lastScannedQrCode = token;
        // The lead is sent right away with rating 0 and empty notes, so it is recorded even when
        // the user never rates it.
        EventBus.getDefault().post(new SponsorService.AddLeadEvent(user.getTokenID(), event.getEventID(), token, String.valueOf(Person.FAVORITE_SOURCE.scanner), 0, ""));
        // A known person is rated over the scanner by their id (RateLeadFragment); a code with no
        // person behind it is rated in the panel, which sends the lead again by its code.
        if (person != null && person.getPersonID() > 0)
            showRateLead(person);
        else
            updateLeadQualify(person, token);

        setAutoDismissForDialog(alertDialog);
        alertDialog.show();
    }

    private void showRateLead(Person person)
    {
        Bundle args = new Bundle();
        args.putString(RateLeadFragment.NAME_ARG, person.getName());
        args.putString(RateLeadFragment.HEADLINE_ARG, person.getHeadline());
        args.putString(RateLeadFragment.PHOTO_URL_ARG, person.getImage());
        args.putInt(RateLeadFragment.PERSON_ID_ARG, person.getPersonID());
        RateLeadFragment fragment = new RateLeadFragment();
        fragment.setArguments(args);

        // Over the whole screen; its Done (onBackPressed) pops it back to the scanner.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, RateLeadFragment.TAG)
                .addToBackStack(RateLeadFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void handleForCheckInEvent(final Person person, AlertDialog alertDialog)
    {
        // The timestamp is Unix seconds as a string, e.g. 1700000000123 ms becomes "1700000000".
        EventBus.getDefault().post(new CheckInOutService.CheckInAtEventEvent(user.getTokenID(), event.getEventID(), person.getPersonID(), String.valueOf(new Date().getTime()/1000)));

        //AccessLog
        if (tool.isAccessLog())
        {
            setAutoDismissForDialog(alertDialog, person);
            alertDialog.show();
        }
        else
        {
            // Without the access log, the id is added to checkedIn before the server answers, so a
            // quick rescan is refused. The loading dialog stays until onCheckInCheckOut replaces
            // the list and shows the outcome.
            if (checkedIn == null)
                checkedIn = new JsonArray();

            checkedIn.add(new JsonPrimitive(String.valueOf(person.getPersonID())));
            displayLoadingDialog();
        }
    }

    private void handleForCheckOutEvent(final Person person, AlertDialog alertDialog)
    {
        EventBus.getDefault().post(new CheckInOutService.CheckOutAtEventEvent(user.getTokenID(), event.getEventID(), person.getPersonID(), String.valueOf(new Date().getTime() / 1000)));

        if (checkedIn == null)
            checkedIn = new JsonArray();

        // JsonArray.remove drops the first element equal to the string id, so the person can check
        // in again; a missing id leaves the list unchanged.
        checkedIn.remove(new JsonPrimitive(String.valueOf(person.getPersonID())));
        setAutoDismissForDialog(alertDialog, person);
        alertDialog.show();
    }

    private void handleForCheckInActivity(Person person, AlertDialog alertDialog)
    {
        try
        {
            // A person with no local enrollment for this lecture is looked up on the server with
            // ActivityPersonGet. The confirmation dialog waits in tempAlertDialog until
            // onGotPersonActivity receives the reply.
            List<Person> people = Enrollment.loadEnrolledPersonFromBD(this, lecture.getActivityID(), PresenceFor.LECTURE, person);

            if (people == null || people.isEmpty() || people.get(0) == null)
            {
                if (user == null || lecture == null || person == null)
                    return;

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_please_wait));
                progressDialog.show();

                EventBus.getDefault().post(new LectureService.ActivityPersonGet(user, lecture, person));

                this.tempAlertDialog = alertDialog;
                displayLoadingDialog();
            }
            else
            {
                // For an enrolled person the check-in is posted at once; the access log confirms
                // immediately, and otherwise the loading dialog waits for onCheckInCheckOut.
                EventBus.getDefault().post(new CheckInOutService.CheckInAtActivityEvent(user.getTokenID(), event.getEventID(), lecture.getActivityID(), person.getPersonID(), String.valueOf(new Date().getTime() / 1000)));

                //AccessLog
                if (tool.isAccessLog())
                {
                    setAutoDismissForDialog(alertDialog, person);
                    alertDialog.show();
                }
                else
                    displayLoadingDialog();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private void handleForCheckOutActivity(Person person, AlertDialog alertDialog)
    {
        try
        {
            List<Person> people = Enrollment.loadEnrolledPersonFromBD(this, lecture.getActivityID(), PresenceFor.LECTURE, person);

            // Check-out shows the confirmation dialog whether or not the person is enrolled
            // locally; an unenrolled person is checked out only after onGotPersonActivity gets a
            // server reply.
            if (people == null || people.isEmpty() || people.get(0) == null)
            {
                if (user != null && lecture != null && person != null)
                {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_please_wait));
                    progressDialog.show();

                    EventBus.getDefault().post(new LectureService.ActivityPersonGet(user, lecture, person));
                }
            }
            else
                EventBus.getDefault().post(new CheckInOutService.CheckOutAtActivityEvent(user.getTokenID(), event.getEventID(), lecture.getActivityID(), person.getPersonID(), String.valueOf(new Date().getTime() / 1000)));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        setAutoDismissForDialog(alertDialog, person);
        alertDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPersonActivity(LectureService.GotPersonActivity activity)
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // A 200 reply with a person posts the check-out or check-in for that person, chosen by
        // mode. A 200 reply with no body means the person is not enrolled. Any other reply counts
        // as a network error.
        if (activity != null && activity.response != null && activity.response.code() == 200)
        {
            Person person = activity.response.body();

            if (person != null)
            {
                if (type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY)
                    EventBus.getDefault().post(new CheckInOutService.CheckOutAtActivityEvent(user.getTokenID(), event.getEventID(), lecture.getActivityID(), person.getPersonID(), String.valueOf(new Date().getTime() / 1000)));
                else
                    EventBus.getDefault().post(new CheckInOutService.CheckInAtActivityEvent(user.getTokenID(), event.getEventID(), lecture.getActivityID(), person.getPersonID(), String.valueOf(new Date().getTime() / 1000)));

                // tempAlertDialog is only set by the check-in path; with the access log off,
                // onCheckInCheckOut shows the outcome instead.
                if (tool.isAccessLog() && tempAlertDialog != null)
                {
                    setAutoDismissForDialog(tempAlertDialog, person);
                    tempAlertDialog.show();
                }
            }
            else
            {
                displayNotEnrolledDialog();
            }
        }
        else
            ToastHelper.make(getString(R.string.toastNetworkError), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonActivityGetError(LectureService.PersonActivityGetError event)
    {
        ToastHelper.make(getString(R.string.toastNetworkError), this);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fills the inline lead panel used when no known person is behind the code. Done resends the
     * lead with the chosen rating and notes, then hides the panel 150 ms later. A missing or empty
     * name shows the offline title and message.
     */
    private void updateLeadQualify(Person person, final String token)
    {
        final View mLayout = findViewById(R.id.layoutLeadQualify);
        Button btnDone = findViewById(R.id.btnDone);

        final TextView title = findViewById(R.id.txtRateHeader);
        TextView headline = findViewById(R.id.txtHeadline);

        final RatingBar ratingBar = findViewById(R.id.ratingBar);
        final EditText edtNotes = findViewById(R.id.edtNotes);

        btnDone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                GlobalContents.dismissKeyboard(ScannerActivity.this);

                EventBus.getDefault().post(new SponsorService.AddLeadEvent(user.getTokenID(), event.getEventID(), token, String.valueOf(Person.FAVORITE_SOURCE.scanner), ratingBar.getProgress(), edtNotes.getText().toString()));

                SnackbarHelper.success(v, R.string.dialog_scanner_collector_success);

                if (handler == null)
                    handler = new Handler();

                handler.postDelayed(new Runnable()
                {
                    // On its first run the runnable sets the flag and schedules itself through
                    // runOnUiThread; the second run hides the panel.
                    boolean ui = false;

                    @Override
                    public void run()
                    {
                        if (!ui)
                        {
                            ui = true;
                            runOnUiThread(this);
                            return;
                        }

                        mLayout.setVisibility(View.GONE);
                    }
                }, 150);
            }
        });

        // Notes and rating are cleared each time, so a new lead never shows the previous lead's
        // input.
        edtNotes.setText("");
        ratingBar.setRating(0);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
            }
        });

        if (person == null)
        {
            person = new Person();
        }

        if (person.getName() == null || person.getName().equals(""))
        {
            title.setText(R.string.lead_qualifier_offline_title);
            headline.setText(R.string.lead_qualifier_offline_message);
        }
        else
        {
            title.setText(person.getName());
            headline.setText(person.getHeadline());
        }

        mLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ids are compared as JSON strings, e.g. person 17 is looked up as "17"; with no list loaded
     * yet, every check-in is allowed.
     */
    private boolean isCheckInAllowed(Person person)
    {
        return (checkedIn == null || !checkedIn.contains(new JsonPrimitive(String.valueOf(person.getPersonID()))));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualifyLeadEventError(SponsorService.QualifyLeadEventError event)
    {
        ToastHelper.make(getString(R.string.error_on_qualify_lead), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckInCheckOut(CheckInOutService.CheckInOutSuccessEvent checkInEvent)
    {
        //If is access log, not needed to run the rest of this method
        if (tool.isAccessLog())
            return;

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // The server's "ids" array replaces the local list, undoing any entry added optimistically
        // in handleForCheckInEvent.
        if (checkInEvent.jsonResponse != null)
            checkedIn = checkInEvent.jsonResponse.self.get("ids").getAsJsonArray();

        if (checkInEvent.response != null)
        {
            // Only the two check-in modes map status codes to dialogs: for activities 403 means
            // not enrolled, 406 already present and 200 confirmed; for events 200 confirmed and
            // 406 not present. Check-out modes show nothing more here.
            switch (type)
            {
                case CHECK_IN_ACTIVITY:
                    if (checkInEvent.response.code() == 403)
                        displayNotEnrolledDialog();
                    else if (checkInEvent.response.code() == 406)
                        displayAlreadyPresentDialog();
                    else if (checkInEvent.response.code() == 200)
                        displayConfirmedDialog(checkInEvent.personID);
                    else
                    {
                        SnackbarHelper.error(mScannerView, getString(R.string.toastNetworkError));

                        if (!nfcEnabled)
                            qrCodeScannerHelper.resumeCamera();
                    }
                    break;
                case CHECK_IN_EVENT:
                    if (checkInEvent.response.code() == 200)
                        displayConfirmedDialog(checkInEvent.personID);
                    else if (checkInEvent.response.code() == 406)
                        displayNotPresentDialog();
                    else
                    {
                        SnackbarHelper.error(mScannerView, getString(R.string.toastNetworkError));

                        if (!nfcEnabled)
                            qrCodeScannerHelper.resumeCamera();
                    }
                    break;
            }
        }
        else
        {
            SnackbarHelper.error(mScannerView, getString(R.string.toastNetworkError));

            if (!nfcEnabled)
                qrCodeScannerHelper.resumeCamera();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckInOutStatsLoaded(final CheckInOutService.CheckInOutStatsEvent checkInEvent)
    {
        if (checkInEvent.jsonResponse != null)
        {
            try
            {
                // A stats reply without a usable "ids" array leaves checkedIn as it was.
                checkedIn = checkInEvent.jsonResponse.self.get("ids").getAsJsonArray();
            }
            catch (Exception ignored)
            {
                
            }
        }
    }

    /**
     * The three loaders share one pattern: a progress dialog that touching outside cannot cancel,
     * a pending lookup key and value checked in onLoadPerson, and a person request on the bus.
     */
    private void loadPerson(int personID)
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        lookupKey = "personID";
        lookupValue = String.valueOf(personID);
        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(user, event, personID));
    }

    private void loadPersonWithNfc(String nfc)
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        lookupKey = "nfc";
        lookupValue = nfc;
        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(user, event, null, "nfc", nfc));
    }

    private void loadPersonWithQrCode(String qrCode)
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        lookupKey = "qrCode";
        lookupValue = qrCode;
        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(user, event, null, "qrCode", qrCode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPerson(PersonService.PersonEvent event)
    {
        //cuando es login el usuario se valida en otro método
        if (type == QrCodeScannerHelper.TYPE.LOGIN)
            return;

        // Person replies are shared with other screens, so a reply is handled only when it answers
        // this screen's pending lookup. Clearing the key then makes any later duplicate reply
        // ignored.
        if (!isLookupReply(event.response.body()))
            return;

        lookupKey = null;

        if (progressDialog != null)
            progressDialog.dismiss();

        if (event.response.body() == null)
        {
            displayInvalidQRCodeDialog();
        }
        else
        {
            Person person = event.response.body();
            // The fetched person is stored locally, so the next scan of the same code can resolve
            // without a network request.
            person.saveToBD(this);

            onQrCodeVerified(person);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPersonError(PersonService.PersonErrorEvent event)
    {
        // An error is taken as the failure of the pending lookup, because an error carries no
        // person to match against.
        if (type == QrCodeScannerHelper.TYPE.LOGIN || lookupKey == null)
            return;

        lookupKey = null;

        if (progressDialog != null)
            progressDialog.dismiss();

        // A failed sponsor lookup still continues with no person, so the lead is recorded by its
        // code through the offline panel.
        if (type == QrCodeScannerHelper.TYPE.SPONSOR)
            onQrCodeVerified(null);
        else
        {
            displayInvalidQRCodeDialog();

            if (type != QrCodeScannerHelper.TYPE.SPONSOR)
                SnackbarHelper.error(mScannerView, R.string.snackbar_text_network_error);
        }
    }

    /**
     * Whether a person reply answers the pending lookup: no body (nobody has that code) or the
     * person with the looked-up id, QR code or tag.
     */
    private boolean isLookupReply(Person person)
    {
        // No pending lookup means nothing to match. A null body is accepted as "nobody has that
        // value". Otherwise the person field named by the key must equal the value, e.g. key
        // "qrCode" with value "ABC" accepts only a person whose QR code is "ABC".
        if (lookupKey == null)
            return false;

        if (person == null)
            return true;

        if (lookupKey.equals("personID"))
            return lookupValue.equals(String.valueOf(person.getPersonID()));

        if (lookupKey.equals("nfc"))
            return lookupValue.equals(person.getNfc());

        return lookupValue.equals(person.getQrCode());
    }

    private void displayInvalidQRCodeDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_scanner_invalid_qr_code, null, false);

        // In NFC mode the message is changed to "person not found", since no QR code was read.
        if (nfcEnabled)
        {
            TextView textView = view.findViewById(R.id.text);
            textView.setText(getResources().getText(R.string.person_not_found));
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, null)
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (!nfcEnabled)
                    qrCodeScannerHelper.resumeCamera();
            }
        });

        alertDialog.show();
    }

    private void displayNotEnrolledDialog()
    {
        // In sponsor mode every outcome dialog is skipped, and the flow continues with no person
        // as in onQrCodeVerified.
        if (type == QrCodeScannerHelper.TYPE.SPONSOR)
        {
            onQrCodeVerified(null);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_scanner_not_enrolled, null, false);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (!nfcEnabled)
                    qrCodeScannerHelper.resumeCamera();
            }
        });

        alertDialog.show();
        // This call installs its own dismiss listener over the one set above; that listener also
        // resumes the camera unless NFC is on, and the dialog closes after 2500 ms.
        setAutoDismissForDialog(alertDialog);
    }

    private void displayNotPresentDialog()
    {
        if (type == QrCodeScannerHelper.TYPE.SPONSOR)
        {
            onQrCodeVerified(null);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_scanner_not_present, null, false);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (!nfcEnabled)
                    qrCodeScannerHelper.resumeCamera();
            }
        });

        alertDialog.show();
        setAutoDismissForDialog(alertDialog);
    }

    private void displayAlreadyPresentDialog()
    {
        if (type == QrCodeScannerHelper.TYPE.SPONSOR)
        {
            onQrCodeVerified(null);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_scanner_already_present, null, false);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (!nfcEnabled)
                    qrCodeScannerHelper.resumeCamera();
            }
        });

        alertDialog.show();
        setAutoDismissForDialog(alertDialog);
    }

    private void displayConfirmedDialog(Integer personID)
    {
        if (type == QrCodeScannerHelper.TYPE.SPONSOR)
        {
            onQrCodeVerified(null);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_scanner_person, null, false);

        if (personID != null)
        {
            // The name is read from the local person table; an unknown id or a null id leaves the
            // dialog without a name or extra text.
            Person person = Person.getPersonById(personID, this);

            if (person != null)
            {
                TextView title = view.findViewById(R.id.confirmationTitle);
                TextView extra = view.findViewById(R.id.confirmationExtra);

                title.setText(person.getName());

                if (type != QrCodeScannerHelper.TYPE.SPONSOR)
                {
                    String messageExtra = confirmationMessage(person);

                    if (messageExtra.trim().isEmpty())
                        extra.setVisibility(View.GONE);
                    else
                    {
                        extra.setText(messageExtra.toString().trim());
                        extra.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (!nfcEnabled)
                    qrCodeScannerHelper.resumeCamera();
            }
        });

        alertDialog.show();
        setAutoDismissForDialog(alertDialog);
    }

    private void processSignInWithQrCode(String personId, String tokenId, String eventId)
    {
        // Any missing part, or a person or event id that is not a number, ends the sign-in with a
        // toast before anything is requested.
        if (personId == null || tokenId == null || eventId == null)
        {
            ToastHelper.make(R.string.toastNetworkError, this);
            finish();
            return;
        }

        int personIdInt;
        int eventIdInt;

        try
        {
            personIdInt = Integer.valueOf(personId);
            eventIdInt = Integer.valueOf(eventId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastHelper.make(R.string.toastNetworkError, this);
            finish();
            return;
        }

        Person person = new Person();
        person.setPersonID(personIdInt);
        person.setTokenID(tokenId);

        Event event = new Event();
        event.setEventID(eventIdInt);

        // Two requests go out together, and their replies arrive in onTokenVerified or
        // onTokenFailed and in onEventVerified or onEventFailed, in either order.
        EventBus.getDefault().post(new PersonService.RefreshPersonEvent(person, this));
        EventBus.getDefault().post(new EventService.LoadEvent(person, event));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenVerified(PersonService.PersonEvent event)
    {
        // Shares PersonEvent with onLoadPerson; the LOGIN check divides the replies between the
        // two handlers.
        if (type != QrCodeScannerHelper.TYPE.LOGIN)
            return;

        if (event.response.body() == null)
        {
            if (!signInFailed)
            {
                signInFailed = true;
                signInWithQrCodeFailed();
            }
        }
        else
        {
            //Para que en cualquiera de las otras validaciones se llame al método 'signInWithQrCodeSuccess()'
            if (!signInSuccess)
                signInSuccess = true;
            else
                signInWithQrCodeSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVerified(EventService.EventLoaded event)
    {
        if (type != QrCodeScannerHelper.TYPE.LOGIN)
            return;

        if (event.response.body() == null)
        {
            if (!signInFailed)
            {
                signInFailed = true;
                signInWithQrCodeFailed();
            }
        }
        else
        {
            // The event is kept so the success step can pass its id and filled state on, and it is
            // saved locally first.
            signInEvent = event.response.body();
            signInEvent.saveToBD(this);

            //Para que en cualquiera de las otras validaciones se llame al método 'signInWithQrCodeSuccess()'
            if (!signInSuccess)
                signInSuccess = true;
            else
                signInWithQrCodeSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenFailed(PersonService.PersonErrorEvent event)
    {
        if (type != QrCodeScannerHelper.TYPE.LOGIN)
            return;

        if (!signInFailed)
        {
            signInFailed = true;
            signInWithQrCodeFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFailed(EventService.EventErrorEvent event)
    {
        if (type != QrCodeScannerHelper.TYPE.LOGIN)
            return;

        if (!signInFailed)
        {
            signInFailed = true;
            signInWithQrCodeFailed();
        }
    }

    private void signInWithQrCodeSuccess()
    {
        if (type != QrCodeScannerHelper.TYPE.LOGIN)
            return;

        // Only reached in LOGIN mode after processSignInWithQrCode has created the progress
        // dialog.
        progressDialog.dismiss();
        Log.d("SIGNIN", "SUCCESS!!");

        Intent intent = new Intent(this, EventEnrollmentActivity.class);
        intent.putExtra("eventID", signInEvent.getEventID());
        intent.putExtra("filled", signInEvent.isFilled());

        startActivity(intent);
        finish();
    }

    private void signInWithQrCodeFailed()
    {
        if (type != QrCodeScannerHelper.TYPE.LOGIN)
            return;

        progressDialog.dismiss();
        Log.d("SIGNIN", "FAILED!!");

        // A failed sign-in reopens SignInActivity and closes the scanner before showing the toast.
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finish();

        ToastHelper.make(R.string.invalid_qr_code, this);
    }

    private void configureQrCodeScannerHelper()
    {
        // The helper reports each step through this listener. A raw scan goes to handleResult. A
        // local match goes straight on. An id or code it cannot resolve locally triggers the
        // matching network lookup. A failure shows the invalid-code dialog.
        this.mScannerListener = new QrCodeScannerHelper.ScannerListener()
        {

            @Override
            public void onScannedQrCode(String qrCode)
            {
                handleResult(qrCode);
            }

            @Override
            public void onQrCodeVerificationSuccess(Person person)
            {
                onQrCodeVerified(person);
            }

            @Override
            public void onQrCodeVerificationNeedsApi(Integer personID)
            {
                loadPerson(personID);
            }

            @Override
            public void onQrCodeVerificationNeedsApi(String qrCode)
            {
                loadPersonWithQrCode(qrCode);
            }

            @Override
            public void onQrCodeVerificationFailed()
            {
                displayInvalidQRCodeDialog();
            }
        };

        this.qrCodeScannerHelper = new QrCodeScannerHelper(mScannerView, mScannerListener, startWithRearCamera);
    }

    @Override
    public PermissionsManager getPermissionManager()
    {
        return permissionsManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.switch_camera, menu);

        if (tool == null)
            tool = GlobalContents.getTool(this);

        // The NFC toggle appears only when the tool enables NFC, and the saved NFC and lock states
        // are shown as checked after a recreation.
        menu.findItem(R.id.action_nfc).setVisible(tool.isNfc());

        if (nfcEnabled)
            menu.findItem(R.id.action_nfc).setChecked(nfcEnabled);

        if (lock)
            menu.findItem(R.id.action_lock_screen).setChecked(lock);

        // Manual check-in is offered only in the four check-in and check-out modes, the same modes
        // that onOptionsItemSelected gives a presence target.
        if (type == QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY || type == QrCodeScannerHelper.TYPE.CHECK_OUT_ACTIVITY || type == QrCodeScannerHelper.TYPE.CHECK_IN_EVENT || type == QrCodeScannerHelper.TYPE.CHECK_OUT_EVENT)
            menu.findItem(R.id.manualCheckIn).setVisible(true);
        else
            menu.findItem(R.id.manualCheckIn).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTagDiscovered(final Tag tag)
    {
        // Reader-mode callbacks arrive off the main thread, so the tag is handled on the UI
        // thread, where verifyNFC shows dialogs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                verifyNFC(NfcHelper.getId(tag));
            }
        });
    }

    public static class EventConnectPrinter
    {

    }
}

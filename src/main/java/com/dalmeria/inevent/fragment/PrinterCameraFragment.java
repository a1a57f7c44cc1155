/*
 * Runs a kiosk screen that reads a badge QR code with the camera, turns it into a Person and
 * passes that Person to a registered OnCameraDetectedListener. Scanned text goes from the
 * QrCodeScannerHelper listener into handleResult, which splits off an optional print-source suffix
 * and asks the helper to verify the id. The helper answers through the same listener with a
 * Person, a request for an API lookup, or a failure. A lookup is posted on the EventBus and
 * answered in onLoadPerson or onLoadPersonError. onResume registers for bus events, rebuilds the
 * helper and starts the camera once permissions are granted; onPause stops the camera and
 * unregisters, so lookup answers only arrive between those two calls.
 */
package com.dalmeria.inevent.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.dalmeria.inevent.service.PersonService;
import com.j256.ormlite.dao.Dao;

import eightbitlab.com.blurview.BlurView;

import java.util.List;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterCameraFragment extends KioskActivity.PrinterFragment implements ActionPermission {

    /**
     * Camera view found in onViewCreated; every QrCodeScannerHelper built here is constructed
     * around it.
     */
    public ZBarScannerView mScannerView;
    private FrameLayout root;
    private ImageView imgSmartphone;

    public static final int SOURCE_SHOULD_PRINT = 0;
    public static final int SOURCE_ALREADY_PRINTED = 1;
    public static final int SOURCE_NONE = -1;

    public static final String TAG = "$PCamera";

    private Dao<Person, Integer> personDao;

    /**
     * One code serves to look up an earlier registered callback, to register a new one and to run
     * the permission check, so all three must use the same value.
     */
    public static final int PRINTER_CAMERA_FRAGMENT_REQUEST_CODE = 1;

    /**
     * Starts as SOURCE_NONE. handleResult overwrites it with the number after the first
     * underscore, which can be any int, not only the constants above.
     */
    private int mSource = SOURCE_NONE;

    public interface OnCameraDetectedListener {
        void onDetected(Person person);
    }

    private OnCameraDetectedListener onCameraDetectedListener = null;
    private QrCodeScannerHelper.ScannerListener mScannerListener;
    public QrCodeScannerHelper qrCodeScannerHelper;
    /**
     * One manager per fragment instance, exposed through getPermissionManager for
     * ActionPermission.
     */
    private PermissionsManager mPermissionsManager = new PermissionsManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_printer_camera, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScannerView = view.findViewById(R.id.zBarScannerView);

        root = view.findViewById(R.id.root);

        GlobalContents.getGlobalContents(getActivity()).getCurrentEvent();

        KioskActivity act = ((KioskActivity) getActivity());

        BlurView ctnFooter = view.findViewById(R.id.container);

        // The footer blurs whatever the activity's coordinatorLayout draws behind it, at radius 5.
        ctnFooter.setupWith(act.coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);

        // Needs mScannerView to be looked up first, since the helper is built around that view.
        configureQrCodeScannerHelper();
    }

    /**
     * Expects "<id>" or "<id>_<source>". For example, "123_1" gives id "123" and source 1. "123"
     * gives id "123" and SOURCE_SHOULD_PRINT. "123_x" also falls back to SOURCE_SHOULD_PRINT
     * because "x" does not parse.
     */
    public void handleResult(String rawResult) {
        String[] split = rawResult.split("_");

        boolean hasMultipleQrCodes = split.length > 1;

        int printSource = SOURCE_SHOULD_PRINT;

        String personIdString;

        // Only the part before the first underscore is the id; anything after a second underscore
        // is ignored.
        if(hasMultipleQrCodes){
            personIdString = split[0];
        }
        else {
            personIdString = rawResult;
        }

        String printSourceString = split.length > 1 ? split[1] : null;

        try
        {
            // With no suffix this parses null, which throws, so the single-part case always ends
            // in the catch below.
            printSource = Integer.parseInt(printSourceString);
        }
        catch(Exception ex)
        {
            printSource = SOURCE_SHOULD_PRINT;
        }

        mSource = printSource;

        // The verdict comes back through mScannerListener, not as a return value.
        this.qrCodeScannerHelper.verifyQrCode(QrCodeScannerHelper.TYPE.BADGE_PRINT, personIdString);

    }

    /**
     * Shows a progress dialog; onLoadPerson and onLoadPersonError dismiss it when the answer
     * arrives on the bus.
     */
    private void loadPerson(int personId){
        activity.createProgressDialog(getString(R.string.progress_please_wait));
        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(activity.user, activity.event, personId));
    }

    private void loadPersonWithQrCode(String qrCode){
        activity.createProgressDialog(getString(R.string.progress_please_wait));
        // Passes a null id and looks the person up by the "qrCode" field instead.
        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(activity.user, activity.event, null, "qrCode", qrCode));
    }

    /**
     * Delivered on the main thread, so the dialogs can be shown directly. A null body counts as an
     * unknown code, and the camera then restarts when the dialog is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPerson(PersonService.PersonEvent event){

        activity.dismissProgressDialog();

        Person p = event.response.body();

        if(p == null){
            displayInvalidQRCodeDialog();
            return;
        }

        // Stores the loaded person locally before the listener is told about it.
        p.saveToBD(getActivity());

        doSendDetectedCallback(p);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPersonError(PersonService.PersonErrorEvent event){
        activity.dismissProgressDialog();
        displayInvalidQRCodeDialog();
        // The camera is resumed here right away, and again when the dialog shown above is
        // dismissed.
        qrCodeScannerHelper.resumeCamera();
    }

    /**
     * Returns quietly before the activity is set. Otherwise it maps switchCamera true to camera
     * type 0 and false to 1 on the current helper.
     */
    public void refreshCameraSwitch()
    {
        if(activity == null)
        {
            return;
        }

        if(activity.switchCamera)
        {
            this.qrCodeScannerHelper.setCameraType(0, false);
        }
        else
        {
            this.qrCodeScannerHelper.setCameraType(1, false);
        }
    }

    private void doSendDetectedCallback(Person person){
        // Reads the field once, so the null check and the call use the same reference.
        OnCameraDetectedListener callback = this.onCameraDetectedListener;
        if (callback != null) {
            callback.onDetected(person);
        }
    }

    private void displayInvalidQRCodeDialog(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated with no parent because the AlertDialog hosts the view.
        View scannerDialogLayout = inflater.inflate(R.layout.dialog_scanner_invalid_qr_code, null, false);

        TextView text = scannerDialogLayout.findViewById(R.id.text);

        text.setText(R.string.qr_code_not_found);

        final AlertDialog scannerDialog = new AlertDialog.Builder(getActivity())
                .setView(scannerDialogLayout)
                .setPositiveButton(R.string.dialog_scanner_confirmation_person_positive, null)
                .create();

        // The positive button has no listener of its own, so pressing it only dismisses the
        // dialog. Every way of closing it ends here and restarts scanning.
        scannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                qrCodeScannerHelper.resumeCamera();
            }
        });

        scannerDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();

        EventBusHelper.register(EventBus.getDefault(), this);

        // Rebuilt on each resume, so the new helper picks up the current switchCamera value.
        configureQrCodeScannerHelper();

        PermissionsManager permissions = getPermissionManager();
        // The callback is registered only on the first resume and reused afterwards. Its code
        // reads the qrCodeScannerHelper field when it runs, so it always starts the newest helper.
        PermissionCallbacks cb = permissions.getPermissionCallbacks(PRINTER_CAMERA_FRAGMENT_REQUEST_CODE);
        String[] permsRequest;

        // From API 33 on, READ_MEDIA_IMAGES is requested in place of the two legacy storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            permsRequest =
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES
                    };
        }
        else
        {
            permsRequest =
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    };
        }

        if(cb == null){
            cb = new PermissionCallbacks() {
                @Override
                public void onPermissionsAlreadyGranted(int requestCode, List<String> perms) {
                    qrCodeScannerHelper.startCamera();
                }
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    qrCodeScannerHelper.startCamera();
                }
                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms){
                    // A denial ends the whole activity with result code 1112 instead of leaving
                    // the fragment without a camera.
                    getActivity().setResult(1112);
                    getActivity().finish();
                }
            };
            permissions.registerPermissionCallbacks(PRINTER_CAMERA_FRAGMENT_REQUEST_CODE, cb);
        }
        permissions.doCheckForPermissions(
                getActivity(),
                PRINTER_CAMERA_FRAGMENT_REQUEST_CODE,
                R.string.access_storage_take_picture_rationale,
                permsRequest);
    }

    private void configureQrCodeScannerHelper(){
        // Successful verifications and API lookups renew the kiosk timer; a failed verification
        // only shows the invalid-code dialog. The two onQrCodeVerificationNeedsApi overloads look
        // the person up by numeric id or by raw QR text.
        mScannerListener = new QrCodeScannerHelper.ScannerListener() {

            @Override
            public void onScannedQrCode(String data) {
                handleResult(data);
            }

            @Override
            public void onQrCodeVerificationSuccess(Person person) {
                ((KioskActivity)getActivity()).renewTiming();
                doSendDetectedCallback(person);
            }

            @Override
            public void onQrCodeVerificationNeedsApi(Integer personId) {
                ((KioskActivity)getActivity()).renewTiming();
                loadPerson(personId);
            }

            @Override
            public void onQrCodeVerificationNeedsApi(String qrCode) {
                ((KioskActivity)getActivity()).renewTiming();
                loadPersonWithQrCode(qrCode);
            }

            @Override
            public void onQrCodeVerificationFailed() {
                displayInvalidQRCodeDialog();
            }
        };

        // False when the activity field is not yet set.
        boolean cameraFacingBack = (activity != null && activity.switchCamera);
        qrCodeScannerHelper = new QrCodeScannerHelper(mScannerView, mScannerListener, cameraFacingBack);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera before unregistering, mirroring the order used in onResume.
        qrCodeScannerHelper.stopCamera();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Override
    public boolean onBackPressed() {
        // The activity field can still be empty here, so it is filled from getActivity before use.
        if(activity == null){
            activity = (KioskActivity) getActivity();
        }
        // A locked screen swallows back without navigating; both paths return true, so back is
        // always treated as handled.
        if(activity.lockScreen){
            return true;
        }
        activity.loadFragment(KioskActivity.Screen.ModeSelector, KioskActivity.Screen.Camera);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.action_switch_camera)
        {
            menuSwitchCameras();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void menuSwitchCameras()
    {
        qrCodeScannerHelper.toggleCamera();
    }

    public OnCameraDetectedListener getOnCameraDetectedListener() {
        return onCameraDetectedListener;
    }

    public void setOnCameraDetectedListener(OnCameraDetectedListener onCameraDetectedListener) {
        this.onCameraDetectedListener = onCameraDetectedListener;
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return mPermissionsManager;
    }
}

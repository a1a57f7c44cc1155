package com.dalmeria.inevent.helper;

import android.hardware.Camera;
import android.util.Log;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Person;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Drives a ZBarScannerView for QR codes and resolves scanned codes to people.
 *
 * After each scan ZBar pauses the preview; the screen calls resumeCamera() once it has dealt with
 * the code.
 */
public class QrCodeScannerHelper {

    private static final String TAG = "QrCodeScannerHelper";

    /**
     * What a scan is for. Also the rows (and adapter view types, through getId/parseId) of the
     * access controller menu, where SECTION_HEADER marks a header row.
     */
    public enum TYPE {
        GENERIC(0),
        LOGIN(1),
        SPONSOR(2),
        CHECK_IN_EVENT(3),
        CHECK_OUT_EVENT(4),
        CHECK_IN_ACTIVITY(5),
        CHECK_OUT_ACTIVITY(6),
        BADGE_PRINT(7),
        BADGE_PRINT_SETTINGS(8),
        SELF_SERVICE_CHECK_IN(9),
        ACCESS_CONTROL(10),
        OFFLINE_SYNC(11),
        NFC_SYNC(12),
        SEARCH_EVENTS(13),
        LOGOUT(14),
        SECTION_HEADER(15),
        NEARBY_CHECK_IN(16),
        LIST_CHECK_IN(17);

        private final int id;

        TYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * The type with this id; an unknown id gives GENERIC.
         */
        public static TYPE parseId(int id) {
            for (TYPE type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return GENERIC;
        }
    }

    public interface ScannerListener {
        /**
         * Raw text of a code read by the camera.
         */
        void onScannedQrCode(String qrCode);

        /**
         * The code belongs to this person, found in the local database.
         */
        void onQrCodeVerificationSuccess(Person person);

        /**
         * The code is this person id (badge print codes) but the person is not stored locally;
         * load them from the API.
         */
        void onQrCodeVerificationNeedsApi(Integer personID);

        /**
         * No local person has this code; look it up on the API.
         */
        void onQrCodeVerificationNeedsApi(String qrCode);

        /**
         * The code cannot belong to anyone (empty).
         */
        void onQrCodeVerificationFailed();
    }

    private final ZBarScannerView scannerView;
    private final ScannerListener listener;
    private int cameraType;
    private boolean started = false;

    private final ZBarScannerView.ResultHandler resultHandler = new ZBarScannerView.ResultHandler() {
        @Override
        public void handleResult(Result result) {
            if (listener != null && result != null) {
                listener.onScannedQrCode(result.getContents());
            }
        }
    };

    public QrCodeScannerHelper(ZBarScannerView scannerView, ScannerListener listener, boolean startWithRearCamera) {
        this.scannerView = scannerView;
        this.listener = listener;
        this.cameraType = startWithRearCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;

        if (scannerView != null) {
            scannerView.setFormats(Collections.singletonList(BarcodeFormat.QRCODE));
            scannerView.setAutoFocus(true);
        }
    }

    /**
     * Opens the camera facing getCameraType() (or the default camera if the device has none
     * facing that way) and starts scanning.
     */
    public void startCamera() {
        if (scannerView == null) {
            return;
        }
        scannerView.setResultHandler(resultHandler);
        scannerView.startCamera(findCameraId(cameraType));
        started = true;
    }

    public void stopCamera() {
        if (scannerView == null) {
            return;
        }
        scannerView.stopCamera();
        started = false;
    }

    /**
     * Restarts the preview paused by the last scan, so the next code can be read.
     */
    public void resumeCamera() {
        if (scannerView == null) {
            return;
        }
        scannerView.resumeCameraPreview(resultHandler);
    }

    /**
     * Switches between the rear and the front camera, reopening the camera if it is running.
     */
    public void toggleCamera() {
        setCameraType(cameraType == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK, true);
    }

    /**
     * facing is Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). With
     * restart a running camera is reopened at once; otherwise the choice applies from the next
     * startCamera().
     */
    public void setCameraType(int facing, boolean restart) {
        this.cameraType = facing;
        if (restart && started) {
            stopCamera();
            startCamera();
        }
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * Resolves a scanned code to a person. The code is first matched against the qrCode of the
     * people stored locally (the scanner's pre-cache); for BADGE_PRINT a numeric code is also a
     * person id ("<personID>_<source>" badges). Found: onQrCodeVerificationSuccess. Not found:
     * onQrCodeVerificationNeedsApi with the person id (numeric badge code) or the code. An empty
     * code: onQrCodeVerificationFailed.
     */
    public void verifyQrCode(TYPE type, String qrCode) {
        if (listener == null) {
            return;
        }
        if (qrCode == null || qrCode.trim().isEmpty()) {
            listener.onQrCodeVerificationFailed();
            return;
        }
        String code = qrCode.trim();
        Integer personID = type == TYPE.BADGE_PRINT ? parsePersonID(code) : null;

        Person person = findLocalPerson(code, personID);

        if (person != null) {
            listener.onQrCodeVerificationSuccess(person);
        } else if (personID != null) {
            listener.onQrCodeVerificationNeedsApi(personID);
        } else {
            listener.onQrCodeVerificationNeedsApi(code);
        }
    }

    private Person findLocalPerson(String code, Integer personID) {
        if (scannerView == null) {
            return null;
        }
        try {
            Dao<Person, Integer> personDao = ContentHelper.getDbHelper(scannerView.getContext()).getPersonDao();

            List<Person> people = personDao.queryForEq("qrCode", new SelectArg(code));
            if (people != null && !people.isEmpty()) {
                return people.get(0);
            }
            if (personID != null) {
                return personDao.queryForId(personID);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Local person lookup failed", e);
        }
        return null;
    }

    private static Integer parsePersonID(String code) {
        if (!code.matches("[0-9]{1,9}")) {
            return null;
        }
        int id = Integer.parseInt(code);
        return id > 0 ? id : null;
    }

    /**
     * Id of the first camera facing the given way, or -1 (the default camera) if there is none.
     */
    private static int findCameraId(int facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return i;
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot read camera info", e);
        }
        return -1;
    }
}

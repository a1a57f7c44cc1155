package com.dalmeria.inevent;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Stand-in for the camera's QR decoding in the ZBar scanner view: its native decoder (libiconv,
 * libzbarjni, built for Android) can't load on the JVM, so the view is set up without it and a
 * test hands it the decoded text instead, through decode(), the way a decoded preview frame would
 * reach the view's result handler. Enabled for every Robolectric run in robolectric.properties.
 */
@Implements(ZBarScannerView.class)
public class ShadowZBarScannerView extends ShadowViewGroup {

    @RealObject
    private ZBarScannerView realView;

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** No native image scanner: decoding is decode()'s part. */
    @Implementation
    public void setupScanner() {
    }

    /**
     * The camera decodes a QR code with this text: as with a real frame, the handler set by
     * setResultHandler (or resumeCameraPreview) gets the result on the main thread, once; the
     * preview stops until the screen resumes it. Nothing happens while no handler is set.
     */
    public static void decode(ZBarScannerView view, String text) {
        ShadowZBarScannerView shadow = Shadow.extract(view);
        Result result = new Result();
        result.setContents(text);
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        new Handler(Looper.getMainLooper()).post(() -> {
            ZBarScannerView.ResultHandler handler = ReflectionHelpers.getField(shadow.realView, "mResultHandler");
            ReflectionHelpers.setField(shadow.realView, "mResultHandler", null);
            shadow.realView.stopCameraPreview();
            if (handler != null) {
                handler.handleResult(result);
            }
        });
    }

    /** Whether the view is waiting for a code (a handler is set). */
    public static boolean reading(ZBarScannerView view) {
        return ReflectionHelpers.getField(view, "mResultHandler") != null;
    }
}

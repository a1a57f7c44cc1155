/*
 * Tests what happens to check-ins made without network. A scan made offline is stored as an unsent
 * PendingRequest in the app's local database, listed in Pending requests, and sent once the upload
 * service runs. The service is started either by the alarm the app scheduled or by Wi-Fi finishing
 * its connection. The tests also cover a second offline scan being refused from the local record,
 * and a closed scanner no longer listening on EventBus. offline and online are paired in
 * try/finally, so the server is back for the remaining steps and for later tests even when an
 * assertion fails.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.PendingRequest;
import com.dalmeria.inevent.offlinesync.SyncCheckInService;
import com.dalmeria.inevent.service.PersonService;
import com.j256.ormlite.dao.Dao;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.sql.SQLException;

import stub.State;

/** Check-ins made without network wait in the offline manager until the upload sends them. */
public class CheckInOfflineTest extends AppTest {

    /**
     * Counts stored requests by their "sended" column. SQLException is wrapped in an unchecked
     * exception so the count can be used inside waitFor lambdas.
     */
    private static long stored(Context context, boolean sent) {
        try {
            Dao<PendingRequest, Integer> dao = ContentHelper.getDbHelper(context).getPendingRequestDao();
            return dao.queryBuilder().where().eq("sended", sent).countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the service the app last started, as Android would. */
    private static void runStartedService(Application app) {
        // Robolectric records a started service instead of running it. The test takes the next
        // recorded intent and checks it is for SyncCheckInService.
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull("a service was started", intent);
        assertEquals(SyncCheckInService.class.getName(), intent.getComponent().getClassName());
        // The service is built from that intent and run through create and startCommand, with
        // flags 0 and start ID 1.
        Robolectric.buildService(SyncCheckInService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aCheckInMadeWithoutNetworkIsKeptAndSentByTheScheduledUpload() throws Exception {
        AccessControllerActivity access = CheckInFlow.accessControl();
        ScannerActivity scanner = CheckInFlow.scanner(access, "Event check-in");
        // The scan happens after the scanner opened online, so only the check-in itself meets the
        // missing network.
        AppDriver.offline();
        try {
            CheckInFlow.scan(scanner, "QR5011001");
            assertTrue(AppDriver.waitFor(() -> stored(scanner, false) == 1, 10000));
        } finally {
            // online returns the server to use from now on, and the field is set to it.
            server = AppDriver.online();
        }
        // The test expects exactly one stored request, so the first row is the offline check-in.
        PendingRequest request = ContentHelper.getDbHelper(scanner).getPendingRequestDao().queryForAll().get(0);
        // The date saved with the scan is kept so the test can check the upload sends the scan
        // time and not the upload time.
        String when = new com.google.gson.JsonParser().parse(request.getJsonEvent()).getAsJsonObject().get("date").getAsString();

        // the offline manager lists it as waiting
        AppDriver.tap(access, "Pending requests");
        PendingRequestsActivity manager = (PendingRequestsActivity) AppDriver.follow(access);
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(manager, "CheckInAtEventEvent") != null, 10000));
        // The manager's row for the request type shows 1 waiting, 0 sent and 1 in total.
        assertEquals("[CheckInAtEventEvent, Waiting, 1, Sent, 0, Total, 1]",
                CheckInFlow.rowTexts(manager, "CheckInAtEventEvent").toString());

        // the upload the app scheduled at start runs
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm upload = null;
        // Of the app's alarms, the test picks the one whose PendingIntent carries the upload
        // action. If more than one matches, the last one is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if (SyncCheckInService.ACTION.equals(fired.getAction())) upload = alarm;
        }
        assertNotNull("the app scheduled the upload", upload);
        // Firing the PendingIntent is expected to start the service, which Robolectric then needs
        // runStartedService to run.
        upload.operation.send();
        runStartedService(app);

        // The same row is now marked sent.
        assertTrue(AppDriver.waitFor(() -> stored(app, true) == 1, 10000));
        State.Call sent = server.state().lastCall("checklog.checkIn");
        // The upload sends code 1001 for the QR code scanned above.
        assertEquals("1001", sent.param("code"));
        assertEquals(when, sent.param("date"));
        assertEquals("1", server.state().region("na").find("enrollments", "eventID", 501, "personID", 1001)
                .get("present").getAsString());
    }

    @Test
    public void anAttendeeCheckedInWithoutNetworkIsRefusedTheSecondTime() {
        ScannerActivity scanner = CheckInFlow.scanner(CheckInFlow.accessControl(), "Event check-in");
        AppDriver.offline();
        try {
            CheckInFlow.scan(scanner, "QR5011001");
            assertTrue(AppDriver.waitFor(() -> stored(scanner, false) == 1, 10000));

            // The second scan is refused from the local record of the first. The count of unsent
            // requests staying at one shows nothing new was queued.
            CheckInFlow.scan(scanner, "QR5011001");
            assertTrue(AppDriver.dialogShows(scanner.getString(R.string.checkinAlreadyPresent)));
            assertEquals(1, stored(scanner, false));
        } finally {
            server = AppDriver.online();
        }
    }

    /** A scanner screen that was closed no longer follows the people pre-cache of a later one. */
    @Test
    public void aClosedScannerLeavesNothingListeningForThePreCache() {
        // finish closes the scanner.
        AppDriver.finish(CheckInFlow.scanner(CheckInFlow.accessControl(), "Event check-in"));

        // Once the scanner is closed, nothing should still be subscribed to PreCacheFinished
        // events on the default bus.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(PersonService.PreCacheFinished.class));
    }

    @Test
    public void connectingToWifiStartsTheUpload() {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent is sent twice; the second putExtra replaces the state set by the first.
        Intent wifi = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        // SupplicantState is both an enum and Parcelable, so the cast chooses the Parcelable
        // putExtra overload. Without it the call would be ambiguous.
        app.sendBroadcast(wifi.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.SCANNING));
        AppDriver.waitFor(() -> true, 0);
        // A state other than COMPLETED must not start the upload.
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        app.sendBroadcast(wifi.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
        AppDriver.waitFor(() -> true, 0);
        Intent upload = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(upload);
        // Once COMPLETED is received, the started service carries the upload action.
        assertEquals(SyncCheckInService.ACTION, upload.getAction());
    }
}

/*
 * Kiosk screen that links a scanned NFC tag to the person held in the activity's viewHolderPerson.
 * The host passes NFC intents to resolveIntent, which extracts the tag id. handleNfcTag then
 * stores the id on the person, calls saveToBD and posts an operate request over EventBus, using
 * the authenticated user's token and the current event captured in onCreate. The success or error
 * reply arrives on the main thread while the fragment is registered between onResume and onPause;
 * it shows a snackbar and is forwarded to the optional NfcListener. Cancel and the toolbar home
 * button both lead to onBackPressed.
 */
package com.dalmeria.inevent.fragment;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NfcHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.service.PersonService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterSyncNfcFragment extends KioskActivity.PrinterFragment {

    public static final String TAG = "$PSNfc";
    private NfcListener nfcListener;
    private FrameLayout root;
    private Person user;
    private Event event;

    public PrinterSyncNfcFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is needed so that the toolbar home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
        // User and event are read once here, and handleNfcTag later uses their token and event id,
        // so both must be available before a tag arrives.
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();
    }

    public void resolveIntent(Intent intent) {

        Log.d(TAG, "resolveIntent");

        String action = intent.getAction();

        // Any of the three NFC discovery actions is accepted, and every other intent is ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Tag t = (Tag) p;

            handleNfcTag(NfcHelper.getId(t));
        }
    }

    public void handleNfcTag(String id) {
        Log.d(TAG, id);

        // Writes onto the activity's shared viewHolderPerson, so that person must be set before a
        // tag is handled; the listener callbacks later receive this same object.
        activity.viewHolderPerson.setNfc(id);
        activity.viewHolderPerson.saveToBD(getActivity());
        // The request carries the user token, the event id, the person id, the key "nfc" and the
        // tag id; its outcome comes back through onNfcSync or onNfcSyncError.
        EventBus.getDefault().post(new PersonService.EventPersonOperate(user.getTokenID(), event.getEventID(), activity.viewHolderPerson.getPersonID(), "nfc", id));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcSync(PersonService.EventPersonOperateSuccess e) {

        SnackbarHelper.success(activity.coordinatorLayout, getString(R.string.nfc_sync_success));

        if (nfcListener != null)
            nfcListener.onSyncSuccess(activity.viewHolderPerson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcSyncError(PersonService.PersonErrorEvent e) {

        // A failure shows a plain snackbar rather than an error one, and the listener receives the
        // same person, whose tag was already set in handleNfcTag.
        SnackbarHelper.make(activity.coordinatorLayout, getString(R.string.nfc_sync_background));

        if (nfcListener != null)
            nfcListener.onSyncError(activity.viewHolderPerson);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_printer_sync_nfc, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        root = view.findViewById(R.id.root);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txtBtnCancel:
                        // Cancel goes through the same path as the back key, so the screen-lock
                        // check applies here too.
                        onBackPressed();
                        break;
                }
            }
        };

        root.findViewById(R.id.txtBtnCancel).setOnClickListener(listener);

    }

    public NfcListener getNfcListener() {
        return nfcListener;
    }

    public void setNfcListener(NfcListener nfcListener) {
        this.nfcListener = nfcListener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is tied to the resumed state, so replies posted while the fragment is
        // paused reach neither handler.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved here, because user and event are read again in onCreate.
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Override
    public boolean onBackPressed() {

        // The inherited activity field may still be null at this point, so it is filled from the
        // host before use.
        if(activity == null)
            activity = (KioskActivity) getActivity();

        // While the kiosk screen is locked, the press is consumed and the screen stays.
        if(activity.lockScreen) return true;

        // Otherwise this returns to the mode selector, passing SyncNfc as the second screen
        // argument; returning true marks the press as handled in both branches.
        activity.loadFragment(KioskActivity.Screen.ModeSelector, KioskActivity.Screen.SyncNfc);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public interface NfcListener {
        void onSyncSuccess(Person person);
        void onSyncError(Person person);
    }
}

package com.dalmeria.inevent;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.NetworkingFragment;
import com.dalmeria.inevent.fragment.NetworkingPeopleFragment;
import com.dalmeria.inevent.fragment.NfcSyncFragment;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NfcHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.BackPressedListener;
import com.dalmeria.inevent.service.PersonService;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two-step screen: first pick a person, then scan a tag whose ID is stored as that person's NFC
 * value. Tags arrive through reader mode as onTagDiscovered callbacks.
 */
public class NfcSyncActivity  extends ToolbarActivity implements NfcAdapter.ReaderCallback {

    public static final String TAG = "NfcSync";
    private GlobalContents globalContents;
    private Person mUser;
    private Event mEvent;
    private Person mPerson;

    private NfcAdapter mNfcAdapter;
    private PendingIntent mNfcPendingIntent;
    private NdefMessage mNdefPushMessage;
    /**
     * loadFragment keeps this in step with the visible fragment. handleNfcTag ignores tags unless
     * it is SYNC_NFC.
     */
    private Screen mScreen = Screen.SELECT_PERSON;
    private BackPressedListener mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_sync);
        createListeners();
        // After recreation the fragment manager restores its fragments; loadFragment reuses a
        // restored one by its tag, so nothing is duplicated, and gives it its listener again.
        loadFragment(mScreen);

        globalContents = GlobalContents.getGlobalContents(this);
        mUser = globalContents.getAuthenticatedUser();
        mEvent = globalContents.getCurrentEvent();

        // Get an instance of the NFC adapter
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // This is only a warning. The activity stays open, and reader mode is skipped in onResume
        // when the adapter is null.
        if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
            ToastHelper.make("Please enable NFC!", this);
        }

        // Pending intent that reopens this activity
        int flags = 0;
        // From Android 12 a PendingIntent must state its mutability explicitly. Older versions
        // take 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);

        // Some test data
        mNdefPushMessage = new NdefMessage(new NdefRecord[] {
                NfcHelper.newTextRecord(
                        "Message from NFC Reader :-)", Locale.ENGLISH, true)});

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Shows one screen, reusing a fragment already registered under the screen's name as tag.
     * Every fragment used here must implement BackPressedListener, or the cast near the end
     * throws.
     */
    public void loadFragment(Screen screen) {
        Fragment newFragment = null;


        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = screen.toString();

        switch (screen) {
            case SELECT_PERSON:
                findViewById(R.id.layout_details).setVisibility(View.VISIBLE);
                newFragment = fragmentManager.findFragmentByTag(tag);
                if (newFragment == null) {
                    newFragment = NetworkingFragment.instantiate(false, true);
                }
                // A restored fragment has no listener, so it is set whether the fragment is new or
                // found.
                if (newFragment instanceof NetworkingFragment) {
                    ((NetworkingFragment) newFragment).setOnPersonSelectedListener(onPersonSelectedListener);
                }
                break;
            case SYNC_NFC:
                findViewById(R.id.layout_details).setVisibility(View.GONE);
                newFragment = fragmentManager.findFragmentByTag(tag);
                if (newFragment == null) {
                    newFragment = new NfcSyncFragment();
                }
                // Set on every switch so a reused fragment gets the person just selected, not an
                // earlier one.
                if (newFragment instanceof NfcSyncFragment) {
                    ((NfcSyncFragment) newFragment).setPerson(mPerson);
                }
                break;
        }

        if (newFragment == null) return;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Detaching every fragment first leaves only the chosen one attached in the container.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment frg : fragments) {
                fragmentTransaction.detach(frg);
            }
        }

        // A fragment created just above has no tag yet and must be added. A found one is only
        // reattached.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentTransaction.add(R.id.container, newFragment, tag);
        } else {
            fragmentTransaction.attach(newFragment);
        }

        // Avoids an exception when the switch happens after the state has been saved.
        fragmentTransaction.commitAllowingStateLoss();

        mScreen = screen;
        mFragment = ((BackPressedListener) newFragment);
        invalidateOptionsMenu();

        getSupportActionBar().setTitle("NFC Sync");
    }

    private void createListeners() {
        // Called from both onCreate and onResume. The guard keeps a single listener instance.
        if (onPersonSelectedListener == null) {
            onPersonSelectedListener = new NetworkingPeopleFragment.OnPersonSelectedListener() {
                @Override
                public void onPersonSelected(Person person) {
                    Log.d(TAG, "onPersonSelected");
                    mPerson = person;
                    loadFragment(Screen.SYNC_NFC);
                }
            };
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        createListeners();
        if (mNfcAdapter != null) {
            Bundle options = new Bundle();
            // Checks every 250 ms whether the tag is still in range.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);

            // Enable ReaderMode for all types of card and disable platform sounds
            mNfcAdapter.enableReaderMode(this,
                    this,
                    NfcAdapter.FLAG_READER_NFC_A |
                            NfcAdapter.FLAG_READER_NFC_B |
                            NfcAdapter.FLAG_READER_NFC_F |
                            NfcAdapter.FLAG_READER_NFC_V |
                            NfcAdapter.FLAG_READER_NFC_BARCODE |
                            NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                    options);
        }
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableReaderMode(this);
        }

        EventBusHelper.unregister(EventBus.getDefault(), this);
    }


    @Override
    public void onBackPressed() {
        if (mScreen == Screen.SYNC_NFC) {
            loadFragment(Screen.SELECT_PERSON);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        final String id = NfcHelper.getId(tag);
        // Reader callbacks arrive off the main thread; the handler touches views
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleNfcTag(id);
            }
        });
    }

    private void handleNfcTag(final String text) {
        // A tag read while choosing a person is ignored, since there is no one to link it to.
        if (mScreen != Screen.SYNC_NFC) {
            return;
        }
        Log.d(TAG, text);
        // Saved locally first. The server update is posted as an event, and its outcome is shown
        // by onNfcSync or onNfcSyncError.
        mPerson.setNfc(text);
        mPerson.saveToBD(this);
        EventBus.getDefault().post(new PersonService.EventPersonOperate(
                mUser.getTokenID(), mEvent.getEventID(), mPerson.getPersonID(),
                "nfc", text));

        // Goes back to person selection, so each scan links exactly one person.
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcSync(PersonService.EventPersonOperateSuccess event) {
        SnackbarHelper.success(coordinatorLayout, getString(R.string.nfc_sync_success));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcSyncError(PersonService.PersonErrorEvent event) {
        SnackbarHelper.make(coordinatorLayout, getString(R.string.nfc_sync_background));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }

        onBackPressed();
        return true;
    }

    private NetworkingPeopleFragment.OnPersonSelectedListener onPersonSelectedListener;

    enum Screen {
        SELECT_PERSON,
        SYNC_NFC
    }
}

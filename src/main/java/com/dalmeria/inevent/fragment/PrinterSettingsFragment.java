/*
 * Presents the kiosk print settings: six switches and three tappable rows for custom print, saving
 * data and serial printing. Initial switch values come from the arguments bundle built by
 * newInstance, and onCreateView copies them into boolean fields, which setStates then pushes onto
 * the switches. Toggling a switch updates its field and reports the new value to the
 * SelectedOptionListener. Tapping a row calls the matching listener action and then reapplies all
 * fields to the switches.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;

import eightbitlab.com.blurview.BlurView;

public class PrinterSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private BlurView blurView;
    private LinearLayout layoutCustomPrint, layoutSaveData, layoutSwitchCamera, layoutFrontBack, layoutSkipPreCache, layoutSyncNfc, layoutSerialPrinting, layoutLockBackButton, layoutFixScreen;
    private Switch swSwitchCamera, swFrontBack, swSkipPreCache, swSyncNfc, swLockScreen, swLockBackButton;
    /**
     * These fields mirror the switch positions. They start from the arguments and change only in
     * onCheckedChanged while a listener is set, so setStates can restore the switches from them.
     */
    private boolean isSwitchCamera, isFrontBack, ignorePreCache, syncNfc, lockScreen, lockBackButton;

    private SelectedOptionListener listener;

    public PrinterSettingsFragment() {

    }

    public void setListener(SelectedOptionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the fragment with its initial switch values; onCreateView reads these six keys from
     * the arguments with no fallback, so the fragment needs the bundle set here.
     */
    public static PrinterSettingsFragment newInstance(boolean isSwitchCamera, boolean isFrontBack, boolean ignorePreCache, boolean syncNfc, boolean lockScreen, boolean lockBackButton) {
        PrinterSettingsFragment fragment = new PrinterSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSwitchCamera", isSwitchCamera);
        bundle.putBoolean("isFrontBack", isFrontBack);
        bundle.putBoolean("ignorePreCache", ignorePreCache);
        bundle.putBoolean("syncNfc", syncNfc);
        bundle.putBoolean("lockScreen", lockScreen);
        bundle.putBoolean("lockBackButton", lockBackButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_print_settings, container, false);

        layoutSwitchCamera = root.findViewById(R.id.layoutSwitchCamera);
        layoutFrontBack = root.findViewById(R.id.layoutFrontBack);
        layoutCustomPrint = root.findViewById(R.id.layoutCustomPrint);
        layoutSaveData = root.findViewById(R.id.layoutSaveData);
        layoutSerialPrinting = root.findViewById(R.id.layoutSerialPrinting);
        layoutLockBackButton = root.findViewById(R.id.layoutLockBackButton);
        layoutSyncNfc = root.findViewById(R.id.layoutSyncNfc);

        swLockScreen = root.findViewById(R.id.swLockScreen);
        swSwitchCamera = root.findViewById(R.id.swSwitchCamera);
        swFrontBack = root.findViewById(R.id.swFrontBack);
        swSkipPreCache = root.findViewById(R.id.swSkipPreCache);
        swSyncNfc = root.findViewById(R.id.swSyncNfc);
        swLockBackButton = root.findViewById(R.id.swLockBackButton);

        isSwitchCamera = getArguments().getBoolean("isSwitchCamera");
        isFrontBack = getArguments().getBoolean("isFrontBack");
        ignorePreCache = getArguments().getBoolean("ignorePreCache");
        syncNfc = getArguments().getBoolean("syncNfc");
        lockScreen = getArguments().getBoolean("lockScreen");
        lockBackButton = getArguments().getBoolean("lockBackButton");

        // The initial positions are applied before any OnCheckedChangeListener is attached, so
        // restoring them is not echoed back to the listener as changes.
        setStates();

        swLockScreen.setOnCheckedChangeListener(this);
        swSwitchCamera.setOnCheckedChangeListener(this);
        swFrontBack.setOnCheckedChangeListener(this);
        swSkipPreCache.setOnCheckedChangeListener(this);
        swSyncNfc.setOnCheckedChangeListener(this);
        swLockBackButton.setOnCheckedChangeListener(this);

        blurView = root.findViewById(R.id.blurView);
        // The host must be a KioskActivity, because the blur samples that activity's
        // coordinatorLayout.
        blurView.setupWith(((KioskActivity) getActivity()).coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                .blurRadius(5)
                .setHasFixedTransformationMatrix(true);

        layoutCustomPrint.setOnClickListener(this);
        layoutSaveData.setOnClickListener(this);
        layoutSerialPrinting.setOnClickListener(this);

        // The NFC sync row is hidden when the tool reports no NFC, but its switch has still
        // received the initial value and the listener above.
        if(!GlobalContents.getTool(getActivity()).isNfc()) {
            layoutSyncNfc.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onClick(View view) {

        // Only the three action rows are registered with this handler, so any other id skips
        // straight to setStates.
        switch (view.getId()) {
            case R.id.layoutCustomPrint:
                listener.customPrint();
                break;

            case R.id.layoutSaveData:
                listener.saveData();
                break;

            case R.id.layoutSerialPrinting:
                listener.serialPrinting();
                break;
        }

        // Reapplies the stored fields to the switches after an action. Because setChecked fires
        // the change listener only when the state actually differs, a switch that already matches
        // its field stays silent.
        setStates();

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Without a listener the toggle is neither recorded in the fields nor reported, so a later
        // setStates call moves the switch back to its stored value.
        if(listener == null)  return;
        // Each case records the new value before reporting it. The screen-lock switch maps to
        // fixScreen and the back-button lock switch maps to backButton.
        switch (compoundButton.getId()) {
            case R.id.swSwitchCamera:
                isSwitchCamera = isChecked;
                listener.switchCamera(isChecked);
                break;

            case R.id.swFrontBack:
                isFrontBack = isChecked;
                listener.frontBack(isChecked);
                break;

            case R.id.swSkipPreCache:
                ignorePreCache = isChecked;
                listener.skipPreCache(isChecked);
                break;

            case R.id.swSyncNfc:
                syncNfc = isChecked;
                listener.syncNfc(isChecked);
                break;

            case R.id.swLockScreen:
                lockScreen = isChecked;
                listener.fixScreen(isChecked);
                break;

            case R.id.swLockBackButton:
                lockBackButton = isChecked;
                listener.backButton(isChecked);
                break;
        }

    }

    /**
     * Pushes all six stored values onto their switches, so it needs the switches that onCreateView
     * looks up. Once the listeners are attached, any switch whose state changes here triggers
     * onCheckedChanged, which stores the same value and reports it again.
     */
    public void setStates() {

        swFrontBack.setChecked(isFrontBack);
        swSwitchCamera.setChecked(isSwitchCamera);
        swSkipPreCache.setChecked(ignorePreCache);
        swSyncNfc.setChecked(syncNfc);
        swLockScreen.setChecked(lockScreen);
        swLockBackButton.setChecked(lockBackButton);

    }

    /**
     * Callbacks the host implements: the no-argument methods answer row taps, and the boolean
     * methods receive a switch's new state.
     */
    public interface SelectedOptionListener {
        void customPrint();

        void saveData();

        void switchCamera(boolean isSwitch);

        void frontBack(boolean isFront);

        void skipPreCache(boolean ignore);

        void syncNfc(boolean toSync);

        void serialPrinting();

        void backButton(boolean lock);

        void fixScreen(boolean fix);
    }
}

/*
 * Kiosk screen that keeps PrinterFragment's default view and returns to the mode selector when
 * back is pressed.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeria.inevent.KioskActivity;

public class PrinterPreferenceFragment extends KioskActivity.PrinterFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public boolean onBackPressed() {
        // Passes null as the second screen argument and consumes the press.
        activity.loadFragment(KioskActivity.Screen.ModeSelector, null);
        return true;
    }
}

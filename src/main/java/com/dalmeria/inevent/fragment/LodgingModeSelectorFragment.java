/*
 * Offers two ways to choose a lodging, by room or by person, and hands the choice to the hosting
 * LodgingActivity through loadScreen. The person option is hidden when the host reports no
 * availability, which leaves only the room choice.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.LodgingActivity;
import com.dalmeria.inevent.R;

public class LodgingModeSelectorFragment extends Fragment {

    private LodgingActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a LodgingActivity host; any other host throws a ClassCastException
        // here.
        activity = (LodgingActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lodging_mode_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.actionSelectRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadScreen(LodgingActivity.SCREEN.ROOMS);
            }
        });

        view.findViewById(R.id.actionSelectPerson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadScreen(LodgingActivity.SCREEN.PEOPLE);
            }
        });

        // Read once when the view is created, so a later change to hasAvailability does not show
        // or hide the person option again.
        if( !activity.hasAvailability ){
            view.findViewById(R.id.actionSelectPerson).setVisibility(View.GONE);
        }
    }
}

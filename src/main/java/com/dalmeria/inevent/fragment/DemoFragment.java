/*
 * Shows a demo overlay whose search label sits 20 pixels above the position the host DemoActivity
 * holds in searchY, and finishes that activity when the button is tapped.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.DemoActivity;
import com.dalmeria.inevent.R;

public class DemoFragment extends Fragment {

    private View rootView = null;
    private DemoActivity mainActivity = null;

    public DemoFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a DemoActivity; any other host makes this cast throw.
        mainActivity = (DemoActivity)getActivity();

        rootView = inflater.inflate(R.layout.fragment_profile_events_demo, container, false);
        TextView s = rootView.findViewById(R.id.search);
        Button okButton = rootView.findViewById(R.id.buttonIGotIt);

        Log.d("Y", mainActivity.searchY + "");
        // searchY is read only when the view is created, so a later change in the activity does
        // not move the label.
        s.setY(mainActivity.searchY - 20);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.finish();
            }
        });

        return rootView;
    }

}

/*
 * Shows the authenticated user's message text as the flight itinerary, under a toolbar title taken
 * from the "flight" tab text. When that message is blank after trimming, a placeholder layout with
 * an airplane image and empty-state text is also made visible. When hosted by an EventActivity,
 * its floating action buttons are hidden.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;

public class FlightFragment extends InEventFragment implements InEventTab {
    /**
     * Cast once in onCreate and reused in onViewCreated, so the host activity must be a
     * ToolbarActivity.
     */
    private ToolbarActivity activity;
    private View layoutNoContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ToolbarActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itinerary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title uses the tool's "flight" tab text, with R.string.flightTitle passed as the
        // default.
        activity.getSupportActionBar().setTitle(GlobalContents.getTool(getActivity()).
                getTabText("flight", getString(R.string.flightTitle)));

        ((TextView)view.findViewById(R.id.itinerary)).setText(GlobalContents.getGlobalContents(activity).getAuthenticatedUser().getMessage());

        // Whitespace-only messages count as empty: "  " trims to length 0, so the placeholder is
        // shown, even though the itinerary TextView was already given the raw text above.
        if (GlobalContents.getGlobalContents(activity).getAuthenticatedUser().getMessage().trim().length() == 0) {
            layoutNoContent = view.findViewById(R.id.layoutNoContent);
            ImageView imagePlaceholder = view.findViewById(R.id.imagePlaceholder);
            TextView textTitle = view.findViewById(R.id.textTitle);
            TextView textMessage = view.findViewById(R.id.textMessage);

            imagePlaceholder.setBackgroundResource(R.drawable.airplane);
            textTitle.setText(R.string.flightTitle);
            textMessage.setText(R.string.text_empty_fly);

            layoutNoContent.setVisibility(View.VISIBLE);
        }


        GlobalContents.getGlobalContents(getActivity());
        // Only an EventActivity host has the fab and fabWheel fields, and each is hidden only if
        // it has been set.
        if (getActivity() instanceof EventActivity) {

            EventActivity eventActivity = (EventActivity) getActivity();
            if (eventActivity.fab != null){
                eventActivity.fab.setVisibility(View.GONE);
            }
            if (eventActivity.fabWheel != null){
                eventActivity.fabWheel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Tab.Type getType() {
        return Tab.Type.FLIGHT;
    }

    @Override
    public void onTabReSelect() {}
}

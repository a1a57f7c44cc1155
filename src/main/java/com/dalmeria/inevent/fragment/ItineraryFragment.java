/*
 * Shows the authenticated user's message as the itinerary text. The title comes from the tool's
 * "itinerary" tab text, and a placeholder is shown when the message is blank. When hosted by
 * EventActivity it also hides that activity's floating buttons. The host is captured in onCreate,
 * and onViewCreated uses it for the action bar and for the user data.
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
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;

public class ItineraryFragment extends InEventFragment implements InEventTab {

    private View layoutNoContent;
    private ToolbarActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a ToolbarActivity, or this cast throws a ClassCastException. It is kept
        // in a field and read in onViewCreated.
        activity = (ToolbarActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itinerary, container, false);
    }

    /**
     * super.onViewCreated is called first, so the tracking in InEventFragment runs for this
     * tab.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvItinerary;

        Tool tool = GlobalContents.getTool(getActivity());
        // Use default title if any
        String title = tool.getTabText("itinerary", getString(R.string.itineraryTitle));

        activity.getSupportActionBar().setTitle(title);

        tvItinerary = view.findViewById(R.id.itinerary);
        // The message is used directly and trimmed on the next check, so the authenticated user's
        // message must be non-null.
        tvItinerary.setText(GlobalContents.getGlobalContents(activity).getAuthenticatedUser().getMessage());

        //Show empty view
        if (GlobalContents.getGlobalContents(activity).getAuthenticatedUser().getMessage().trim().length() == 0) {
            layoutNoContent = view.findViewById(R.id.layoutNoContent);
            ImageView imagePlaceholder = view.findViewById(R.id.imagePlaceholder);
            TextView textTitle = view.findViewById(R.id.textTitle);
            TextView textMessage = view.findViewById(R.id.textMessage);

            imagePlaceholder.setBackgroundResource(R.drawable.tickets);
            textTitle.setText(R.string.itineraryTitle);
            textMessage.setText(R.string.text_empty_itinerary);
            layoutNoContent.setVisibility(View.VISIBLE);
        }

        GlobalContents globals = GlobalContents.getGlobalContents(getActivity());

        // The floating buttons belong to EventActivity. Each one is checked separately because
        // either may be absent.
        if (getActivity() instanceof EventActivity) {
            EventActivity activity = (EventActivity) getActivity();
            if (activity.fab != null)
                activity.fab.setVisibility(View.GONE);
            if (activity.fabWheel != null)
                activity.fabWheel.setVisibility(View.GONE);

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
        return Tab.Type.ITINERARY;
    }

    /**
     * Reselecting this tab has no effect.
     */
    @Override
    public void onTabReSelect() {

    }
}

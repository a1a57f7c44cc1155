/*
 * Sends one screen-view tracking record each time a tab fragment's view is created. Only
 * subclasses that implement InEventTab are tracked. The tab's type id is looked up in the current
 * tool, and a record is sent with the event id, the "screen/link" action, the tab's eventTabID and
 * the current time. Subclasses must call super.onViewCreated for this to happen.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.InEventTab;

import java.util.Date;

public class InEventFragment extends Fragment {
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this instanceof InEventTab) {

            // Only track if tab
            InEventTab resumedTab = (InEventTab) this;
            FragmentActivity context = getActivity();
            // A fragment with no host activity cannot reach the globals, so tracking is skipped.
            if (context == null) {
                return;
            }
            Tracking tracking = Tracking.getInstance(context);
            GlobalContents globals = GlobalContents.getGlobalContents(context);
            Event currentEvent = globals.getCurrentEvent();
            Tool tool = GlobalContents.getTool(context);

            // If the tracker, the current event or the tool is missing, no record is sent.
            if (tracking != null && currentEvent != null && tool != null) {

                Tab currentTab = Tab.getTabForTabId(tool, resumedTab.getType().getTabId());
                // Tabs that the tool does not configure, or that have no eventTabID, are not
                // tracked.
                if (currentTab != null && currentTab.eventTabID != null) {
                    // The timestamp is in milliseconds since the epoch, taken at view creation.
                    Tracking.Data data = new Tracking.Data(
                            currentEvent.getEventID(),
                            "screen/link",
                            currentTab.eventTabID.intValue(),
                            new Date().getTime()
                    );

                    tracking.track(data);
                }
            }

        }
    }
}

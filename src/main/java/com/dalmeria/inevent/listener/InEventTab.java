package com.dalmeria.inevent.listener;

import com.dalmeria.inevent.content.Tab;

/**
 * A fragment shown as a tab of the event screen.
 */
public interface InEventTab {

    /**
     * The tab this fragment stands for; InEventFragment tracks views by its tab id.
     */
    Tab.Type getType();

    /**
     * Called when the user selects the tab that is already showing.
     */
    void onTabReSelect();
}

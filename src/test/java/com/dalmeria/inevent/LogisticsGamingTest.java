package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;

/** Missions: the list, one mission and submitting it, the leaderboard; the engagement ranking. */
public class LogisticsGamingTest extends AppTest {

    @Test
    public void aMissionIsSubmittedAndWaitsForApproval() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        EventActivity home = LogisticsFlow.enterEvent("ana@example.com", "ana123", "Tech Summit");
        Activity missions = LogisticsFlow.openMenu(home, Tab.Type.GAMIFICATION);
        LogisticsFlow.waitShows(missions, "Visit three sponsor booths");

        LogisticsFlow.tapRow(missions, "Visit three sponsor booths");
        Activity detail = AppDriver.follow(missions);
        assertTrue(detail instanceof GamingTaskDetailActivity);
        LogisticsFlow.waitShows(detail, "Igor Matos");
        System.out.println("DETAIL " + AppDriver.texts(detail));
        LogisticsFlow.find(detail, detail.getString(R.string.submit)).performClick();

        LogisticsFlow.waitShows(detail, detail.getString(R.string.waiting_approval));
        assertNotNull(server.state().region("na").find("gamificationPeople", "gamificationID", 1301, "personID", 1001,
                "confirmed", "0"));
    }
}

/*
 * Exercises the missions list, one mission, the leaderboard and the engagement ranking, each
 * reached from the event home's More menu. Every test signs in the same person, so its results
 * rest on the stub server's data: which missions are approved and the points they carry. The
 * submit test checks the gamificationPeople row the server writes.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;

/** Missions: the list, one mission and submitting it, the leaderboard; the engagement ranking. */
public class LogisticsGamingTest extends AppTest {

    @Test
    public void aMissionIsSubmittedAndWaitsForApproval() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        Activity missions = EventHomeSteps.openMenu(home, Tab.Type.GAMIFICATION);
        LogisticsFlow.waitShows(missions, "Visit three sponsor booths");

        // A tap on the mission title opens its detail screen, and follow must return a
        // GamingTaskDetailActivity.
        AppDriver.tap(missions, "Visit three sponsor booths");
        Activity detail = AppDriver.follow(missions);
        assertTrue(detail instanceof GamingTaskDetailActivity);
        LogisticsFlow.waitShows(detail, "Igor Matos");
        // The submit button is found by its text rather than an id.
        AppDriver.find(detail, detail.getString(R.string.submit)).performClick();

        // Submitting switches the screen to the waiting-for-approval text. The server row for
        // mission 1301 and person 1001 has confirmed "0" until approved.
        LogisticsFlow.waitShows(detail, detail.getString(R.string.waiting_approval));
        assertNotNull(server.state().region("na").find("gamificationPeople", "gamificationID", 1301, "personID", 1001,
                "confirmed", "0"));
    }

    @Test
    public void theLeaderboardCountsOnlyApprovedMissions() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        Activity missions = EventHomeSteps.openMenu(home, Tab.Type.GAMIFICATION);
        LogisticsFlow.waitShows(missions, "Visit three sponsor booths");
        // The ranking is an options-menu item, so it is clicked through the shadow activity rather
        // than a view.
        org.robolectric.Shadows.shadowOf(missions).clickMenuItem(R.id.ranking);
        Activity podium = AppDriver.follow(missions);
        assertTrue(podium instanceof GamingPodiumActivity);
        LogisticsFlow.waitShows(podium, "Ana Lima");

        // Julia's mission waiting for approval does not count
        androidx.recyclerview.widget.RecyclerView board = podium.findViewById(R.id.recyclerView);
        // Builds one string per laid-out row from its badge, name and points, joined by spaces.
        // Only rows the RecyclerView has laid out are read, so every ranked row must fit on screen
        // to be seen.
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            android.view.View row = board.getChildAt(i);
            rows.add(((android.widget.TextView) row.findViewById(R.id.badge)).getText() + " "
                    + ((android.widget.TextView) row.findViewById(R.id.txtUser)).getText() + " "
                    + ((android.widget.TextView) row.findViewById(R.id.txtPoints)).getText());
        }
        // Ties keep separate places: two people on 50 points hold badges 1 and 2, and 30 points
        // comes third.
        assertEquals(java.util.Arrays.asList("1 Igor Matos 50", "2 Julia Ferraz 50", "3 Ana Lima 30"), rows);
    }

    @Test
    public void theEngagementRankingPutsTheMostEngagedFirst() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        Activity ranking = EventHomeSteps.openMenu(home, Tab.Type.RANKING);
        LogisticsFlow.waitShows(ranking, "Ana Lima");

        // approved mission points, photos and answers, against the best score
        java.util.List<String> texts = AppDriver.texts(ranking);
        // The slice runs from the first name to the "50%" text, giving exactly three name and
        // percentage pairs in order. The top scorer reads 100%, and the others are shown as a
        // share of that score.
        assertEquals(java.util.Arrays.asList("Igor Matos", "100%", "Julia Ferraz", "75%", "Ana Lima", "50%"),
                texts.subList(texts.indexOf("Igor Matos"), texts.indexOf("50%") + 1));
    }
}

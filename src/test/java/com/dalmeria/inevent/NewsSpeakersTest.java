/*
 * Checks the speakers list and one speaker's page for Ana at Tech Summit, and the empty case with
 * Developer Meetup. The list is a HeaderListView whose inner ListView is read row by row with
 * NewsFlow.rows, headers included, so category titles and names can be compared by index.
 * openLoaded waits for two speaker.find calls, the event's preload and then the screen's own
 * request, and then pauses briefly. Tests that change the server's data or search therefore act on
 * the final list.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalmeria.view.HeaderListView;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The speakers of an event, by category and searched, and one speaker's page. */
public class NewsSpeakersTest extends AppTest {


    /**
     * Ana opens the speakers once both lists have come: the event's preload, then the screen's own
     * request (it remounts the list).
     */
    private SpeakersActivity openLoaded() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        SpeakersActivity speakers = NewsFlow.open(SpeakersActivity.class);
        // At least two speaker.find calls must be recorded; with only one, the screen's own
        // request has not gone out yet.
        assertTrue(AppDriver.waitFor(() -> server.state().calls("speaker.find").size() >= 2, 10000));
        // The pause gives the second reply time to be drawn before callers read or change the
        // list.
        AppDriver.waitFor(() -> false, 500);
        return speakers;
    }

    private static List<String> shown(SpeakersActivity a) {
        // Rows come from the adapter and not from laid-out children, so rows that would be off
        // screen are included.
        return NewsFlow.rows(((HeaderListView) a.findViewById(R.id.listView)).getListView());
    }

    @Test
    public void speakersAreGroupedByCategoryAndOneOpensWithItsDetails() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        SpeakersActivity speakers = NewsFlow.open(SpeakersActivity.class);
        assertTrue(AppDriver.waitFor(() -> shown(speakers).contains("Tom Reed"), 10000));

        List<String> texts = shown(speakers);
        // categories in order, the uncategorised last; another event's speaker is not listed
        assertTrue(texts.indexOf("Keynote") < texts.indexOf("Marta Silva"));
        // João Pereira comes before the Workshops header, so he is in an earlier group.
        assertTrue(texts.indexOf("João Pereira") < texts.indexOf("Workshops"));
        assertTrue(texts.indexOf("Lena Park") < texts.indexOf("Tom Reed"));
        assertFalse(texts.contains("Nora Quinn"));

        HeaderListView list = speakers.findViewById(R.id.listView);
        NewsFlow.tapRow(list.getListView(), "João Pereira");
        // follow gives the screen that the tap on the list started, here the speaker's page.
        SpeakerActivity speaker = (SpeakerActivity) AppDriver.follow(speakers);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(speaker).contains("DESIGN"), 10000));
        // The page asks the server for speaker 9102 by ID, the one that was tapped.
        assertEquals("9102", server.state().lastCall("speaker.get").param("speakerID"));
        assertTrue(AppDriver.texts(speaker).contains("Product designer"));
        assertTrue(AppDriver.texts(speaker).contains("joao@globex.example"));
    }

    @Test
    public void whatASpeakerAddedSinceTheListWasStoredShowsOnTheirPage() throws Exception {
        SpeakersActivity speakers = openLoaded();
        assertTrue(shown(speakers).contains("Tom Reed"));
        // The stored speaker is changed under the server's lock after the list has loaded, so only
        // the page's own request can bring the new fields.
        synchronized (server.state()) {
            JsonObject tom = server.state().region("na").find("speakers", "speakerID", 9104);
            tom.addProperty("headline", "Data engineer");
            tom.addProperty("email", "tom@example.com");
        }

        HeaderListView list = speakers.findViewById(R.id.listView);
        NewsFlow.tapRow(list.getListView(), "Tom Reed");
        SpeakerActivity speaker = (SpeakerActivity) AppDriver.follow(speakers);
        // The page must call speaker.get, because the new headline and email can come only from
        // that reply.
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("speaker.get") != null, 10000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(speaker).contains("Data engineer"), 10000));
        assertTrue(AppDriver.texts(speaker).contains("tom@example.com"));
    }

    @Test
    public void aSearchMatchesNamesWithoutTheirAccentsAndAnEmptyOneShowsAllAgain() throws Exception {
        SpeakersActivity speakers = openLoaded();

        MaterialSearchView search = speakers.findViewById(R.id.search_view);
        search.showSearch();
        // The query without accents must match the accented name.
        search.setQuery("joao", false);
        // A fixed pause is used rather than a polled condition, because both a name that stays and
        // one that goes are checked next.
        AppDriver.waitFor(() -> false, 300);
        assertTrue(shown(speakers).contains("João Pereira"));
        assertFalse(shown(speakers).contains("Marta Silva"));

        // Clearing the query must bring back the full list.
        search.setQuery("", false);
        assertTrue(AppDriver.waitFor(() -> shown(speakers).contains("Marta Silva"), 5000));
    }

    @Test
    public void anEventWithoutSpeakersShowsTheNoContentMessage() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123", "Developer Meetup");
        SpeakersActivity speakers = NewsFlow.open(SpeakersActivity.class);
        View empty = speakers.findViewById(R.id.layoutNoContent);

        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
        // The empty message must follow an actual request for event 504.
        assertEquals("504", server.state().lastCall("speaker.find").param("eventID"));
    }

    @Test
    public void aSpeakerThatIsNotStoredClosesItsPage() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        // Speaker 9105 is opened directly, with no list first; the page finishes at once when that
        // speaker is not stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerActivity.class).putExtra("speakerID", 9105);
        SpeakerActivity speaker = AppDriver.start(SpeakerActivity.class, intent);

        assertTrue(speaker.isFinishing());
    }
}

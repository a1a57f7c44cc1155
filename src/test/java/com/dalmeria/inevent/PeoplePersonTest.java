/*
 * Opens other attendees' profiles in PersonActivity and checks what they show and which intents
 * their buttons start. profileOf signs in as the given user, taps the named row on the people page
 * and waits for the name on the profile; the account used decides whether staff-only parts appear.
 * Most button intents are read from Robolectric's record of started activities instead of being
 * launched. The QR code is the exception: it is followed into its own screen. Favourites are
 * checked both on the favourites page and in the server's favorites table.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.NetworkingFavoriteFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Another attendee's profile: details, contact actions, QR code, favourite, their schedule. */
public class PeoplePersonTest extends AppTest {

    /**
     * Page indexes as PeopleFlow takes them.
     */
    private static final int PEOPLE = 1, FAVOURITES = 2;

    /** From the People tab, as the given user, the profile of someone on the people page. */
    private static PersonActivity profileOf(String username, String password, String name) {
        EventActivity home = SignInSteps.enterEvent(username, password, "Tech Summit");
        EventHomeSteps.selectTab(home, Tab.Type.NETWORKING);
        // The wait is for the name to be present rather than for a count, since the list can
        // differ from one signed-in user to another.
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, PEOPLE).contains(name), 10000));
        PeopleFlow.tapInPage(home, PEOPLE, name);
        PersonActivity person = (PersonActivity) AppDriver.follow(home);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(person, name), 10000));
        return person;
    }

    @Test
    public void aProfileShowsTheirDetailsAndOffersContactActions() {
        PersonActivity person = profileOf("ana@example.com", "ana123", "Marina Duarte");

        // Every text the profile screen shows, gathered once and searched below.
        List<String> texts = AppDriver.texts(person);
        for (String shown : new String[]{"Mobile developer", "Builds event apps and loves offline-first design.",
                "+1 555 0122", "marina@example.com", "https://marina.example", "LinkedIn", "Twitter", "DEVELOPER"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // no Facebook or Instagram given; the agenda of others is for staff
        assertTrue(!texts.contains("Facebook") && !texts.contains("Instagram"));
        // Ana is not staff, so the schedule section stays hidden.
        assertEquals(View.GONE, person.findViewById(R.id.layoutSchedule).getVisibility());

        person.findViewById(R.id.actionAddToContacts).performClick();
        // Takes the intent the click started off the record, so each later call sees the next one.
        Intent contact = Shadows.shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Marina Duarte", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+1 555 0122", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The company is passed to the contacts app even though it is not among the texts checked
        // on screen.
        assertEquals("Acme", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));

        person.findViewById(R.id.actionCall).performClick();
        Intent dial = Shadows.shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by the number as shown, spaces included.
        assertEquals("tel:+1 555 0122", dial.getDataString());

        person.findViewById(R.id.buttonChat).performClick();
        Intent chat = Shadows.shadowOf(person).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // 1202 is Marina's person ID; -1 would mean the extra was missing.
        assertEquals(1202, chat.getIntExtra("personID", -1));

        person.findViewById(R.id.actionQrCode).performClick();
        Activity code = AppDriver.follow(person);
        assertTrue(code instanceof FullScreenSinglePhotoActivity);
        // The value has the form "QR", event ID, person ID: 501 and 1202 here, as Ana's own code
        // is "QR5011001".
        assertEquals("QR5011202", code.getIntent().getStringExtra("photoUrl"));
        // The code is drawn as an image on the full-screen page.
        assertNotNull(((ImageView) code.findViewById(R.id.picture)).getDrawable());
    }

    @Test
    public void aFavouriteIsKeptOnTheServerAndListedUntilRemoved() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        EventHomeSteps.selectTab(home, Tab.Type.NETWORKING);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, PEOPLE).contains("Marina Duarte"), 10000));
        PeopleFlow.tapInPage(home, PEOPLE, "Marina Duarte");
        PersonActivity person = (PersonActivity) AppDriver.follow(home);

        person.findViewById(R.id.buttonFavorite).performClick();
        // The active star shows at once, before the server has answered.
        assertEquals(View.VISIBLE, person.findViewById(R.id.buttonFavoriteActive).getVisibility());
        assertTrue(AppDriver.waitFor(() -> favourite(1001, 1202) != null, 10000));
        // The favourite is stored with "networking" as its source.
        assertEquals("networking", favourite(1001, 1202).get("source").getAsString());
        AppDriver.finish(person);

        // back on the People tab, a pull on the favourites page lists her beside Paula
        NetworkingFavoriteFragment favourites = (NetworkingFavoriteFragment) PeopleFlow.pageFragment(home, FAVOURITES);
        // Calls the favourites page's refresh handler directly, as a pull would.
        favourites.onRefresh();
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, FAVOURITES).size() == 2, 10000));
        assertEquals(Arrays.asList("Marina Duarte", "Paula Souza"), PeopleFlow.page(home, FAVOURITES));

        // her star there takes her out again
        PeopleFlow.rowInPage(home, FAVOURITES, "Marina Duarte").findViewById(R.id.favoriteAction).performClick();
        // The page drops her at once, with no wait, before the server's removal is confirmed on
        // the next line.
        assertEquals(Collections.singletonList("Paula Souza"), PeopleFlow.page(home, FAVOURITES));
        assertTrue(AppDriver.waitFor(() -> favourite(1001, 1202) == null, 10000));
    }

    /**
     * The favourite row for this owner and person at event 501, or null when there is none.
     */
    private com.google.gson.JsonObject favourite(int ownerID, int personID) {
        synchronized (server.state()) {
            return server.state().region("na").find("favorites", "eventID", 501, "ownerID", ownerID, "personID", personID);
        }
    }

    /** Staff at an event with meetings open another person's agenda. */
    @Test
    public void staffOpenAnotherPersonsSchedule() {
        // Signing in as admin makes the viewer staff, which shows the schedule section.
        PersonActivity person = profileOf("admin@example.com", "admin123", "Marina Duarte");

        assertEquals(View.VISIBLE, person.findViewById(R.id.layoutSchedule).getVisibility());
        person.findViewById(R.id.actionSeeSchedule).performClick();
        Intent schedule = Shadows.shadowOf(person).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("personSchedule", schedule.getStringExtra("type"));
        // The person ID travels here as the string "1202", while the chat intent carries it as an
        // int.
        assertEquals("1202", schedule.getStringExtra("personID"));
    }

    /** A person who is not at the event (a comment's author who left, say) closes the profile. */
    @Test
    public void someoneNotAtTheEventClosesTheProfile() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");

        // Person 1003 is not on the event's people list; the profile is started directly with that
        // ID.
        PersonActivity person = AppDriver.start(PersonActivity.class,
                new Intent(home, PersonActivity.class).putExtra("personID", 1003));

        // The profile closes itself once the server does not return the person.
        assertTrue(AppDriver.waitFor(person::isFinishing, 10000));
        // The server was asked for that person before the screen closed.
        assertTrue(server.state().calls("event.person.get").stream().anyMatch(c -> "1003".equals(c.param("personID"))));
    }
}

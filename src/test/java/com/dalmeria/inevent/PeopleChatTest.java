/*
 * Drives the one-to-one chat screens through Robolectric against a test server whose state the
 * tests read and change while holding its lock. Each test signs Ana in to the event, reaches a
 * ChatActivity through openChat or the People tab, and then checks two things: what the chat list
 * shows, and which rows the server stored. messages reads the chat adapter's data rather than the
 * views, so it also sees messages that are still being sent. Server state is changed before the
 * action that should observe it, for example blocking chats before a send or before entering the
 * event.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmeria.inevent.adapter.ChatAdapter;
import com.dalmeria.inevent.content.Chat;
import com.dalmeria.inevent.content.Tab;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.J;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One-to-one chat at an event: the conversation, sending, read marks, the inbox. */
public class PeopleChatTest extends AppTest {

    /**
     * Page indexes as PeopleFlow takes them: 0 is the chat list and 1 the people list.
     */
    private static final int CHATS = 0, PEOPLE = 1;

    /**
     * Lists the messages in the chat adapter's order, oldest first. A message still in flight
     * carries the prefix "sending: ", so a check against the plain text passes only once its send
     * has finished.
     */
    private static List<String> messages(ChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (Chat c : ((ChatAdapter) ((ListView) chat.findViewById(R.id.listView)).getAdapter()).getDataList()) {
            out.add((c.isSending() ? "sending: " : "") + c.getMessage());
        }
        return out;
    }

    /**
     * Looks a chat up by its ID in the server's "na" region, holding the lock on the server state
     * as the tests' other accesses do.
     */
    private JsonObject chatRow(long chatID) {
        synchronized (server.state()) {
            return server.state().region("na").find("chats", "chatID", chatID);
        }
    }

    /** Opens the named person's chat from the People tab's chat list and waits for its messages. */
    private static ChatActivity openChat(EventActivity home, String name, int messages) {
        EventHomeSteps.selectTab(home, Tab.Type.NETWORKING);
        // Waits until both conversations are listed, so that the tap finds its row even though the
        // list loads asynchronously.
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, CHATS).size() == 2, 10000));
        PeopleFlow.tapInPage(home, CHATS, name);
        // The activity the tap started from home, which here must be the chat screen.
        ChatActivity chat = (ChatActivity) AppDriver.follow(home);
        // Messages arrive after the screen opens, so the caller's expected count is awaited, not
        // read once.
        assertTrue(AppDriver.waitFor(() -> messages(chat).size() == messages, 10000));
        return chat;
    }

    @Test
    public void aConversationIsReadAndAnsweredFromTheChatList() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        ChatActivity chat = openChat(home, "Marina Duarte", 3);
        // oldest at the top
        assertEquals(Arrays.asList("Hi Ana! Are you going to the keynote?", "Yes, see you there.",
                "Great, I saved you a seat in the second row."), messages(chat));
        // The action bar is titled with the other person's name, not with a generic label.
        assertEquals("Marina Duarte", chat.getSupportActionBar().getTitle());
        // her unread message is marked as read
        assertTrue(AppDriver.waitFor(() -> "1".equals(chatRow(1203).get("viewed").getAsString()), 10000));

        ((EditText) chat.findViewById(R.id.messageText)).setText("Thanks! On my way.");
        chat.findViewById(R.id.sendMessage).performClick();

        // Waiting for the plain text, without the "sending: " prefix, means the send has completed
        // and is not merely queued.
        assertTrue(AppDriver.waitFor(() -> messages(chat).contains("Thanks! On my way."), 10000));
        JsonObject sent;
        synchronized (server.state()) {
            sent = server.state().region("na").find("chats", "message", "Thanks! On my way.");
        }
        // Sender 1001 is Ana and receiver 1202 is Marina, the person ID her profile's chat button
        // passes on.
        assertEquals("1001", sent.get("senderID").getAsString());
        assertEquals("1202", sent.get("receiverID").getAsString());
        // A successful send clears the input; a refused send keeps it, as the next test but one
        // checks.
        assertEquals("", ((EditText) chat.findViewById(R.id.messageText)).getText().toString());

        // the chat list shows it as the last message of the conversation
        AppDriver.finish(chat);
        // The chat page is searched for the new text after the chat screen closes; the wait covers
        // that list's own refresh.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(
                ((com.dalmeria.inevent.listener.NetworkingFragmentInterface) PeopleFlow.pageFragment(home, CHATS))
                        .getRecyclerView(), "Thanks! On my way.") != null, 10000));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        ChatActivity chat = openChat(home, "Rafael Teixeira", 1);

        // The input was never filled, so the send is tried with empty text.
        chat.findViewById(R.id.sendMessage).performClick();

        assertEquals(chat.getString(R.string.errTextTooShort), ShadowToast.getTextOfLatestToast());
        // Only lets half a second pass, so that a request the click might have sent would reach
        // the server before the next check.
        AppDriver.waitFor(() -> false, 500);
        // No chat.create call was recorded, so nothing left the device.
        assertNull(server.state().lastCall("chat.create"));
        assertEquals(1, messages(chat).size());
    }

    @Test
    public void aMessageTheServerRefusesStaysInTheInput() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        ChatActivity chat = openChat(home, "Rafael Teixeira", 1);
        // meanwhile the organizers block chats at the event
        synchronized (server.state()) {
            // Chats are blocked only after the chat screen is open, so the screen still offers
            // sending and the server's refusal is what gets tested.
            server.state().region("na").find("tools", "eventID", 501).addProperty("blockChats", "1");
        }

        ((EditText) chat.findViewById(R.id.messageText)).setText("See you at lunch?");
        chat.findViewById(R.id.sendMessage).performClick();

        // The server's refusal shows up as the network-error toast.
        assertTrue(AppDriver.waitFor(() -> chat.getString(R.string.toastNetworkError).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, messages(chat).size());
        // The refused text stays in the input so that it can be sent again.
        assertEquals("See you at lunch?", ((EditText) chat.findViewById(R.id.messageText)).getText().toString());
    }

    /** Scrolling up to older messages adds them above the ones shown. */
    @Test
    public void olderMessagesLoadAboveTheNewerOnes() throws Exception {
        synchronized (server.state()) {
            // Adds 21 older notes from Ana in the chat openChat opens as Rafael's, which already
            // holds one message. Note i is dated a day plus i minutes before now, so Note 1 is the
            // newest of them and Note 21 the oldest.
            for (int i = 1; i <= 21; i++) {
                server.state().region("na").insert("chats", "chatID", J.obj("eventID", "501", "senderID", "1001",
                        "receiverID", "1205", "message", "Note " + i, "date", String.valueOf(J.now() - 86400 - i * 60), "viewed", "1"));
            }
        }
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        // The first page holds 20 of the 22 messages: the existing one plus Notes 1 to 19.
        ChatActivity chat = openChat(home, "Rafael Teixeira", 20);

        // the user scrolls to the top of a screen that shows all twenty
        ListView list = chat.findViewById(R.id.listView);
        // The scroll listener the chat screen installed is read from AbsListView's private field,
        // so the test can call it directly as a user's scroll would.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) listener.get(list);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 0, 20 visible, 20 in all: the top is reached with every loaded message on
        // screen, which should load the older page.
        scroll.onScroll(list, 0, 20, 20);

        // 22 is the 21 notes plus the one existing message; Note 21, the oldest, comes first and
        // the existing message last.
        assertTrue(AppDriver.waitFor(() -> messages(chat).size() == 22, 10000));
        assertEquals("Note 21", messages(chat).get(0));
        assertEquals("Nice to meet you at the registration desk.", messages(chat).get(21));
    }

    /** With chats blocked by the event's tool there is no chat page and no message button. */
    @Test
    public void blockedChatsLeaveOnlyPeopleAndFavourites() {
        synchronized (server.state()) {
            // Blocked before entering the event, so the networking screen is built without its
            // chat page.
            server.state().region("na").find("tools", "eventID", 501).addProperty("blockChats", "1");
        }
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        EventHomeSteps.selectTab(home, Tab.Type.NETWORKING);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, PEOPLE).size() == 10, 10000));

        androidx.viewpager.widget.PagerAdapter pages = PeopleFlow.networking(home).pager.getAdapter();
        // Only two pages remain. PeopleFlow finds a page by its fragment class, not by its
        // position, so PEOPLE still reaches the people page.
        assertEquals(2, pages.getCount());
        assertEquals(home.getString(R.string.PeopleList), pages.getPageTitle(0));
        assertEquals(home.getString(R.string.FavoriteList), pages.getPageTitle(1));

        PeopleFlow.tapInPage(home, PEOPLE, "Marina Duarte");
        PersonActivity person = (PersonActivity) AppDriver.follow(home);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(person, "Mobile developer"), 10000));
        // The profile offers no chat button while chats are blocked.
        assertEquals(View.GONE, person.findViewById(R.id.buttonChat).getVisibility());
    }
}

/*
 * Checks what people do with posts on Tech Summit's wall, both as Ana, an attendee, and with the
 * admin sign-in. Before each test the wall is put in the bottom bar; each test then enters the
 * event, finds posts on the wall's RecyclerView by feedID through FeedSteps, and taps likes,
 * comments, option menus and confirmations. Outcomes are checked on screen and against the
 * server's tables and recorded calls, read under the lock of the server's state so reads do not
 * interleave with other code locking that object.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** What people do with posts: like, see who liked, comment, report; staff pin, approve and remove. */
public class FeedActionsTest extends AppTest {

    /**
     * Runs before each test so that FeedSteps.wall finds the wall as a tab of the home.
     */
    @Before
    public void wallInTheBottomBar() {
        FeedSteps.wallFirst(server);
    }

    /**
     * The text of a TextView inside a wall or thread row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The row of the comment thread that shows the text, scrolled to: the small test screen holds
     * the post and one comment, and the post grows when its likers line comes.
     */
    private static View commentRow(FeedCommentActivity comments, String text) {
        // A row counts only if it is a direct child of the comment list; null when the text is not
        // found or sits elsewhere, such as in the post itself.
        RecyclerView thread = comments.findViewById(R.id.listComments);
        View shown = AppDriver.reveal(comments, text);
        View row = shown == null ? null : AppDriver.listRow(shown);
        return row != null && row.getParent() == thread ? row : null;
    }

    /**
     * True while the likes table holds a row for this post and person.
     */
    private boolean liked(String feedID, String personID) {
        synchronized (server.state()) {
            return server.state().region("na").find("feedLikes", "feedID", feedID, "personID", personID) != null;
        }
    }

    @Test
    public void aLikeCountsAndTheLikersLineListsWhoLiked() {
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        RecyclerView list = FeedSteps.wall(home);

        // Ana (person 1001) likes post 2; the server's likes table is polled until her row
        // appears.
        FeedSteps.touch(FeedSteps.row(list, 2).findViewById(R.id.like));
        assertTrue(AppDriver.waitFor(() -> liked("2", "1001"), 10000));
        // With a never-true condition this only pauses, letting the row redraw before it is read
        // again.
        AppDriver.waitFor(() -> false, 500);
        View row = FeedSteps.row(list, 2);
        // The count went from 2 to 3 with Ana's like.
        assertEquals("3", text(row, R.id.txtLikeCount));
        // The like button shows the filled favorite glyph once liked.
        assertEquals(home.getString(R.string.md_favorite), text(row, R.id.like));

        // the likers line opens the list of people who liked
        FeedSteps.touch(row.findViewById(R.id.txtLikesText));
        FeedLikesActivity likes = (FeedLikesActivity) AppDriver.follow(home);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(likes).contains("Davi Nunes"), 10000));
        assertTrue(AppDriver.texts(likes).contains("Ana Lima"));
        assertTrue(AppDriver.texts(likes).contains("Bruno Costa"));
        // The likers list is loaded with feed.get for the post that was tapped.
        assertEquals("2", server.state().lastCall("feed.get").param("feedID"));

        // a second tap takes the like back
        FeedSteps.touch(FeedSteps.row(list, 2).findViewById(R.id.like));
        assertTrue(AppDriver.waitFor(() -> !liked("2", "1001"), 10000));
        AppDriver.waitFor(() -> false, 500);
        // Taking the like back returns the count from 3 to 2.
        assertEquals("2", text(FeedSteps.row(list, 2), R.id.txtLikeCount));
    }

    @Test
    public void commentsAreListedWrittenAndRemoved() {
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        RecyclerView list = FeedSteps.wall(home);
        // The comment button of post 2 opens its thread.
        FeedSteps.touch(FeedSteps.row(list, 2).findViewById(R.id.comment));
        FeedCommentActivity comments = (FeedCommentActivity) AppDriver.follow(home);

        assertTrue(AppDriver.waitFor(() -> commentRow(comments, "The demo was the best part") != null, 10000));
        ((EditText) comments.findViewById(R.id.messageText)).setText("Agreed, great talk");
        comments.findViewById(R.id.sendMessage).performClick();
        assertTrue(AppDriver.waitFor(() -> commentRow(comments, "Agreed, great talk") != null, 10000));
        // The post already had two comments, so the new one makes 3.
        assertTrue(AppDriver.waitFor(() -> "3".equals(((TextView) comments.findViewById(R.id.txtCommentCount)).getText().toString()), 10000));

        // the writer removes her comment from its menu
        View[] mine = new View[1];
        assertTrue(AppDriver.waitFor(() -> (mine[0] = commentRow(comments, "Agreed, great talk")) != null, 10000));
        FeedSteps.touch(mine[0].findViewById(R.id.options));
        FeedSteps.choose(comments.getString(R.string.feed_action_remove));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(comments).contains("Agreed, great talk"), 10000));
        assertTrue(AppDriver.waitFor(() -> "2".equals(((TextView) comments.findViewById(R.id.txtCommentCount)).getText().toString()), 10000));
        synchronized (server.state()) {
            // Removal deletes the comment on the server, leaving the two earlier ones.
            assertEquals(2, server.state().region("na").where("feedComments", "feedID", "2").size());
        }
    }

    @Test
    public void aReportedPostLeavesTheReportersWall() {
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        RecyclerView list = FeedSteps.wall(home);

        // Ana reports post 4 from its options menu, then confirms.
        FeedSteps.row(list, 4).findViewById(R.id.buttonFeedOptions).performClick();
        FeedSteps.choose(home.getString(R.string.feed_action_report));
        FeedSteps.confirm();

        assertTrue(AppDriver.waitFor(() -> home.getString(R.string.snackbar_feed_reported).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After a report the wall loads again; feed.find is called at least twice (the first load
        // and the reload), and post 4 is no longer listed for her.
        assertTrue(AppDriver.waitFor(() -> server.state().calls("feed.find").size() >= 2 && FeedSteps.position(list, 4) == -1, 10000));
        assertEquals("4", server.state().lastCall("feed.report").param("feedID"));
    }

    @Test
    public void staffApprovePinAndRemovePosts() {
        EventActivity home = FeedSteps.enterTechSummit("admin@example.com", "admin123");
        RecyclerView list = FeedSteps.wall(home);

        // Davi's post waiting for approval
        assertTrue(AppDriver.waitFor(() -> FeedSteps.position(list, 8) >= 0, 10000));
        // Post 8 waits for approval; its action button approves it with a feed.edit call.
        FeedSteps.row(list, 8).findViewById(R.id.buttonAction).performClick();
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("feed.edit") != null, 10000));
        // Pauses a second so the row redraws without its waiting label.
        AppDriver.waitFor(() -> false, 1000);
        assertEquals(View.GONE, FeedSteps.row(list, 8).findViewById(R.id.waitingForApproval).getVisibility());

        // the venue post goes to the top
        FeedSteps.row(list, 4).findViewById(R.id.buttonFeedOptions).performClick();
        // Pinning sends feed.edit with the key "pinned"; the pinned post 4 then lists above post
        // 2.
        FeedSteps.choose(home.getString(R.string.feed_action_pin));
        FeedSteps.confirm();
        assertTrue(AppDriver.waitFor(() -> "pinned".equals(server.state().lastCall("feed.edit").param("key")), 10000));
        assertTrue(AppDriver.waitFor(() -> FeedSteps.position(list, 4) < FeedSteps.position(list, 2), 10000));

        // and an attendee's post is removed
        FeedSteps.row(list, 9).findViewById(R.id.buttonFeedOptions).performClick();
        FeedSteps.choose(home.getString(R.string.feed_action_remove));
        FeedSteps.confirm();
        // Removal drops post 9 from the wall and deletes its row on the server, while post 8 now
        // has approved set to "1".
        assertTrue(AppDriver.waitFor(() -> FeedSteps.position(list, 9) == -1, 10000));
        synchronized (server.state()) {
            assertNull(server.state().region("na").find("feeds", "feedID", "9"));
            assertEquals("1", server.state().region("na").find("feeds", "feedID", "8").get("approved").getAsString());
        }
    }

    @Test
    public void anAttendeeCannotPinOrRemoveOthersPosts() {
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        RecyclerView list = FeedSteps.wall(home);

        FeedSteps.row(list, 4).findViewById(R.id.buttonFeedOptions).performClick();
        // On another person's post, Ana's options menu holds only Report.
        assertEquals(Collections.singletonList(home.getString(R.string.feed_action_report)), FeedSteps.menuEntries());
        // nor like or comment the company's posts
        View company = FeedSteps.row(list, 7);
        assertEquals(View.GONE, company.findViewById(R.id.like).getVisibility());
        assertEquals(View.GONE, company.findViewById(R.id.comment).getVisibility());
    }
}

/*
 * Exercises a lecture's side screens (questions, comments, polls, materials and the live stream)
 * as an attendee or as staff. Each test checks both the rows the app draws and the rows the server
 * stored. Every test opens the lecture from the agenda through AgendaFlow, then acts through
 * views, dialogs, popups or started intents. It then polls with AppDriver.waitFor, because loading
 * and sending run asynchronously. Server rows are read through find, which locks the shared server
 * state so reads do not overlap the server thread's writes.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.GlobalContents;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.Db;

/** During a session: questions, comments, polls, materials and the live stream of a lecture. */
public class SessionTest extends AppTest {

    private Db db() {
        // All lookups go to region na, the same region that appears in the file URLs checked
        // below.
        return server.state().region("na");
    }

    private JsonObject find(String table, Object... kv) {
        // kv alternates column names and values. The tests treat a null result as proof that no
        // such row was stored.
        synchronized (server.state()) {
            return db().find(table, kv);
        }
    }

    /** A lecture screen of "Building apps that last", which the user takes part in. */
    private static LectureActivity session(String username) throws Exception {
        // Opens the agenda as the given user, then the lecture with this title. Every test in this
        // class starts from that screen.
        return AgendaFlow.openLecture(AgendaFlow.openAgenda(username), "Building apps that last");
    }

    /** The texts of every row of a list, each row drawn by its adapter. */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Building each row with getView(i, null, list) reads every row, including ones off
        // screen, instead of only the list's attached children.
        for (int i = 0; i < adapter.getCount(); i++) out.addAll(AgendaFlow.texts(adapter.getView(i, null, list)));
        return out;
    }

    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Returns the first row containing the text. When no row matches, the error lists
            // every row's texts so the failure shows what was there.
            if (AgendaFlow.texts(row).contains(text)) return row;
        }
        throw new AssertionError(text + " is not listed: " + rowTexts(list));
    }

    @Test
    public void anAskedQuestionWaitsForApprovalAndItsAuthorMayOnlyRemoveIt() throws Exception {
        Activity questions = AgendaFlow.open(session(AgendaFlow.ANA), R.id.actionSeeQuestions);
        ListView list = questions.findViewById(R.id.listView);
        // Waiting for an approved question first ensures the list has loaded. Without it, the
        // assertFalse below could pass on a still-empty list.
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("Will the slides be shared?"), 10000));
        // another attendee's question that waits for approval is not shown
        assertFalse(rowTexts(list).contains("Is there a recording?"));

        AgendaFlow.menu(questions, R.id.action_add);
        // The add action opens an alert dialog, so the question is typed into the latest one.
        EditText text = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editQuestion);
        text.setText("How do you test the app?");
        AgendaFlow.confirm();

        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("How do you test the app?"), 10000));
        View mine = rowWith(list, "How do you test the app?");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.waitingForApproval).getVisibility());
        // The server row for this text and person must hold approved as the string 0.
        assertEquals("0", find("questions", "text", "How do you test the app?", "personID", 1001).get("approved").getAsString());

        mine.findViewById(R.id.buttonOptions).performClick();
        // The options button opens a popup window. For the question's author, its list must hold
        // exactly one item, Remove.
        ListView items = findList(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Remove", items.getAdapter().getItem(0).toString());
    }

    @Test
    public void upvotingAQuestionCountsTheVote() throws Exception {
        Activity questions = AgendaFlow.open(session(AgendaFlow.ANA), R.id.actionSeeQuestions);
        ListView list = questions.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("Will the slides be shared?"), 10000));

        rowWith(list, "Will the slides be shared?").findViewById(R.id.voteUp).performClick();

        assertTrue(AppDriver.waitFor(() -> find("questionVotes", "questionID", 1, "personID", 1001) != null, 10000));
        // The expected label is built from the app's own votes string resource with 2, so the
        // check follows that resource's wording.
        String votes = questions.getString(R.string.votes, "2");
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains(votes), 5000));
    }

    @Test
    public void staffApproveAWaitingQuestion() throws Exception {
        Activity questions = AgendaFlow.open(session(AgendaFlow.ADMIN), R.id.actionSeeQuestions);
        ListView list = questions.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("Is there a recording?"), 10000));

        rowWith(list, "Is there a recording?").findViewById(R.id.buttonOptions).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches the item by its label, so the order of options in the popup does not matter.
            // performItemClick fires the list's item click listener.
            if (items.getAdapter().getItem(i).toString().equals("Approve")) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }

        // Question 2 must first become approved on the server; only then is the app expected to
        // hide the row's waiting label.
        assertTrue(AppDriver.waitFor(() -> "1".equals(find("questions", "questionID", 2).get("approved").getAsString()), 10000));
        assertTrue(AppDriver.waitFor(() -> rowWith(list, "Is there a recording?").findViewById(R.id.waitingForApproval)
                .getVisibility() == View.GONE, 5000));
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none. It reaches the list inside a popup's content view.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void writingACommentSendsItForApproval() throws Exception {
        Activity comments = AgendaFlow.open(session(AgendaFlow.ANA), R.id.actionSeeComments);
        ListView list = comments.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("Great talk so far!"), 10000));

        ((EditText) comments.findViewById(R.id.messageText)).setText("Loved the demo");
        comments.findViewById(R.id.sendMessage).performClick();

        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("Loved the demo"), 10000));
        // As with questions, a new comment is stored with approved set to the string 0 while the
        // row is still shown in the list.
        assertEquals("0", find("comments", "text", "Loved the demo", "personID", 1001).get("approved").getAsString());
    }

    @Test
    public void theStaffCannotComment() throws Exception {
        Activity comments = AgendaFlow.open(session(AgendaFlow.ADMIN), R.id.actionSeeComments);

        ((EditText) comments.findViewById(R.id.messageText)).setText("Welcome all");
        comments.findViewById(R.id.sendMessage).performClick();

        // The expected toast text comes from the app's resources, so the check follows the
        // resource's wording.
        String refused = comments.getString(R.string.toastCannotBeStaff);
        assertTrue(AppDriver.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No comment row with that text may exist after the refusal.
        assertNull(find("comments", "text", "Welcome all"));
    }

    /** The polls screen, and the first unanswered poll it opens by itself. */
    private static Activity[] polls(String username) throws Exception {
        Activity quizzes = AgendaFlow.open(session(username), R.id.actionSeeQuizzes);
        // A one-element array lets the lambda keep the intent it finds, since a lambda cannot
        // assign a local variable. getNextStartedActivity removes each intent it returns, so the
        // intent is kept here rather than read again.
        Intent[] flow = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (flow[0] = Shadows.shadowOf(quizzes).getNextStartedActivity()) != null, 10000));
        assertEquals(DialogQuizActivity.class.getName(), flow[0].getComponent().getClassName());
        // Robolectric only records started intents, so the poll dialog is started by hand from the
        // captured one.
        Activity dialog = AppDriver.start(DialogQuizActivity.class, flow[0]);
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter() != null, 10000));
        // Index 0 is the polls list screen and index 1 is the poll dialog.
        return new Activity[]{quizzes, dialog};
    }

    @Test
    public void answeringAPollShowsItsResults() throws Exception {
        Activity poll = polls(AgendaFlow.ANA)[1];
        assertEquals("Which language do you use most?", AgendaFlow.text(poll, R.id.txtQuestion));

        // Tapping the option at position 1 must store quizOptionID 2 on the server, as checked
        // below.
        AgendaFlow.tap(poll.findViewById(R.id.recyclerView), 1);
        poll.findViewById(R.id.btnSubmit).performClick();

        assertTrue(AppDriver.waitFor(() -> find("quizAnswers", "quizID", 1, "personID", 1001) != null, 10000));
        assertEquals("2", find("quizAnswers", "quizID", 1, "personID", 1001).get("quizOptionID").getAsString());
        assertTrue(AppDriver.waitFor(() -> poll.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE, 5000));
        RecyclerView options = poll.findViewById(R.id.recyclerView);
        // After submitting, the same row shows the option with its share of answers, here "Java
        // (50%)".
        assertTrue(AgendaFlow.texts(AgendaFlow.row(options, 1)).contains("Java (50%)"));
    }

    @Test
    public void organizersCannotAnswerAPoll() throws Exception {
        Activity poll = polls(AgendaFlow.ADMIN)[1];

        AgendaFlow.tap(poll.findViewById(R.id.recyclerView), 0);
        poll.findViewById(R.id.btnSubmit).performClick();

        String refused = poll.getString(R.string.toastOrganizerCannotAnswer);
        assertTrue(AppDriver.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Person 1002 must have no answer row for quiz 1.
        assertNull(find("quizAnswers", "quizID", 1, "personID", 1002));
        // the organizer stays signed in
        assertTrue(GlobalContents.getGlobalContents(poll).getAuthenticatedUser() != null);
    }

    @Test
    public void staffCreateAPoll() throws Exception {
        // polls also opens the first poll dialog, but only the list screen at index 0 is used
        // here.
        Activity quizzes = polls(AgendaFlow.ADMIN)[0];

        AgendaFlow.menu(quizzes, R.id.action_add);
        Activity add = AgendaFlow.next(quizzes);
        ((EditText) add.findViewById(R.id.editQuestion)).setText("Ready for lunch?");
        // Each option goes through its own dialog. The add-answer button opens it, the text goes
        // into the latest alert dialog, and confirm closes it, so the options are added in this
        // order.
        for (String option : new String[]{"Yes", "Not yet"}) {
            add.findViewById(R.id.buttonAddAnswer).performClick();
            ((EditText) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editOption)).setText(option);
            AgendaFlow.confirm();
        }
        AgendaFlow.menu(add, R.id.action_save);

        assertTrue(AppDriver.waitFor(add::isFinishing, 10000));
        // The add screen must finish with result code 100. The new quiz row must carry activity
        // 5102, and a Not yet option must exist under the quiz's own quizID.
        assertEquals(100, Shadows.shadowOf(add).getResultCode());
        JsonObject quiz = find("quizzes", "text", "Ready for lunch?");
        assertEquals("5102", quiz.get("activityID").getAsString());
        assertTrue(find("quizOptions", "quizID", quiz.get("quizID").getAsString(), "text", "Not yet") != null);
    }

    @Test
    public void aMaterialOpensItsFile() throws Exception {
        Activity materials = AgendaFlow.open(session(AgendaFlow.ANA), R.id.actionDownloadMaterial);
        ListView list = materials.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
        // For an attendee, the add item in the options menu is hidden.
        assertFalse(Shadows.shadowOf(materials).getOptionsMenu().findItem(R.id.action_add).isVisible());

        rowWith(list, "Slides - Building apps that last").findViewById(R.id.buttonDownload).performClick();

        // The download starts a VIEW intent whose address is built from the server's base URL, the
        // region, the file ID and the file name.
        Intent view = Shadows.shadowOf(materials).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "na/files/101/slides.pdf", view.getDataString());
    }

    @Test
    public void aMaterialStaysListedUnderTheChosenTagAfterAPull() throws Exception {
        Activity materials = AgendaFlow.open(session(AgendaFlow.ANA), R.id.actionDownloadMaterial);
        ListView list = materials.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 10000));

        AgendaFlow.menu(materials, R.id.item_filter);
        ListView tags = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
        // The tag's position among the drawn rows is used as the checked position, so row order
        // and list positions must match.
        List<String> names = rowTexts(tags);
        assertTrue(names.contains("Main stage"));
        tags.setItemChecked(names.indexOf("Main stage"), true);
        AgendaFlow.confirm();
        // The single material is still listed after the filter is confirmed.
        assertEquals(1, list.getAdapter().getCount());

        // a pull on the list
        ((com.dalmeria.inevent.fragment.MaterialsFragment) ((MaterialsActivity) materials).currentFragment).onRefresh();
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("Slides - Building apps that last"), 10000));
    }

    @Test
    public void staffUploadAMaterial() throws Exception {
        Activity materials = AgendaFlow.open(session(AgendaFlow.ADMIN), R.id.actionMaterial);
        ListView list = materials.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 10000));

        AgendaFlow.menu(materials, R.id.action_add);
        // peekNextStartedActivityForResult leaves the request in place and gives the intent that
        // receiveResult needs to deliver the picked file.
        Intent picker = Shadows.shadowOf(materials).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // A real file in the cache directory is returned as a file Uri, the way a picker could
        // answer.
        Shadows.shadowOf(materials).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        JsonObject stored = find("files", "name", "notes.txt");
        // The stored data must equal a fixed value for the bytes written. The material row must
        // carry activity 5102 and a URL built from the server's base URL, region na, the new
        // fileID and the file name.
        assertEquals("aGVsbG8=", stored.get("data").getAsString());
        JsonObject material = find("materials", "name", "notes.txt");
        assertEquals("5102", material.get("activityID").getAsString());
        assertEquals(server.url() + "na/files/" + stored.get("fileID").getAsString() + "/notes.txt", material.get("url").getAsString());
    }

    @Test
    public void staffUploadAMaterialPickedFromADocumentsProvider() throws Exception {
        Activity materials = AgendaFlow.open(session(AgendaFlow.ADMIN), R.id.actionMaterial);
        ListView list = materials.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 10000));

        AgendaFlow.menu(materials, R.id.action_add);
        Intent picker = Shadows.shadowOf(materials).peekNextStartedActivityForResult().intent;
        // the picker answers a content address, which is no path on the device
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/notes.txt");
        // The content resolver gets a stream for this address. The app must therefore read the
        // content through the resolver, since no file exists at such a path.
        Shadows.shadowOf(materials.getContentResolver()).registerInputStream(picked,
                new java.io.ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
        Shadows.shadowOf(materials).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        // The data must be the same as in the file-path case, so both ways of picking upload the
        // same bytes.
        assertEquals("aGVsbG8=", find("files", "name", "notes.txt").get("data").getAsString());
        assertTrue(find("materials", "name", "notes.txt") != null);
    }

    @Test
    public void theLiveStreamPlaysTheServersAddress() throws Exception {
        Activity stream = AgendaFlow.open(session(AgendaFlow.ANA), R.id.actionWatchStream);

        VideoView video = stream.findViewById(R.id.videoView);
        // The video view becomes visible once the stream address is known, and its URI must be
        // exactly the address the server gave.
        assertTrue(AppDriver.waitFor(() -> video.getVisibility() == View.VISIBLE, 10000));
        assertEquals("https://stream.dalmeria.example/live/5102.m3u8", Shadows.shadowOf(video).getVideoURIString());
        // The stream request must carry the lecture's activity ID 5102.
        assertEquals("5102", server.state().lastCall("activity.stream.get").param("activityID"));
        // the lecture's comments run below the video
        ListView comments = stream.findViewById(R.id.listView);
        // The lecture's comments load into the list on the same screen as the video.
        assertTrue(AppDriver.waitFor(() -> rowTexts(comments).contains("Great talk so far!"), 10000));
    }
}

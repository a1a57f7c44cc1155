/*
 * Drives the feedback and registration forms end to end against the stub server. Each test signs
 * in, reaches a form through the event home, fills answer views and presses Done. It then checks
 * the toast or screen text and the answers rows stored in the server's "na" region. The answer
 * helper finds an answer view by climbing from the question's title text to its parent row, so a
 * question's title and its answer view must share one container.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.Db;

/** Feedback and forms: the event's feedback, the registration form; required answers, answers given twice. */
public class LogisticsFeedbackTest extends AppTest {

    /** The event's feedback form, opened from the event page of the event home. */
    private FeedbackActivity eventFeedback(String user, String password) {
        EventActivity home = SignInSteps.enterEvent(user, password, "Tech Summit");
        // The feedback action is awaited for up to ten seconds before the click, since it may not
        // be visible yet when the event home opens.
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.actionSendFeedback).getVisibility() == android.view.View.VISIBLE, 10000));
        home.findViewById(R.id.actionSendFeedback).performClick();
        // follow returns the screen the click started, and the cast fails if the action opened
        // anything but the feedback form.
        FeedbackActivity form = (FeedbackActivity) AppDriver.follow(home);
        // The first question's title, with its required asterisk, shows only once the questions
        // have loaded.
        LogisticsFlow.waitShows(form, "How would you rate the event? *");
        return form;
    }

    /** The answer view of the question with this title. */
    private static android.view.View answer(Activity form, String title, int id) {
        // Looks the id up in the title's parent, not in the whole screen, so each question's own
        // answer view is found even though every row uses the same ids.
        return ((android.view.View) AppDriver.find(form, title).getParent()).findViewById(id);
    }

    @Test
    public void aRequiredAnswerLeftEmptyIsRefusedThenTheFeedbackIsSent() {
        FeedbackActivity form = eventFeedback("ana@example.com", "ana123");

        // Done is pressed with nothing answered, to prove the form refuses before sending.
        form.findViewById(R.id.btnDone).performClick();
        // The refusal text is the requiredField string, a colon and the question title without its
        // asterisk.
        LogisticsFlow.waitShows(form, form.getString(R.string.requiredField) + ": How would you rate the event?");
        // The refusal happens on the device, so no feedback.respond call reaches the server.
        assertTrue(server.state().calls("feedback.respond").isEmpty());

        ((RatingBar) answer(form, "How would you rate the event? *", R.id.answerInteger)).setRating(4);
        ((RadioGroup) answer(form, "Would you come again? *", R.id.answerBool)).check(R.id.radioYes);
        form.findViewById(R.id.btnDone).performClick();

        // The rating 4 is stored as "4" and the Yes choice as "1" for person 1001. The third
        // question was left blank, so no answer row exists for it.
        LogisticsFlow.waitFinishing(form);
        assertEquals(form.getString(R.string.snackbar_text_thank_you), ShadowToast.getTextOfLatestToast());
        Db na = server.state().region("na");
        assertEquals("4", stub.J.s(na.find("answers", "personID", 1001, "feedbackID", 1301), "value"));
        assertEquals("1", stub.J.s(na.find("answers", "personID", 1001, "feedbackID", 1302), "value"));
        assertNull(na.find("answers", "personID", 1001, "feedbackID", 1303));
    }

    @Test
    public void answersAlreadyGivenCannotBeChanged() {
        // This person answered the form before, so the form opens filled with the earlier answers.
        FeedbackActivity form = eventFeedback("igor@example.com", "igor123");
        // the form shows the answers given before
        assertEquals(5f, ((RatingBar) answer(form, "How would you rate the event? *", R.id.answerInteger)).getRating(), 0f);

        // Done with the earlier answers still closes the form, but the toast says they cannot be
        // changed.
        form.findViewById(R.id.btnDone).performClick();

        LogisticsFlow.waitFinishing(form);
        assertEquals(form.getString(R.string.cant_change_answers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRegistrationFormIsFilledFromTheMoreMenu() {
        EventActivity home = SignInSteps.enterEvent("helena@example.com", "helena123", "Tech Summit");
        // The registration form is reached from the More menu as the FORM tab. Its first question
        // shows once it loads.
        Activity form = EventHomeSteps.openMenu(home, Tab.Type.FORM);
        LogisticsFlow.waitShows(form, "T-shirt size *");

        ((RadioButton) AppDriver.find(form, "M")).setChecked(true);
        ((android.widget.EditText) answer(form, "Job title *", R.id.answerText)).setText("Sales director");
        ((android.widget.CheckBox) AppDriver.find(form, "Data")).setChecked(true);
        // One radio choice, one text and one checkbox are answered before Done.
        form.findViewById(R.id.btnDone).performClick();

        LogisticsFlow.waitFinishing(form);
        Db na = server.state().region("na");
        // Values are stored as option ids, not labels: the radio "M" is saved as "2", and the text
        // is saved as typed. A checkbox answer is a JSON array of ids, here one id, "6", so a
        // multiple choice is stored as a list even with one pick.
        assertEquals("2", stub.J.s(na.find("answers", "personID", 1301, "feedbackID", 1311), "value"));
        assertEquals("Sales director", stub.J.s(na.find("answers", "personID", 1301, "feedbackID", 1312), "value"));
        assertEquals("[\"6\"]", stub.J.s(na.find("answers", "personID", 1301, "feedbackID", 1313), "value"));
    }
}

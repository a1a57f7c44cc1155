/*
 * Trampoline activity for push notification taps: it reads the notification's "uri" and optional
 * "eventID" and "value" extras, opens the matching screen and finishes straight away.
 * Notifications for an event other than the current one are dropped, and URIs with no case of
 * their own open MainActivity. onDestroy cancels the pending intent that FcmMessagingService keeps
 * in pendingIntentDecideAction.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tab;

public class FcmIntentActivity extends Activity
{
	/**
	 * Route keys sent in the "uri" extra. The meeting and check-in keys have no case of their own
	 * and open MainActivity.
	 */
	public final static String
			URI_QUIZ = "quiz/create",
			URI_FEED_LIKE = "feed/like",
			URI_FEED_COMMENT = "feed/comment",
			URI_MEETING_ASK = "meeting/ask",
			URI_MEETING_CHANGE = "meeting/change",
			URI_MEETING_REVOKE = "meeting/revoke",
			URI_MEETING_CONFIRM = "meeting/confirm",
			URI_NEWS_EVENT = "news/event.create",
			URI_NEWS_ACTIVITY = "news/activity.create",
			URI_NEWS_PERSON = "news/person.create",
			URI_CHAT = "chat/send",
			URI_VIDEO_SUCCESS = "feed/videoSucess",
			URI_CHECK_IN = "event.person/checkIn",
			URI_RSVP = "event.person/rsvp",
			URI_LODGING_INVITED = "lodging.person/invited",
			URI_LODGING_CONFIRMED = "lodging.person/confirmed",
			URI_LODGING_REJECTED = "lodging.person/rejected",
			URI_FEEDBACK_EVENT = "feedback/event.create",
			URI_FEEDBACK_ACTIVITY = "feedback/activity.create",
			URI_LODGING_ADDED = "lodging.person/added";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final GlobalContents globalContents = GlobalContents.getGlobalContents(this);
		final Bundle extras = getIntent().getExtras();
		final Event currentEvent = globalContents.getCurrentEvent();


		// With no extras at all the activity finishes without opening anything.
		if (extras != null) {
			final String uri = extras.getString("uri");
			if (uri == null) {
				finish();
				return;
			}
			// -1 means the notification names no event and is accepted whatever event is current.
			int callbackEventID = AbstractModel.parseInt(extras.getString("eventID"), -1);
			if (callbackEventID != -1) {
				// With no current event the notification is also accepted.
				if (currentEvent != null && currentEvent.getEventID() != callbackEventID) {
					finish();
					return;
				}
			}

			Intent callbackIntent;


			switch (uri) {
				case URI_FEED_LIKE:
				case URI_FEED_COMMENT:
					callbackIntent = new Intent(getApplicationContext(), FeedCommentActivity.class);
					// "value" is the feed item id; a missing or unreadable value becomes -1.
					callbackIntent.putExtra("feedID", AbstractModel.parseInt(extras.getString
					("value"), -1));
					break;
				case URI_RSVP:
					callbackIntent = new Intent(getApplicationContext(), EventActivity.class);
					callbackIntent.putExtra("showPage", new Tab(Tab.Type.NOTIFICATION));
					// Clearing the task rebuilds the stack with EventActivity at its root, opened
					// on the notification tab.
					callbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent
					.FLAG_ACTIVITY_NEW_TASK);
					break;
				case URI_NEWS_PERSON:
				case URI_NEWS_EVENT:
				case URI_NEWS_ACTIVITY:
					callbackIntent = new Intent(getApplicationContext(), EventActivity.class);
					// CLEAR_TOP reuses an EventActivity already in the stack and drops the screens
					// above it.
					callbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					callbackIntent.putExtra("showPage", new Tab(Tab.Type.NOTIFICATION));
					break;
				case URI_CHAT:
					callbackIntent = new Intent(getApplicationContext(), ChatActivity.class);
					callbackIntent.putExtra("personID", AbstractModel.parseInt(extras.getString
					("value"), -1));
					callbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case URI_QUIZ:
					callbackIntent = new Intent(getApplicationContext(), QuizActivity.class);
					callbackIntent.putExtra("quizID", AbstractModel.parseInt(extras.getString
					("value"), -1));
					// Only this route starts a new task; the others keep the current one.
					callbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case URI_VIDEO_SUCCESS:

					callbackIntent = new Intent(getApplicationContext(), EventActivity.class);
					callbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;

				case URI_LODGING_INVITED:
				case URI_LODGING_ADDED:
				case URI_LODGING_CONFIRMED:
				case URI_LODGING_REJECTED:
					callbackIntent = new Intent(getApplicationContext(), LodgingActivity.class);

					break;

				case URI_FEEDBACK_EVENT:
					callbackIntent = new Intent(this, FeedbackActivity.class);
					// Event feedback uses the eventID parsed earlier, which is -1 when the
					// notification had none.
					callbackIntent.putExtra("eventID", callbackEventID);

					break;
				case URI_FEEDBACK_ACTIVITY:
					callbackIntent = new Intent(getApplicationContext(), FeedbackActivity.class);
					callbackIntent.putExtra("activityID", AbstractModel.parseInt(extras
					.getString("value"), -1));
					break;
				default:
					callbackIntent = new Intent(getApplicationContext(), MainActivity.class);
					break;
			}
			// Every extras path ends by starting the target and finishing, so this activity never
			// stays on screen.
			startActivity(callbackIntent);
			finish();
			return;
		}

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is checked for null first because it is set only after a notification has been
		// built.
		if (FcmMessagingService.pendingIntentDecideAction != null) {
			FcmMessagingService.pendingIntentDecideAction.cancel();
		}
	}

}

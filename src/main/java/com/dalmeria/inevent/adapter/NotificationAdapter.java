/*
 * Shows notification records as cards in a RecyclerView. Each card's title, message, type text,
 * age text and action button are chosen from the record's category string. The constructor reads
 * the authenticated user and a lecture DAO once, and binding uses both. Each row's holder keeps
 * the bound notification, any lecture found for it and a sender id. Its click handler then routes
 * either by the action button's "action" tag or by a tap on a news row elsewhere. Questions typed
 * into the dialog are sent through the inner delegate, which shows a toast for the outcome.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.ChatActivity;
import com.dalmeria.inevent.DialogQuizActivity;
import com.dalmeria.inevent.FeedbackActivity;
import com.dalmeria.inevent.FullScreenSinglePhotoActivity;
import com.dalmeria.inevent.LectureActivity;
import com.dalmeria.inevent.QuizResultActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.News;
import com.dalmeria.inevent.content.Notification;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Question;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.ui.meeting.MeetingActivity;
import com.dalmeria.view.NewTextView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Response;

public class NotificationAdapter extends BaseRecyclerAdapter<Notification, NotificationAdapter.ViewHolder> {
    private GlobalContents globalContents;
    private Activity activity;
    /**
     * Read once in the constructor. Binding and clicks use this value, not a fresh lookup.
     */
    private Person user;

    /**
     * Stays null if getLectureDao throws, because the constructor only prints that exception.
     */
    private Dao<Lecture, Integer> lectureDao = null;

    public NotificationAdapter(Activity activity) {
        this.activity = activity;
        this.globalContents = GlobalContents.getGlobalContents(activity);

        this.user = globalContents.getAuthenticatedUser();

        DatabaseHelper dbInstance = ContentHelper.getDbHelper(this.activity);

        try {
            this.lectureDao = dbInstance.getLectureDao();
        } catch (SQLException e) {e.printStackTrace();}
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_flow, parent, false);

        // Every view type inflates the same card layout. The adapter's inherited click listener is
        // handed to each holder.
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int i) {
        Notification infoNotification = dataList.get(i);
        holder.data = infoNotification;

        // Clean things up
        holder.flowMessage.setVisibility(View.GONE);
        // Holders are reused across rows, so each bind first puts the message, ad image, action
        // row and progress bar back to hidden and the type text back to its default. Without this,
        // one row's state would show on the next.
        holder.flowType.setText(R.string.md_message);

        holder.imageForAd.setVisibility(View.GONE);

        // Hide actions layout
        holder.layoutActions.setVisibility(View.GONE);
        holder.progressAction.setVisibility(View.GONE);

        // This mirrors the delete condition in onClick, although onClick also requires the "news"
        // category. The switch below may relabel the button for other categories.
        if (this.user.isAdmin() && infoNotification.newsID != -1) {
            holder.layoutActions.setVisibility(View.VISIBLE);
            holder.buttonAction.setText(R.string.buttonDelete);
            holder.buttonAction.setTextColor(this.activity.getResources().getColor(R.color.infoBoxRed));
        }

        // An unmatched category keeps only the reset state from above, plus the age text set after
        // the switch.
        switch (infoNotification.categoryType) {
            case "news":
                holder.flowMessage.setVisibility(View.VISIBLE);
                holder.flowTitle.setText(infoNotification.senderName);

                if (user != null) {
                    // When a user exists, the message is passed through the user's tokenizeMessage
                    // before it is shown.
                    holder.flowMessage.setText(this.user.tokenizeMessage(infoNotification.message));
                } else {
                    holder.flowMessage.setText(infoNotification.message);
                }

                if (holder.flowType != null) {
                    holder.flowType.setText(R.string.md_info_outline);
                }

                holder.flowLectureTime.setVisibility(View.GONE);
                // This runs after the md_info_outline assignment above, so news rows end with
                // md_message as their type text.
                holder.flowType.setText(R.string.md_message);
                // The sender id kept here becomes the "personID" extra when a tap on the row opens
                // the chat screen.
                holder.extra = infoNotification.senderID;

                // Only sender role "0" keeps the sender name as the title. The click handler uses
                // the same "0" test to decide whether to open a chat.
                if (!infoNotification.senderRole.equals("0")) {
                    holder.flowTitle.setText(this.activity.getString(R.string.announcement));
                }
                break;
            case "question":
                holder.flowTitle.setText(infoNotification.text);
                holder.flowLectureTime.setVisibility(View.GONE);

                if (holder.flowType != null) {
                    holder.flowType.setText(R.string.md_help);
                }

                try {
                    // activityID is parsed as an int primary key. A parse or database failure is
                    // printed and otherwise ignored.
                    holder.lecture = this.lectureDao.queryForId(Integer.parseInt(infoNotification.activityID));
                } catch (NumberFormatException | SQLException e) {
                    e.printStackTrace();
                }

                // The action button opens the question dialog, which the click handler shows only
                // when activityID is non-empty.
                holder.layoutActions.setVisibility(View.VISIBLE);
                holder.buttonAction.setText(R.string.buttonAsk);
                holder.buttonAction.setTextColor(activity.getResources().getColor(R.color.textHeader));
                break;
            case "activity":
                // Cleared first so a failed lookup leaves null. The title is then empty and the
                // click handler's lecture check skips opening the lecture screen.
                holder.lecture = null;
                try {
                    holder.lecture = this.lectureDao.queryForId(Integer.parseInt(infoNotification.activityID));
                    // When the lecture is not yet stored, it is built from the notification's own
                    // JSON and saved. Later binds of the same id then find it in the database.
                    if (holder.lecture == null) {
                        holder.lecture = new Lecture(holder.data.getJsonObject());
                        holder.lecture.saveToBD(this.activity);
                    }
                } catch (NumberFormatException | SQLException e) {
                    e.printStackTrace();
                }

                holder.flowTitle.setText(holder.lecture != null ? holder.lecture.getName() : "");
                holder.flowType.setText(R.string.md_event_note);
                holder.layoutActions.setVisibility(View.VISIBLE);
                holder.buttonAction.setText(R.string.buttonSeeMore);
                holder.buttonAction.setTextColor(activity.getResources().getColor(R.color.textHeader));
                holder.imageForAd.setVisibility(View.GONE);
                break;
            case "feedback":
                holder.flowTitle.setText(infoNotification.text);
                holder.layoutActions.setVisibility(View.VISIBLE);
                holder.flowLectureTime.setVisibility(View.GONE);

                // The answered flag picks the label. The click handler sets the flag to true when
                // feedback is opened, so the next bind shows the sent label.
                if (infoNotification.answered) {
                    holder.buttonAction.setText(R.string.buttonFeedbackSent);
                } else {
                    holder.buttonAction.setText(R.string.buttonFeedbackSend);
                }

                holder.flowType.setText(R.string.md_announcement);
                break;
            case "quiz":
                holder.flowTitle.setText(infoNotification.text);
                holder.layoutActions.setVisibility(View.VISIBLE);
                holder.flowLectureTime.setVisibility(View.GONE);

                if (infoNotification.answered) {
                    holder.buttonAction.setText(R.string.buttonSeeAnswers);
                } else {
                    holder.buttonAction.setText(R.string.buttonQuizSend);
                }

                holder.flowType.setText(R.string.md_check_box);
                break;
            case "qrCode":
                holder.flowTitle.setText(infoNotification.text);
                holder.flowLectureTime.setVisibility(View.GONE);

                holder.layoutActions.setVisibility(View.VISIBLE);
                holder.flowType.setText(R.string.md_assignment_turned_in);
                holder.buttonAction.setText(R.string.buttonSeeQRCode);
                holder.buttonAction.setTextColor(activity.getResources().getColor(R.color.textHeader));
                break;
            case "ad":
                // Builds an advertisement object from the notification's adID and image. Only its
                // image is used further down.
                Event.Advertisement advitisement = new Event.Advertisement();
                advitisement.setAdID(Integer.parseInt(infoNotification.adID));
                advitisement.setImage(infoNotification.image);

                if (!advitisement.alreadySeen) {
                    advitisement.alreadySeen = true;
                }

                holder.imageForAd.setVisibility(View.VISIBLE);
                holder.flowLectureTime.setVisibility(View.GONE);
                holder.flowTime.setText("");
                holder.flowTitle.setText(activity.getString(R.string.loadingAd));
                holder.flowType.setText(R.string.md_turned_in);
                // The ad image is loaded into imageForAd through the shared image loader.
                globalContents.getImageLoader(advitisement.getImage(), holder.imageForAd);

                break;
            case "meeting":
                holder.flowTitle.setText(activity.getString(R.string.text_meeting_with) + " " + infoNotification.personName);
                // Attendance is shown as present over present plus absent. For example, present 3
                // and absent 2 give "3/5".
                String message = infoNotification.spot + "\n" + activity.getString(R.string.text_check_in) + ": " + infoNotification.present + "/" + (infoNotification.absent + infoNotification.present);

                if (holder.flowType != null) {
                    holder.flowType.setText(R.string.md_people);
                }

                holder.flowMessage.setText(message);
                holder.flowMessage.setVisibility(View.VISIBLE);
                holder.flowLectureTime.setVisibility(View.GONE);
                holder.layoutActions.setVisibility(View.VISIBLE);
                holder.buttonAction.setText(R.string.buttonSeeMore);
                holder.buttonAction.setTextColor(activity.getResources().getColor(R.color.textHeader));
                holder.imageForAd.setVisibility(View.GONE);
                break;
        }

        try {
            Calendar eventCal = new GregorianCalendar();
            // The timestamp is in seconds, so it is scaled to milliseconds. The long literal keeps
            // the product in long arithmetic.
            eventCal.setTime(new Timestamp(infoNotification.timestamp * 1000L));
            // Changing the calendar's time zone does not move its instant, so the difference below
            // is plain epoch milliseconds.
            eventCal.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar toDayCal = new GregorianCalendar();
            toDayCal.setTimeZone(TimeZone.getTimeZone("UTC"));

            String counter;
            long toDayInMillis = toDayCal.getTimeInMillis() - eventCal.getTimeInMillis();

            // Each of these three values is a truncated total of the whole elapsed time in its own
            // unit.
            long minutes = (toDayInMillis / 1000) / 60;
            long hours = (toDayInMillis / 1000) / 3600;
            long days = (toDayInMillis / 1000) / 86400;

            // The totals are turned into remainders. For example, 26h10m gives days 1, hours 2,
            // minutes 10.
            minutes -= hours * 60;
            hours -= days * 24;

            // 59 minutes rounds up to the next hour. For example, 2h59m becomes hours 3, minutes
            // 0.
            if (minutes+1 == 60) {
                hours++;
                minutes = 0;
            }

            // 23 hours or more rounds up to a day, including 24 reached by the minute rounding
            // above. For example, 23h10m shows as one day.
            if (hours+1 >= 24) {
                days++;
                hours = 0;
            }

            // Only the largest non-zero unit is shown, singular when it is exactly 1. A negative
            // difference, meaning a future timestamp, clears the text.
            if (days > 0) {
                // The format strings come from resources and receive the count as their argument.
                counter = String.format(days == 1 ? this.activity.getString(R.string.formatted_day) : this.activity.getString(R.string.formatted_days), days);
                holder.flowTime.setText(counter);
            } else {
                if (hours > 0) {
                    counter = String.format(hours == 1 ? this.activity.getString(R.string.formatted_hour) : this.activity.getString(R.string.formatted_hours), hours);
                    holder.flowTime.setText(counter);
                } else if (minutes >= 0) {
                    counter = String.format(minutes == 1 ? this.activity.getString(R.string.formatted_minute) : this.activity.getString(R.string.formatted_minutes), minutes);
                    holder.flowTime.setText(counter);
                } else {
                    holder.flowTime.setText("");
                }
            }
        } catch (Exception e) {
            // A failure anywhere in the age calculation leaves the age text empty rather than
            // stale.
            holder.flowTime.setText("");
        }

    }

    /**
     * Sends a question for one activity as soon as it is constructed. The network layer then calls
     * requestResults on this delegate.
     */
    class AskQuestion extends Delegate {
        public AskQuestion(String activityID, String question) {
            // The authenticated user's token, the activity id and the text go to Question.create
            // with a DefAPI wrapping this delegate.
            Question.create(globalContents.getAuthenticatedUser().getTokenID(), activityID, question, new DefAPI(this));
        }

        @Override
        public void requestResults(boolean successful, Response<String> result, JSONObject object, String errorMessage) {
            // Success needs both a completed request and HTTP 200. Any other status code or a
            // failed request shows the network-error toast.
            if (successful) {
                if (result.code() != 200) {
                    ToastHelper.make(R.string.toastNetworkError, activity);
                } else {
                    ToastHelper.make(R.string.toastYourQuestionWasSent, activity);
                }
            } else {
                ToastHelper.make(R.string.toastNetworkError, activity);
            }
        }

        @Override
        public Context getContext() {
            // The hosting activity serves as this delegate's context.
            return activity;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NewTextView flowTitle, flowMessage, flowTime, flowLectureTime, flowType;
        public ImageView imageForAd;

        // Action row
        public View layoutActions;
        public TextView buttonAction;
        public ProgressBar progressAction;

        /**
         * Set on every bind. Both click paths read its category and flags.
         */
        public Notification data;
        /**
         * Assigned only for news rows, where it holds the sender id used to open a chat.
         */
        public String extra;

        /**
         * Assigned only by question and activity binds. The activity branch of onClick needs it to
         * be non-null.
         */
        public Lecture lecture;

        private BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener;

        public ViewHolder(View view, BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener) {
            super(view);

            // The whole card and the action button share one handler. The "action" tag set below
            // tells the two apart.
            view.setOnClickListener(this);

            this.onClickListener = onClickListener;
            flowTitle = view.findViewById(R.id.flowTitle);
            flowMessage = view.findViewById(R.id.flowMessage);
            flowTime = view.findViewById(R.id.flowTime);
            flowLectureTime = view.findViewById(R.id.flowLectureTime);
            imageForAd = view.findViewById(R.id.imageForAd);
            flowType = view.findViewById(R.id.flowType);

            // Action row
            layoutActions = view.findViewById(R.id.layoutActions);
            buttonAction = view.findViewById(R.id.buttonAction);
            progressAction = view.findViewById(R.id.progressAction);

            buttonAction.setTag("action");
            buttonAction.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the action button carries the "action" tag. A tap anywhere else on the card
            // falls to the else branch.
            if (view.getTag() != null && view.getTag().equals("action")) {
                if (data.categoryType.equals("news") && user.isAdmin() && data.newsID != -1) {
                    // Delete
                    new AlertDialog.Builder(view.getContext()).setMessage(view.getContext().getString(R.string.dialog_delete_announcement)).setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row leaves the list and the screen before the server call. If
                            // the server call fails, only a toast is shown and the row stays
                            // removed.
                            dataList.remove(data);
                            notifyItemRemoved(getAdapterPosition());

                            // The server-side delete is made with the user's token and the
                            // notification's newsID.
                            News.remove(user.getTokenID(), data.newsID, activity, new News.OnRemoveListener() {
                                @Override
                                public void onRemove(boolean success) {
                                    if (!success) {
                                        ToastHelper.make(R.string.toastSomethingWentWrong, activity);
                                    }
                                }
                            });
                        }
                    }).setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

                } else if (data.categoryType.equals("activity") && lecture != null) {
                    // The lecture screen receives the lecture's activity id as "lectureID".
                    Intent intent = new Intent(activity, LectureActivity.class);

                    intent.putExtra("lectureID", lecture.getActivityID());

                    activity.startActivity(intent);
                    GlobalContents.slideTransitionBegin(activity);

                } else if (data.categoryType.equals("qrCode")) {
                    Intent intent = new Intent(activity, FullScreenSinglePhotoActivity.class);
                    // The user's QR code URL is shown full screen, with flags telling that screen
                    // it is a QR code to display.
                    intent.putExtra("photoUrl", user.getQRCode(activity));

                    intent.putExtra("forQrCode", true);
                    intent.putExtra("display", true);

                    activity.startActivity(intent);
                } else if (data.categoryType.equals("question")) {
                    final String activityID = data.activityID;

                    // A null or empty activityID means no dialog appears.
                    if (activityID != null && !activityID.equals("")) {
                        // Create new dialog for the question
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle(R.string.askQuestion);

                        // Initiating dialog layout
                        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_ask_new, null);
                        final EditText toAsk = dialogLayout.findViewById(R.id.editQuestion);

                        dialogBuilder.setView(dialogLayout);

                        dialogBuilder.setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The typed text is sent as it is, even when empty, through the
                                // AskQuestion delegate.
                                new AskQuestion(activityID, toAsk.getText().toString());
                            }
                        });

                        dialogBuilder.setNegativeButton(R.string.buttonCancel, null);
                        dialogBuilder.show();
                    }

                } else if (data.categoryType.equals("feedback")) {
                    // Answered feedback rows ignore the action button.
                    if (!data.answered) {
                        // The row is marked answered and its button greyed before the feedback
                        // screen opens.
                        data.answered = true;
                        buttonAction.setText(R.string.buttonFeedbackSent);
                        buttonAction.setTextColor(activity.getResources().getColor(R.color.textDisabled));

                        Intent intent = new Intent(activity, FeedbackActivity.class);

                        // Only the first non-empty id among activity, event and feedback is
                        // passed, parsed as an int. If all three are empty, the screen gets no id.
                        if (!data.activityID.equals("")) {
                            intent.putExtra("activityID", Integer.parseInt(data.activityID));
                        } else if (!data.eventID.equals("")) {
                            intent.putExtra("eventID", Integer.parseInt(data.eventID));
                        } else if (!data.feedbackID.equals("")) {
                            intent.putExtra("feedbackID", Integer.parseInt(data.feedbackID));
                        }

                        activity.startActivity(intent);

                    }
                } else if (data.categoryType.equals("quiz")) {
                    if (!data.answered) {
                        // The first tap marks the quiz answered and opens the quiz dialog. Later
                        // taps go to the results branch.
                        data.answered = true;

                        buttonAction.setText(R.string.buttonQuizSent);
                        buttonAction.setTextColor(activity.getResources().getColor(R.color.textDisabled));

                        Intent intent = new Intent(activity, DialogQuizActivity.class);
                        intent.putExtra("quizID", Integer.parseInt(data.quizID));
                        activity.startActivity(intent);
                    } else {
                        buttonAction.setText(R.string.buttonSeeAnswers);

                        // When view quiz results, we need to set a global Quiz
                        Quiz quiz = new Quiz();
                        // The quiz placed in global state carries only its id.
                        quiz.setQuizID(Integer.valueOf(data.quizID));
                        GlobalContents.getGlobalContents(activity).setCurrentQuiz(quiz);

                        Intent intent = new Intent(activity, QuizResultActivity.class);
                        activity.startActivity(intent);
                        GlobalContents.slideTransitionBegin(activity);
                    }

                } else if (data.categoryType.equals("meeting")) {
                    // The meeting screen is opened with the notification's meetingID.
                    int meetingID = data.meetingID;
                    Intent intent = new Intent(activity, MeetingActivity.class);

                    intent.putExtra("meetingID", meetingID);

                    activity.startActivity(intent);
                    GlobalContents.slideTransitionBegin(activity);
                }

            } else {
                // Taps away from the action button act only on news rows.
                if (data.categoryType.equals("news")) {
                    if (data.senderRole.equals("0")) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("personID", extra);
                        activity.startActivity(intent);
                        GlobalContents.slideTransitionBegin(activity);
                    } else {
                        // Senders with a role other than "0" get no chat. The title is set to the
                        // announcement text, as in onBindViewHolder.
                        flowTitle.setText(activity.getString(R.string.announcement));
                    }
                }
            }
        }
    }
}

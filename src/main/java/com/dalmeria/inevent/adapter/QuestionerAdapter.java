/*
 * Shows event questions in a list and lets the signed-in user act on them. getView binds one
 * question per row: author photo and name, headline, relative time, text, vote count and an
 * approval badge. It also decides, from the user's admin flag and whether the user wrote the
 * question, which controls appear. Approve, disapprove and remove go through the inherited Edit
 * request, which refreshes the list when it finishes. Vote taps are handed to the UpDownVoteClick
 * callback.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.dalmeria.inevent.FullScreenSinglePhotoActivity;
import com.dalmeria.inevent.PersonActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Question;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.inevent.helper.TimeHelper;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Rows come from the inherited dataSet, and each row's view ID is the question's server ID.
 */
public class QuestionerAdapter extends QuestionerBaseAdapter {

    /**
     * Receives every vote tap; the adapter passes the tapped question on and does not change the
     * vote itself.
     */
    private UpDownVoteClick upDownVoteClick;

    /**
     * The authenticated user is read once here, so later visibility checks use this snapshot of
     * the user's ID and admin flag.
     */
    public QuestionerAdapter(Activity activity, SwipeRefreshLayout s, UpDownVoteClick up){
        this.activity = activity;
        this.mSwipeRefreshLayout = s;
        this.upDownVoteClick = up;
        globalContents = GlobalContents.getGlobalContents(activity);
        user = globalContents.getAuthenticatedUser();
    }

    @Override
    public long getItemId(int position){
        // Returns the question's own ID rather than the position, so a row keeps the same ID when
        // rows are inserted or removed before it.
        return dataSet.get(position).getQuestionID();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and looks up every child view once; a recycled row reuses
        // the holder stored in its tag at setTag below.
        if (v == null){
            v = activity.getLayoutInflater().inflate(R.layout.adapter_questioner, parent, false);
            holder = new ViewHolder();

            holder.personName = v.findViewById(R.id.name);
            holder.personHeadline = v.findViewById(R.id.headline);
            holder.personImage = v.findViewById(R.id.image);
            holder.personQuestion = v.findViewById(R.id.personQuestion);
            holder.questionTime = v.findViewById(R.id.questionTime);
            holder.votes = v.findViewById(R.id.votes);
            holder.voteUp = v.findViewById(R.id.voteUp);
            holder.waitingForApproval = v.findViewById(R.id.waitingForApproval);
            holder.likeLayout = v.findViewById(R.id.likeLayout);
            holder.buttonOptions = v.findViewById(R.id.buttonOptions);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final Question question = dataSet.get(position);

        // The date is read as seconds and multiplied by 1000L so the product stays in long
        // arithmetic; for example, 90 becomes 90000 ms. Seconds are zeroed before
        // TimeHelper.fromNow formats the value in UTC.
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        Timestamp date = new Timestamp(question.getDate()*1000L);
        c.setTime(date);
        c.set(Calendar.SECOND, 0);

        globalContents.getImageLoader(question.getImage(), holder.personImage, question.getName());
        holder.personImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(activity, FullScreenSinglePhotoActivity.class);
                i.putExtra("photoUrl", question.getImage());
                i.putExtra("display", true);
                i.putExtra("type", "feed");
                i.putExtra("name", question.getName());
                (activity).startActivity(i);
            }
        });

        holder.personName.setText(question.getName());
        // Navigation fires only on ACTION_UP and consumes only that event, so a touch-down alone
        // does not open the profile.
        holder.personName.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    Intent i2 = new Intent(activity, PersonActivity.class);
                    // getPersonID is a String and parseInt throws on anything that is not a
                    // decimal integer; the same parse is repeated in the visibility checks below.
                    i2.putExtra("personID", Integer.parseInt(question.getPersonID()));
                    (activity).startActivity(i2);
                    return true;
                }
                return false;
            }
        });

        // HEADLINE
        if ((question.getHeadline()).trim().equals("@")){
            // A headline that trims to exactly "@" hides the view; each branch sets visibility so
            // a recycled row never keeps the previous row's state.
            holder.personHeadline.setVisibility(View.GONE);
        } else {
            holder.personHeadline.setVisibility(View.VISIBLE);
            holder.personHeadline.setText(question.getHeadline());
        }

        holder.questionTime.setText(TimeHelper.fromNow(c.getTime(), activity));

        holder.personQuestion.setText(question.getText());

        // R.string.votes is used as a format pattern, and the vote count fills its placeholder.
        holder.votes.setText(String.format(activity.getString(R.string.votes), question.getVotes()));

        holder.object = question;

        // Only the string "1" counts as approved; any other value shows the waiting badge.
        if (question.getApproved().equals("1")){
            holder.waitingForApproval.setVisibility(View.GONE);
        } else {
            holder.waitingForApproval.setVisibility(View.VISIBLE);
        }
        v.setTag(holder);

        // Authors cannot vote on their own questions, so the vote area is hidden when the
        // question's author ID equals the user's.
        if (Integer.parseInt(question.getPersonID()) == user.getPersonID()){
            holder.likeLayout.setVisibility(View.GONE);
        } else {
            holder.likeLayout.setVisibility(View.VISIBLE);
        }

        // The options button appears only for admins and for the question's author; every other
        // user sees no button.
        if (!user.isAdmin() && Integer.parseInt(question.getPersonID()) != user.getPersonID()){
            holder.buttonOptions.setVisibility(View.GONE);
        } else {
            holder.buttonOptions.setVisibility(View.VISIBLE);
            holder.buttonOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v1) {
                    PopupMenu menu = new PopupMenu(activity, holder.buttonOptions);
                    // Admins get the staff menu, with approve or disapprove hidden so that only
                    // the action that changes the current state is offered.
                    if (user.isAdmin()) {
                        menu.getMenuInflater().inflate(R.menu.menu_question_staff, menu.getMenu());
                        if (!question.getApproved().equals("1")) {
                            menu.getMenu().findItem(R.id.action_disapprove).setVisible(false);
                        } else {
                            menu.getMenu().findItem(R.id.action_approve).setVisible(false);
                        }
                    } else if (Integer.parseInt(question.getPersonID()) == user.getPersonID()) {
                        menu.getMenuInflater().inflate(R.menu.menu_question_self, menu.getMenu());
                    } else {
                        // A guard for a user who is neither admin nor author; the visibility check
                        // above already keeps the button hidden for them.
                        return;
                    }
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each action creates a new Edit, and the shared loading flag in the
                            // base adapter drops the call if another request is in flight.
                            switch (item.getItemId()) {
                                case R.id.action_approve:
                                    new Edit(question).approve();
                                    break;
                                case R.id.action_disapprove:
                                    new Edit(question).disapprove();
                                    break;
                                case R.id.action_remove:
                                    // Removal waits for the user to confirm; Cancel has no
                                    // listener, so it only dismisses the dialog.
                                    new AlertDialog.Builder(v1.getContext())
                                            .setTitle(R.string.deleteGenericTitle)
                                            .setMessage(R.string.deleteGenericMessage)
                                            .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    new Edit(question).remove();
                                                }
                                            })
                                            .setNegativeButton(R.string.buttonCancel, null)
                                            .create().show();
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });

                    menu.show();
                }
            });
        }

        // An upvoted question shows the filled heart and any other value shows the outline. The
        // tap handler is set in both cases, so the callback decides whether to add or remove the
        // vote.
        if (question.getUpvoted().equals("1")){
            holder.voteUp.setText(R.string.md_favorite);
        } else {
            holder.voteUp.setText(R.string.md_favorite_outline);
            holder.voteUp.setTag(question);
        }
        holder.voteUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDownVoteClick.onClick(question);
            }
        });
        return v;
    }

    /**
     * Caches a row's child views and its bound question, and is stored as the row view's tag.
     */
    static public class ViewHolder {
        public Question object;
        public View likeLayout;
        public View buttonOptions;
        public TextView personName;
        public TextView personHeadline;
        public ImageView personImage;
        public TextView personQuestion;
        public TextView questionTime;
        public TextView votes;
        public TextView voteUp;
        public View waitingForApproval;
    }

    /**
     * Implemented by the hosting screen to send the vote request for the tapped question.
     */
    public interface UpDownVoteClick {
        void onClick(Question question);
    }
}

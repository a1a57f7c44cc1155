/*
 * Shows an event's comments in a list view and lets each user act on them. getView fills a
 * recycled row from the comment at that position and sets its approval label, relative time and
 * author picture. It also adds handlers that open the author's profile or photo. Admins and the
 * comment's author get a popup menu. Approve and disapprove post edit events on the default
 * EventBus, and delete goes to the CommentActionListener once the user confirms. replace copies
 * server changes into the shared list, and the list redraws on the next getView.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.dalmeria.inevent.FullScreenSinglePhotoActivity;
import com.dalmeria.inevent.PersonActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Comment;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.TimeHelper;
import com.dalmeria.inevent.service.CommentService;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Renders comments.
 */
public class CommentAdapter extends BaseAdapter
{
    /**
     * The caller's list is kept as it is, not copied, so the adapter reads any later change to it
     * when it next binds.
     */
    public List<Comment> data;
    private LayoutInflater inflater = null;
    private Activity activity;
    private GlobalContents globalContents;
    private CommentActionListener listener;
    /**
     * Read once at construction and used only to decide who sees the options button and which menu
     * it opens.
     */
    private Person user;

    public CommentAdapter(Activity a, List<Comment> dataList, CommentActionListener listener)
    {
        activity = a;
        data = dataList;
        this.listener = listener;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        globalContents = GlobalContents.getGlobalContents(activity);
        this.user = globalContents.getAuthenticatedUser();
    }

    /**
     * Copies only the approved flag and the text, into the first comment with the same ID, and
     * stops there. If no comment matches, nothing changes. Nothing is redrawn here, so the new
     * values show on the next getView.
     */
    public void replace(Comment comment)
    {
        for (Comment dataComment : data)
        {
            if (dataComment.getCommentID() == comment.getCommentID())
            {
                dataComment.setApproved(comment.getApproved());
                dataComment.setText(comment.getText());
                break;
            }
        }
    }

    public int getCount()
    {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (data == null) return 0;
        return data.size();
    }

    public View getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Reuses the ViewHolder kept in a recycled row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_comment, null);
            holder = new ViewHolder();

            holder.commentPersonName = convertView.findViewById(R.id.commentMemberName);
            holder.commentTime = convertView.findViewById(R.id.commentTime);
            holder.commentText = convertView.findViewById(R.id.commentText);
            holder.personImage = convertView.findViewById(R.id.image);
            holder.buttonOptions = convertView.findViewById(R.id.buttonOptions);
            holder.waitingForApproval = convertView.findViewById(R.id.waitingForApproval);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // A value of "0" means the comment is not yet approved and shows the waiting label. Any
        // other value hides it, which matters for recycled rows.
        if (data.get(position).getApproved().equals("0"))
            holder.waitingForApproval.setVisibility(View.VISIBLE);
        else
            holder.waitingForApproval.setVisibility(View.GONE);

        // The listeners below read holder.comment when they fire, not when they are set, so a
        // recycled row always acts on the comment bound to it now.
        holder.comment = data.get(position);
        holder.commentText.setText(holder.comment.getText());
        holder.commentPersonName.setText(holder.comment.getName());
        holder.commentPersonName.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the finger-up event opens the profile and is consumed. Other touch events
                // return false and pass on.
                if (event.getAction() ==  MotionEvent.ACTION_UP)
                {
                    Intent goToPerson = new Intent(activity, PersonActivity.class);
                    goToPerson.putExtra("personID", holder.comment.getPersonID());
                    activity.startActivity(goToPerson);
                    return true;
                }
                return false;
            }
        });

        Calendar calendar = new GregorianCalendar();
        // The date is in seconds and Timestamp needs milliseconds: for example, 1500 seconds
        // becomes 1,500,000 ms.
        calendar.setTime(new Timestamp(holder.comment.getDate() * 1000L));
        // Changing the zone after setTime keeps the same instant but works out the fields in the
        // device's zone. Seconds are then set to zero so the relative time counts whole minutes.
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.SECOND, 0);
        holder.commentTime.setText(TimeHelper.fromNow(calendar.getTime(), activity));

        // The options button shows only for admins or for the comment's author. Everyone else gets
        // it hidden, so a recycled row never keeps a button it should not have.
        if (!user.isAdmin() && holder.comment.getPersonID() != user.getPersonID())
        {
            holder.buttonOptions.setVisibility(View.GONE);
        }
        else
        {
            holder.buttonOptions.setVisibility(View.VISIBLE);
            holder.buttonOptions.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(final View v)
                {
                    PopupMenu popup = new PopupMenu(activity, holder.buttonOptions);

                    // Admins get the staff menu and see only one of approve or disapprove.
                    // Disapprove shows only when approved is "1", and approve shows for any other
                    // value.
                    if (user.isAdmin())
                    {
                        popup.getMenuInflater().inflate(R.menu.menu_question_staff, popup.getMenu());

                        if (!holder.comment.getApproved().equals("1"))
                            popup.getMenu().findItem(R.id.action_disapprove).setVisible(false);
                        else
                            popup.getMenu().findItem(R.id.action_approve).setVisible(false);
                    }
                    else if (holder.comment.getPersonID() == user.getPersonID())
                    {
                        popup.getMenuInflater().inflate(R.menu.menu_question_self, popup.getMenu());
                    }
                    else
                    {
                        return;
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                    {
                        @Override
                        public boolean onMenuItemClick(MenuItem item)
                        {
                            int itemId = item.getItemId();

                            if (itemId == R.id.action_approve)
                            {
                                // The comment ID is sent as a string along with the field name
                                // "approved" and its new value. The server change itself is made
                                // by whatever handles EditComment.
                                EventBus.getDefault().post(new CommentService.EditComment(globalContents.getAuthenticatedUser(), holder.comment.getCommentID() + "", "approved", "1"));
                            }
                            else if (itemId == R.id.action_disapprove)
                            {
                                EventBus.getDefault().post(new CommentService.EditComment(globalContents.getAuthenticatedUser(), holder.comment.getCommentID() + "", "approved", "0"));
                            }
                            else if (itemId == R.id.action_remove)
                            {
                                // Removal first asks for confirmation. Only the Yes button hands
                                // the comment to the listener, and Cancel just closes the dialog.
                                new AlertDialog.Builder(v.getContext()).setTitle(R.string.deleteGenericTitle).setMessage(R.string.deleteGenericMessage)
                                    .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            CommentAdapter.this.listener.deleteComment(holder.comment);
                                        }
                                    })
                                    .setNegativeButton(R.string.buttonCancel, null)
                                    .create().show();
                            }

                            // Returning true marks the menu item as handled for every item,
                            // including ones with no branch here.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
        globalContents.getImageLoader(holder.comment.getImage(), holder.personImage, holder.comment.getName());
        holder.personImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, FullScreenSinglePhotoActivity.class);
                intent.putExtra("photoUrl", holder.comment.getImage());
                intent.putExtra("display", true);
                intent.putExtra("name", holder.comment.getName());
                intent.putExtra("type", "feed");

                activity.startActivity(intent);
            }
        });
        // The tag is set again for both new and recycled rows, so the next getView for this row
        // finds its holder.
        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder
    {
        public TextView commentPersonName;
        public TextView commentTime;
        public TextView commentText;
        public ImageView personImage;
        public View buttonOptions;
        /**
         * The comment now bound to the row, which the touch, click and menu handlers read.
         */
        public Comment comment;
        public TextView waitingForApproval;
    }

    /**
     * Deletion is left to the adapter's owner, which gets the confirmed comment.
     */
    public interface CommentActionListener
    {
        public void deleteComment(Comment comment);
    }
}

/*
 * Shows a ListView feed of messages, one row per Data entry. Each row holds the sender's name, the
 * message body, a fixed message type label and the entry's age as relative time. Rows whose
 * receiverID is not "0" open ChatActivity for the sender when tapped. Entries are replaced with
 * setDataSet or appended with addToDataSet. getView builds and recycles rows through a ViewHolder
 * kept in each view's tag. The constructor also fetches the lecture DAO from the database helper.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmeria.inevent.ChatActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.view.NewTextView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter responsible for the stream of news events
 */
public class NewsAdapter extends BaseAdapter {

    /**
     * One feed entry; timestamp is in Unix seconds, which getView multiplies by 1000 to get
     * milliseconds.
     */
    public static class Data {
        public String senderID;
        public String senderName;
        public String receiverID;
        public String image;
        public String message;
        public String sn;
        public String categoryType;
        public String activityID;
        public String questionID;
        public String text;
        public String adID;
        public long timestamp;
    }
    
    public static class ViewHolder {
        public NewTextView flowTitle;
        public NewTextView flowMessage;
        public NewTextView flowTime;
        public NewTextView flowLectureTime;
        public NewTextView flowType;
        public ImageView imageForAd;
        public Lecture lecture;
        /**
         * Sender ID of the bound entry, read by the row's click handler to choose the chat
         * partner.
         */
        public String extra;
    }
    private DatabaseHelper dh = null;
    private Dao<Lecture, Integer> lectureDao = null;
    private LayoutInflater layoutInflater;
    protected List<Data> dataSet = new ArrayList<Data>();
    private Activity activity;

    public NewsAdapter(Activity context) {
        this.activity = context;
        layoutInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        dh = ContentHelper.getDbHelper(activity);
        // On SQLException the trace is printed and lectureDao stays null.
        try {
            lectureDao = dh.getLectureDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;

        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.adapter_flow, null);
            viewHolder = new ViewHolder();
            viewHolder.flowTitle = view.findViewById(R.id.flowTitle);
            viewHolder.flowMessage = view.findViewById(R.id.flowMessage);
            viewHolder.flowTime = view.findViewById(R.id.flowTime);
            viewHolder.flowLectureTime = view.findViewById(R.id.flowLectureTime);
            viewHolder.imageForAd = view.findViewById(R.id.imageForAd);
            viewHolder.flowType = view.findViewById(R.id.flowType);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Data data = dataSet.get(position);
        
		// A recycled view may still carry a handler from an earlier entry, so it is cleared before
		// deciding whether this entry needs one.
		view.setOnClickListener(null);

		viewHolder.flowMessage.setVisibility(View.VISIBLE);
        viewHolder.flowTitle.setText(data.senderName);
        viewHolder.flowMessage.setText(data.message);
        viewHolder.flowLectureTime.setVisibility(View.GONE);
        viewHolder.flowType.setText(R.string.md_message);
        viewHolder.extra = data.senderID;

		// Entries whose receiverID is "0" stay without a tap handler.
		if (!data.receiverID.equals("0")) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder is read from the tapped view's tag, so the handler uses whatever
					// sender ID is bound to that view at tap time.
					ViewHolder viewHolder = (ViewHolder) v.getTag();

                    Intent i = new Intent(activity, ChatActivity.class);
                    i.putExtra("personID", viewHolder.extra);
                    activity.startActivity(i);

                    GlobalContents.slideTransitionBegin(activity);
				}
			});
		}

        try {
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // The age is split into days, hours and minutes below each larger unit. For 90
            // minutes, diffMinutes 90, diffHours 1, diffDays 0 become 30 minutes and 1 hour.
            calendar.setTime(new Timestamp(data.timestamp * 1000));
            Calendar nowCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            long different = (nowCalendar.getTimeInMillis() - calendar.getTimeInMillis());

            long diffMinutes = different / 1000 / 60;
            long diffHours = different / 1000 / 3600;
            long diffDays = different / 1000 / 86400;
            diffMinutes = diffMinutes - diffHours * 60;
            diffHours = diffHours - diffDays * 24;

            // 59 minutes round up to the next hour and 23 hours to the next day, so 22 h 59 min
            // shows as one day. The largest non-zero unit is shown, with the singular string for a
            // count of 1. A timestamp 5 minutes ahead leaves -5 minutes and an empty label.
            if (diffMinutes + 1 == 60) {
                diffHours++;
                diffMinutes = 0;
            }

            if (diffHours + 1 >= 24) {
                diffDays++;
                diffHours = 0;
            }

            if (diffDays > 0) {
                String diffFormatted = diffDays == 1 ? activity.getString(R.string.formatted_day) : activity.getString(R.string.formatted_days);
                viewHolder.flowTime.setText(String.format(diffFormatted, diffDays));
            } else if (diffHours > 0) {
                String diffFormatted = diffHours == 1 ? activity.getString(R.string.formatted_hour) : activity.getString(R.string.formatted_hours);
                viewHolder.flowTime.setText(String.format(diffFormatted, diffHours));
            } else if (diffMinutes >= 0) {
                String diffFormatted = diffMinutes == 1 ? activity.getString(R.string.formatted_minute) : activity.getString(R.string.formatted_minutes);
                viewHolder.flowTime.setText(String.format(diffFormatted, diffMinutes));
            } else {
                viewHolder.flowTime.setText("");
            }
        }
        catch (Exception e) {
            // Any failure while computing or formatting the age leaves the label empty.
            viewHolder.flowTime.setText("");
        }

        return view;
    }

    /**
     * Keeps the caller's list itself and invalidates the views built so far.
     */
    public void setDataSet(List<Data> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetInvalidated();
    }

    /**
     * Adds to the current list without notifying, so the list view shows the entry only after a
     * later notification.
     */
    public void addToDataSet(Data data) {
        this.dataSet.add(data);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are the hash of categoryType, so entries of the same category share an ID.
        return dataSet.get(position).categoryType.hashCode();
    }
}

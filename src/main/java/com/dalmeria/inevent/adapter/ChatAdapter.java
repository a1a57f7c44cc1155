/*
 * Lists chat messages in a ListView, showing each one in the "me" layout when its sender id equals
 * the logged-in user's id and in the "friend" layout otherwise, with a progress bar while it is
 * still sending and a short age label such as 05m. The authenticated user is read once in the
 * constructor. Older messages arrive through addToDataList(List), which prepends them and then
 * calls notifyDataSetChanged(int) with the previous count to reposition the list near the messages
 * already seen.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Chat;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {

    private Activity activity;
    private ListView listView;
    private List<Chat> dataList;
    private GlobalContents globalContents;
    /**
     * Fixed at construction, so a later change of logged-in user is not seen by this adapter.
     */
    private Person me;

    public ChatAdapter(Activity activity, ListView listView) {

        this.activity = activity;
        this.dataList = new ArrayList<Chat>();
        this.listView = listView;
        this.globalContents = GlobalContents.getGlobalContents(activity);
        this.me = globalContents.getAuthenticatedUser();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * count is the item count before the last batch was added. With 20 items and 10 older ones
     * prepended, getCount() is 30, the difference 10 is positive, and the list is positioned on
     * item 7 at the top offset the first visible child had, keeping the view close to where it
     * was.
     */
    public void notifyDataSetChanged(int count) {
        super.notifyDataSetChanged();


        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        listView.setSelectionFromTop(getCount() - count > 0 ? getCount() - count - 3 : getCount() - count , top);


    }

    public void addToDataList(Chat item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    public void addToDataList(List<Chat> list) {

        int count = getCount();
        appendToDataList(list);
        notifyDataSetChanged(count);

    }

    /**
     * Places the new items before the existing ones; it does not notify, so callers must refresh
     * afterwards.
     */
    public void appendToDataList(List<Chat> list) {

        List<Chat> list_temp = new ArrayList<Chat>();
        list_temp.addAll(list);
        list_temp.addAll(dataList);
        dataList = list_temp;

    }

    public void removeFromDataList(Chat item) {
        dataList.remove(item);
        notifyDataSetChanged();
    }

    public void setDataList(List<Chat> dataList) {
        // Keeps the caller's list itself; later changes to it show up on the next refresh.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<Chat> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int index) {
        return dataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }


    @Override
    public View getView(int index, View view, ViewGroup parent) {

        // The holder is stored as the view's tag so a recycled row skips the findViewById lookups.
        ViewHolder vh;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.adapter_chat, null);
            vh = new ViewHolder();
            vh.friendLayout = view.findViewById(R.id.friendLayout);
            vh.meLayout = view.findViewById(R.id.meLayout);

            vh.friendText = view.findViewById(R.id.friendText);
            vh.meText = view.findViewById(R.id.meText);
            vh.friendDate  = view.findViewById(R.id.friendDate);
            vh.meDate  = view.findViewById(R.id.meDate);

            vh.progressBar = view.findViewById(R.id.progressBar);
            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }

        Chat chat = dataList.get(index);

        if (chat.isSending()) {
            vh.progressBar.setVisibility(View.VISIBLE);
        } else {
            vh.progressBar.setVisibility(View.GONE);
        }


        String date = "";
        try {
            Calendar calendarSend = new GregorianCalendar();
            // getDate is in seconds, hence the multiplication to milliseconds.
            Timestamp ts = new Timestamp(chat.getDate() * 1000L);
            calendarSend.setTime(ts);
            calendarSend.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendarNow = new GregorianCalendar();
            calendarNow.setTimeZone(TimeZone.getTimeZone("UTC"));

            // mili is the message's age; a date in the future gives a negative value and so an
            // empty label.
            long mili = calendarNow.getTimeInMillis() - calendarSend.getTimeInMillis();
            long total_seconds = mili / 1000;
            long total_minutes = total_seconds / 60;
            long total_hours = total_seconds / 3600;
            long total_days = total_seconds / 86400;
            // minutes and hours are remainders within the hour and day: an age of 3700 seconds
            // gives total_minutes 61 and total_hours 1, so minutes 1 and hours 1.
            long minutes = total_minutes - total_hours * 60;
            long hours = total_hours - total_days * 24;

            // Rounds up near each boundary: 2h59m becomes 03h, and any hours value of 23 counts as
            // one more day, so 23h10m shows 01d.
            if (minutes + 1 == 60) {
                hours += 1;
                minutes = 0;
            }

            if (hours + 1 >= 24) {
                total_days += 1;
                hours = 0;
            }

            // Only the largest non-zero unit is shown, zero-padded to two digits: 4 days gives
            // 04d, and an age under one second still gives 00s.
            if (total_days > 0) {
                date = String.format("%02dd", total_days);

            } else if (hours > 0) {

                date = String.format("%02dh", hours);

            } else if (minutes > 0) {

                date = String.format("%02dm", minutes);

            } else if (mili > 0){

                date = String.format("%02ds", total_seconds);
            }

        } catch (Exception e) {

            // Any failure while computing leaves the label empty, which hides the date below.
            date = "";
        }

        // IDs are compared with ==; when equal the message is shown as the user's own.
        if (chat.getSenderID() == me.getPersonID()) {
            vh.friendLayout.setVisibility(View.GONE);
            vh.meLayout.setVisibility(View.VISIBLE);
            vh.meText.setText(chat.getMessage());

            // For the user's own messages an empty label makes the date INVISIBLE, keeping its
            // space, while for others it becomes GONE.
            if (date.trim().length() == 0) {
                vh.meDate.setVisibility(View.INVISIBLE);
            } else {
                vh.meDate.setVisibility(View.VISIBLE);
            }

            vh.meDate.setText(date);
            if (date.equals("")) {
                vh.meDate.setVisibility(View.INVISIBLE);

            } else {
                vh.meDate.setVisibility(View.VISIBLE);
            }

        } else {

            vh.friendLayout.setVisibility(View.VISIBLE);
            vh.meLayout.setVisibility(View.GONE);
            vh.friendText.setText(chat.getMessage());
            vh.friendDate.setText(date);

            if (date.equals("")) {
                vh.friendDate.setVisibility(View.GONE);

            } else {
                vh.friendDate.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    public class ViewHolder {


        public View friendLayout;
        public View meLayout;

        public TextView friendText;
        public TextView meText;

        public TextView friendDate;
        public TextView meDate;

        public ProgressBar progressBar;



    }

}

/*
 * Renders a schedule of time slots between a guest and a host as list rows. Each row is a Meeting
 * or, for any other item, a Lecture. getView reuses or inflates a row, prints its begin and end
 * times as HH:mm, then picks the title, description and colors. Meetings are styled by the guest's
 * status and by whether the slot can be booked; lectures are shown as fixed occupied entries. The
 * item list and its setter come from MeetingBaseAdapter.
 */
package com.dalmeria.inevent.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.helper.UTCDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MeetingAdapter extends MeetingBaseAdapter {

	public class ViewHolder {	
		public View layoutContent;	
		public View layoutMeeting;
		public TextView dateBegin;
        public TextView dateEnd;
        public TextView description;
        public TextView title;
	}
	
	private LayoutInflater inflater;
	
	private Activity activity;
	
	/**
	 * The guest's meeting status drives the row state. When guest and host have the same ID, slots
	 * never show as occupied.
	 */
	private Person guest;
	private Person host;

	public MeetingAdapter(Activity activity, Person guest, Person host) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		
		this.guest = guest;
		this.host = host;
	}
	
	/**
	 * Wraps the deprecated Resources.getColor(int) to keep the many color lookups below short.
	 */
	@SuppressWarnings("deprecation")
	private int getColor(int id) {
		return activity.getResources().getColor(id);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;

		// A new row is inflated only when there is nothing to recycle. Its holder is stored on the
		// view tag for later reuse.
		if (convertView == null) {
			
			view = inflater.inflate(R.layout.adapter_meeting, null);

			holder = new ViewHolder();
			
			holder.layoutContent = view.findViewById(R.id.layoutContent);
			holder.layoutMeeting = view.findViewById(R.id.layoutMeeting);

			holder.dateBegin = view.findViewById(R.id.dateBegin);
			holder.dateEnd = view.findViewById(R.id.dateEnd);
			
			holder.title = view.findViewById(R.id.title);
			holder.description = view.findViewById(R.id.description);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		SortableModel sortableModel = dataList.get(position);
		
		SimpleDateFormat dateFormat;		
		// Any item that is not a Meeting is cast to Lecture, so the list may hold only these two
		// types.
		if(sortableModel instanceof Meeting) {
			
			Meeting meeting = (Meeting) sortableModel;

			Calendar calDateBegin = Calendar.getInstance();
			// Dates are stored in seconds, but Calendar takes milliseconds. For example,
			// 1,700,000,000 s becomes 1,700,000,000,000 ms. The 1000L literal makes the
			// multiplication run in long arithmetic.
			calDateBegin.setTimeInMillis(meeting.getDateBegin() * 1000L);
			Calendar calDateEnd = Calendar.getInstance();
			calDateEnd.setTimeInMillis(meeting.getDateEnd() * 1000L);

			// The pattern gives 24-hour times such as 14:05. The formatter comes from the UTCDate
			// helper.
			dateFormat = UTCDate.format("HH:mm");
	
			holder.dateBegin.setText(dateFormat.format(calDateBegin.getTime()));
			holder.dateEnd.setText(dateFormat.format(calDateEnd.getTime()));

            // Status 1 is shown as confirmed and 0 as pending. Any other value falls through to
            // the vacant or occupied cases below.
            int meetingGuestStatus = meeting.getStatus(guest);

            // When guest and host share an ID, a status other than 0 or 1 is always shown as
            // vacant, without checking isMaySubscribe.
            if(guest.getPersonID() == host.getPersonID()) {

                // Every branch sets the title, description, background and both text colors, so a
                // recycled row keeps nothing from its previous item.
                if(meetingGuestStatus == 1) {
                    holder.title.setText(R.string.text_meeting_confirmed);
                    holder.description.setText(meeting.getPlaceName());
                    holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundConfirmed));
                    holder.title.setTextColor(getColor(R.color.meetingTextConfirmed));
                    holder.description.setTextColor(getColor(R.color.meetingTextConfirmed));
                } else if(meetingGuestStatus == 0) {
                    holder.title.setText(R.string.text_meeting_pending);
                    holder.description.setText(meeting.getPlaceName());
                    holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundWaiting));
                    holder.title.setTextColor(getColor(R.color.meetingTextWaiting));
                    holder.description.setTextColor(getColor(R.color.meetingTextWaiting));
                } else {
                    holder.title.setText(R.string.text_meeting_vacant);
                    holder.description.setText(meeting.getPlaceName());
                    holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundVacant));
                    holder.title.setTextColor(getColor(R.color.meetingTextVacant));
                    holder.description.setTextColor(getColor(R.color.meetingTextVacant));
                }

            } else {
                if(meetingGuestStatus == 1) {
                    holder.title.setText(R.string.text_meeting_confirmed);
                    holder.description.setText(meeting.getPlaceName());
                    holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundConfirmed));
                    holder.title.setTextColor(getColor(R.color.meetingTextConfirmed));
                    holder.description.setTextColor(getColor(R.color.meetingTextConfirmed));
                } else if(meetingGuestStatus == 0) {
                    holder.title.setText(R.string.text_meeting_pending);
                    holder.description.setText(meeting.getPlaceName());
                    holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundWaiting));
                    holder.title.setTextColor(getColor(R.color.meetingTextWaiting));
                    holder.description.setTextColor(getColor(R.color.meetingTextWaiting));
                } else if(!meeting.isMaySubscribe()) {
                    holder.title.setText(R.string.text_meeting_occupied);
                    holder.description.setText(meeting.getPlaceName());
                    holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundNotVacant));
                    holder.title.setTextColor(getColor(R.color.meetingTextNotVacant));
                    holder.description.setTextColor(getColor(R.color.meetingTextNotVacant));
                } else {
                    holder.title.setText(R.string.text_meeting_vacant);
                    holder.description.setText(meeting.getPlaceName());
                    holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundVacant));
                    holder.title.setTextColor(getColor(R.color.meetingTextVacant));
                    holder.description.setTextColor(getColor(R.color.meetingTextVacant));
                }
            }
		} else {
			
			// Lectures show their name as the title and a fixed schedule label as the description,
			// in the same not-vacant colors as an occupied slot.
			Lecture lecture = (Lecture) sortableModel;
			
			holder.title.setText(lecture.getName());

            Calendar calDateBegin = Calendar.getInstance();
            calDateBegin.setTimeInMillis(lecture.getDateBegin() * 1000L);
            Calendar calDateEnd = Calendar.getInstance();
            calDateEnd.setTimeInMillis(lecture.getDateEnd() * 1000L);

			dateFormat = UTCDate.format("HH:mm");
		
			holder.dateBegin.setText(dateFormat.format(calDateBegin.getTime()));
			holder.dateEnd.setText(dateFormat.format(calDateEnd.getTime()));
			
			holder.description.setText(R.string.text_meeting_schedule);
			
			holder.layoutContent.setBackgroundColor(getColor(R.color.meetingBackgroundNotVacant));
			holder.title.setTextColor(getColor(R.color.meetingTextNotVacant));
			holder.description.setTextColor(getColor(R.color.meetingTextNotVacant));
		}
		
		return view;
	}

}

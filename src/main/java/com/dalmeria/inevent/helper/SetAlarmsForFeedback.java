/*
 * Schedules a wake-up broadcast to InEventAlarmReceiver at the end time of either each lecture in
 * a list or a single event, off the UI thread. Whichever constructor was used sets the only
 * non-null source, and doInBackground picks its branch from that.
 */
package com.dalmeria.inevent.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalmeria.inevent.InEventAlarmReceiver;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Lecture;

import java.util.List;

public class SetAlarmsForFeedback extends AsyncTask<String, String, String> {

	private Context context;
	private List<Lecture> lectures = null;
	private Event event = null;

	public SetAlarmsForFeedback(Context _context, Event _event) {
		this.event = _event;
		this.context = _context;
	}

	public SetAlarmsForFeedback(Context _context, List<Lecture> _lectures) {
		this.lectures = _lectures;
		this.context = _context;
	}

	@Override
	protected String doInBackground(String... params) {
		// The lecture list is checked first, but each constructor sets just one source. If neither
		// source is set, nothing is scheduled.
		if(lectures != null) {
			for (int i = 0; i < lectures.size(); i++) {
				Lecture currentLecture = lectures.get(i);
				Intent intent = new Intent(context, InEventAlarmReceiver.class);
				intent.putExtra("requestCode", 0);
				intent.putExtra("activityID", currentLecture.getActivityID());
				// The lecture's activity ID is the PendingIntent request code, so each lecture
				// gets its own alarm. Scheduling the same lecture again matches the earlier
				// PendingIntent, which the following cancel removes.
				PendingIntent marcacaoIntent = PendingIntent.getBroadcast(context, currentLecture.getActivityID(), intent, PendingIntent.FLAG_IMMUTABLE);

				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(marcacaoIntent); //Desabilita o alarme se ele já estava marcado...
				// getDateEnd is in seconds and is multiplied by 1000L to get milliseconds, so
				// 1700000000 becomes 1700000000000. The long literal keeps the product from
				// overflowing int.
				alarmManager.set(AlarmManager.RTC_WAKEUP, (currentLecture.getDateEnd() * 1000L), marcacaoIntent);
			}
		} else if(this.event != null) {
			Intent alarmIntent = new Intent(context, InEventAlarmReceiver.class);
			// requestCode 1 here, against 0 in the lecture branch, marks the broadcast as an event
			// alarm. The event ID is also used as the PendingIntent request code.
			alarmIntent.putExtra("requestCode", 1);
			alarmIntent.putExtra("eventID", event.getEventID());
			PendingIntent eventAlarm = PendingIntent.getBroadcast(context, event.getEventID(), alarmIntent, PendingIntent.FLAG_IMMUTABLE);

			AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(eventAlarm); //Desabilita o alarme se ele já estava marcado...
			alarmManager.set(AlarmManager.RTC_WAKEUP, (this.event.getDateEnd() * 1000L) , eventAlarm);
		}
		return null;
	}

}

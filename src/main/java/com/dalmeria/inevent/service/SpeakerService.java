/*
 * Loads speakers from the remote API when it is asked to over an EventBus, either for a whole
 * event, for one lecture or as a single record. Handlers run on a background thread and issue a
 * Retrofit call. Each reply, whatever its status, is posted back as a SpeakerListEvent or a
 * SpeakerEvent, and a 401 status also raises a separate unauthorized event first.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Speaker;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SpeakerService {

	private Calls calls;
	private EventBus bus;
	/**
	 * A Speaker created and registered on the bus in the constructor, so its own subscriber
	 * methods share this service's bus.
	 */
	private Speaker speaker;

	/**
	 * Only the Speaker instance is registered here; this service's handlers need a separate
	 * bus.register call to receive events.
	 */
	public SpeakerService(EventBus bus, Context context) {
		this.calls = NetworkHelper.getRetrofit(context).create(Calls.class);
		this.bus = bus;
		speaker = new Speaker();
		this.bus.register(speaker);
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLoadSpeakerList(final LoadSpeakerListEvent ev) {

		Call<List<Speaker>> call = null;

		// The event is checked first, so an event ID lookup wins if both fields are set; each
		// constructor sets only one of them.
		if (ev.event != null) {
			call = calls.find(ev.tokenID, ev.event.getEventID());
		} else if (ev.lecture != null) {
			call = calls.findForLecture(ev.tokenID, ev.lecture.getActivityID());
		}

		// With neither an event nor a lecture set, no request is sent and no result event is
		// posted.
		if (call == null) return;

		call.enqueue(new Callback<List<Speaker>>() {
			@Override
			public void onResponse(Call<List<Speaker>> call, Response<List<Speaker>> response) {
				// A 401 posts UnauthorizedEvent and then still posts the list result, so list
				// subscribers also see the failed response.
				if (response.code() == 401) bus.post(new InEvent.UnauthorizedEvent());
				// ev.event is passed through as it is, so results from a lecture lookup carry a
				// null event.
				bus.post(new SpeakerListEvent(response, ev.event));
			}

			@Override
			public void onFailure(Call<List<Speaker>> call, Throwable t) {
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLoadSpeaker(final LoadSpeakerEvent event) {
		// The event must carry a non-null speaker, since its speaker ID is read while the request
		// is built.
		calls.get(event.tokenID, event.speaker.getSpeakerID()).enqueue(new Callback<Speaker>() {
			@Override
			public void onResponse(Call<Speaker> call, Response<Speaker> response) {
				if (response.code() == 401) bus.post(new InEvent.UnauthorizedEvent());
				bus.post(new SpeakerEvent(response));
			}

			@Override
			public void onFailure(Call<Speaker> call, Throwable t) {
			}
		});
	}

	public interface Calls {

		@GET("?action=speaker.find")
		Call<List<Speaker>> find(@Query("tokenID") String tokenID,
		                         @Query("eventID") Integer eventID);

		@GET("?action=activity.speaker.find")
		Call<List<Speaker>> findForLecture(@Query("tokenID") String tokenID,
		                         @Query("activityID") Integer activityID);

		@GET("?action=speaker.get")
		Call<Speaker> get(@Query("tokenID") String tokenID,
		                  @Query("speakerID") Integer speakerID);
	}

	public static class LoadSpeakerListEvent {
		public String tokenID;
		public Lecture lecture = null;
		public Event event = null;

		public LoadSpeakerListEvent(String tokenID, Lecture lecture) {
			this.tokenID = tokenID;
			this.lecture = lecture;
		}

		public LoadSpeakerListEvent(String tokenID, Event event) {
			this.tokenID = tokenID;
			this.event = event;
		}
	}

	public static class LoadSpeakerEvent {
		public String tokenID;
		public Speaker speaker;

		public LoadSpeakerEvent(String tokenID, Speaker speaker) {
			this.tokenID = tokenID;
			this.speaker = speaker;
		}
	}

	public static class SaveSpeakerListEvent {
		public Response<List<Speaker>> response;
		public Event event;
		public Context context;

		public SaveSpeakerListEvent(Response<List<Speaker>> response, Event event, Context context) {
			this.response = response;
			this.event = event;
			this.context = context;
		}
	}

	/**
	 * The response may hold an error status; the event is null when the list was loaded for a
	 * lecture.
	 */
	public static class SpeakerListEvent {
		public Response<List<Speaker>> response;
		public Event event;

		public SpeakerListEvent(Response<List<Speaker>> response, Event event) {
			this.response = response;
			this.event = event;
		}
	}

	public static class SpeakerEvent {
		public Response<Speaker> response;

		public SpeakerEvent(Response<Speaker> response) {
			this.response = response;
		}
	}

}

/*
 * Wraps the chat.find endpoint for the EventBus. A FindChatEvent fetches chats filtered by one
 * personID, a FindChattedEvent fetches one page of per-person summaries, and each reply comes back
 * as a GotChatEvent or a GotChattedEvent. Both requests run asynchronously through Retrofit, and a
 * network failure is posted as the matching error event with no details. ApplicationSubscribers
 * consumes GotChattedEvent and posts the next FindChattedEvent, which forms a paging loop through
 * this class.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Chat;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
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

public class ChatService {
    private Calls calls;
    private EventBus bus;

    public ChatService(EventBus bus, Context context) {
        calls = NetworkHelper.getRetrofit(context).create(Calls.class);
        this.bus = bus;
    }

    /**
     * user supplies the token, currentPerson supplies the personID filter, and limit and offset
     * page the results.
     */
    public static class FindChatEvent {
        public final Person user, currentPerson;
        public final Event event;
        public final int limit, offset;

        public FindChatEvent(Person user, Person currentPerson,
                             Event event, int limit, int offset) {
            this.user = user;
            this.currentPerson = currentPerson;
            this.event = event;
            this.limit = limit;
            this.offset = offset;
        }
    }

    public static class FindChattedEvent {
        public final Person user;
        public final Event event;
        public final int limit, offset;

        public FindChattedEvent(Person user, Event event, int limit, int offset) {
            this.user = user;
            this.event = event;
            this.limit = limit;
            this.offset = offset;
        }
    }

    public static class GotChatEvent {
        public final Response<List<Chat>> response;
        public GotChatEvent(Response<List<Chat>> response) {
            this.response = response;
        }
    }

    /**
     * Carries the request's user, event and offset back with the response so the handler can build
     * the next page request from them.
     */
    public static class GotChattedEvent {
        public final Response<List<JsonResponse>> response;
        public final Person user;
        public final Event event;
        public final int offset;
        public GotChattedEvent(Response<List<JsonResponse>> response,
                               Person user, Event event, int offset) {
            this.response = response;
            this.user = user;
            this.event = event;
            this.offset = offset;
        }
    }

    public static class FindChatEventError {}

    public static class FindChattedEventError {}

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFindChat(FindChatEvent event) {
        // Chooses the five-argument overload, which adds the personID query and parses the body as
        // a list of Chat.
        calls.findChat(event.user.getTokenID(),
                Integer.valueOf(event.event.getEventID()),
                Integer.valueOf(event.currentPerson.getPersonID()),
                Integer.valueOf(event.limit),
                Integer.valueOf(event.offset)
        ).enqueue(new Callback<List<Chat>>() {
            @Override
            public void onResponse(Call<List<Chat>> call, Response<List<Chat>> response) {
                // Check for authorization
                if(response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());

                // GotChatEvent is posted even after a 401, so its subscribers also see
                // unauthorized and other non-200 responses and must check the code.
                bus.post(new GotChatEvent(response));
            }

            @Override
            public void onFailure(Call<List<Chat>> call, Throwable t) {
                bus.post(new FindChatEventError());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFindChatted(final FindChattedEvent e) {
        // The four-argument overload sends no personID and parses the body as JsonResponse
        // objects. Unlike onFindChat, it posts no UnauthorizedEvent, and every response goes out
        // as a GotChattedEvent with the request's offset.
        calls.findChat(e.user.getTokenID(),
                Integer.valueOf(e.event.getEventID()),
                Integer.valueOf(e.limit),
                Integer.valueOf(e.offset)
        ).enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                bus.post(new GotChattedEvent(response, e.user, e.event, e.offset));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                bus.post(new FindChattedEventError());
            }
        });
    }

    /**
     * The two overloads share the same action and differ only in the personID query and the body
     * type; Java overload resolution by argument count decides which one a call uses.
     */
    public interface Calls {
        @GET("?action=chat.find")
        Call<List<Chat>> findChat(@Query("tokenID") String tokenID, @Query("eventID") Integer eventID,
                                  @Query("personID") Integer personID,
                                  @Query("limit") Integer limit, @Query("offset") Integer offset
        );

        @GET("?action=chat.find")
        Call<List<JsonResponse>> findChat(@Query("tokenID") String tokenID, @Query("eventID") Integer eventID,
                                          @Query("limit") Integer limit, @Query("offset") Integer offset
        );
    }
}

/*
 * Connects the app's event bus to the server's person actions. Each @Subscribe handler runs on an
 * EventBus background thread, builds a Retrofit call from the request event's fields and posts a
 * result or error event once the reply or failure arrives. Most handlers enqueue the call and
 * answer from Retrofit's callback; the edit loop and the kiosk pre-cache instead execute their
 * calls synchronously on the handler's own thread. The Calls proxy is built once in the
 * constructor and shared by every handler, and the privately held Person both listens on the bus
 * and receives pre-cache chunks by direct call. EventPersonOperate, the one offline request,
 * reports back through ApplicationSubscribers events that carry its iterator and stored record.
 */
package com.dalmeria.inevent.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.abstractions.AbstractService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Turns person request events posted on the bus into server calls and posts the outcome back as
 * result events. The owner registers this instance on the bus; the constructor registers a Person,
 * which saves the people lists (PeopleListSaveEvent).
 */
public class PersonService extends AbstractService {

    /**
     * Log tag used only for the pre-cache failure message.
     */
    private static final String TAG = "PersonService";

    /**
     * Selection of the people lists: approved attendees, or everybody (presence, pre-cache).
     */
    private static final String SELECTION_APPROVED = "approved";
    private static final String SELECTION_ALL = "all";

    /**
     * Retrofit proxy for Calls, taken from the base class for the same interface class that the
     * super constructor receives; every handler below sends its requests through it.
     */
    private final Calls calls;
    /**
     * Kept as a field so the same instance that is registered on the bus also takes the pre-cache
     * chunks by direct call in preCachePeople, instead of through a bus post.
     */
    private final Person person = new Person();

    public PersonService(EventBus bus, Context context) {
        // The base constructor gets the interface class and the context first; the proxy for that
        // same class is read from it on the next line.
        super(bus, Calls.class, context);
        calls = getCalls(Calls.class);

        // Nothing in this class unregisters the Person, so it keeps receiving PeopleListSaveEvent
        // posts for as long as the bus holds it.
        bus.register(person);
    }

    /**
     * The signed-in person at an event ("event.person.get"); the reply holds it at data[0].
     */
    public static void getAuthenticatedEventPerson(String tokenID, String eventID, DefAPI api) {
        // Unlike the handlers below, this request goes through HttpClientHelper and the caller's
        // DefAPI rather than through calls, so its reply reaches the api's delegate receiver
        // instead of the bus.
        HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.person.get");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", eventID);
        api.newRequest(client, 0, api.getDelegateReceiver());
    }

    /**
     * Stores a refreshed copy of the signed-in person. The reply has no token, so the token of the
     * copy it replaces is kept, as are values kept only on this device. Nothing is stored when
     * another person signed in meanwhile.
     */
    private static void storeAuthenticatedUser(Context context, Person fresh, Person old) {
        // Without a context the stored user cannot be reached, and a missing body leaves nothing
        // to save, so both cases return without a word.
        if (context == null || fresh == null) return;

        // A null or empty token in the reply is replaced by old's, so the stored user stays signed
        // in: a reply with tokenID "" keeps old's token.
        if (fresh.getTokenID() == null || fresh.getTokenID().isEmpty())
            fresh.setTokenID(old.getTokenID());
        // The voucher JSON is copied over only when the reply has none at all; any non-null value
        // from the reply wins, even an empty one.
        if (fresh.getVoucherJson() == null)
            fresh.setVoucherJson(old.getVoucherJson());

        GlobalContents globalContents = GlobalContents.getGlobalContents(context);
        // Read when the reply arrives rather than when the request was made, so a sign-in that
        // happened while the call was in flight is noticed.
        Person current = globalContents.getAuthenticatedUser();
        // A null current user, meaning nothing is stored yet, still lets the fresh copy be saved;
        // only a different personID blocks it.
        if (current != null && current.getPersonID() != fresh.getPersonID())
            return;

        globalContents.setAuthenticatedUser(fresh);
    }

    /**
     * Null-tolerant accessor: a missing event becomes a null query parameter, which Retrofit
     * leaves out of the URL.
     */
    private static Integer eventIdOf(Event event) {
        return event != null ? event.getEventID() : null;
    }

    /**
     * Same for the token: a missing user sends the request without a tokenID parameter.
     */
    private static String tokenOf(Person user) {
        return user != null ? user.getTokenID() : null;
    }

    //region Refresh the signed-in person
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRefreshAuthenticatedEventPerson(final RefreshAuthenticatedEventPersonEvent ev) {
        // Nobody signed in (an event opened anonymously): nothing to refresh.
        if (ev.user == null || ev.event == null) return;

        // With personID, key, value and query all null, get asks only with the token and event,
        // which by the Calls contract means the token's own person.
        calls.get(ev.user.getTokenID(), ev.event.getEventID(), null, null, null, null)
                .enqueue(new Callback<Person>() {
                    @Override
                    public void onResponse(Call<Person> call, Response<Person> response) {
                        // The copy is stored only on a 2xx reply that has a body, but the
                        // PersonEvent below is posted either way, so receivers must check the
                        // response themselves.
                        if (response.isSuccessful() && response.body() != null) {
                            storeAuthenticatedUser(ev.context, response.body(), ev.user);
                        }
                        // extra doubles as the tag, so screens waiting for their own tagged
                        // replies leave this one alone.
                        getBus().post(new PersonEvent(response, ev.extra, ev.extra));
                    }

                    @Override
                    public void onFailure(Call<Person> call, Throwable t) {
                        // No HTTP reply at all; the asker's extra is handed back as the tag so it
                        // can still recognise the failure.
                        getBus().post(new PersonErrorEvent(ev.extra));
                    }
                });
    }

    /**
     * Checks a token (QR sign-in) by loading its person, who becomes the signed-in user.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRefreshPerson(final RefreshPersonEvent ev) {
        // me sends only the token; ev.person also serves as old for storeAuthenticatedUser, so its
        // token is kept when the reply lacks one.
        calls.me(ev.person.getTokenID()).enqueue(new Callback<Person>() {
            @Override
            public void onResponse(Call<Person> call, Response<Person> response) {
                if (response.isSuccessful() && response.body() != null) {
                    storeAuthenticatedUser(ev.context, response.body(), ev.person);
                }
                // Both extra and tag are null, so this reply carries no marker of who asked.
                getBus().post(new PersonEvent(response, null, null));
            }

            @Override
            public void onFailure(Call<Person> call, Throwable t) {
                // Untagged failure, matching the untagged PersonEvent above.
                getBus().post(new PersonErrorEvent(null));
            }
        });
    }
    //endregion

    //region Load one person
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadEventPerson(final LoadEventPersonEvent ev) {
        // Whichever of personID, key/value or query the chosen constructor left null is dropped
        // from the URL, so one endpoint serves every lookup.
        calls.get(tokenOf(ev.user), eventIdOf(ev.event), ev.personID, ev.key, ev.value, ev.query)
                .enqueue(new Callback<Person>() {
                    @Override
                    public void onResponse(Call<Person> call, Response<Person> response) {
                        // Unauthorized is announced first, but the PersonEvent still follows, so
                        // the waiting screen always gets an answer for any HTTP reply.
                        if (response.code() == 401) {
                            getBus().post(new InEvent.UnauthorizedEvent());
                        }
                        // A person that is not found comes back as an empty body.
                        getBus().post(new PersonEvent(response, null, ev.tag));
                    }

                    @Override
                    public void onFailure(Call<Person> call, Throwable t) {
                        getBus().post(new PersonErrorEvent(ev.tag));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetPersonByFeedback(final GetPersonByFeedback ev) {
        // No event id is sent; the lookup is keyed by the form question only. Error codes reach
        // the asker inside PersonEvent rather than as PersonErrorEvent.
        calls.getByFeedback(tokenOf(ev.user), ev.feedbackID, ev.text).enqueue(new Callback<Person>() {
            @Override
            public void onResponse(Call<Person> call, Response<Person> response) {
                getBus().post(new PersonEvent(response, null, ev.tag));
            }

            @Override
            public void onFailure(Call<Person> call, Throwable t) {
                getBus().post(new PersonErrorEvent(ev.tag));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadEventFindPerson(final LoadEventFindPersonEvent ev) {
        // Selection is always all, so people not approved are found too; searchField goes into the
        // key parameter, naming the field matched.
        calls.find(tokenOf(ev.user), eventIdOf(ev.event), SELECTION_ALL, ev.searchField, ev.text, null, null, null)
                .enqueue(new Callback<List<Person>>() {
                    @Override
                    public void onResponse(Call<List<Person>> call, Response<List<Person>> response) {
                        // No 401 check here, unlike the single-person load, so receivers see an
                        // unauthorized reply only through the response code.
                        getBus().post(new PersonListEvent(response, ev.tag));
                    }

                    @Override
                    public void onFailure(Call<List<Person>> call, Throwable t) {
                        getBus().post(new PersonErrorEvent(ev.tag));
                    }
                });
    }
    //endregion

    //region People lists
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadPeopleList(final LoadPeopleListEvent ev) {
        // A null selection falls back to approved; the seven-argument constructor always passes
        // null, so plain lists are approved-only.
        String selection = ev.selection != null ? ev.selection : SELECTION_APPROVED;

        // With an activity the list is the kiosk pre-cache: streamed and saved here.
        if (ev.activity != null) {
            // Runs the whole download and save on this ASYNC thread, which stays blocked until it
            // ends, because preCachePeople uses execute().
            preCachePeople(ev, selection);
            return;
        }

        // source travels through findPeople into PeopleListEvent so the reply can be routed back
        // to the asking screen.
        findPeople(ev.user, ev.event, selection, ev.query, ev.tagIDs, ev.limit, ev.offset, ev.source);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadDownloadedPeopleList(final LoadDownloadedPeopleListEvent ev) {
        // Same request as a plain approved list with no activity; only the event type differs for
        // the sender.
        findPeople(ev.user, ev.event, SELECTION_APPROVED, ev.query, ev.tagIDs, ev.limit, ev.offset, ev.source);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadAllPeopleList(final LoadAllPeopleListEvent ev) {
        // The all-people list takes no tag filter, so tagIDs is always null here.
        findPeople(ev.user, ev.event, SELECTION_ALL, ev.query, null, ev.limit, ev.offset, ev.source);
    }

    /**
     * Posts PeopleListEvent for any HTTP reply (UnauthorizedEvent first on 401) and
     * PersonErrorEvent when there is none.
     */
    private void findPeople(final Person user, final Event event, String selection, String query,
                            String tagIDs, Integer limit, Integer offset, final int source) {
        // key is null: lists are narrowed by query and tags, never by one named field.
        calls.find(tokenOf(user), eventIdOf(event), selection, null, query, tagIDs, limit, offset)
                .enqueue(new Callback<List<Person>>() {
                    @Override
                    public void onResponse(Call<List<Person>> call, Response<List<Person>> response) {
                        if (response.code() == 401) {
                            getBus().post(new InEvent.UnauthorizedEvent());
                        }
                        // user and event go back with the page so a receiver can tie it to the
                        // request that produced it.
                        getBus().post(new PeopleListEvent(response, user, event, source));
                    }

                    @Override
                    public void onFailure(Call<List<Person>> call, Throwable t) {
                        // A transport failure carries no tag or source, so receivers cannot tell
                        // which list request failed.
                        getBus().post(new PersonErrorEvent(null));
                    }
                });
    }

    /**
     * Downloads the whole people list of the event as a stream, then saves it as the offline copy.
     * StreamPreCache reports bytes while downloading and people while saving; closing its reader
     * aborts the download, which ends in PreCacheFailed.
     */
    private void preCachePeople(final LoadPeopleListEvent ev, String selection) {
        // The application context is taken instead of the activity, so the save events never
        // reference the activity itself.
        final Context context = ev.activity.getApplicationContext();
        JsonReader reader = null;
        try {
            // execute() blocks this thread, and @Streaming on stream leaves the body unbuffered so
            // it is parsed while it arrives.
            Response<ResponseBody> response = calls.stream(tokenOf(ev.user), eventIdOf(ev.event), selection,
                    ev.query, ev.tagIDs, ev.limit, ev.offset).execute();
            // An HTTP error or a missing body fails before any progress is posted.
            if (!response.isSuccessful() || response.body() == null) {
                getBus().post(new PreCacheFailed());
                return;
            }

            ResponseBody body = response.body();
            // OkHttp gives -1 when the server sends no length; progress then uses the bytes read
            // so far as its total.
            final long length = body.contentLength();
            final CountingInputStream input = new CountingInputStream(body.byteStream());
            // The reader wraps the counting stream, so every byte the parser pulls, read-ahead
            // included, adds to input.count.
            reader = new JsonReader(new InputStreamReader(input, "UTF-8"));

            final List<Person> people = new ArrayList<>();
            // Starts one step back, so the first person read is reported at once.
            long lastReported = -16 * 1024;
            // One parser is reused to turn each array item into a JsonObject tree for Person's
            // constructor.
            JsonParser parser = new JsonParser();

            reader.beginObject();
            while (reader.hasNext()) {
                // Only the top-level data array is read; any other key is skipped together with
                // its whole value so the reader stays in step.
                if (!reader.nextName().equals("data")) {
                    reader.skipValue();
                    continue;
                }
                reader.beginArray();
                while (reader.hasNext()) {
                    // Items are parsed one at a time from the stream, but every person is held in
                    // the list until the stream ends, since saving starts only afterwards.
                    people.add(new Person(parser.parse(reader).getAsJsonObject()));

                    // One progress update per 16 KB read.
                    if (input.count - lastReported >= 16 * 1024) {
                        // The mark moves to the current count: if the first person ends at 300
                        // bytes, 300 - (-16384) = 16684 ≥ 16384 reports it, and the next update
                        // waits until 300 + 16384 = 16684 bytes have been read.
                        lastReported = input.count;
                        // With no content length, total equals the count, so each update shows
                        // amount equal to total.
                        long total = length > 0 ? length : input.count;
                        // downloading is true, so amount and total are bytes; amount is the byte
                        // count cast to int.
                        getBus().post(new StreamPreCache(reader, total, (int) input.count, true));
                    }
                }
                reader.endArray();
            }
            // endObject consumes the closing brace; a body that is not a single object fails here
            // or at beginObject and lands in the catch.
            reader.endObject();

            // Saved in chunks through the registered Person, with one progress update per chunk.
            final int chunk = 500;
            // 500 people per save: 1234 people are saved as 0–500, 500–1000 and 1000–1234, with
            // progress 500, 1000 and 1234 of 1234.
            for (int from = 0; from < people.size(); from += chunk) {
                int to = Math.min(from + chunk, people.size());
                // Called directly rather than posted, so each chunk is saved before its progress
                // update and all of them before PreCacheFinished; subList is a view of people,
                // passed on without copying.
                person.onPeopleListSave(new PeopleListSaveEvent(people.subList(from, to), ev.user, ev.event, context));
                // The reader is already fully read here; downloading false tells receivers that
                // total and amount now count people.
                getBus().post(new StreamPreCache(reader, people.size(), to, false));
            }

            // With an empty data array the loop never runs and PreCacheFinished(0) is posted.
            getBus().post(new PreCacheFinished(people.size()));
        } catch (Exception e) {
            // Any exception, including the IOException from a reader closed by a receiver, ends
            // here in PreCacheFailed; only its message is logged.
            Log.d(TAG, "pre-cache failed: " + e.getMessage());
            getBus().post(new PreCacheFailed());
        } finally {
            // Closing the reader also closes the counting stream and the body beneath it; a
            // failure to close is ignored because the outcome has already been posted.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetPeopleAtList(final GetPeopleAtList ev) {
        // No event is sent; the list id alone selects the people.
        calls.findAtList(tokenOf(ev.user), ev.listID).enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                getBus().post(new PeopleAtListEvent(response));
            }

            // A failure becomes a made-up 503 with an empty body, so receivers handle one
            // PeopleAtListEvent type instead of a separate error event.
            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                // Receivers treat a missing body as a network error.
                getBus().post(new PeopleAtListEvent(Response.<List<JsonResponse>>error(503,
                        ResponseBody.create(null, ""))));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadChatList(final LoadChatListEvent ev) {
        // Only the token and event id are sent; ChatListEvent carries nothing but the response.
        calls.findChats(tokenOf(ev.user), eventIdOf(ev.event)).enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                if (response.code() == 401) {
                    getBus().post(new InEvent.UnauthorizedEvent());
                }
                getBus().post(new ChatListEvent(response));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                // Same made-up 503 as the list failure above, so receivers find no body.
                getBus().post(new ChatListEvent(Response.<List<JsonResponse>>error(503,
                        ResponseBody.create(null, ""))));
            }
        });
    }
    //endregion

    //region Account
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindDevice(final BindDeviceEvent ev) {
        // IgnoredCallback drops both reply and failure, so nobody learns whether the registration
        // reached the server.
        calls.bindDevice(ev.tokenID, ev.model, ev.registrationId).enqueue(new IgnoredCallback());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDismissDevice(final DismissDeviceEvent ev) {
        // Same fire-and-forget handling as bindDevice.
        calls.dismissDevice(ev.tokenID, ev.model, ev.registrationId).enqueue(new IgnoredCallback());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPersonCreate(final PersonCreateEvent ev) {
        // COMPANY_ID rides on the query string, while name, username and password go as form
        // fields in the POST body.
        calls.create(Constants.COMPANY_ID, ev.name, ev.username, ev.password).enqueue(new Callback<Person>() {
            @Override
            public void onResponse(Call<Person> call, Response<Person> response) {
                getBus().post(new PersonCreatedEvent(response));
            }

            @Override
            public void onFailure(Call<Person> call, Throwable t) {
                getBus().post(new PersonErrorEvent(null));
            }
        });
    }

    /**
     * 200 means the username exists; any other reply, or none, means it was not found.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVerifyAccount(final VerifyAccountEvent ev) {
        calls.exists(Constants.COMPANY_ID, ev.username).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                // Only exactly 200 counts: another 2xx such as 204 is reported as not found.
                if (response.code() == 200) {
                    getBus().post(new AccountFoundEvent(ev.username));
                } else {
                    getBus().post(new AccountNotFoundEvent(ev.username));
                }
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                // A network failure is reported as not found as well, so callers cannot tell it
                // apart from a missing account.
                getBus().post(new AccountNotFoundEvent(ev.username));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdateLinkedIn(final UpdateLinkedInEvent ev) {
        // The access token goes in the form body; the raw reply, error codes included, is passed
        // on in LinkedInUpdatedEvent.
        calls.updateLinkedIn(ev.tokenID, ev.accessToken).enqueue(new Callback<Person>() {
            @Override
            public void onResponse(Call<Person> call, Response<Person> response) {
                getBus().post(new LinkedInUpdatedEvent(response));
            }

            @Override
            public void onFailure(Call<Person> call, Throwable t) {
                getBus().post(new PersonErrorEvent(null));
            }
        });
    }
    //endregion

    //region Edit
    /**
     * Sends one edit per field, in order, then posts PersonEditedEvent once. Without an event the
     * profile itself is edited ("person.edit").
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPersonEventEdit(final PersonEventEditEvent ev) {
        // A missing list makes the whole edit a no-op, and no result event is posted at all.
        if (ev.fields == null || ev.values == null) return;

        String tokenID = tokenOf(ev.user);
        // Extra entries in the longer list are ignored: 3 fields and 2 values send 2 edits. With
        // count 0 no call is made and PersonEditedEvent is posted at once.
        int count = Math.min(ev.fields.size(), ev.values.size());
        for (int i = 0; i < count; i++) {
            Call<JsonResponse> call;
            // Without an event, person.edit is used, and personID and asAdmin are not sent.
            if (ev.event == null) {
                call = calls.edit(tokenID, ev.fields.get(i), ev.values.get(i));
            } else {
                // personID is sent only for an admin edit; otherwise it is null and left out, so
                // the token's own person is edited.
                call = calls.editAtEvent(tokenID, ev.event.getEventID(), ev.asAdmin ? ev.personID : null,
                        ev.fields.get(i), ev.values.get(i));
            }

            try {
                // Executed synchronously so each edit finishes before the next starts, keeping the
                // fields in order on this ASYNC thread.
                Response<JsonResponse> response = call.execute();
                if (response.code() == 401) {
                    getBus().post(new InEvent.UnauthorizedEvent());
                    // The first failing edit stops the loop: edits already sent stay applied and
                    // no PersonEditedEvent follows.
                    return;
                }
                if (!response.isSuccessful()) {
                    getBus().post(new PersonErrorEvent(null));
                    return;
                }
            } catch (IOException e) {
                // A transport failure stops the batch the same way as an error code.
                getBus().post(new PersonErrorEvent(null));
                return;
            }
        }

        getBus().post(new PersonEditedEvent());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPersonBindTags(final PersonBindTagsEvent ev) {
        // A null or empty list sends nothing and posts nothing.
        if (ev.tagIDs == null || ev.tagIDs.isEmpty()) return;

        StringBuilder ids = new StringBuilder();
        for (Integer id : ev.tagIDs) {
            // Comma-joined: [4, 7, 9] becomes "4,7,9".
            if (ids.length() > 0) ids.append(",");
            ids.append(id);
        }
        calls.bindTags(tokenOf(ev.user), ids.toString()).enqueue(new IgnoredCallback());
    }

    /**
     * Also an offline request: any HTTP reply reports the stored request as done, and a transport
     * failure stores it (or keeps it stored) for the next sync.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventPersonOperate(final EventPersonOperate ev) {
        // The fields are sent as they stand; for a replayed request they are the ones fromJson
        // rebuilt.
        calls.operate(ev.tokenID, ev.eventID, ev.personID, ev.key, ev.value).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                // The 401 notice comes first, and the outcome events below still follow.
                if (response.code() == 401) {
                    getBus().post(new InEvent.UnauthorizedEvent());
                }
                if (response.isSuccessful()) {
                    getBus().post(new EventPersonOperateSuccess());
                } else {
                    getBus().post(new PersonErrorEvent(null));
                }
                // For a request posted by a screen both values are null, and this event is still
                // posted.
                getBus().post(new ApplicationSubscribers.OnRequestSuccessEvent(ev.getIterator(), ev.getTargetPendingRequest()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                getBus().post(new PersonErrorEvent(null));
                // The request is stored as its toJson text plus its class name so it can be
                // rebuilt for the next sync: key "nfc" and its value are saved among the five
                // properties.
                getBus().post(new ApplicationSubscribers.OnRequestFailedEvent(ev.toJson().toString(), ev.getClass().getName(),
                        ev.getIterator(), ev.getTargetPendingRequest()));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendRsvp(final SendRsvpEvent ev) {
        // accept is sent as the rsvp form field, so 1 accepts and 0 declines.
        calls.rsvp(tokenOf(ev.user), eventIdOf(ev.event), ev.accept).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                // Only a 2xx reply counts as sent; an error code and a transport failure both give
                // PersonErrorEvent.
                if (response.isSuccessful()) {
                    getBus().post(new SendRsvpSuccessEvent());
                } else {
                    getBus().post(new PersonErrorEvent(null));
                }
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                getBus().post(new PersonErrorEvent(null));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPrintLog(final PrintLogEvent ev) {
        // date travels as text in the query string, and the reply is ignored.
        calls.printLog(ev.tokenID, ev.eventID, ev.personID, ev.date).enqueue(new IgnoredCallback());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetVoucher(final GetVoucherEvent ev) {
        // The raw reply goes out in GotVoucherEvent even on error codes; only a transport failure
        // gives GetVoucherErrorEvent.
        calls.voucher(tokenOf(ev.user), eventIdOf(ev.event)).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    getBus().post(new InEvent.UnauthorizedEvent());
                }
                getBus().post(new GotVoucherEvent(response));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                getBus().post(new GetVoucherErrorEvent());
            }
        });
    }
    //endregion

    /**
     * For calls whose reply nobody reads.
     */
    private static class IgnoredCallback implements Callback<JsonResponse> {
        @Override
        public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
        }

        @Override
        public void onFailure(Call<JsonResponse> call, Throwable t) {
        }
    }

    /**
     * Counts the bytes read, for the pre-cache download progress.
     */
    private static class CountingInputStream extends FilterInputStream {
        /**
         * Only the two read overloads add to it; skip() passes straight through FilterInputStream
         * uncounted.
         */
        volatile long count = 0;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // -1 marks the end of the stream and is not counted.
            if (b != -1) count++;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            // n is -1 at the end and 0 for a zero length, so only positive counts are added;
            // FilterInputStream's read(byte[]) goes through this overload, so it is counted too.
            if (n > 0) count += n;
            return n;
        }
    }

    //
    // Request events
    //

    public static class RefreshAuthenticatedEventPersonEvent {
        public final Person user;
        public final Event event;
        public final Context context;
        /**
         * Handed back in PersonEvent.extra and PersonErrorEvent.tag so the asker can recognise its
         * reply.
         */
        public final String extra;

        public RefreshAuthenticatedEventPersonEvent(Person user, Event event, Context context) {
            // Without extra, the replies carry null in both extra and tag.
            this(user, event, context, null);
        }

        public RefreshAuthenticatedEventPersonEvent(Person user, Event event, Context context, String extra) {
            this.user = user;
            this.event = event;
            this.context = context;
            this.extra = extra;
        }
    }

    public static class RefreshPersonEvent {
        public final Person person;
        public final Context context;

        public RefreshPersonEvent(Person person, Context context) {
            this.person = person;
            this.context = context;
        }
    }

    /**
     * One person of an event, found by id, by a field (key "qrCode" or "nfc" and its value) or by
     * an exact search text. Unused criteria stay null and are left out of the request.
     */
    public static class LoadEventPersonEvent {
        public final Person user;
        public final Event event;
        public final Integer personID;
        public final String key;
        public final String value;
        public final String query;
        public final String tag;

        public LoadEventPersonEvent(Person user, Event event, int personID) {
            this(user, event, personID, null, null, null, null);
        }

        public LoadEventPersonEvent(Person user, Event event, int personID, String tag) {
            this(user, event, personID, null, null, null, tag);
        }

        /**
         * Used for field lookups such as key "qrCode" with the scanned value; personID may be null
         * here.
         */
        public LoadEventPersonEvent(Person user, Event event, Integer personID, String key, String value) {
            this(user, event, personID, key, value, null, null);
        }

        /**
         * Exact-text lookup, with a tag so the asker can pick out its reply.
         */
        public LoadEventPersonEvent(Person user, Event event, String query, String tag) {
            this(user, event, null, null, null, query, tag);
        }

        /**
         * Every public constructor funnels here, so each final field is set exactly once.
         */
        private LoadEventPersonEvent(Person user, Event event, Integer personID, String key, String value,
                                     String query, String tag) {
            this.user = user;
            this.event = event;
            this.personID = personID;
            this.key = key;
            this.value = value;
            this.query = query;
            this.tag = tag;
        }
    }

    /**
     * Partial search on one field ("email", "name/email", "username"...), answered with
     * PersonListEvent.
     */
    public static class LoadEventFindPersonEvent {
        public final Person user;
        public final Event event;
        public final String searchField;
        public final String text;
        public final String tag;

        public LoadEventFindPersonEvent(Person user, Event event, String searchField, String text, String tag) {
            this.user = user;
            this.event = event;
            this.searchField = searchField;
            this.text = text;
            this.tag = tag;
        }
    }

    /**
     * The person whose answer to the form question feedbackID equals text, answered with
     * PersonEvent.
     */
    public static class GetPersonByFeedback {
        public final Person user;
        public final int feedbackID;
        public final String text;
        public final String tag;

        public GetPersonByFeedback(Person user, int feedbackID, String text, String tag) {
            this.user = user;
            this.feedbackID = feedbackID;
            this.text = text;
            this.tag = tag;
        }
    }

    /**
     * A page of people. source is handed back in PeopleListEvent so each screen keeps its own
     * replies. The constructor with an activity asks for the kiosk pre-cache instead, answered with
     * StreamPreCache, PreCacheFinished and PreCacheFailed.
     */
    public static class LoadPeopleListEvent {
        public final Person user;
        public final Event event;
        public final String query;
        public final String tagIDs;
        public final Integer limit;
        public final Integer offset;
        public final int source;
        public final String selection;
        public final Activity activity;

        public LoadPeopleListEvent(Person user, Event event, String query, String tagIDs, Integer limit,
                                   Integer offset, int source) {
            // The plain list: selection and activity are null, so the handler pages approved
            // people through find.
            this(user, event, query, tagIDs, limit, offset, source, null, null);
        }

        public LoadPeopleListEvent(Person user, Event event, String query, String tagIDs, Integer limit,
                                   Integer offset, int source, String selection, Activity activity) {
            this.user = user;
            this.event = event;
            this.query = query;
            this.tagIDs = tagIDs;
            this.limit = limit;
            this.offset = offset;
            this.source = source;
            this.selection = selection;
            this.activity = activity;
        }
    }

    /**
     * A page of the people list kept for offline use; answered with PeopleListEvent.
     */
    public static class LoadDownloadedPeopleListEvent {
        public final Person user;
        public final Event event;
        public final String query;
        public final String tagIDs;
        public final Integer limit;
        public final Integer offset;
        public final int source;

        public LoadDownloadedPeopleListEvent(Person user, Event event, String query, String tagIDs, Integer limit,
                                             Integer offset, int source) {
            this.user = user;
            this.event = event;
            this.query = query;
            this.tagIDs = tagIDs;
            this.limit = limit;
            this.offset = offset;
            this.source = source;
        }
    }

    /**
     * A page of every person of the event, approved or not (presence lists).
     */
    public static class LoadAllPeopleListEvent {
        public final Person user;
        public final Event event;
        public final String query;
        public final Integer limit;
        public final Integer offset;
        public final int source;

        public LoadAllPeopleListEvent(Person user, Event event, String query, Integer limit, Integer offset, int source) {
            this.user = user;
            this.event = event;
            this.query = query;
            this.limit = limit;
            this.offset = offset;
            this.source = source;
        }
    }

    /**
     * Delivered to the registered Person, both through the bus and by preCachePeople's direct
     * call; people may be a subList view of a larger list.
     */
    public static class PeopleListSaveEvent {
        public final List<Person> people;
        public final Person user;
        public final Event event;
        public final Context context;

        public PeopleListSaveEvent(List<Person> people, Person user, Event event, Context context) {
            this.people = people;
            this.user = user;
            this.event = event;
            this.context = context;
        }
    }

    /**
     * Only the list id is sent with the token; no event is involved.
     */
    public static class GetPeopleAtList {
        public final Person user;
        public final int listID;

        public GetPeopleAtList(Person user, int listID) {
            this.user = user;
            this.listID = listID;
        }
    }

    public static class LoadChatListEvent {
        public final Person user;
        public final Event event;
        public final int source;

        public LoadChatListEvent(Person user, Event event, int source) {
            this.user = user;
            this.event = event;
            this.source = source;
        }
    }

    /**
     * Push registration of this device; model "0" is Android.
     */
    public static class BindDeviceEvent {
        public final String tokenID;
        public final String model;
        public final String registrationId;

        public BindDeviceEvent(String tokenID, String model, String registrationId) {
            this.tokenID = tokenID;
            this.model = model;
            this.registrationId = registrationId;
        }
    }

    public static class DismissDeviceEvent {
        public final String tokenID;
        public final String model;
        public final String registrationId;

        public DismissDeviceEvent(String tokenID, String model, String registrationId) {
            this.tokenID = tokenID;
            this.model = model;
            this.registrationId = registrationId;
        }
    }

    public static class PersonCreateEvent {
        public final String name;
        public final String username;
        public final String password;

        public PersonCreateEvent(String name, String username, String password) {
            this.name = name;
            this.username = username;
            this.password = password;
        }
    }

    public static class VerifyAccountEvent {
        public final String username;

        public VerifyAccountEvent(String username) {
            this.username = username;
        }
    }

    public static class UpdateLinkedInEvent {
        public final String tokenID;
        public final String accessToken;

        public UpdateLinkedInEvent(String tokenID, String accessToken) {
            this.tokenID = tokenID;
            this.accessToken = accessToken;
        }
    }

    /**
     * fields[i] is set to values[i]. The second constructor edits another person of the event
     * (personID) when asAdmin is true; otherwise the user's own data is edited.
     */
    public static class PersonEventEditEvent {
        public final Person user;
        public final Integer personID;
        public final Event event;
        public final List<String> fields;
        public final List<String> values;
        public final boolean asAdmin;

        public PersonEventEditEvent(Person user, Event event, List<String> fields, List<String> values) {
            this.user = user;
            // The user's own id is recorded, but since asAdmin is false it is never sent.
            this.personID = user != null ? user.getPersonID() : null;
            this.event = event;
            this.fields = fields;
            this.values = values;
            this.asAdmin = false;
        }

        public PersonEventEditEvent(Person user, int personID, Event event, List<String> fields, List<String> values,
                                    boolean asAdmin) {
            this.user = user;
            // It reaches the server only when asAdmin is true.
            this.personID = personID;
            this.event = event;
            this.fields = fields;
            this.values = values;
            this.asAdmin = asAdmin;
        }
    }

    public static class PersonBindTagsEvent {
        public final Person user;
        public final List<Integer> tagIDs;

        public PersonBindTagsEvent(Person user, List<Integer> tagIDs) {
            this.user = user;
            this.tagIDs = tagIDs;
        }
    }

    /**
     * Sets key (e.g. "nfc") to value for a person of the event. The fields are mutable and
     * nullable so the no-argument constructor can give the empty instance fromJson is called on.
     */
    public static class EventPersonOperate extends OfflineRequest {
        public String tokenID;
        public Integer eventID;
        public Integer personID;
        public String key;
        public String value;

        public EventPersonOperate() {
        }

        public EventPersonOperate(String tokenID, Integer eventID, Integer personID, String key, String value) {
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.personID = personID;
            this.key = key;
            this.value = value;
        }

        @Override
        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            // addProperty writes a JSON null for a null field, so the empty instance still gives
            // all five keys.
            obj.addProperty("tokenID", this.tokenID);
            obj.addProperty("eventID", this.eventID);
            obj.addProperty("personID", this.personID);
            obj.addProperty("key", this.key);
            obj.addProperty("value", this.value);
            return obj;
        }

        /**
         * Every key must be present and non-null, as toJson writes them for a filled request.
         */
        @Override
        public EventPersonOperate fromJson(JsonObject json) {
            // A missing key makes get return null and the next call throw, and a JSON null throws
            // on getAsString or getAsInt; the numbers come back as ints boxed by the constructor.
            return new EventPersonOperate(
                    json.get("tokenID").getAsString(),
                    json.get("eventID").getAsInt(),
                    json.get("personID").getAsInt(),
                    json.get("key").getAsString(),
                    json.get("value").getAsString());
        }
    }

    /**
     * accept is 1 to accept the invitation and 0 to decline it.
     */
    public static class SendRsvpEvent {
        public final Person user;
        public final Event event;
        public final int accept;

        public SendRsvpEvent(Person user, Event event, int accept) {
            this.user = user;
            this.event = event;
            this.accept = accept;
        }
    }

    /**
     * Logs a badge print; date is in Unix seconds.
     */
    public static class PrintLogEvent {
        public final String tokenID;
        public final int eventID;
        public final int personID;
        public final String date;

        public PrintLogEvent(String tokenID, int eventID, int personID, String date) {
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.personID = personID;
            this.date = date;
        }
    }

    public static class GetVoucherEvent {
        public final Person user;
        public final Event event;

        public GetVoucherEvent(Person user, Event event) {
            this.user = user;
            this.event = event;
        }
    }

    //
    // Result events
    //

    /**
     * Raw reply for one person; body() is null on error codes and when nobody matched.
     */
    public static class PersonEvent {
        public final Response<Person> response;
        public final String extra;
        public final String tag;

        public PersonEvent(Response<Person> response, String extra, String tag) {
            this.response = response;
            this.extra = extra;
            this.tag = tag;
        }
    }

    /**
     * Posted when a person request got no usable reply. tag is the asker's tag, or null.
     */
    public static class PersonErrorEvent {
        public final String tag;

        public PersonErrorEvent(String tag) {
            this.tag = tag;
        }
    }

    public static class PersonListEvent {
        public final Response<List<Person>> response;
        public final String tag;

        public PersonListEvent(Response<List<Person>> response, String tag) {
            this.response = response;
            this.tag = tag;
        }
    }

    public static class PeopleListEvent {
        public final Response<List<Person>> response;
        public final Person user;
        public final Event event;
        public final int source;

        public PeopleListEvent(Response<List<Person>> response, Person user, Event event, int source) {
            this.response = response;
            this.user = user;
            this.event = event;
            this.source = source;
        }
    }

    /**
     * Items are {personID, enrolled}.
     */
    public static class PeopleAtListEvent {
        public final Response<List<JsonResponse>> response;

        public PeopleAtListEvent(Response<List<JsonResponse>> response) {
            this.response = response;
        }
    }

    /**
     * Items are {personID, name, image, lastChat:{chatID, senderID, message, date, viewed}}.
     */
    public static class ChatListEvent {
        public final Response<List<JsonResponse>> response;

        public ChatListEvent(Response<List<JsonResponse>> response) {
            this.response = response;
        }
    }

    public static class PersonCreatedEvent {
        public final Response<Person> response;

        public PersonCreatedEvent(Response<Person> response) {
            this.response = response;
        }
    }

    public static class AccountFoundEvent {
        public final String username;

        public AccountFoundEvent(String username) {
            this.username = username;
        }
    }

    public static class AccountNotFoundEvent {
        public final String username;

        public AccountNotFoundEvent(String username) {
            this.username = username;
        }
    }

    public static class LinkedInUpdatedEvent {
        public final Response<Person> response;

        public LinkedInUpdatedEvent(Response<Person> response) {
            this.response = response;
        }
    }

    /**
     * Carries nothing; posted once, after every edit in the batch succeeded.
     */
    public static class PersonEditedEvent {
    }

    /**
     * Posted only on a 2xx operate reply.
     */
    public static class EventPersonOperateSuccess {
    }

    /**
     * Posted only on a 2xx rsvp reply.
     */
    public static class SendRsvpSuccessEvent {
    }

    public static class GotVoucherEvent {
        public final Response<JsonResponse> response;

        public GotVoucherEvent(Response<JsonResponse> response) {
            this.response = response;
        }
    }

    /**
     * Posted only when the voucher call gets no HTTP reply at all.
     */
    public static class GetVoucherErrorEvent {
    }

    /**
     * Pre-cache progress. While downloading, total and amount count bytes; while saving, people.
     */
    public static class StreamPreCache {
        public final JsonReader reader;
        public final long total;
        public final int amount;
        /**
         * True while bytes are counted during the download, false while people are counted during
         * the save.
         */
        public final boolean downloading;

        public StreamPreCache(JsonReader reader, long total, int amount, boolean downloading) {
            this.reader = reader;
            this.total = total;
            this.amount = amount;
            this.downloading = downloading;
        }
    }

    /**
     * total is the number of people saved.
     */
    public static class PreCacheFinished {
        public final int total;

        public PreCacheFinished(int total) {
            this.total = total;
        }
    }

    /**
     * Carries no detail; the same event covers an HTTP error, a parse error and a reader closed by
     * a receiver.
     */
    public static class PreCacheFailed {
    }

    public interface Calls {
        /**
         * One person of the event: the user (only tokenID), a person by id, by key/value
         * ("qrCode"/"nfc") or by an exact query. Null parameters are left out.
         */
        @GET("?action=event.person.get")
        Call<Person> get(@Query("tokenID") String tokenID,
                         @Query("eventID") Integer eventID,
                         @Query("personID") Integer personID,
                         @Query("key") String key,
                         @Query("value") String value,
                         @Query("query") String query);

        /**
         * The person owning the token, outside any event.
         */
        @GET("?action=person.get")
        Call<Person> me(@Query("tokenID") String tokenID);

        /**
         * Paged lists and partial searches; key names the field searched and is null for plain
         * lists.
         */
        @GET("?action=event.person.find")
        Call<List<Person>> find(@Query("tokenID") String tokenID,
                                @Query("eventID") Integer eventID,
                                @Query("selection") String selection,
                                @Query("key") String key,
                                @Query("query") String query,
                                @Query("tagIDs") String tagIDs,
                                @Query("limit") Integer limit,
                                @Query("offset") Integer offset);

        /**
         * Same action as find, but without key and returned as a raw body that preCachePeople
         * reads piece by piece.
         */
        @Streaming
        @GET("?action=event.person.find")
        Call<ResponseBody> stream(@Query("tokenID") String tokenID,
                                  @Query("eventID") Integer eventID,
                                  @Query("selection") String selection,
                                  @Query("query") String query,
                                  @Query("tagIDs") String tagIDs,
                                  @Query("limit") Integer limit,
                                  @Query("offset") Integer offset);

        /**
         * Matches by a form answer; feedbackID is boxed from the event's int.
         */
        @GET("?action=feedback.person.get")
        Call<Person> getByFeedback(@Query("tokenID") String tokenID,
                                   @Query("feedbackID") Integer feedbackID,
                                   @Query("query") String query);

        @GET("?action=list.person.find")
        Call<List<JsonResponse>> findAtList(@Query("tokenID") String tokenID,
                                            @Query("listID") Integer listID);

        @GET("?action=chat.find")
        Call<List<JsonResponse>> findChats(@Query("tokenID") String tokenID,
                                           @Query("eventID") Integer eventID);

        @GET("?action=person.device.bind")
        Call<JsonResponse> bindDevice(@Query("tokenID") String tokenID,
                                      @Query("model") String model,
                                      @Query("registrationId") String registrationId);

        @GET("?action=person.device.dismiss")
        Call<JsonResponse> dismissDevice(@Query("tokenID") String tokenID,
                                         @Query("model") String model,
                                         @Query("registrationId") String registrationId);

        /**
         * companyID rides on the query string even though the request is a POST.
         */
        @FormUrlEncoded
        @POST("?action=person.create")
        Call<Person> create(@Query("companyID") Integer companyID,
                            @Field("name") String name,
                            @Field("username") String username,
                            @Field("password") String password);

        @GET("?action=person.exists")
        Call<JsonResponse> exists(@Query("companyID") Integer companyID,
                                  @Query("username") String username);

        @FormUrlEncoded
        @POST("?action=person.linkedin.update")
        Call<Person> updateLinkedIn(@Query("tokenID") String tokenID,
                                    @Field("accessToken") String accessToken);

        /**
         * The field name goes in the query and its new value in the form body; editAtEvent below
         * does the same.
         */
        @FormUrlEncoded
        @POST("?action=person.edit")
        Call<JsonResponse> edit(@Query("tokenID") String tokenID,
                                @Query("key") String key,
                                @Field("value") String value);

        @FormUrlEncoded
        @POST("?action=event.person.edit")
        Call<JsonResponse> editAtEvent(@Query("tokenID") String tokenID,
                                       @Query("eventID") Integer eventID,
                                       @Query("personID") Integer personID,
                                       @Query("key") String key,
                                       @Field("value") String value);

        @FormUrlEncoded
        @POST("?action=person.tag.bind")
        Call<JsonResponse> bindTags(@Query("tokenID") String tokenID,
                                    @Field("tagIDs") String tagIDs);

        /**
         * Same split as editAtEvent: key on the URL, value in the form body.
         */
        @FormUrlEncoded
        @POST("?action=event.person.operate")
        Call<JsonResponse> operate(@Query("tokenID") String tokenID,
                                   @Query("eventID") Integer eventID,
                                   @Query("personID") Integer personID,
                                   @Query("key") String key,
                                   @Field("value") String value);

        /**
         * Print logging is a plain GET with the date as text.
         */
        @GET("?action=event.person.print")
        Call<JsonResponse> printLog(@Query("tokenID") String tokenID,
                                    @Query("eventID") Integer eventID,
                                    @Query("personID") Integer personID,
                                    @Query("date") String date);

        /**
         * rsvp carries SendRsvpEvent.accept.
         */
        @FormUrlEncoded
        @POST("?action=event.person.rsvp")
        Call<JsonResponse> rsvp(@Query("tokenID") String tokenID,
                                @Query("eventID") Integer eventID,
                                @Field("rsvp") Integer rsvp);

        /**
         * The voucher reply is kept raw as JsonResponse; GotVoucherEvent hands it on unparsed.
         */
        @GET("?action=event.person.voucher")
        Call<JsonResponse> voucher(@Query("tokenID") String tokenID,
                                   @Query("eventID") Integer eventID);
    }
}

/*
 * Application-wide EventBus subscriber that turns service results into follow-up work. It forwards
 * loaded people, speakers and lectures as save events, stores failed requests for a later retry,
 * writes chat summaries into the local database while asking for the next page, and updates the
 * signed-in user's voucher. It registers itself on the default bus in its constructor and keeps
 * the application context for the database and content helpers. Handlers marked MAIN run on the UI
 * thread, and ASYNC ones run on a bus worker thread.
 */
package com.dalmeria.inevent.service;

import android.app.Application;
import android.content.Context;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Chat;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.PendingRequest;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;
import com.dalmeria.inevent.helper.ToastHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplicationSubscribers {
    /**
     * A null iterator is what makes onRequestFailed store the request as a new pending request;
     * with a non-null one it does nothing.
     */
    public static class OnRequestFailedEvent {
        public final String json;
        public final String module;
        public final Iterator<PendingRequest> iterator;
        public final PendingRequest targetPendingRequest;

        public OnRequestFailedEvent(String json, String module,
                                    Iterator<PendingRequest> iterator,
                                    PendingRequest targetPendingRequest) {
            this.json = json;
            this.module = module;
            this.iterator = iterator;
            this.targetPendingRequest = targetPendingRequest;
        }
    }

    public static class OnRequestSuccessEvent {
        public final Iterator<PendingRequest> iterator;
        public final PendingRequest targetPendingRequest;

        public OnRequestSuccessEvent(Iterator<PendingRequest> iterator, PendingRequest targetPendingRequest) {
            this.iterator = iterator;
            this.targetPendingRequest = targetPendingRequest;
        }
    }

    private Context context;

    /**
     * Registers on construction, so each instance handles every matching event; two instances
     * would, for example, store each failed request twice.
     */
    public ApplicationSubscribers(Application application) {
        context = application.getApplicationContext();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkingPreload(PersonService.PeopleListEvent event) {
        if(context == null)
            return;

        // Passes on the raw response body together with the user, event and context that the save
        // event needs.
        EventBus.getDefault().post(
                new PersonService.PeopleListSaveEvent(event.response.body(), event.user, event.event, context)
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeakersPreload(SpeakerService.SpeakerListEvent event) {
        if(context == null)
            return;

        EventBus.getDefault().post(
                new SpeakerService.SaveSpeakerListEvent(event.response, event.event, context)
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchedulePreload(LectureService.LectureMeetingListEvent event) {
        if(context == null)
            return;

        // Lists loaded with autoSave off are not forwarded; the rest are passed on with the save
        // event's flag set to true.
        if(!event.autoSave)
            return;

        EventBus.getDefault().post(
                new LectureService.LectureMeetingListSaveEvent(event.response, true,
                        event.user, event.event, context)
        );
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRequestFailed(OnRequestFailedEvent event) {
        if(event.iterator != null)
            return;

        // Save this request for the next online connection
        DatabaseHelper helperOrm = ContentHelper.getDbHelper(context);
        // Stored with json and module as given and the flag false; a database error shows a toast
        // and the request is not kept.
        try {
            helperOrm.getPendingRequestDao().create(
                    new PendingRequest(event.json, event.module, false)
            );
        } catch(SQLException e) {
            ToastHelper.make(R.string.check_in_at_event_save_pending_request_error, context);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGotChattedEvent(ChatService.GotChattedEvent e) {
        // Stops on any status but 200 or on a missing or empty list; the empty page is also what
        // ends the paging chain below.
        if(e.response.code() != 200)
            return;

        if(e.response.body() == null || e.response.body().isEmpty())
            return;

        try {
            DatabaseHelper helperOrm = ContentHelper.getDbHelper(context);
            Dao<Person, Integer> personDao = helperOrm.getPersonDao();
            Dao<Chat, Integer> chatDao = helperOrm.getChatDao();
            Dao<PersonChat, Integer> personChatDao = helperOrm.getPersonChatDao();

            List<JsonResponse> responses = e.response.body();
            for(int i = 0; i < responses.size(); i++) {
                JsonResponse response = responses.get(i);

                JsonObject person = response.self,
                        lastChat = person.getAsJsonObject("lastChat");
                // Persons not already in the local database are skipped, so summaries are attached
                // only to known people.
                Person p = personDao.queryForId(person.get("personID").getAsInt());
                if(p == null)
                    continue;

                Chat chat;
                // If the person sent the last message, the chat runs from that person to the user;
                // otherwise it runs from the user to the person. viewed counts as true only when
                // it is the string "1".
                if(lastChat.get("senderID").getAsInt() == p.getPersonID())
                    chat = new Chat(
                            lastChat.get("chatID").getAsInt(),
                            p,
                            e.user,
                            lastChat.get("message").getAsString(),
                            lastChat.get("date").getAsLong(),
                            lastChat.get("viewed").getAsString().equals("1"));
                else
                    chat = new Chat(
                            lastChat.get("chatID").getAsInt(),
                            e.user,
                            p,
                            lastChat.get("message").getAsString(),
                            lastChat.get("date").getAsLong(),
                            lastChat.get("viewed").getAsString().equals("1"));
                // createOrUpdate matches on each object's ID field, so replaying the same page
                // updates rows instead of adding duplicates.
                chatDao.createOrUpdate(chat);

                PersonChat pc = new PersonChat(p, chat, e.event);
                personChatDao.createOrUpdate(pc);
            }

            // Asks for the next page of 20 after each processed page, so offset 0 leads to 20,
            // then 40. ChatService answers with another GotChattedEvent, and the loop runs until a
            // page comes back empty or fails. A SQLException stops it early.
            EventBus.getDefault().post(
                   new ChatService.FindChattedEvent(e.user, e.event, 20, e.offset + 20)
            );
        } catch(SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFindChattedEventError(ChatService.FindChattedEventError e) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotVoucherEvent(PersonService.GotVoucherEvent event) {
        // Needs a 200 response with a body and a signed-in user; otherwise the voucher is ignored.
        if(event.response == null || event.response.body() == null
                || event.response.code() != 200)
            return;

        GlobalContents contents = GlobalContents.getGlobalContents(context);
        Person authenticatedUser = contents.getAuthenticatedUser();
        if(authenticatedUser == null)
            return;

        JsonObject voucher = event.response.body().self;
        if(voucher == null)
            return;

        // The QR code is replaced only when the field is present and not JSON null, while the
        // whole voucher JSON is always stored.
        JsonElement elementQrCode = voucher.get("qrCode");
        if(elementQrCode != null && !elementQrCode.isJsonNull()) {
            String qrCode = elementQrCode.getAsString();
            if(qrCode != null)
                authenticatedUser.setQrCode(qrCode);
        }
        authenticatedUser.setVoucherJson(voucher.toString());

        DatabaseHelper helperOrm = ContentHelper.getDbHelper(context);
        if(helperOrm != null) {
            // The database update runs first; if it throws, setAuthenticatedUser and
            // insertAuthenticatedUser are skipped.
            try {
                helperOrm.getPersonDao().update(authenticatedUser);
                contents.setAuthenticatedUser(authenticatedUser);
                ContentHelper.getContentHelper(context).insertAuthenticatedUser(authenticatedUser, context);
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVoucherErrorEvent(PersonService.GetVoucherErrorEvent event) {
    }
}

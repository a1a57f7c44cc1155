package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One-to-one chat inside an event (API.md section 6): a conversation, the inbox of the caller's
 * conversations, sending and marking as read. Messages live in "chats" ({chatID, eventID,
 * senderID, receiverID, message, date, viewed}). Both people must be enrolled at the event.
 */
public final class PeopleActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("chat.find", PeopleActions::findChat);
        a.put("chat.create", PeopleActions::createChat);
        a.put("chat.view", PeopleActions::viewChat);
    }

    /** The caller, enrolled at the event of the request; 401 bad token, 403 not enrolled. */
    static JsonObject member(Req r, JsonObject e) {
        JsonObject user = r.requireUser();
        if (EventActions.enrollment(r.db, e, user) == null) throw Reply.fail(403, "Not enrolled at this event");
        return user;
    }

    /** Newest first; messages sent in the same second keep their order by id. */
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject c) -> J.l(c, "date", 0))
            .thenComparing(c -> J.l(c, "chatID", 0)).reversed();

    /**
     * With personID: the conversation of the caller with that person, newest first. Without: the
     * inbox, one row per person the caller talked to ({personID, name, image, unreadMessages,
     * lastChat}), latest conversation first. Both paged by limit/offset.
     */
    static Reply findChat(Req r) {
        JsonObject e = r.event();
        JsonObject user = member(r, e);
        String me = J.s(user, "personID");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : r.db.where("chats", "eventID", J.s(e, "eventID"))) {
            if (J.s(c, "senderID").equals(me) || J.s(c, "receiverID").equals(me)) mine.add(c);
        }
        mine.sort(NEWEST);

        if (r.num("personID") != null) {
            String other = String.valueOf(r.num("personID"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : mine) {
                if (J.s(c, "senderID").equals(other) || J.s(c, "receiverID").equals(other)) out.add(chat(c));
            }
            return Reply.page(out, r.offset(), r.limit(0));
        }

        Map<String, JsonObject> inbox = new LinkedHashMap<>();
        for (JsonObject c : mine) {
            String other = J.s(c, "senderID").equals(me) ? J.s(c, "receiverID") : J.s(c, "senderID");
            JsonObject row = inbox.get(other);
            if (row == null) {
                JsonObject p = r.db.find("people", "personID", other);
                if (p == null) continue;
                row = J.obj("personID", other, "name", J.s(p, "name"), "image", J.s(p, "image"),
                        "unreadMessages", 0, "lastChat", chat(c));
                inbox.put(other, row);
            }
            if (J.s(c, "senderID").equals(other) && !J.on(c, "viewed")) {
                row.addProperty("unreadMessages", J.l(row, "unreadMessages", 0) + 1);
            }
        }
        return Reply.page(new ArrayList<>(inbox.values()), r.offset(), r.limit(0));
    }

    static JsonObject chat(JsonObject c) {
        JsonObject o = c.deepCopy();
        J.def(o, "viewed", "0");
        return o;
    }

    /**
     * Sends message to personID. 409 blank message or no personID, 404 unknown person, 406 to
     * oneself, 403 when the receiver is not at the event or the event blocks chats.
     */
    static Reply createChat(Req r) {
        JsonObject e = r.event();
        JsonObject user = member(r, e);
        if (r.num("personID") == null) throw Reply.fail(409, "Missing parameter: personID");
        String message = r.need("message");
        JsonObject to = PersonActions.person(r.db, String.valueOf(r.num("personID")));
        if (to == user) throw Reply.fail(406, "You cannot send a message to yourself");
        if (EventActions.enrollment(r.db, e, to) == null) throw Reply.fail(403, "This person is not at this event");
        if (J.on(Views.eventTool(r.db, e), "blockChats")) throw Reply.fail(403, "Chats are blocked at this event");
        JsonObject c = r.db.insert("chats", "chatID", J.obj("eventID", J.s(e, "eventID"),
                "senderID", J.s(user, "personID"), "receiverID", J.s(to, "personID"), "message", message,
                "date", String.valueOf(J.now()), "viewed", "0"));
        return Reply.one(chat(c));
    }

    /** Marks the messages personID sent to the caller at the event as read; answers their count. */
    static Reply viewChat(Req r) {
        JsonObject e = r.event();
        JsonObject user = member(r, e);
        if (r.num("personID") == null) throw Reply.fail(409, "Missing parameter: personID");
        int n = 0;
        for (JsonObject c : r.db.where("chats", "eventID", J.s(e, "eventID"), "senderID", r.num("personID"),
                "receiverID", J.s(user, "personID"))) {
            if (!J.on(c, "viewed")) n++;
            c.addProperty("viewed", "1");
        }
        return Reply.one(J.obj("personID", String.valueOf(r.num("personID")), "viewed", n));
    }
}

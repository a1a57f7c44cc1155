package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * News and the notification flow (API.md sections 3, 7 and 12): the flow of an event as one
 * person sees it (news for everyone, for an activity they attend or for them, and what the event
 * holds for them, led by the RSVP request of events that ask for one), news received, and staff
 * sending or removing news.
 * Rows of "news" ({newsID, eventID, activityID, senderID, receiverID, message, date}); events
 * asking attendees to confirm are rows of "rsvpEvents" ({eventID}); the answer is the enrollment's
 * "rsvp" (event.person.rsvp). Activity attendees are rows of "activityPeople" ({activityID,
 * personID}). Each news sent also leaves one push per device of its receivers in the outbox
 * (channel "push", to = registrationId, text = the push data as JSON).
 */
public final class NewsActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("flow.find", NewsActions::flow);
        a.put("news.find", NewsActions::find);
        a.put("news.create", NewsActions::create);
        a.put("news.remove", NewsActions::remove);
    }

    static boolean attends(Db db, String activityID, String personID) {
        return db.find("activityPeople", "activityID", activityID, "personID", personID) != null;
    }

    /** Whether a person (null = anonymous) receives a news: sent to them, to an activity they attend, or to all. */
    static boolean receives(Db db, JsonObject news, JsonObject person) {
        String pid = person == null ? "" : J.s(person, "personID");
        if (!pid.isEmpty() && J.s(news, "senderID").equals(pid)) return true;
        if (!J.blank(J.s(news, "receiverID"))) return J.s(news, "receiverID").equals(pid);
        if (!J.blank(J.s(news, "activityID"))) return !pid.isEmpty() && attends(db, J.s(news, "activityID"), pid);
        return true;
    }

    /** The news of an event a person receives, newest first. */
    static List<JsonObject> received(Db db, JsonObject event, JsonObject person) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : db.where("news", "eventID", J.s(event, "eventID"))) {
            if (receives(db, n, person)) out.add(n);
        }
        out.sort(Comparator.comparingLong((JsonObject n) -> J.l(n, "date", 0)).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject n) -> J.l(n, "newsID", 0)).reversed()));
        return out;
    }

    /** A news as a flow item; a message between two people has senderRole 0, staff news 1. */
    static JsonObject flowItem(Db db, JsonObject n) {
        JsonObject sender = db.find("people", "personID", J.s(n, "senderID"));
        return J.obj("categoryType", "news", "newsID", J.s(n, "newsID"), "eventID", J.s(n, "eventID"),
                "activityID", J.s(n, "activityID"), "senderID", J.s(n, "senderID"),
                "receiverID", J.s(n, "receiverID"), "message", J.s(n, "message"),
                "senderName", J.s(sender, "name"), "senderRole", J.flag(J.blank(J.s(n, "receiverID"))),
                "timestamp", J.s(n, "date"), "type", "news");
    }

    /** A flow item of another kind than news, for the event; newsID -1, as it is no news. */
    static JsonObject item(String kind, JsonObject e, long timestamp, JsonObject o) {
        J.def(o, "activityID", "");
        o.addProperty("categoryType", kind);
        o.addProperty("type", kind);
        o.addProperty("newsID", "-1");
        o.addProperty("eventID", J.s(e, "eventID"));
        o.addProperty("timestamp", String.valueOf(timestamp));
        return o;
    }

    /** A feedback form as a flow item, answered once the person answered any of its questions. */
    static JsonObject form(Db db, JsonObject e, List<JsonObject> questions, JsonObject user, long timestamp, JsonObject o) {
        boolean answered = false;
        for (JsonObject q : questions) {
            answered |= db.find("answers", "feedbackID", J.s(q, "feedbackID"), "personID", J.s(user, "personID")) != null;
        }
        o.addProperty("answered", J.flag(answered));
        return item("feedback", e, timestamp, o);
    }

    /**
     * What the event holds for a person enrolled there (enr), besides news: the event's feedback
     * form; for each lecture they take part in, the lecture until it ends (activity, with its
     * fields), the call to ask a question while it runs, its polls (quiz) and its feedback form;
     * their QR code until the event ends; the event's ads; and each meeting they share with
     * someone that is not canceled (meeting, with the others' names, its place and the guests
     * checked in).
     */
    static List<JsonObject> personal(Db db, JsonObject e, JsonObject user, JsonObject enr) {
        String eventID = J.s(e, "eventID"), pid = J.s(user, "personID");
        long now = J.now();
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> forms = db.where("feedbacks", "eventID", eventID, "selection", "event");
        if (!forms.isEmpty()) out.add(form(db, e, forms, user, J.l(e, "dateEnd", 0), J.obj("text", J.s(e, "name"))));
        for (JsonObject a : db.where("activities", "eventID", eventID)) {
            if (!AgendaActions.takesPart(db, a, pid)) continue;
            String id = J.s(a, "activityID");
            long begin = J.l(a, "dateBegin", 0), end = J.l(a, "dateEnd", begin);
            if (now < end) out.add(item("activity", e, begin, AgendaActions.view(db, a, pid)));
            if (begin <= now && now < end) out.add(item("question", e, begin, J.obj("activityID", id, "text", J.s(a, "name"))));
            for (JsonObject q : db.where("quizzes", "activityID", id)) {
                boolean answered = db.find("quizAnswers", "quizID", J.s(q, "quizID"), "personID", pid) != null;
                out.add(item("quiz", e, J.l(q, "date", begin), J.obj("quizID", J.s(q, "quizID"), "activityID", id,
                        "text", J.s(q, "text"), "answered", J.flag(answered))));
            }
            forms = db.where("feedbacks", "activityID", id);
            if (!forms.isEmpty()) out.add(form(db, e, forms, user, end, J.obj("activityID", id, "text", J.s(a, "name"))));
        }
        if (now < J.l(e, "dateEnd", Long.MAX_VALUE)) {
            out.add(item("qrCode", e, J.l(enr, "date", J.l(e, "dateBegin", 0)), J.obj("text", J.s(e, "name"))));
        }
        for (JsonObject ad : db.where("ads", "eventID", eventID)) {
            out.add(item("ad", e, J.l(e, "dateBegin", 0), J.obj("adID", J.s(ad, "adID"), "image", J.s(ad, "image"))));
        }
        for (JsonObject m : db.where("meetings", "eventID", eventID)) {
            if ("canceled".equals(J.s(m, "status"))) continue;
            if (!J.s(m, "personID").equals(pid) && !AgendaActions.isGuest(m, pid)) continue;
            JsonObject v = AgendaActions.meeting(db, m);
            List<String> with = new ArrayList<>();
            if (!J.s(m, "personID").equals(pid)) with.add(J.s(v, "personName"));
            int present = 0;
            for (JsonElement g : v.getAsJsonArray("guests")) {
                JsonObject guest = g.getAsJsonObject();
                if (J.on(guest, "checkIn")) present++;
                if (!J.s(guest, "personID").equals(pid)) with.add(J.s(guest, "name"));
            }
            if (with.isEmpty()) continue;
            out.add(item("meeting", e, J.l(m, "dateBegin", 0), J.obj("meetingID", J.s(m, "meetingID"),
                    "personName", String.join(", ", with), "spot", J.s(m, "placeName"), "present", present,
                    "absent", v.getAsJsonArray("guests").size() - present)));
        }
        return out;
    }

    /**
     * The caller's flow at an event (selection "internal"): its news and, for enrolled people,
     * what the event holds for them, newest first, paged by limit/offset. Enrolled people of an
     * event that asks for an RSVP get it as an extra first item of the first page ({type: "rsvp",
     * rsvp: -1 unanswered, else 1/0}). 403 when the caller is not enrolled; anonymous callers see
     * the news for everyone.
     */
    static Reply flow(Req r) {
        JsonObject user = r.optionalUser();
        JsonObject e = r.event();
        JsonObject enr = user == null ? null : EventActions.enrollment(r.db, e, user);
        if (user != null && enr == null) throw Reply.fail(403, "Not enrolled at this event");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : received(r.db, e, user)) all.add(flowItem(r.db, n));
        if (enr != null) all.addAll(personal(r.db, e, user, enr));
        all.sort(Comparator.comparingLong((JsonObject n) -> J.l(n, "timestamp", 0)).reversed());
        int from = Math.min(r.offset(), all.size());
        int to = r.limit(0) <= 0 ? all.size() : (int) Math.min((long) from + r.limit(0), all.size());
        List<JsonObject> items = new ArrayList<>();
        // the RSVP request leads the first page, on top of its news (the app drops it from the list)
        if (from == 0 && enr != null && r.db.find("rsvpEvents", "eventID", J.s(e, "eventID")) != null) {
            items.add(J.obj("type", "rsvp", "categoryType", "rsvp", "eventID", J.s(e, "eventID"),
                    "rsvp", J.blank(J.s(enr, "rsvp")) ? "-1" : J.s(enr, "rsvp"), "timestamp", J.now()));
        }
        items.addAll(all.subList(from, to));
        return Reply.data(J.arr(items), all.size());
    }

    /** The news the caller received at an event (selection "self"), newest first, paged. */
    static Reply find(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        if (EventActions.enrollment(r.db, e, user) == null) throw Reply.fail(403, "Not enrolled at this event");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : received(r.db, e, user)) {
            JsonObject item = flowItem(r.db, n);
            item.addProperty("date", J.s(n, "date"));
            out.add(item);
        }
        return Reply.page(out, r.offset(), r.limit(0));
    }

    /**
     * Staff (event admins) send a message to everyone at the event, or to the attendees of one of
     * its activities (activityID). 403 not an admin, 404 unknown activity, 409 empty message.
     */
    static Reply create(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        if (!EventActions.isAdmin(r.db, e, user)) throw Reply.fail(403, "Only event staff can send messages");
        String message = r.need("message");
        String activityID = "";
        if (r.has("activityID") && !J.blank(r.get("activityID"))) {
            JsonObject activity = r.db.find("activities", "activityID", r.get("activityID").trim());
            if (activity == null || !J.s(activity, "eventID").equals(J.s(e, "eventID"))) {
                throw Reply.fail(404, "Activity not found");
            }
            activityID = J.s(activity, "activityID");
        }
        JsonObject n = r.db.insert("news", "newsID", J.obj("eventID", J.s(e, "eventID"), "activityID", activityID,
                "senderID", J.s(user, "personID"), "receiverID", "", "message", message,
                "date", String.valueOf(J.now())));
        push(r, e, n);
        return Reply.one(flowItem(r.db, n));
    }

    /** One push per device of every receiver but the sender. */
    static void push(Req r, JsonObject event, JsonObject n) {
        String uri = J.blank(J.s(n, "activityID")) ? "news/event.create" : "news/activity.create";
        for (JsonObject enr : r.db.where("enrollments", "eventID", J.s(event, "eventID"))) {
            JsonObject p = r.db.find("people", "personID", J.s(enr, "personID"));
            if (p == null || J.s(p, "personID").equals(J.s(n, "senderID")) || !receives(r.db, n, p)) continue;
            for (JsonObject d : r.db.where("devices", "personID", J.s(p, "personID"))) {
                if (J.blank(J.s(d, "registrationId"))) continue;
                JsonObject data = J.obj("uri", uri, "companyID", J.s(event, "companyID"),
                        "eventID", J.s(event, "eventID"), "eventName", J.s(event, "name"),
                        "personID", J.s(p, "personID"), "value", J.s(n, "newsID"), "message", J.s(n, "message"));
                r.send("push", J.s(d, "registrationId"), uri, data.toString());
            }
        }
    }

    /** Removes a news; admins of its event only (403), 404 when unknown. */
    static Reply remove(Req r) {
        JsonObject user = r.requireUser();
        Long id = r.num("newsID");
        JsonObject n = id == null ? null : r.db.find("news", "newsID", id);
        if (n == null) throw Reply.fail(404, "News not found");
        JsonObject e = r.db.find("events", "eventID", J.s(n, "eventID"));
        if (e == null || !EventActions.isAdmin(r.db, e, user)) throw Reply.fail(403, "Only event staff can remove news");
        r.db.delete("news", n);
        return Reply.empty();
    }
}

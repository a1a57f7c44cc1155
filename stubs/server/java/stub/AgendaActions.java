package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The agenda (API.md section 4): an event's activities (lectures), enrollment in them, and the
 * staff's create, edit, delay and remove. Lectures live in "activities" ({activityID, eventID,
 * name, description, placeID, placeName, location, dateBegin, dateEnd, capacity, stream,
 * hasFeedback, lockOperations, tagIDs, speakerIDs}); who takes part in "activityPeople"
 * ({activityID, personID, date}). A speaker belongs to a lecture when the lecture's speakerIDs
 * name it or its own activityIDs name the lecture. Meetings ("meetings" rows with meetingID,
 * eventID, personID (the host), dateBegin, dateEnd and guests, as ids or {personID, status})
 * join the list for selection=all-meeting.
 */
public final class AgendaActions implements Action.Area {

    /** Lecture keys that are bookkeeping only. */
    static final List<String> HIDDEN = Arrays.asList("tagIDs", "speakerIDs");
    /** Keys activity.edit may change. */
    static final List<String> EDITABLE = Arrays.asList("name", "description", "dateBegin", "dateEnd", "location",
            "placeID", "placeName", "capacity", "stream", "highlight", "hasFeedback", "lockOperations");

    @Override
    public void register(Map<String, Action> a) {
        a.put("activity.find", AgendaActions::find);
        a.put("activity.get", AgendaActions::get);
        a.put("activity.create", AgendaActions::create);
        a.put("activity.edit", AgendaActions::edit);
        a.put("activity.remove", AgendaActions::remove);
        a.put("activity.delay", AgendaActions::delay);
        a.put("activity.person.bind", r -> enroll(r, true));
        a.put("activity.person.dismiss", r -> enroll(r, false));
        a.put("activity.stream.get", AgendaActions::stream);
    }

    /** The lecture named by the activityID parameter; 404 when unknown. */
    static JsonObject activity(Req r) {
        Long id = r.num("activityID");
        JsonObject a = id == null ? null : r.db.find("activities", "activityID", id);
        if (a == null) throw Reply.fail(404, "Activity not found");
        return a;
    }

    static JsonObject eventOf(Db db, JsonObject a) {
        return db.find("events", "eventID", J.s(a, "eventID"));
    }

    static boolean takesPart(Db db, JsonObject a, String personID) {
        return db.find("activityPeople", "activityID", J.s(a, "activityID"), "personID", personID) != null;
    }

    /** Staff of the lecture's event. */
    static boolean isStaff(Db db, JsonObject a, JsonObject user) {
        JsonObject e = eventOf(db, a);
        return e != null && EventActions.isAdmin(db, e, user);
    }

    /** The caller as staff of the lecture's event; 403 otherwise. */
    static void requireStaff(Db db, JsonObject a, JsonObject user) {
        if (!isStaff(db, a, user)) throw Reply.fail(403, "Only the event's staff can do this");
    }

    /**
     * How the event's view moves its stored dateBegin into the two date fields the app reads
     * ([shift of dateBegin, shift of dateBeginTimezone]); lectures follow the same rule.
     */
    static long[] shifts(Db db, JsonObject e) {
        if (e == null) return new long[]{0, 0};
        JsonObject v = Views.event(db, e, null);
        long b = J.l(e, "dateBegin", 0);
        return new long[]{J.l(v, "dateBegin", b) - b, J.l(v, "dateBeginTimezone", b) - b};
    }

    /** A lecture as the app parses it, with "approved" = the given person takes part. */
    static JsonObject view(Db db, JsonObject a, String personID) {
        long[] shift = shifts(db, eventOf(db, a));
        JsonObject o = J.without(a, HIDDEN);
        for (String k : new String[]{"groupID", "name", "description", "latitude", "longitude", "location",
                "placeName", "personID", "stream"}) {
            J.def(o, k, "");
        }
        for (String k : new String[]{"placeID", "general", "highlight", "priori", "hasFeedback", "lockOperations"}) {
            J.def(o, k, "0");
        }
        long begin = J.l(a, "dateBegin", 0), end = J.l(a, "dateEnd", begin);
        o.addProperty("dateBegin", String.valueOf(begin + shift[0]));
        o.addProperty("dateEnd", String.valueOf(end + shift[0]));
        o.addProperty("dateBeginTimezone", String.valueOf(begin + shift[1]));
        o.addProperty("dateEndTimezone", String.valueOf(end + shift[1]));
        long capacity = J.l(a, "capacity", 1000);
        int entries = db.where("activityPeople", "activityID", J.s(a, "activityID")).size();
        o.addProperty("capacity", String.valueOf(capacity));
        o.addProperty("oversize", String.valueOf(capacity));
        o.addProperty("entries", String.valueOf(entries));
        o.addProperty("approved", J.flag(personID != null && takesPart(db, a, personID)));
        o.addProperty("mayEnroll", J.flag(!J.on(a, "lockOperations") && entries < capacity));
        o.addProperty("hasQuiz", J.flag(!db.where("quizzes", "activityID", J.s(a, "activityID")).isEmpty()));
        o.addProperty("hasMaterial", J.flag(!db.where("materials", "activityID", J.s(a, "activityID")).isEmpty()));
        o.add("tags", Views.tags(db, a));
        o.add("speakers", speakers(db, a));
        return o;
    }

    /** The lecture's speakers, each with its "activities" [{activityID}] and "tags". */
    static JsonArray speakers(Db db, JsonObject a) {
        String id = J.s(a, "activityID");
        List<String> named = J.ids(a, "speakerIDs");
        JsonArray out = new JsonArray();
        for (JsonObject s : db.table("speakers")) {
            if (!named.contains(J.s(s, "speakerID")) && !J.ids(s, "activityIDs").contains(id)) continue;
            JsonObject o = J.without(s, Arrays.asList("activityIDs", "tagIDs"));
            for (String k : new String[]{"name", "email", "headline", "description", "image", "facebook", "linkedIn",
                    "twitter", "instagram", "website", "category"}) {
                J.def(o, k, "");
            }
            JsonArray acts = new JsonArray();
            for (JsonObject other : db.where("activities", "eventID", J.s(s, "eventID"))) {
                String oid = J.s(other, "activityID");
                if (J.ids(other, "speakerIDs").contains(J.s(s, "speakerID")) || J.ids(s, "activityIDs").contains(oid)) {
                    acts.add(J.obj("activityID", oid, "name", J.s(other, "name")));
                }
            }
            o.add("activities", acts);
            o.add("tags", Views.tags(db, s));
            out.add(o);
        }
        return out;
    }

    /**
     * Every lecture of the event, soonest first, each with "approved" for personID (else the
     * caller). selection=all-meeting adds that person's meetings that are not canceled. The app
     * replaces its stored agenda with this list, so lectures are never left out.
     */
    static Reply find(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        String personID = r.num("personID") != null ? String.valueOf(r.num("personID")) : J.s(user, "personID");
        if (EventActions.enrollment(r.db, e, user) == null) throw Reply.fail(403, "Not enrolled at this event");
        List<JsonObject> rows = new ArrayList<>(r.db.where("activities", "eventID", J.s(e, "eventID")));
        rows.sort(Comparator.comparingLong((JsonObject a) -> J.l(a, "dateBegin", 0)).thenComparing(a -> J.s(a, "name")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) out.add(view(r.db, a, personID));
        if ("all-meeting".equals(r.get("selection"))) {
            for (JsonObject m : r.db.where("meetings", "eventID", J.s(e, "eventID"))) {
                if (!J.s(m, "personID").equals(personID) && !isGuest(m, personID)) continue;
                out.add(meeting(r.db, m));
            }
        }
        return Reply.list(out);
    }

    /**
     * A meeting as the agenda parses it (API.md 13.6): its dates shifted as the event's are, the
     * host's name, and guests as objects (rows may name them by id only).
     */
    static JsonObject meeting(Db db, JsonObject m) {
        long[] shift = shifts(db, db.find("events", "eventID", J.s(m, "eventID")));
        JsonObject o = m.deepCopy();
        long begin = J.l(m, "dateBegin", 0), end = J.l(m, "dateEnd", begin);
        o.addProperty("dateBegin", String.valueOf(begin + shift[0]));
        o.addProperty("dateEnd", String.valueOf(end + shift[0]));
        o.addProperty("dateBeginTimezone", String.valueOf(begin + shift[1]));
        o.addProperty("dateEndTimezone", String.valueOf(end + shift[1]));
        JsonObject host = db.find("people", "personID", J.s(m, "personID"));
        J.def(o, "personName", host == null ? "" : J.s(host, "name"));
        for (String k : new String[]{"placeName", "type", "status"}) J.def(o, k, "");
        J.def(o, "placeID", "0");
        J.def(o, "capacity", "1");
        J.def(o, "maySubscribe", "0");
        JsonArray guests = new JsonArray();
        JsonElement g = m.get("guests");
        if (g != null && g.isJsonArray()) {
            for (JsonElement x : g.getAsJsonArray()) {
                JsonObject guest = x.isJsonObject() ? x.getAsJsonObject().deepCopy() : J.obj("personID", x.getAsString());
                JsonObject p = db.find("people", "personID", J.s(guest, "personID"));
                J.def(guest, "name", p == null ? "" : J.s(p, "name"));
                J.def(guest, "image", p == null ? "" : J.s(p, "image"));
                J.def(guest, "status", "1");
                J.def(guest, "checkIn", "0");
                guests.add(guest);
            }
        }
        o.add("guests", guests);
        return o;
    }

    static boolean isGuest(JsonObject meeting, String personID) {
        JsonElement g = meeting.get("guests");
        if (g == null || !g.isJsonArray()) return false;
        for (JsonElement x : g.getAsJsonArray()) {
            String id = x.isJsonObject() ? J.s(x.getAsJsonObject(), "personID") : x.getAsString();
            if (id.equals(personID)) return true;
        }
        return false;
    }

    static Reply get(Req r) {
        JsonObject user = r.optionalUser();
        JsonObject a = activity(r);
        return Reply.one(view(r.db, a, user == null ? null : J.s(user, "personID")));
    }

    /** Staff add a lecture by name; it starts as a one-hour slot at the start of the event. */
    static Reply create(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        if (!EventActions.isAdmin(r.db, e, user)) throw Reply.fail(403, "Only the event's staff can add activities");
        String name = r.need("name");
        long begin = J.l(e, "dateBegin", J.now());
        JsonObject a = r.db.insert("activities", "activityID", J.obj("eventID", J.s(e, "eventID"), "name", name,
                "dateBegin", String.valueOf(begin), "dateEnd", String.valueOf(begin + 3600),
                "tagIDs", new JsonArray(), "speakerIDs", new JsonArray()));
        return Reply.one(view(r.db, a, J.s(user, "personID")));
    }

    /**
     * One key/value per call (staff only). A date outside the event's days is saved but answered
     * with 406, as is an end before the begin.
     */
    static Reply edit(Req r) {
        JsonObject user = r.requireUser();
        JsonObject a = activity(r);
        requireStaff(r.db, a, user);
        String key = r.need("key");
        if (!EDITABLE.contains(key)) throw Reply.fail(406, "This field cannot be changed");
        String value = r.get("value", "").trim();
        boolean date = key.equals("dateBegin") || key.equals("dateEnd");
        if (date) {
            // the app sends the date as it reads it; stored as the event's own dates are
            try {
                value = String.valueOf(Long.parseLong(value) - shifts(r.db, eventOf(r.db, a))[0]);
            } catch (NumberFormatException ex) {
                throw Reply.fail(409, "Dates are Unix seconds");
            }
        }
        a.addProperty(key, value);
        if (date) {
            JsonObject e = eventOf(r.db, a);
            long day = 86400, v = Long.parseLong(value);
            boolean outside = e != null && (v < J.l(e, "dateBegin", 0) - day || v > J.l(e, "dateEnd", 0) + day);
            boolean reversed = J.l(a, "dateEnd", 0) < J.l(a, "dateBegin", 0) && key.equals("dateEnd");
            if (outside || reversed) throw Reply.fail(406, "Saved, but the dates are not valid for this event");
        }
        return Reply.one(view(r.db, a, J.s(user, "personID")));
    }

    static Reply remove(Req r) {
        JsonObject user = r.requireUser();
        JsonObject a = activity(r);
        requireStaff(r.db, a, user);
        r.db.delete("activities", a);
        for (JsonObject p : r.db.where("activityPeople", "activityID", J.s(a, "activityID"))) {
            r.db.delete("activityPeople", p);
        }
        return Reply.empty();
    }

    /**
     * Moves a lecture later by minutes (1..600); with subsequent=1 the event's lectures that begin
     * at or after its former begin on the same day move too. Answers every lecture moved.
     */
    static Reply delay(Req r) {
        JsonObject user = r.requireUser();
        JsonObject a = activity(r);
        requireStaff(r.db, a, user);
        Long minutes = r.num("minutes");
        if (minutes == null || minutes < 1 || minutes > 600) throw Reply.fail(409, "minutes must be 1 to 600");
        long begin = J.l(a, "dateBegin", 0), shift = minutes * 60;
        List<JsonObject> moved = new ArrayList<>();
        moved.add(a);
        if ("1".equals(r.get("subsequent"))) {
            for (JsonObject o : r.db.where("activities", "eventID", J.s(a, "eventID"))) {
                long b = J.l(o, "dateBegin", 0);
                if (o != a && b >= begin && b < begin - Math.floorMod(begin, 86400) + 86400) moved.add(o);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : moved) {
            o.addProperty("dateBegin", String.valueOf(J.l(o, "dateBegin", 0) + shift));
            o.addProperty("dateEnd", String.valueOf(J.l(o, "dateEnd", 0) + shift));
            out.add(view(r.db, o, J.s(user, "personID")));
        }
        return Reply.list(out);
    }

    /**
     * The caller (or, for staff, personID) joins or leaves a lecture. 403 not enrolled at the
     * event, 406 locked, 409 full. Answers the lecture as that person now sees it.
     */
    static Reply enroll(Req r, boolean join) {
        JsonObject user = r.requireUser();
        JsonObject a = activity(r);
        JsonObject e = eventOf(r.db, a);
        JsonObject person = user;
        if (r.num("personID") != null && r.num("personID") != J.l(user, "personID", 0)) {
            requireStaff(r.db, a, user);
            person = r.db.find("people", "personID", r.num("personID"));
            if (person == null) throw Reply.fail(404, "Person not found");
        }
        JsonObject enr = e == null ? null : EventActions.enrollment(r.db, e, person);
        if (enr == null || !J.on(enr, "approved")) throw Reply.fail(403, "Not enrolled at this event");
        String pid = J.s(person, "personID");
        JsonObject row = r.db.find("activityPeople", "activityID", J.s(a, "activityID"), "personID", pid);
        if (join != (row != null)) {
            if (J.on(a, "lockOperations") && person == user) throw Reply.fail(406, "This activity's list is closed");
            if (join) {
                int entries = r.db.where("activityPeople", "activityID", J.s(a, "activityID")).size();
                if (entries >= J.l(a, "capacity", 1000)) throw Reply.fail(409, "There are no seats left");
                r.db.insert("activityPeople", null, J.obj("activityID", J.s(a, "activityID"), "personID", pid,
                        "date", String.valueOf(J.now())));
            } else {
                r.db.delete("activityPeople", row);
            }
        }
        return Reply.one(view(r.db, a, pid));
    }

    /** The address of a lecture's live stream; 404 when it has none. */
    static Reply stream(Req r) {
        r.requireUser();
        JsonObject a = activity(r);
        if (J.blank(J.s(a, "stream"))) throw Reply.fail(404, "This activity has no stream");
        return Reply.one(J.obj("activityID", J.s(a, "activityID"), "stream", J.s(a, "stream")));
    }
}

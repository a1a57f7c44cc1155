package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Meetings (API.md section 9). A meeting lives in "meetings" as the app parses it ({meetingID,
 * eventID, personID (host), personName, dateBegin, dateBeginTimezone, dateEnd, dateEndTimezone,
 * placeID, placeName, type, capacity, maySubscribe, status, guests: [{personID, name, image,
 * status, checkIn}]}), so the agenda's activity.find can list it as it is. A guest's status is 1
 * (taking part) or 0 (invited, not answered). Booking a meeting uses up one of the attendee's
 * meeting quota (enrollment meetingQuotaAmount / meetingQuotaRemaining; no amount = no limit).
 */
public final class MeetingActions implements Action.Area {

    /** Keys meeting.edit may change. */
    static final List<String> EDITABLE = java.util.Arrays.asList("status", "placeName", "capacity", "dateBegin",
            "dateEnd", "maySubscribe");
    /** A guest may check in from this many seconds before the start until the end. */
    static final long CHECK_IN_EARLY = 15 * 60;

    @Override
    public void register(Map<String, Action> a) {
        a.put("meeting.get", MeetingActions::get);
        a.put("meeting.find", MeetingActions::find);
        a.put("meeting.create", MeetingActions::create);
        a.put("meeting.edit", MeetingActions::edit);
        a.put("meeting.remove", MeetingActions::remove);
        a.put("meeting.person.bind", MeetingActions::bind);
        a.put("meeting.person.dismiss", MeetingActions::dismiss);
        a.put("meeting.person.rsvp", MeetingActions::rsvp);
        a.put("meeting.person.checkIn", MeetingActions::checkIn);
    }

    /** The meeting named by meetingID (of eventID when sent); 404 when unknown. */
    static JsonObject meeting(Req r) {
        Long id = r.num("meetingID");
        JsonObject m = id == null ? null : r.db.find("meetings", "meetingID", id);
        if (m == null || (r.num("eventID") != null && !J.s(m, "eventID").equals(String.valueOf(r.num("eventID"))))) {
            throw Reply.fail(404, "Meeting not found");
        }
        return m;
    }

    static JsonObject guest(JsonObject m, String personID) {
        for (JsonElement g : m.getAsJsonArray("guests")) {
            if (J.s(g.getAsJsonObject(), "personID").equals(personID)) return g.getAsJsonObject();
        }
        return null;
    }

    static boolean isHost(JsonObject m, JsonObject user) {
        return J.s(m, "personID").equals(J.s(user, "personID"));
    }

    /** The host, the event's admins, or (when guestsToo) a guest; 403 for anyone else. */
    static void requireAccess(Req r, JsonObject m, JsonObject user, boolean guestsToo) {
        if (isHost(m, user) || EventActions.isAdmin(r.db, r.eventOf(m), user)) return;
        if (guestsToo && guest(m, J.s(user, "personID")) != null) return;
        throw Reply.fail(403, "No access to this meeting");
    }

    /** The stored row with current names and pictures, and the place also as {name}. */
    static JsonObject view(Db db, JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonObject host = db.find("people", "personID", J.s(m, "personID"));
        if (host != null) o.addProperty("personName", J.s(host, "name"));
        for (JsonElement g : o.getAsJsonArray("guests")) {
            JsonObject p = db.find("people", "personID", J.s(g.getAsJsonObject(), "personID"));
            if (p != null) {
                g.getAsJsonObject().addProperty("name", J.s(p, "name"));
                g.getAsJsonObject().addProperty("image", J.s(p, "image"));
            }
        }
        o.add("place", J.obj("name", J.s(m, "placeName")));
        return o;
    }

    /** Guests taking part or invited (status 0 or 1). */
    static int taken(JsonObject m) {
        int n = 0;
        for (JsonElement g : m.getAsJsonArray("guests")) if (J.l(g.getAsJsonObject(), "status", 0) >= 0) n++;
        return n;
    }

    /** Open meetings stay bookable while they have room. */
    static void updateVacancy(JsonObject m) {
        if (J.s(m, "open").equals("1")) {
            m.addProperty("maySubscribe", J.flag(taken(m) < J.l(m, "capacity", 1) && !J.s(m, "status").equals("canceled")));
        }
    }

    static Reply get(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = meeting(r);
        if (EventActions.enrollment(r.db, r.eventOf(m), user) == null) throw Reply.fail(403, "Not enrolled at this event");
        return Reply.one(view(r.db, m));
    }

    /**
     * The meetings of a person (personID, else the caller) at an event, as host or guest, soonest
     * first; canceled ones are left out.
     */
    static Reply find(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        if (EventActions.enrollment(r.db, e, user) == null) throw Reply.fail(403, "Not enrolled at this event");
        String personID = r.num("personID") != null ? String.valueOf(r.num("personID")) : J.s(user, "personID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.db.where("meetings", "eventID", J.s(e, "eventID"))) {
            if (J.s(m, "status").equals("canceled")) continue;
            if (J.s(m, "personID").equals(personID) || guest(m, personID) != null) out.add(view(r.db, m));
        }
        out.sort(Comparator.comparingLong(m -> J.l(m, "dateBegin", 0)));
        return Reply.list(out);
    }

    /**
     * A new open meeting, bookable by attendees while it has room. The host is the caller, or the
     * person named by personID when an admin adds it to that person's agenda (403 otherwise). 409
     * missing fields; 406 an end not after the begin, or times outside the event.
     */
    static Reply create(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject host = user;
        if (r.num("personID") != null && !String.valueOf(r.num("personID")).equals(J.s(user, "personID"))) {
            if (!EventActions.isAdmin(r.db, e, user)) throw Reply.fail(403, "Only admins add meetings for others");
            host = PersonActions.person(r.db, String.valueOf(r.num("personID")));
        }
        if (EventActions.enrollment(r.db, e, host) == null) throw Reply.fail(403, "Not enrolled at this event");
        long begin = number(r, "dateBegin"), end = number(r, "dateEnd");
        long capacity = number(r, "capacity");
        if (end <= begin) throw Reply.fail(406, "The meeting must end after it begins");
        if (begin < J.l(e, "dateBegin", 0) || end > J.l(e, "dateEnd", Long.MAX_VALUE)) {
            throw Reply.fail(406, "The meeting must be within the event");
        }
        if (capacity < 1) throw Reply.fail(406, "The capacity must be at least 1");
        long offset = Views.offset(J.s(e, "timezone"), begin);
        JsonObject m = r.db.insert("meetings", "meetingID", J.obj("eventID", J.s(e, "eventID"),
                "personID", J.s(host, "personID"), "personName", J.s(host, "name"),
                "dateBegin", String.valueOf(begin), "dateBeginTimezone", r.get("dateBeginTimezone", String.valueOf(begin + offset)),
                "dateEnd", String.valueOf(end), "dateEndTimezone", r.get("dateEndTimezone", String.valueOf(end + offset)),
                "placeID", J.blank(r.get("placeName")) ? "-1" : "0", "placeName", r.get("placeName", "").trim(),
                "type", "", "capacity", String.valueOf(capacity), "maySubscribe", "1", "open", "1", "status", "",
                "guests", new JsonArray()));
        return Reply.one(view(r.db, m));
    }

    static long number(Req r, String name) {
        r.need(name);
        Long v = r.num(name);
        if (v == null) throw Reply.fail(409, "Not a number: " + name);
        return v;
    }

    /** key/value by the host or an admin. Canceling (status=canceled) closes the meeting. */
    static Reply edit(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = meeting(r);
        requireAccess(r, m, user, false);
        String key = r.need("key");
        if (!EDITABLE.contains(key)) throw Reply.fail(406, "This field cannot be changed");
        m.addProperty(key, r.get("value", "").trim());
        if (key.equals("status") && J.s(m, "status").equals("canceled")) restoreQuotas(r, m);
        updateVacancy(m);
        return Reply.one(view(r.db, m));
    }

    static Reply remove(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = meeting(r);
        requireAccess(r, m, user, false);
        restoreQuotas(r, m);
        r.db.delete("meetings", m);
        return Reply.empty();
    }

    /**
     * Without personID the caller books an open meeting: 403 not bookable, 409 full, 406 no quota
     * left or already in it. With personID the host or an admin adds that person (type=scheduling
     * marks a scheduled appointment): 406 when the host and that person already share a meeting.
     */
    static Reply bind(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = meeting(r);
        JsonObject e = r.eventOf(m);
        if (J.s(m, "status").equals("canceled")) throw Reply.fail(403, "The meeting was canceled");
        if (r.num("personID") == null) {
            JsonObject enr = EventActions.enrollment(r.db, e, user);
            if (enr == null) throw Reply.fail(403, "Not enrolled at this event");
            if (!J.on(m, "open") && !J.on(m, "maySubscribe")) throw Reply.fail(403, "This meeting is not open");
            if (isHost(m, user) || guest(m, J.s(user, "personID")) != null) throw Reply.fail(406, "Already in this meeting");
            if (taken(m) >= J.l(m, "capacity", 1)) throw Reply.fail(409, "The meeting is full");
            boolean limited = !J.s(enr, "meetingQuotaAmount").isEmpty();
            if (limited && J.l(enr, "meetingQuotaRemaining", 0) <= 0) throw Reply.fail(406, "No meetings left in the quota");
            if (limited) enr.addProperty("meetingQuotaRemaining", String.valueOf(J.l(enr, "meetingQuotaRemaining", 0) - 1));
            addGuest(r.db, m, user, 1);
        } else {
            requireAccess(r, m, user, false);
            JsonObject p = PersonActions.person(r.db, String.valueOf(r.num("personID")));
            if (EventActions.enrollment(r.db, e, p) == null) throw Reply.fail(404, "Person not enrolled at this event");
            if (isHost(m, p)) throw Reply.fail(406, "This person hosts the meeting");
            for (JsonObject other : r.db.where("meetings", "eventID", J.s(e, "eventID"))) {
                if (J.s(other, "status").equals("canceled")) continue;
                boolean hostIn = isHost(other, m) || guest(other, J.s(m, "personID")) != null;
                boolean personIn = isHost(other, p) || guest(other, J.s(p, "personID")) != null;
                if (hostIn && personIn) throw Reply.fail(406, "These two people already have a meeting together");
            }
            if (taken(m) >= J.l(m, "capacity", 1)) throw Reply.fail(409, "The meeting is full");
            if ("scheduling".equals(r.get("type"))) m.addProperty("type", "scheduling");
            addGuest(r.db, m, p, 1);
        }
        updateVacancy(m);
        return Reply.one(view(r.db, m));
    }

    static void addGuest(Db db, JsonObject m, JsonObject p, int status) {
        m.getAsJsonArray("guests").add(J.obj("personID", J.s(p, "personID"), "name", J.s(p, "name"),
                "image", J.s(p, "image"), "status", status, "checkIn", 0));
    }

    /** Removes a guest; a guest who booked it gets the quota back. */
    static void dropGuest(Req r, JsonObject m, String personID) {
        JsonObject g = guest(m, personID);
        if (g == null) throw Reply.fail(404, "Not in this meeting");
        m.getAsJsonArray("guests").remove(g);
        restoreQuota(r, m, personID);
        updateVacancy(m);
    }

    static void restoreQuotas(Req r, JsonObject m) {
        for (JsonElement g : m.getAsJsonArray("guests")) restoreQuota(r, m, J.s(g.getAsJsonObject(), "personID"));
    }

    static void restoreQuota(Req r, JsonObject m, String personID) {
        if (!J.s(m, "open").equals("1")) return;
        JsonObject enr = r.db.find("enrollments", "eventID", J.s(m, "eventID"), "personID", personID);
        if (enr != null && !J.s(enr, "meetingQuotaAmount").isEmpty()) {
            long back = Math.min(J.l(enr, "meetingQuotaRemaining", 0) + 1, J.l(enr, "meetingQuotaAmount", 0));
            enr.addProperty("meetingQuotaRemaining", String.valueOf(back));
        }
    }

    /** The host or an admin takes personID out; a guest may take themself out. */
    static Reply dismiss(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = meeting(r);
        String personID = r.num("personID") != null ? String.valueOf(r.num("personID")) : J.s(user, "personID");
        if (!personID.equals(J.s(user, "personID"))) requireAccess(r, m, user, false);
        dropGuest(r, m, personID);
        return Reply.one(view(r.db, m));
    }

    /**
     * The caller declines (rsvp=0, with a reason). A guest with cancel=1 leaves and the meeting
     * goes on; otherwise, and always for the host, the meeting is canceled. 403 for others.
     */
    static Reply rsvp(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = meeting(r);
        if (!"0".equals(r.get("rsvp", "0"))) throw Reply.fail(409, "Only declining is supported");
        boolean guest = guest(m, J.s(user, "personID")) != null;
        if (!guest && !isHost(m, user)) throw Reply.fail(403, "No access to this meeting");
        if (guest && "1".equals(r.get("cancel"))) {
            dropGuest(r, m, J.s(user, "personID"));
        } else {
            m.addProperty("status", "canceled");
            m.addProperty("reason", r.get("reason", ""));
            restoreQuotas(r, m);
            updateVacancy(m);
        }
        return Reply.one(view(r.db, m));
    }

    /**
     * A guest checks in (or, with personID, the host or an admin checks a guest in) from 15
     * minutes before the start until the end; 403 outside that time or for non-guests.
     */
    static Reply checkIn(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = meeting(r);
        String personID = J.s(user, "personID");
        if (r.num("personID") != null && !String.valueOf(r.num("personID")).equals(personID)) {
            requireAccess(r, m, user, false);
            personID = String.valueOf(r.num("personID"));
        }
        JsonObject g = guest(m, personID);
        long now = J.now();
        if (g == null || now < J.l(m, "dateBegin", 0) - CHECK_IN_EARLY || now > J.l(m, "dateEnd", 0)) {
            throw Reply.fail(403, "Check-in is not possible now");
        }
        g.addProperty("checkIn", 1);
        return Reply.one(view(r.db, m));
    }
}

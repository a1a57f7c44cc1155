package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Check-in and access control (API.md section 11 and the activity.person.* lookups of the
 * scanner and the attendance list). Staff of an event (admins, collectors, check-in controllers)
 * check people in and out of the event or of one of its activities. Presence at the event is the
 * enrollment's "present" flag; presence at an activity is the "present" flag of the person's
 * "activityPeople" row (the lectures are in "activities"). Every pass is logged in "checklogs"
 * ({checklogID, eventID, activityID, personID, type in|out, date, byID}).
 */
public final class CheckInActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("checklog.checkIn", r -> check(r, true));
        a.put("checklog.checkOut", r -> check(r, false));
        a.put("checklog.stats", CheckInActions::stats);
        a.put("activity.person.find", CheckInActions::findAtActivity);
        a.put("activity.person.get", CheckInActions::getAtActivity);
        a.put("activity.person.operate", CheckInActions::operateAtActivity);
    }

    /** The caller, who must be staff of the event (403 otherwise). */
    static JsonObject staff(Req r, JsonObject event) {
        JsonObject user = r.requireUser();
        if (!PersonActions.isStaff(r.db, event, user)) throw Reply.fail(403, "Only event staff can do this");
        return user;
    }

    /** The activity named by activityID, of the given event when one is given; 404 when unknown. */
    static JsonObject activity(Req r, JsonObject event) {
        Long id = r.num("activityID");
        JsonObject a = id == null ? null : r.db.find("activities", "activityID", id);
        if (a == null || (event != null && !J.s(a, "eventID").equals(J.s(event, "eventID")))) {
            throw Reply.fail(404, "Activity not found");
        }
        return a;
    }

    /** The person a scanned code names: a personID, or else an enrollment's qrCode at the event. */
    static JsonObject byCode(Db db, JsonObject event, String code) {
        if (J.blank(code)) return null;
        String c = code.trim();
        JsonObject p = c.matches("\\d+") ? db.find("people", "personID", c) : null;
        if (p != null) return p;
        JsonObject enr = db.find("enrollments", "eventID", J.s(event, "eventID"), "qrCode", c);
        return enr == null ? null : db.find("people", "personID", J.s(enr, "personID"));
    }

    /**
     * Checks the person named by code in or out. At the event the person must be an approved
     * attendee (406 otherwise); at an activity (activityID) they must take part in it (403), and a
     * second check-in gives 406. Checking in again at the event, or out when already out, is
     * accepted as is (requests sent again from the offline queue). date is the time of the scan.
     * Reply: {ids: personIDs now checked in, present, code}.
     */
    static Reply check(Req r, boolean in) {
        JsonObject e = r.event();
        JsonObject user = staff(r, e);
        JsonObject a = r.has("activityID") && !J.blank(r.get("activityID")) ? activity(r, e) : null;
        String code = r.need("code");
        JsonObject p = byCode(r.db, e, code);
        String personID = J.s(p, "personID");
        JsonObject row;
        if (a == null) {
            row = p == null ? null : EventActions.enrollment(r.db, e, p);
            if (row == null || !J.on(row, "approved")) throw Reply.fail(406, "Not on this event's attendee list");
        } else {
            row = p == null ? null : r.db.find("activityPeople", "activityID", J.s(a, "activityID"), "personID", personID);
            if (row == null) throw Reply.fail(403, "Not enrolled in this activity");
            if (in && J.on(row, "present")) throw Reply.fail(406, "Already checked in at this activity");
        }
        row.addProperty("present", J.flag(in));
        r.db.insert("checklogs", "checklogID", J.obj("eventID", J.s(e, "eventID"),
                "activityID", a == null ? "" : J.s(a, "activityID"), "personID", personID, "type", in ? "in" : "out",
                "date", r.get("date", String.valueOf(J.now())), "byID", J.s(user, "personID")));
        return Reply.one(J.obj("ids", present(r.db, e, a), "present", J.flag(in), "code", code));
    }

    /** personIDs (as text) checked in at the event, or at the activity when one is given. */
    static JsonArray present(Db db, JsonObject e, JsonObject a) {
        JsonArray ids = new JsonArray();
        if (a == null) {
            for (JsonObject enr : db.where("enrollments", "eventID", J.s(e, "eventID"), "present", "1")) {
                if (J.on(enr, "approved")) ids.add(J.s(enr, "personID"));
            }
        } else {
            for (JsonObject row : db.where("activityPeople", "activityID", J.s(a, "activityID"), "present", "1")) {
                ids.add(J.s(row, "personID"));
            }
        }
        return ids;
    }

    /**
     * tiny=1: {ids} of the event or of activityID. Otherwise the event's figures
     * {event: [{name, count}], activity: [{name, count}]}: attendees, checked in, checked out,
     * then the people checked in at each activity, in agenda order.
     */
    static Reply stats(Req r) {
        JsonObject e = r.event();
        staff(r, e);
        if ("1".equals(r.get("tiny"))) {
            JsonObject a = r.has("activityID") && !J.blank(r.get("activityID")) ? activity(r, e) : null;
            return Reply.one(J.obj("ids", present(r.db, e, a)));
        }
        int attendees = 0, in = 0, out = 0;
        for (JsonObject enr : r.db.where("enrollments", "eventID", J.s(e, "eventID"), "approved", "1")) {
            attendees++;
            if (J.on(enr, "present")) in++;
            else if (r.db.find("checklogs", "eventID", J.s(e, "eventID"), "activityID", "",
                    "personID", J.s(enr, "personID"), "type", "in") != null) out++;
        }
        JsonArray event = new JsonArray();
        event.add(J.obj("name", "Attendees", "count", String.valueOf(attendees)));
        event.add(J.obj("name", "Checked in", "count", String.valueOf(in)));
        event.add(J.obj("name", "Checked out", "count", String.valueOf(out)));
        List<JsonObject> activities = new ArrayList<>(r.db.where("activities", "eventID", J.s(e, "eventID")));
        activities.sort(Comparator.comparingLong(x -> J.l(x, "dateBegin", 0)));
        JsonArray activity = new JsonArray();
        for (JsonObject a : activities) {
            activity.add(J.obj("name", J.s(a, "name"), "count", String.valueOf(present(r.db, e, a).size())));
        }
        return Reply.one(J.obj("event", event, "activity", activity));
    }

    /** A person as seen at an activity: the person at its event, present meaning at the activity. */
    static JsonObject view(Db db, JsonObject e, JsonObject p, JsonObject row, JsonObject viewer) {
        JsonObject o = PersonActions.view(db, e, p, viewer);
        o.addProperty("present", J.flag(J.on(row, "present")));
        return o;
    }

    /**
     * The people taking part in an activity, for its event's staff. query (the last non-empty
     * one; the app sends an empty "order" first) matches name, e-mail, company or qrCode. Sorted
     * by name, paged by limit/offset.
     */
    static Reply findAtActivity(Req r) {
        JsonObject a = activity(r, null);
        JsonObject e = r.eventOf(a);
        JsonObject user = staff(r, e);
        String query = null;
        for (String q : r.all("query")) if (!J.blank(q)) query = q.trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : r.db.where("activityPeople", "activityID", J.s(a, "activityID"))) {
            JsonObject p = r.db.find("people", "personID", J.s(row, "personID"));
            if (p == null) continue;
            JsonObject v = view(r.db, e, p, row, user);
            if (!J.matches(v, query, "name", "email", "company", "qrCode")) continue;
            out.add(v);
        }
        out.sort(Comparator.comparing(o -> J.s(o, "name").toLowerCase()));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    /** The person taking part in an activity; an empty data list when they don't. */
    static Reply getAtActivity(Req r) {
        JsonObject a = activity(r, null);
        JsonObject e = r.eventOf(a);
        JsonObject user = staff(r, e);
        Long personID = r.num("personID");
        JsonObject p = personID == null ? null : r.db.find("people", "personID", personID);
        JsonObject row = p == null ? null : r.db.find("activityPeople", "activityID", J.s(a, "activityID"),
                "personID", J.s(p, "personID"));
        if (row == null) return Reply.empty();
        return Reply.one(view(r.db, e, p, row, user));
    }

    /**
     * key/value on a person's part in an activity (the caller's own, or anyone's for staff);
     * key "present" checks them in (1) or out (0). 403 when they don't take part.
     */
    static Reply operateAtActivity(Req r) {
        JsonObject a = activity(r, null);
        JsonObject e = r.eventOf(a);
        JsonObject user = r.requireUser();
        JsonObject p = PersonActions.target(r, user, e);
        JsonObject row = r.db.find("activityPeople", "activityID", J.s(a, "activityID"), "personID", J.s(p, "personID"));
        if (row == null) throw Reply.fail(403, "Not enrolled in this activity");
        String key = r.need("key");
        if (key.equals("activityID") || key.equals("personID")) throw Reply.fail(406, "This field cannot be changed");
        String value = r.get("value", "");
        if (key.equals("present")) {
            value = J.flag("1".equals(value.trim()));
            r.db.insert("checklogs", "checklogID", J.obj("eventID", J.s(e, "eventID"), "activityID", J.s(a, "activityID"),
                    "personID", J.s(p, "personID"), "type", value.equals("1") ? "in" : "out",
                    "date", String.valueOf(J.now()), "byID", J.s(user, "personID")));
        }
        row.addProperty(key, value);
        return Reply.one(view(r.db, e, p, row, user));
    }
}

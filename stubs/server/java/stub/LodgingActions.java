package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lodging (API.md section 8): the rooms of an event in "lodgings" ({lodgingID, eventID, name,
 * description, capacity}) and who is in them in "lodgingPeople" ({lodgingID, personID,
 * confirmed, invitedBy}): confirmed 1 holds a place, 0 is an invite that also keeps a place until
 * it is confirmed or the inviter leaves. A person holds at most one room per event.
 */
public final class LodgingActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("lodging.get", LodgingActions::get);
        a.put("lodging.person.get", LodgingActions::personRoom);
        a.put("lodging.find", LodgingActions::find);
        a.put("lodging.person.invites", LodgingActions::invites);
        a.put("lodging.person.bind", LodgingActions::bind);
        a.put("lodging.person.inviteConfirm", LodgingActions::inviteConfirm);
        a.put("lodging.person.dismiss", LodgingActions::dismiss);
        a.put("lodging.person.invite", LodgingActions::invite);
    }

    static JsonObject room(Req r) {
        Long id = r.num("lodgingID");
        JsonObject l = id == null ? null : r.db.find("lodgings", "lodgingID", id);
        if (l == null) throw Reply.fail(404, "Room not found");
        return l;
    }

    /** The caller, enrolled at the event (403 otherwise). */
    static JsonObject enrolled(Req r, JsonObject e) {
        JsonObject user = r.requireUser();
        if (e == null || EventActions.enrollment(r.db, e, user) == null) throw Reply.fail(403, "Not enrolled at this event");
        return user;
    }

    /** The room a person holds (confirmed) at an event, or null. */
    static JsonObject roomOf(Db db, String eventID, String personID) {
        for (JsonObject in : db.where("lodgingPeople", "personID", personID, "confirmed", "1")) {
            JsonObject l = db.find("lodgings", "lodgingID", J.s(in, "lodgingID"));
            if (l != null && J.s(l, "eventID").equals(eventID)) return l;
        }
        return null;
    }

    static int taken(Db db, JsonObject l) {
        return db.where("lodgingPeople", "lodgingID", J.s(l, "lodgingID")).size();
    }

    static int free(Db db, JsonObject l) {
        return (int) J.l(l, "capacity", 0) - taken(db, l);
    }

    /** A room as the viewer sees it: subscriptions, enrolled, and its people with confirmed (1/0). */
    static JsonObject view(Db db, JsonObject l, JsonObject viewer) {
        JsonObject e = db.find("events", "eventID", J.s(l, "eventID"));
        JsonArray people = new JsonArray();
        boolean enrolled = false;
        for (JsonObject in : db.where("lodgingPeople", "lodgingID", J.s(l, "lodgingID"))) {
            JsonObject p = db.find("people", "personID", J.s(in, "personID"));
            if (p == null) continue;
            JsonObject o = PersonActions.view(db, e, p, viewer);
            o.addProperty("confirmed", J.on(in, "confirmed") ? 1 : 0);
            o.addProperty("lodgingRoomConfirmed", J.flag(J.on(in, "confirmed")));
            people.add(o);
            if (J.on(in, "confirmed") && J.s(p, "personID").equals(J.s(viewer, "personID"))) enrolled = true;
        }
        return J.obj("lodgingID", J.s(l, "lodgingID"), "eventID", J.s(l, "eventID"), "name", J.s(l, "name"),
                "description", J.s(l, "description"), "capacity", J.s(l, "capacity"),
                "subscriptions", String.valueOf(taken(db, l)), "enrolled", J.flag(enrolled), "people", people);
    }

    static Reply get(Req r) {
        JsonObject l = room(r);
        JsonObject user = enrolled(r, AgendaActions.eventOf(r.db, l));
        return Reply.one(view(r.db, l, user));
    }

    /** The room personID (else the caller) holds; empty data when none. */
    static Reply personRoom(Req r) {
        JsonObject e = r.event();
        JsonObject user = enrolled(r, e);
        String personID = r.num("personID") != null ? String.valueOf(r.num("personID")) : J.s(user, "personID");
        JsonObject l = roomOf(r.db, J.s(e, "eventID"), personID);
        return l == null ? Reply.empty() : Reply.one(view(r.db, l, user));
    }

    static Reply find(Req r) {
        JsonObject e = r.event();
        JsonObject user = enrolled(r, e);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : r.db.where("lodgings", "eventID", J.s(e, "eventID"))) out.add(view(r.db, l, user));
        return Reply.list(out);
    }

    /** Rooms the caller was invited to and has not confirmed yet. */
    static Reply invites(Req r) {
        JsonObject e = r.event();
        JsonObject user = enrolled(r, e);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject in : r.db.where("lodgingPeople", "personID", J.s(user, "personID"), "confirmed", "0")) {
            JsonObject l = r.db.find("lodgings", "lodgingID", J.s(in, "lodgingID"));
            if (l != null && J.s(l, "eventID").equals(J.s(e, "eventID"))) out.add(view(r.db, l, user));
        }
        return Reply.list(out);
    }

    /** Drops the person's open invites at the event (they hold a room now). */
    static void dropInvites(Db db, String eventID, String personID) {
        for (JsonObject in : db.where("lodgingPeople", "personID", personID, "confirmed", "0")) {
            JsonObject l = db.find("lodgings", "lodgingID", J.s(in, "lodgingID"));
            if (l != null && J.s(l, "eventID").equals(eventID)) db.delete("lodgingPeople", in);
        }
    }

    /** The caller takes a place: 406 already holds a room, 409 the room is full. */
    static Reply bind(Req r) {
        JsonObject l = room(r);
        JsonObject user = enrolled(r, AgendaActions.eventOf(r.db, l));
        String eid = J.s(l, "eventID"), pid = J.s(user, "personID");
        if (roomOf(r.db, eid, pid) != null) throw Reply.fail(406, "Already in a room");
        JsonObject invite = r.db.find("lodgingPeople", "lodgingID", J.s(l, "lodgingID"), "personID", pid);
        if (invite == null && free(r.db, l) <= 0) throw Reply.fail(409, "The room is full");
        dropInvites(r.db, eid, pid);
        r.db.insert("lodgingPeople", null, J.obj("lodgingID", J.s(l, "lodgingID"), "personID", pid, "confirmed", "1"));
        return Reply.one(view(r.db, l, user));
    }

    /** The caller accepts an invite to this room: 404 no invite, 406 already holds a room. */
    static Reply inviteConfirm(Req r) {
        JsonObject l = room(r);
        JsonObject user = enrolled(r, AgendaActions.eventOf(r.db, l));
        String eid = J.s(l, "eventID"), pid = J.s(user, "personID");
        JsonObject invite = r.db.find("lodgingPeople", "lodgingID", J.s(l, "lodgingID"), "personID", pid, "confirmed", "0");
        if (invite == null) throw Reply.fail(404, "No invite to this room");
        if (roomOf(r.db, eid, pid) != null) throw Reply.fail(406, "Already in a room");
        dropInvites(r.db, eid, pid);
        r.db.insert("lodgingPeople", null, J.obj("lodgingID", J.s(l, "lodgingID"), "personID", pid, "confirmed", "1",
                "invitedBy", J.s(invite, "invitedBy")));
        return Reply.one(view(r.db, l, user));
    }

    /** The caller leaves the room; the invites they sent to it are withdrawn. 404 not in it. */
    static Reply dismiss(Req r) {
        JsonObject l = room(r);
        JsonObject user = enrolled(r, AgendaActions.eventOf(r.db, l));
        String pid = J.s(user, "personID");
        JsonObject in = r.db.find("lodgingPeople", "lodgingID", J.s(l, "lodgingID"), "personID", pid);
        if (in == null) throw Reply.fail(404, "Not in this room");
        r.db.delete("lodgingPeople", in);
        for (JsonObject sent : r.db.where("lodgingPeople", "lodgingID", J.s(l, "lodgingID"), "invitedBy", pid, "confirmed", "0")) {
            r.db.delete("lodgingPeople", sent);
        }
        return Reply.one(view(r.db, l, user));
    }

    /**
     * The caller asks personID to share a room: the caller's room when it has a free place, else
     * the first room with two free places, which the caller takes. 409 the person already holds
     * a room, 406 no room with vacancy; 404 the person is not enrolled.
     */
    static Reply invite(Req r) {
        JsonObject e = r.event();
        JsonObject user = enrolled(r, e);
        String eid = J.s(e, "eventID"), pid = J.s(user, "personID");
        JsonObject p = PersonActions.person(r.db, String.valueOf(r.num("personID")));
        if (EventActions.enrollment(r.db, e, p) == null) throw Reply.fail(404, "Person not enrolled at this event");
        if (roomOf(r.db, eid, J.s(p, "personID")) != null) throw Reply.fail(409, "This person already has a room");
        JsonObject l = roomOf(r.db, eid, pid);
        if (l != null && free(r.db, l) < 1) throw Reply.fail(406, "No room with vacancy");
        if (l == null) {
            for (JsonObject c : r.db.where("lodgings", "eventID", eid)) {
                if (l == null && free(r.db, c) >= 2) l = c;
            }
            if (l == null) throw Reply.fail(406, "No room with vacancy");
            dropInvites(r.db, eid, pid);
            r.db.insert("lodgingPeople", null, J.obj("lodgingID", J.s(l, "lodgingID"), "personID", pid, "confirmed", "1"));
        }
        if (r.db.find("lodgingPeople", "lodgingID", J.s(l, "lodgingID"), "personID", J.s(p, "personID")) == null) {
            r.db.insert("lodgingPeople", null, J.obj("lodgingID", J.s(l, "lodgingID"), "personID", J.s(p, "personID"),
                    "confirmed", "0", "invitedBy", pid));
        }
        return Reply.one(view(r.db, l, user));
    }
}

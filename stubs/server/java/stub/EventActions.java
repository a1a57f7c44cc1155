package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Events (API.md section 3): the company's event list, one event, enrollment by access code,
 * kiosk registration form, ticket check and tags. Enrollments live in the "enrollments" table
 * ({enrollmentID, eventID, personID, approved, filled, level, qrCode, tagIDs, ...}).
 */
public final class EventActions implements Action.Area {

    /** Event keys event.edit may not change. */
    static final List<String> FIXED = Arrays.asList("eventID", "companyID");

    @Override
    public void register(Map<String, Action> a) {
        a.put("company.event.find", EventActions::find);
        a.put("event.get", EventActions::get);
        a.put("event.edit", EventActions::edit);
        a.put("event.person.bind", EventActions::bind);
        a.put("event.checkAccessCode", EventActions::checkAccessCode);
        a.put("form.respondRegistration", EventActions::respondRegistration);
        a.put("event.person.ticket", EventActions::ticket);
        a.put("tag.find", EventActions::findTags);
    }

    /** The enrollment of a person at an event, or null. */
    static JsonObject enrollment(Db db, JsonObject event, JsonObject person) {
        return db.find("enrollments", "eventID", J.s(event, "eventID"), "personID", J.s(person, "personID"));
    }

    /** Enrolls a person (approved attendee) unless already enrolled; returns the enrollment. */
    static JsonObject enroll(Db db, JsonObject event, JsonObject person) {
        JsonObject enr = enrollment(db, event, person);
        if (enr != null) return enr;
        return db.insert("enrollments", "enrollmentID", J.obj(
                "eventID", J.s(event, "eventID"), "personID", J.s(person, "personID"),
                "approved", J.on(event, "requiresApproval") ? "0" : "1",
                "filled", J.flag(!J.on(event, "hasForm")), "level", "1",
                "qrCode", SignInActions.hex(5).toUpperCase(), "tagIDs", new JsonArray(),
                "date", String.valueOf(J.now())));
    }

    static boolean isAdmin(Db db, JsonObject event, JsonObject person) {
        JsonObject enr = person == null ? null : enrollment(db, event, person);
        return enr != null && (J.l(enr, "level", 1) >= 4 || J.on(enr, "admin"));
    }

    /**
     * Filters: companyID, name (text in name, nickname or city), webinar (0/1), dateBegin/dateEnd
     * (Unix s; with dateInclusive=1 an event overlapping the range counts, else it must lie
     * inside). selection=best-fit puts running and upcoming events first (soonest first), then
     * past ones (latest first). Paged by limit/offset; inactive events are left out.
     */
    static Reply find(Req r) {
        JsonObject user = r.optionalUser();
        Long companyID = r.num("companyID");
        Long from = r.num("dateBegin"), to = r.num("dateEnd"), webinar = r.num("webinar");
        boolean inclusive = "1".equals(r.get("dateInclusive"));
        String name = r.get("name");
        long now = J.now();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : r.db.table("events")) {
            if (companyID != null && !J.s(e, "companyID").equals(String.valueOf(companyID))) continue;
            if (J.s(e, "active").equals("0")) continue;
            if (webinar != null && J.on(e, "webinar") != (webinar == 1)) continue;
            if (!J.matches(e, name, "name", "nickname", "city")) continue;
            long b = J.l(e, "dateBegin", 0), end = J.l(e, "dateEnd", b);
            if (inclusive) {
                if (from != null && end < from) continue;
                if (to != null && b > to) continue;
            } else {
                if (from != null && b < from) continue;
                if (to != null && end > to) continue;
            }
            hits.add(e);
        }
        Comparator<JsonObject> upcoming = Comparator.comparingLong(e -> J.l(e, "dateBegin", 0));
        hits.sort((x, y) -> {
            boolean px = J.l(x, "dateEnd", 0) < now, py = J.l(y, "dateEnd", 0) < now;
            if (px != py) return px ? 1 : -1;
            return px ? upcoming.compare(y, x) : upcoming.compare(x, y);
        });
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : hits) out.add(Views.event(r.db, e, user));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    static Reply get(Req r) {
        JsonObject user = r.optionalUser();
        return Reply.one(Views.event(r.db, r.event(), user));
    }

    /** key/value on one event; admins of the event only (403). */
    static Reply edit(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        if (!isAdmin(r.db, e, user)) throw Reply.fail(403, "Only event admins can edit the event");
        String key = r.need("key");
        if (FIXED.contains(key)) throw Reply.fail(406, "This field cannot be changed");
        e.addProperty(key, r.get("value", ""));
        return Reply.one(Views.event(r.db, e, user));
    }

    /**
     * Enrolls the caller. Private events need the access code (403); ticketed ones a placed ticket
     * (402); closed enrollment gives 406. Already enrolled: returns the current enrollment.
     */
    static Reply bind(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject enr = enrollment(r.db, e, user);
        if (enr == null) {
            if (J.now() > J.l(Views.event(r.db, e, user), "enrollmentEnd", Long.MAX_VALUE)) {
                throw Reply.fail(406, "Enrollment period is over");
            }
            if (!J.on(e, "public") && !J.s(e, "accessCode").equals(r.get("accessCode", "").trim())) {
                throw Reply.fail(403, "Wrong access code");
            }
            if (J.on(e, "requiresTicket")
                    && r.db.find("tickets", "eventID", J.s(e, "eventID"), "personID", J.s(user, "personID")) == null) {
                throw Reply.fail(402, "A ticket is required for this event");
            }
            enr = enroll(r.db, e, user);
        }
        return Reply.one(Views.personAt(r.db, user, enr));
    }

    static Reply checkAccessCode(Req r) {
        r.optionalUser();
        JsonObject e = r.event();
        if (!J.s(e, "accessCode").equals(r.get("accessCode", "").trim())) throw Reply.fail(403, "Wrong access code");
        return Reply.empty();
    }

    /**
     * Kiosk / web registration. 409 missing name or e-mail, 404 invite not found (events with
     * inviteOnly=1 and an "invites" row per e-mail), 403 wrong access code, 406 e-mail already
     * registered at the event. Answers in feedbackContent go to the "answers" table.
     */
    static Reply respondRegistration(Req r) {
        JsonObject e = r.event();
        String first = r.need("firstName"), email = r.need("email");
        String last = r.get("lastName", "").trim();
        if (J.on(e, "inviteOnly")) {
            String invite = r.get("invite", email).trim();
            boolean found = false;
            for (JsonObject i : r.db.where("invites", "eventID", J.s(e, "eventID"))) {
                if (J.s(i, "email").equalsIgnoreCase(invite)) found = true;
            }
            if (!found) throw Reply.fail(404, "Invite not found");
        }
        if (!J.on(e, "public") && !J.blank(J.s(e, "accessCode"))
                && !J.s(e, "accessCode").equals(r.get("accessCode", "").trim())) {
            throw Reply.fail(403, "Wrong access code");
        }
        JsonObject p = SignInActions.account(r.db, email);
        if (p == null && !J.blank(r.get("username"))) p = SignInActions.account(r.db, r.get("username"));
        if (p != null && enrollment(r.db, e, p) != null) throw Reply.fail(406, "E-mail already registered");
        if (p == null) {
            String username = J.blank(r.get("username")) ? email : r.get("username").trim();
            p = r.db.insert("people", "personID", J.obj("name", (first + " " + last).trim(),
                    "username", username, "email", email, "password", r.get("password", ""),
                    "role", r.get("role", ""), "company", r.get("company", ""),
                    "dateCreated", String.valueOf(J.now())));
        }
        JsonObject enr = enroll(r.db, e, p);
        enr.addProperty("filled", "1");
        saveAnswers(r, e, p, r.get("feedbackContent"));
        return Reply.one(Views.personAt(r.db, p, enr));
    }

    /** Stores [{"feedbackID":"12","value":"text"|[ids]}] as rows {eventID, personID, feedbackID, value}. */
    static void saveAnswers(Req r, JsonObject event, JsonObject person, String content) {
        if (J.blank(content)) return;
        JsonArray items;
        try {
            items = JsonParser.parseString(content).getAsJsonArray();
        } catch (RuntimeException ex) {
            throw Reply.fail(400, "feedbackContent is not a JSON array");
        }
        for (JsonElement it : items) {
            JsonObject a = it.getAsJsonObject();
            String fid = J.s(a, "feedbackID");
            JsonObject row = r.db.find("answers", "eventID", J.s(event, "eventID"),
                    "personID", J.s(person, "personID"), "feedbackID", fid);
            if (row == null) {
                row = r.db.insert("answers", null, J.obj("eventID", J.s(event, "eventID"),
                        "personID", J.s(person, "personID"), "feedbackID", fid));
            }
            if (a.has("value")) row.add("value", a.get("value").deepCopy());
            else row.addProperty("value", "");
        }
    }

    /**
     * Checks an external ticket given by ebCode or ebToken (or, with neither, the ticket the caller
     * already holds) in the "tickets" table ({eventID, ebCode, ebToken, personID, status, name}); ticket
     * accounts are the rows of "ebAccounts" ({email, ebCode, ebToken}, see EventbritePages).
     * A placed ticket is bound to the caller, who is enrolled. 406 when another person holds it;
     * status "not_found" when there is no such ticket.
     */
    static Reply ticket(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        String eid = J.s(e, "eventID"), code = r.get("ebCode"), token = r.get("ebToken");
        JsonObject t = null;
        if (!J.blank(code)) t = r.db.find("tickets", "eventID", eid, "ebCode", code.trim());
        else if (!J.blank(token)) t = r.db.find("tickets", "eventID", eid, "ebToken", token.trim());
        else t = r.db.find("tickets", "eventID", eid, "personID", J.s(user, "personID"));
        if (t == null) {
            // a code of a ticket account without a ticket still gives the account's token
            JsonObject account = J.blank(code) ? null : r.db.find("ebAccounts", "ebCode", code.trim());
            if (account != null) token = J.s(account, "ebToken");
            return Reply.one(J.obj("status", "not_found", "ebToken", J.blank(token) ? "" : token));
        }
        String holder = J.s(t, "personID");
        if (!holder.isEmpty() && !holder.equals(J.s(user, "personID"))) throw Reply.fail(406, "Ticket already in use");
        String status = J.s(t, "status").isEmpty() ? "placed" : J.s(t, "status");
        if (status.equals("placed")) {
            t.addProperty("personID", J.s(user, "personID"));
            JsonObject enr = enroll(r.db, e, user);
            enr.addProperty("approved", "1");
            enr.addProperty("ticketName", J.s(t, "name"));
        }
        return Reply.one(J.obj("status", status, "ebToken", J.s(t, "ebToken"), "ticketName", J.s(t, "name")));
    }

    /** Tags of an event; selection=all or a tag type (person, activity, sponsor, speaker). */
    static Reply findTags(Req r) {
        r.optionalUser();
        JsonObject e = r.event();
        String selection = r.get("selection", "all");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : r.db.where("tags", "eventID", J.s(e, "eventID"))) {
            JsonObject v = Views.tag(t);
            if (selection.equals("all") || J.s(v, "type").equals(selection)) out.add(v);
        }
        return Reply.list(out);
    }
}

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
 * Person operations (API.md section 12, PersonService): the person at an event (self, by id,
 * qrCode, nfc or search), the people list, account lookups, edits, tags, favorites, devices,
 * print log, RSVP and voucher. Favorites live in "favorites" ({eventID, ownerID, personID,
 * grade, note, source}); devices in "devices"; prints in "prints"; lists in "lists".
 */
public final class PersonActions implements Action.Area {

    /** Keys stored on the person's account; any other edited key goes to the enrollment. */
    static final List<String> ACCOUNT_KEYS = Arrays.asList("name", "username", "email", "image", "headline", "role",
            "company", "telephone", "city", "summary", "facebook", "linkedIn", "twitter", "instagram", "website",
            "twoFactor");
    /** Keys nobody may set through an edit. */
    static final List<String> FIXED = Arrays.asList("personID", "eventID", "enrollmentID", "password", "tokenID",
            "level", "admin", "approved", "facebookToken", "failedSignIns");

    @Override
    public void register(Map<String, Action> a) {
        a.put("event.person.get", PersonActions::get);
        a.put("event.person.find", PersonActions::find);
        a.put("feedback.person.get", PersonActions::getByFeedback);
        a.put("event.person.edit", PersonActions::editAtEvent);
        a.put("event.person.operate", PersonActions::editAtEvent);
        a.put("event.person.print", PersonActions::print);
        a.put("event.person.printedList", PersonActions::printedList);
        a.put("event.person.rsvp", PersonActions::rsvp);
        a.put("event.person.voucher", PersonActions::voucher);
        a.put("person.get", PersonActions::getAccount);
        a.put("person.exists", PersonActions::exists);
        a.put("person.edit", PersonActions::editAccount);
        a.put("person.tag.bind", PersonActions::bindTags);
        a.put("person.favorite.bind", r -> favorite(r, true));
        a.put("person.favorite.dismiss", r -> favorite(r, false));
        a.put("person.device.bind", r -> device(r, true));
        a.put("person.device.dismiss", r -> device(r, false));
        a.put("person.linkedin.update", PersonActions::linkedInUpdate);
        a.put("list.find", PersonActions::findLists);
        a.put("list.person.find", PersonActions::listPeople);
    }

    /** The person at an event as the viewer sees it (favorite flag from the viewer's favorites). */
    static JsonObject view(Db db, JsonObject event, JsonObject p, JsonObject viewer) {
        JsonObject o = Views.personAt(db, p, EventActions.enrollment(db, event, p));
        if (viewer != null) {
            o.addProperty("favorite", J.flag(db.find("favorites", "eventID", J.s(event, "eventID"),
                    "ownerID", J.s(viewer, "personID"), "personID", J.s(p, "personID")) != null));
        }
        return o;
    }

    /** A person by id; 404 when unknown. */
    static JsonObject person(Db db, String personID) {
        JsonObject p = db.find("people", "personID", personID);
        if (p == null) throw Reply.fail(404, "Person not found");
        return p;
    }

    /**
     * The caller at an event, or another person by personID, by key/value (qrCode, nfc, email or
     * any person or enrollment field; qrCode=... and nfc=... work too) or by exact search text
     * (query: e-mail, username, name or qrCode). An unknown token gives 404 (so the app can try the
     * other region); no eventID gives the account only; nobody enrolled gives an empty data list.
     */
    static Reply get(Req r) {
        JsonObject user = r.user();
        if (user == null) throw Reply.fail(404, "Person not found");
        if (r.num("eventID") == null || r.num("eventID") <= 0) return Reply.one(Views.person(user));
        JsonObject e = r.event();
        String key = r.get("key"), value = r.get("value");
        for (String k : new String[]{"qrCode", "nfc"}) {
            if (!J.blank(r.get(k))) {
                key = k;
                value = r.get(k);
            }
        }
        JsonObject p = null;
        if (r.num("personID") != null) {
            p = r.db.find("people", "personID", r.num("personID"));
        } else if (!J.blank(key)) {
            p = findAt(r.db, e, key, value, false);
        } else if (!J.blank(r.get("query"))) {
            for (String k : new String[]{"email", "username", "name", "qrCode"}) {
                if (p == null) p = findAt(r.db, e, k, r.get("query"), true);
            }
        } else {
            p = user;
        }
        if (p == null || EventActions.enrollment(r.db, e, p) == null) return Reply.empty();
        return Reply.one(view(r.db, e, p, user));
    }

    /** The person enrolled at an event whose person or enrollment field equals value, or null. */
    static JsonObject findAt(Db db, JsonObject e, String key, String value, boolean ignoreCase) {
        if (J.blank(value)) return null;
        String v = value.trim();
        for (JsonObject enr : db.where("enrollments", "eventID", J.s(e, "eventID"))) {
            JsonObject p = db.find("people", "personID", J.s(enr, "personID"));
            if (p == null || Views.PERSON_HIDDEN.contains(key)) continue;
            String have = p.has(key) ? J.s(p, key) : J.s(enr, key);
            if (ignoreCase ? have.equalsIgnoreCase(v) : have.equals(v)) return p;
        }
        return null;
    }

    /** The person whose registration answer to feedbackID is the query text; 404 when none. */
    static Reply getByFeedback(Req r) {
        JsonObject user = r.requireUser();
        String q = r.need("query");
        Long feedbackID = r.num("feedbackID");
        for (JsonObject a : r.db.where("answers", "feedbackID", feedbackID)) {
            if (J.s(a, "value").equalsIgnoreCase(q)) {
                JsonObject e = r.db.find("events", "eventID", J.s(a, "eventID"));
                JsonObject p = r.db.find("people", "personID", J.s(a, "personID"));
                if (e != null && p != null) return Reply.one(view(r.db, e, p, user));
            }
        }
        throw Reply.fail(404, "Person not found");
    }

    /**
     * People enrolled at an event. selection: approved (default) or all (staff also see not yet
     * approved ones); query (the last non-empty one) matches name, e-mail, company, role or
     * qrCode, or only the field named by key (or searchField) when given; tagID/tagIDs (comma
     * list) keep people with any of those tags; feedbackID + query matches a registration answer.
     * Private people are shown to staff only. Sorted by name, paged by limit/offset.
     */
    static Reply find(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        boolean admin = isStaff(r.db, e, user);
        boolean all = "all".equals(r.get("selection")) && admin;
        String query = null;
        for (String q : r.all("query")) if (!J.blank(q)) query = q.trim();
        String field = r.get("key", r.get("searchField"));
        if (Views.PERSON_HIDDEN.contains(field)) throw Reply.fail(406, "Cannot search by " + field);
        List<String> tagIDs = new ArrayList<>();
        for (String t : r.all("tagIDs")) tagIDs.addAll(Arrays.asList(t.trim().split("\\s*,\\s*")));
        tagIDs.addAll(r.all("tagID"));
        tagIDs.removeIf(J::blank);
        Long feedbackID = r.num("feedbackID");

        List<JsonObject> out = new ArrayList<>();
        for (JsonObject enr : r.db.where("enrollments", "eventID", J.s(e, "eventID"))) {
            if (!all && !J.on(enr, "approved")) continue;
            if (!admin && J.on(enr, "private") && !J.s(enr, "personID").equals(J.s(user, "personID"))) continue;
            JsonObject p = r.db.find("people", "personID", J.s(enr, "personID"));
            if (p == null) continue;
            if (!tagIDs.isEmpty() && !hasAnyTag(enr, tagIDs)) continue;
            if (feedbackID != null) {
                JsonObject ans = r.db.find("answers", "eventID", J.s(e, "eventID"), "personID", J.s(p, "personID"),
                        "feedbackID", feedbackID);
                if (ans == null || (query != null && !J.s(ans, "value").equalsIgnoreCase(query))) continue;
            } else if (query != null) {
                JsonObject both = enr.deepCopy();
                for (String k : p.keySet()) both.add(k, p.get(k));
                boolean hit = J.blank(field) ? J.matches(both, query, "name", "email", "username", "company", "role", "qrCode")
                        : J.matches(both, query, field);
                if (!hit) continue;
            }
            out.add(view(r.db, e, p, user));
        }
        out.sort(Comparator.comparing(o -> J.s(o, "name").toLowerCase()));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    static boolean hasAnyTag(JsonObject enr, List<String> tagIDs) {
        for (String id : J.ids(enr, "tagIDs")) if (tagIDs.contains(id)) return true;
        return false;
    }

    /** Admins, collectors and check-in controllers of the event. */
    static boolean isStaff(Db db, JsonObject e, JsonObject user) {
        JsonObject enr = EventActions.enrollment(db, e, user);
        return EventActions.isAdmin(db, e, user)
                || (enr != null && (J.on(enr, "collector") || J.on(enr, "checkInController")));
    }

    /** The target of an event-person write: personID (self or, for staff, anyone) or the caller. */
    static JsonObject target(Req r, JsonObject user, JsonObject e) {
        if (r.num("personID") == null || String.valueOf(r.num("personID")).equals(J.s(user, "personID"))) return user;
        if (!isStaff(r.db, e, user)) throw Reply.fail(403, "Only event staff can change other people");
        return person(r.db, String.valueOf(r.num("personID")));
    }

    /** key/value on the person at an event (account keys go to the account). 403 not enrolled. */
    static Reply editAtEvent(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject p = target(r, user, e);
        JsonObject enr = EventActions.enrollment(r.db, e, p);
        if (enr == null) throw Reply.fail(403, "Not enrolled at this event");
        List<String> keys = r.all("key"), values = r.all("value");
        if (keys.isEmpty()) throw Reply.fail(409, "Missing parameter: key");
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i), v = i < values.size() ? values.get(i) : "";
            if (FIXED.contains(k)) throw Reply.fail(406, "This field cannot be changed: " + k);
            (ACCOUNT_KEYS.contains(k) ? p : enr).addProperty(k, v);
        }
        deriveHeadline(p, keys);
        return Reply.one(view(r.db, e, p, user));
    }

    /** Logs a badge print (date = Unix s) and counts it on the enrollment. */
    static Reply print(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject p = target(r, user, e);
        JsonObject enr = EventActions.enrollment(r.db, e, p);
        if (enr == null) throw Reply.fail(403, "Not enrolled at this event");
        enr.addProperty("prints", J.l(enr, "prints", 0) + 1);
        r.db.insert("prints", "printID", J.obj("eventID", J.s(e, "eventID"), "personID", J.s(p, "personID"),
                "byID", J.s(user, "personID"), "date", r.get("date", String.valueOf(J.now()))));
        return Reply.one(view(r.db, e, p, user));
    }

    /** {personID, prints} for everyone printed at least once. */
    static Reply printedList(Req r) {
        r.requireUser();
        JsonObject e = r.event();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject enr : r.db.where("enrollments", "eventID", J.s(e, "eventID"))) {
            if (J.l(enr, "prints", 0) > 0) {
                out.add(J.obj("personID", J.s(enr, "personID"), "prints", J.l(enr, "prints", 0)));
            }
        }
        return Reply.list(out);
    }

    /** rsvp (or value) 1/0 on the caller's enrollment; 403 not enrolled. */
    static Reply rsvp(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject enr = EventActions.enrollment(r.db, e, user);
        if (enr == null) throw Reply.fail(403, "Not enrolled at this event");
        String v = r.get("rsvp", r.get("value", r.get("accept")));
        if (!"1".equals(v) && !"0".equals(v)) throw Reply.fail(409, "rsvp must be 1 or 0");
        enr.addProperty("rsvp", v);
        return Reply.one(view(r.db, e, user, user));
    }

    /**
     * The caller's voucher: qrCode, ticket, message and travel items from the "flights",
     * "shuttles" and "lodgingVouchers" tables. 403 not enrolled, 406 not approved yet (no voucher).
     */
    static Reply voucher(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject enr = EventActions.enrollment(r.db, e, user);
        if (enr == null) throw Reply.fail(403, "Not enrolled at this event");
        if (!J.on(enr, "approved")) throw Reply.fail(406, "No voucher yet");
        JsonObject o = J.obj("qrCode", J.s(enr, "qrCode"), "ticketName", J.s(enr, "ticketName"),
                "ticketEntrance", J.s(enr, "ticketEntrance"), "message", J.s(enr, "voucherMessage"));
        String[][] parts = {{"flight", "flights"}, {"shuttle", "shuttles"}, {"lodging", "lodgingVouchers"}};
        for (String[] part : parts) {
            JsonArray items = new JsonArray();
            for (JsonObject row : r.db.where(part[1], "eventID", J.s(e, "eventID"), "personID", J.s(user, "personID"))) {
                items.add(row.deepCopy());
            }
            o.add(part[0], items);
        }
        return Reply.one(o);
    }

    /** The caller's account (404 unknown token). */
    static Reply getAccount(Req r) {
        JsonObject user = r.user();
        if (user == null) throw Reply.fail(404, "Person not found");
        return Reply.one(Views.person(user));
    }

    /** The headline follows role and company ("Designer @ Studio") when an edit changes either. */
    static void deriveHeadline(JsonObject p, List<String> keys) {
        if (keys.contains("role") || keys.contains("company")) {
            p.addProperty("headline", J.s(p, "role") + " @ " + J.s(p, "company"));
        }
    }

    /** Whether an account has this username or e-mail: 200 {personID, name} or 404. */
    static Reply exists(Req r) {
        JsonObject p = SignInActions.account(r.db, r.need("username"));
        if (p == null) throw Reply.fail(404, "Account not found");
        return Reply.one(J.obj("personID", J.s(p, "personID"), "name", J.s(p, "name"), "exists", "1"));
    }

    /** key/value (repeatable) on the caller's account. */
    static Reply editAccount(Req r) {
        JsonObject user = r.requireUser();
        List<String> keys = r.all("key"), values = r.all("value");
        if (keys.isEmpty()) throw Reply.fail(409, "Missing parameter: key");
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);
            if (!ACCOUNT_KEYS.contains(k)) throw Reply.fail(406, "This field cannot be changed: " + k);
            user.addProperty(k, i < values.size() ? values.get(i) : "");
        }
        deriveHeadline(user, keys);
        return Reply.one(Views.person(user));
    }

    /** Adds tags (tagID / tagIDs comma list) to the caller's enrollment at each tag's event. */
    static Reply bindTags(Req r) {
        JsonObject user = r.requireUser();
        List<String> ids = new ArrayList<>();
        for (String t : r.all("tagIDs")) ids.addAll(Arrays.asList(t.split(",")));
        ids.addAll(r.all("tagID"));
        ids.removeIf(J::blank);
        for (String id : ids) {
            JsonObject tag = r.db.find("tags", "tagID", id.trim());
            if (tag == null) throw Reply.fail(404, "Tag not found: " + id);
            JsonObject enr = r.db.find("enrollments", "eventID", J.s(tag, "eventID"), "personID", J.s(user, "personID"));
            if (enr == null) throw Reply.fail(403, "Not enrolled at this event");
            JsonArray now = enr.has("tagIDs") && enr.get("tagIDs").isJsonArray() ? enr.getAsJsonArray("tagIDs") : new JsonArray();
            JsonArray next = new JsonArray();
            for (JsonElement x : now) if (!x.getAsString().equals(J.s(tag, "tagID"))) next.add(x);
            next.add(J.l(tag, "tagID", 0));
            enr.add("tagIDs", next);
        }
        return Reply.empty();
    }

    /**
     * Favorite (or lead) of the caller at an event: the person by personID or by code (QR text);
     * grade, note and source are kept. Binding again updates it. 404 unknown person.
     */
    static Reply favorite(Req r, boolean bind) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject p;
        if (r.num("personID") != null) {
            p = person(r.db, String.valueOf(r.num("personID")));
        } else {
            String code = r.need("code");
            JsonObject enr = r.db.find("enrollments", "eventID", J.s(e, "eventID"), "qrCode", code);
            if (enr == null && code.matches("\\d+")) enr = r.db.find("enrollments", "eventID", J.s(e, "eventID"), "personID", code);
            if (enr == null) throw Reply.fail(404, "Person not found");
            p = person(r.db, J.s(enr, "personID"));
        }
        JsonObject f = r.db.find("favorites", "eventID", J.s(e, "eventID"), "ownerID", J.s(user, "personID"),
                "personID", J.s(p, "personID"));
        if (bind) {
            if (f == null) {
                f = r.db.insert("favorites", "favoriteID", J.obj("eventID", J.s(e, "eventID"),
                        "ownerID", J.s(user, "personID"), "personID", J.s(p, "personID")));
            }
            for (String k : new String[]{"grade", "note", "source", "date"}) {
                if (r.has(k)) f.addProperty(k, r.get(k));
            }
        } else if (f != null) {
            r.db.delete("favorites", f);
        }
        return Reply.one(view(r.db, e, p, user));
    }

    /** Keeps or drops the caller's push device; every parameter sent is stored. */
    static Reply device(Req r, boolean bind) {
        JsonObject user = r.requireUser();
        if (bind) {
            JsonObject d = J.obj("personID", J.s(user, "personID"), "tokenID", r.token(), "date", String.valueOf(J.now()));
            for (Map<String, List<String>> m : Arrays.asList(r.query, r.form)) {
                for (Map.Entry<String, List<String>> en : m.entrySet()) {
                    if (!en.getKey().equals("action") && !en.getValue().isEmpty()) d.addProperty(en.getKey(), en.getValue().get(0));
                }
            }
            r.db.table("devices").removeIf(x -> J.s(x, "tokenID").equals(r.token()));
            r.db.insert("devices", "deviceID", d);
        } else {
            // a registrationId drops only that device: a token refresh sends dismiss(old) and bind(new) at once
            String reg = r.get("registrationId");
            r.db.table("devices").removeIf(x -> J.s(x, "tokenID").equals(r.token())
                    && (J.blank(reg) || J.s(x, "registrationId").equals(reg)));
        }
        return Reply.empty();
    }

    /**
     * Links the LinkedIn member a LinkedIn access token was given to (LinkedInOAuth); 403 for a
     * token LinkedIn did not give, 406 if another person has that member.
     */
    static Reply linkedInUpdate(Req r) {
        JsonObject user = r.requireUser();
        LinkedInOAuth.Member member = LinkedInOAuth.memberOf(r.state, r.need("accessToken"));
        if (member == null) throw Reply.fail(403, "Invalid LinkedIn access token");
        JsonObject other = r.db.find("people", "linkedInID", member.id());
        if (other != null && other != user) throw Reply.fail(406, "This LinkedIn account is linked to another person");
        user.addProperty("linkedInID", member.id());
        user.addProperty("linkedIn", "https://www.linkedin.com/in/" + member.id());
        return Reply.one(Views.person(user));
    }

    /** Lists of an event (kiosk serial printing): {listID, name}. */
    static Reply findLists(Req r) {
        r.requireUser();
        JsonObject e = r.event();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : r.db.where("lists", "eventID", J.s(e, "eventID"))) {
            out.add(J.obj("listID", J.s(l, "listID"), "name", J.s(l, "name")));
        }
        return Reply.list(out);
    }

    /** People on a list: {personID, enrolled} where enrolled tells whether they are enrolled at its event. */
    static Reply listPeople(Req r) {
        r.requireUser();
        Long id = r.num("listID");
        JsonObject l = id == null ? null : r.db.find("lists", "listID", id);
        if (l == null) throw Reply.fail(404, "List not found");
        List<JsonObject> out = new ArrayList<>();
        JsonElement ids = l.get("personIDs");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement pid : ids.getAsJsonArray()) {
                boolean enrolled = r.db.find("enrollments", "eventID", J.s(l, "eventID"), "personID", pid.getAsString()) != null;
                out.add(J.obj("personID", pid.getAsString(), "enrolled", J.flag(enrolled)));
            }
        }
        return Reply.list(out);
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the model objects the app parses (API.md section 13) from stored rows: people with or
 * without their enrollment at an event, events as seen by a given user, tools and tags.
 */
public final class Views {

    /** Stored person keys never sent to the app. */
    static final List<String> PERSON_HIDDEN = Arrays.asList("password", "facebookToken", "failedSignIns");
    /** Enrollment keys that are bookkeeping only. */
    static final List<String> ENROLLMENT_HIDDEN = Arrays.asList("personID", "tagIDs", "ebToken", "date");

    private static final String[] PERSON_TEXT = {"name", "username", "email", "image", "headline", "role",
            "company", "telephone", "city", "summary", "facebook", "linkedIn", "twitter", "instagram", "website",
            "facebookID"};

    private Views() {
    }

    /** A person's account data (no event data, no token). */
    public static JsonObject person(JsonObject p) {
        JsonObject o = J.without(p, PERSON_HIDDEN);
        for (String k : PERSON_TEXT) J.def(o, k, "");
        J.def(o, "twoFactor", "0");
        // company staff (companyLevel 4) are admins wherever no event says otherwise
        if (J.l(p, "companyLevel", 1) >= 4) J.def(o, "admin", "1");
        return o;
    }

    /** The account data plus a session token, as sign-in replies carry it. */
    public static JsonObject signedIn(JsonObject p, String tokenID) {
        JsonObject o = person(p);
        o.addProperty("tokenID", tokenID);
        return o;
    }

    /** The person at an event: account data plus the enrollment (level, flags, qrCode, tags). */
    public static JsonObject personAt(Db db, JsonObject p, JsonObject enrollment) {
        JsonObject o = person(p);
        if (enrollment == null) return o;
        JsonObject e = J.without(enrollment, ENROLLMENT_HIDDEN);
        for (String k : e.keySet()) o.add(k, e.get(k));
        int level = (int) J.l(enrollment, "level", 1);
        J.def(o, "level", String.valueOf(level));
        o.addProperty("admin", J.flag(level >= 4 || J.on(enrollment, "admin")));
        for (String k : new String[]{"approved", "collector", "sponsor", "checkInController", "private",
                "present", "priori", "paid", "favorite"}) {
            J.def(o, k, "0");
        }
        for (String k : new String[]{"qrCode", "nfc", "ticketName", "position", "rating"}) J.def(o, k, "");
        J.def(o, "guests", new JsonArray());
        o.add("tags", tags(db, enrollment));
        return o;
    }

    /** The tags named by a row's tagIDs (an enrollment's, a lecture's, a speaker's...). */
    public static JsonArray tags(Db db, JsonObject row) {
        JsonArray out = new JsonArray();
        for (String id : J.ids(row, "tagIDs")) {
            JsonObject t = db.find("tags", "tagID", id);
            if (t != null) out.add(tag(t));
        }
        return out;
    }

    public static JsonObject tag(JsonObject t) {
        JsonObject o = t.deepCopy();
        J.def(o, "name", "");
        J.def(o, "color", "");
        J.def(o, "type", "person");
        return o;
    }

    /** An event as a given user (or null = anonymous) sees it. */
    public static JsonObject event(Db db, JsonObject e, JsonObject user) {
        JsonObject o = e.deepCopy();
        for (String k : new String[]{"name", "cname", "nickname", "agreement", "email", "description", "cover",
                "timezone", "latitude", "longitude", "address", "city", "state", "spot", "fugleman", "ebEventID",
                "ticketURL", "website", "facebook", "twitter", "accessCode", "wireless"}) {
            J.def(o, k, "");
        }
        for (String k : new String[]{"requiresTicket", "public", "sandbox", "automaticEnrollment", "hasTag",
                "hasForm", "webinar", "sponsor"}) {
            J.def(o, k, "0");
        }
        J.def(o, "active", "1");
        J.def(o, "presential", "1");
        long begin = J.l(e, "dateBegin", 0), end = J.l(e, "dateEnd", begin);
        o.addProperty("dateBegin", String.valueOf(begin));
        o.addProperty("dateEnd", String.valueOf(end));
        J.def(o, "dateBeginTimezone", String.valueOf(begin + offset(J.s(e, "timezone"), begin)));
        J.def(o, "dateEndTimezone", String.valueOf(end + offset(J.s(e, "timezone"), end)));
        J.def(o, "enrollmentBegin", String.valueOf(begin - 60L * 86400));
        J.def(o, "enrollmentEnd", String.valueOf(end));
        J.def(o, "accessEnd", String.valueOf(end));
        o.addProperty("entries", String.valueOf(db.where("enrollments", "eventID", J.s(e, "eventID"),
                "approved", "1").size()));

        JsonObject enr = user == null ? null
                : db.find("enrollments", "eventID", J.s(e, "eventID"), "personID", J.s(user, "personID"));
        o.addProperty("approved", J.flag(enr != null && J.on(enr, "approved")));
        o.addProperty("filled", J.flag(enr != null && J.on(enr, "filled")));
        o.addProperty("level", enr == null ? "0" : J.s(enr, "level").isEmpty() ? "1" : J.s(enr, "level"));
        o.addProperty("companyLevel", user == null || J.s(user, "companyLevel").isEmpty() ? "1"
                : J.s(user, "companyLevel"));
        J.def(o, "systemLevel", "1");
        return o;
    }

    /** Seconds to add to a UTC instant to get the event's local wall time. */
    static long offset(String zone, long at) {
        if (J.blank(zone)) return 0;
        try {
            return ZoneId.of(zone).getRules().getOffset(Instant.ofEpochSecond(at)).getTotalSeconds();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The tool settings of an event: its own row, else its company's with the eventID set. */
    public static JsonObject eventTool(Db db, JsonObject event) {
        JsonObject t = db.find("tools", "eventID", J.s(event, "eventID"));
        if (t == null) t = companyToolRow(db, J.s(event, "companyID"));
        JsonObject o = t == null ? new JsonObject() : t.deepCopy();
        o.addProperty("eventID", J.s(event, "eventID"));
        long days = (J.l(event, "dateEnd", 0) - J.l(event, "dateBegin", 0)) / 86400;
        J.def(o, "duration", days <= 7 ? "week" : days <= 31 ? "month" : "year");
        J.def(o, "tabs", new JsonArray());
        return o;
    }

    /** The company-level tool row (one with that companyID and no eventID), or null. */
    public static JsonObject companyToolRow(Db db, String companyID) {
        for (JsonObject t : db.where("tools", "companyID", companyID)) {
            if (J.s(t, "eventID").isEmpty()) return t;
        }
        return null;
    }
}

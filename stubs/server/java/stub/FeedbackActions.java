package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback and forms (API.md section 6): questions in "feedbacks" ({feedbackID, eventID, selection
 * (event, registration, preQualify, activity, meeting), activityID, text, subtitle, type, required,
 * parentID, parentFork, position, options [{feedbackOptionID, value}]}); a lecture's questions name
 * its activityID, a meeting's are the event's "meeting" ones. Answers go to "answers" ({eventID,
 * personID, feedbackID, value}) as form.respondRegistration keeps them.
 */
public final class FeedbackActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("feedback.find", FeedbackActions::find);
        a.put("feedback.respond", FeedbackActions::respond);
    }

    /** The questions of one form: by activityID, meetingID, feedbackID or eventID + selection. */
    static List<JsonObject> questions(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.num("activityID") != null) {
            out.addAll(r.db.where("feedbacks", "activityID", r.num("activityID")));
        } else if (r.num("meetingID") != null) {
            JsonObject m = r.db.find("meetings", "meetingID", r.num("meetingID"));
            if (m == null) throw Reply.fail(404, "Meeting not found");
            out.addAll(r.db.where("feedbacks", "eventID", J.s(m, "eventID"), "selection", "meeting"));
        } else if (r.num("feedbackID") != null) {
            out.addAll(r.db.where("feedbacks", "feedbackID", r.num("feedbackID")));
        } else {
            JsonObject e = r.event();
            out.addAll(r.db.where("feedbacks", "eventID", J.s(e, "eventID"), "selection", r.get("selection", "event")));
        }
        out.sort(Comparator.comparingLong((JsonObject q) -> J.l(q, "position", 0)).thenComparingLong(q -> J.l(q, "feedbackID", 0)));
        return out;
    }

    /** The stored answer as the app shows it: text, or option ids joined by ";". */
    static String answer(Db db, JsonObject q, JsonObject user) {
        if (user == null) return "";
        JsonObject a = db.find("answers", "feedbackID", J.s(q, "feedbackID"), "personID", J.s(user, "personID"));
        if (a == null) return "";
        JsonElement v = a.get("value");
        if (v != null && v.isJsonArray()) return String.join(";", J.ids(a, "value"));
        return J.s(a, "value");
    }

    /** {"data":[questions with the caller's answer as value]}; an empty list when the form has none. */
    static Reply find(Req r) {
        JsonObject user = r.optionalUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions(r)) {
            JsonObject o = J.obj("feedbackID", J.s(q, "feedbackID"), "text", J.s(q, "text"),
                    "subtitle", J.s(q, "subtitle"), "value", answer(r.db, q, user), "required", J.flag(J.on(q, "required")),
                    "parentID", J.s(q, "parentID"), "parentFork", J.s(q, "parentFork"), "type", J.s(q, "type"));
            o.add("options", q.has("options") ? q.get("options").deepCopy() : new JsonArray());
            if (q.has("translations")) o.add("translations", q.get("translations").deepCopy());
            out.add(o);
        }
        return Reply.list(out);
    }

    /**
     * content = [{"feedbackID":"12","value":"text" | ["3","7"]}] for the event eventID. 401 bad
     * token, 403 not enrolled, 404 unknown question, 406 already answered (answers cannot change),
     * 409 a required question of the form left without an answer.
     */
    static Reply respond(Req r) {
        JsonObject e = r.event();
        JsonObject user = r.token() != null ? r.requireUser() : passwordUser(r);
        JsonObject enr = EventActions.enrollment(r.db, e, user);
        if (enr == null) throw Reply.fail(403, "Not enrolled at this event");
        JsonArray items;
        try {
            items = JsonParser.parseString(r.need("content")).getAsJsonArray();
        } catch (RuntimeException ex) {
            throw Reply.fail(400, "content is not a JSON array");
        }
        Map<String, String> given = new HashMap<>();
        JsonObject form = null;
        for (JsonElement it : items) {
            JsonObject a = it.getAsJsonObject();
            JsonObject q = r.db.find("feedbacks", "feedbackID", J.s(a, "feedbackID"));
            if (q == null) throw Reply.fail(404, "Question not found: " + J.s(a, "feedbackID"));
            if (r.db.find("answers", "feedbackID", J.s(q, "feedbackID"), "personID", J.s(user, "personID")) != null) {
                throw Reply.fail(406, "Answers cannot be changed");
            }
            JsonElement v = a.get("value");
            given.put(J.s(q, "feedbackID"), v == null ? "" : v.isJsonArray() ? (v.getAsJsonArray().size() > 0 ? "x" : "") : v.getAsString());
            if (form == null) form = q;
        }
        if (form != null) {
            for (JsonObject q : sameForm(r.db, form)) {
                if (!J.on(q, "required") || !J.blank(given.get(J.s(q, "feedbackID")))) continue;
                String parent = J.s(q, "parentID");
                if (!parent.isEmpty() && !"1".equals(given.get(parent))) continue;
                throw Reply.fail(409, "Required question without an answer: " + J.s(q, "text"));
            }
            if ("registration".equals(J.s(form, "selection"))) enr.addProperty("filled", "1");
        }
        EventActions.saveAnswers(r, e, user, items.toString());
        return Reply.empty();
    }

    /** The questions asked together with q. */
    static List<JsonObject> sameForm(Db db, JsonObject q) {
        if (!J.s(q, "activityID").isEmpty()) return db.where("feedbacks", "activityID", J.s(q, "activityID"));
        return db.where("feedbacks", "eventID", J.s(q, "eventID"), "selection", J.s(q, "selection"));
    }

    /** The variant without a token: personID and the account's password (401 when wrong). */
    static JsonObject passwordUser(Req r) {
        JsonObject p = r.num("personID") == null ? null : r.db.find("people", "personID", r.num("personID"));
        if (p == null || J.blank(J.s(p, "password")) || !J.s(p, "password").equals(r.get("password", ""))) {
            throw Reply.fail(401, "Wrong person or password");
        }
        return p;
    }
}

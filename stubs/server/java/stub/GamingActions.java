package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Missions (API.md section 10) and the engagement ranking. Missions live in "gamifications"
 * ({gamificationID, eventID, name, description, points, visible}); who submitted one in
 * "gamificationPeople" ({gamificationID, personID, confirmed, date}): submitted is done, and an
 * organizer's confirmation gives the points. Engagement is computed from the same state:
 * confirmed points, plus 10 for each photo posted and each feedback question answered, as a
 * fraction of the best score of the event.
 */
public final class GamingActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("gamification.find", GamingActions::find);
        a.put("gamification.person.bind", GamingActions::bind);
        a.put("gamification.person.find", GamingActions::people);
        a.put("gamification.leaderboard", GamingActions::leaderboard);
        a.put("person.ranking.find", GamingActions::ranking);
    }

    static JsonObject task(Req r) {
        Long id = r.num("gamificationID");
        JsonObject t = id == null ? null : r.db.find("gamifications", "gamificationID", id);
        if (t == null) throw Reply.fail(404, "Mission not found");
        return t;
    }

    /** 401 bad token, 403 not enrolled. */
    static JsonObject enrolledUser(Req r, JsonObject e) {
        JsonObject user = r.requireUser();
        if (EventActions.enrollment(r.db, e, user) == null) throw Reply.fail(403, "Not enrolled at this event");
        return user;
    }

    /** The visible missions of the event (visible=true; all for admins otherwise) with the caller's done and confirmed. */
    static Reply find(Req r) {
        JsonObject e = r.event();
        JsonObject user = enrolledUser(r, e);
        boolean onlyVisible = !"false".equals(r.get("visible", "true")) || !EventActions.isAdmin(r.db, e, user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : r.db.where("gamifications", "eventID", J.s(e, "eventID"))) {
            if (onlyVisible && J.s(t, "visible").equals("0")) continue;
            JsonObject done = r.db.find("gamificationPeople", "gamificationID", J.s(t, "gamificationID"),
                    "personID", J.s(user, "personID"));
            out.add(J.obj("gamificationID", J.s(t, "gamificationID"), "eventID", J.s(t, "eventID"),
                    "name", J.s(t, "name"), "description", J.s(t, "description"), "points", J.s(t, "points"),
                    "done", J.flag(done != null), "confirmed", J.flag(done != null && J.on(done, "confirmed"))));
        }
        out.sort(Comparator.comparingLong(t -> J.l(t, "gamificationID", 0)));
        return Reply.list(out);
    }

    /** The caller submits a mission; it waits for an organizer's confirmation. 406 when already submitted. */
    static Reply bind(Req r) {
        JsonObject t = task(r);
        JsonObject e = r.db.find("events", "eventID", J.s(t, "eventID"));
        JsonObject user = enrolledUser(r, e);
        if (J.s(t, "visible").equals("0")) throw Reply.fail(403, "This mission is not open");
        if (r.db.find("gamificationPeople", "gamificationID", J.s(t, "gamificationID"), "personID", J.s(user, "personID")) != null) {
            throw Reply.fail(406, "Mission already submitted");
        }
        r.db.insert("gamificationPeople", null, J.obj("gamificationID", J.s(t, "gamificationID"),
                "personID", J.s(user, "personID"), "confirmed", "0", "date", String.valueOf(J.now())));
        return Reply.empty();
    }

    /** Who submitted a mission: selection=confirmed (default) or all. */
    static Reply people(Req r) {
        JsonObject t = task(r);
        JsonObject e = r.db.find("events", "eventID", J.s(t, "eventID"));
        JsonObject user = enrolledUser(r, e);
        boolean all = "all".equals(r.get("selection"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : r.db.where("gamificationPeople", "gamificationID", J.s(t, "gamificationID"))) {
            if (!all && !J.on(d, "confirmed")) continue;
            JsonObject p = r.db.find("people", "personID", J.s(d, "personID"));
            if (p != null) out.add(PersonActions.view(r.db, e, p, user));
        }
        return Reply.list(out);
    }

    /** Confirmed points of everyone enrolled at the event. */
    static Map<String, Long> points(Db db, JsonObject e) {
        Map<String, Long> out = new LinkedHashMap<>();
        for (JsonObject enr : db.where("enrollments", "eventID", J.s(e, "eventID"))) out.put(J.s(enr, "personID"), 0L);
        for (JsonObject t : db.where("gamifications", "eventID", J.s(e, "eventID"))) {
            for (JsonObject d : db.where("gamificationPeople", "gamificationID", J.s(t, "gamificationID"), "confirmed", "1")) {
                out.computeIfPresent(J.s(d, "personID"), (k, v) -> v + J.l(t, "points", 0));
            }
        }
        return out;
    }

    /** People with confirmed points, best first: {personID, name, image, headline, points}. */
    static Reply leaderboard(Req r) {
        JsonObject e = r.event();
        enrolledUser(r, e);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Long> s : points(r.db, e).entrySet()) {
            JsonObject p = r.db.find("people", "personID", s.getKey());
            if (p == null || s.getValue() <= 0) continue;
            out.add(J.obj("personID", s.getKey(), "name", J.s(p, "name"), "image", J.s(p, "image"),
                    "headline", J.s(p, "headline"), "points", s.getValue()));
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> J.l(o, "points", 0)).reversed()
                .thenComparing(o -> J.s(o, "name")));
        return Reply.list(out);
    }

    /** Everyone enrolled with a score above zero, best first: {personID, name, image, engagement 0..1}. */
    static Reply ranking(Req r) {
        JsonObject e = r.event();
        enrolledUser(r, e);
        Map<String, Long> score = points(r.db, e);
        for (JsonObject p : r.db.where("photos", "eventID", J.s(e, "eventID"))) {
            score.computeIfPresent(J.s(p, "personID"), (k, v) -> v + 10);
        }
        for (JsonObject a : r.db.where("answers", "eventID", J.s(e, "eventID"))) {
            score.computeIfPresent(J.s(a, "personID"), (k, v) -> v + 10);
        }
        long best = 0;
        for (long v : score.values()) best = Math.max(best, v);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Long> s : score.entrySet()) {
            JsonObject p = r.db.find("people", "personID", s.getKey());
            if (p == null || s.getValue() <= 0) continue;
            out.add(J.obj("personID", s.getKey(), "name", J.s(p, "name"), "image", J.s(p, "image"),
                    "engagement", (double) s.getValue() / best));
        }
        out.sort(Comparator.comparingDouble((JsonObject o) -> Double.parseDouble(J.s(o, "engagement"))).reversed()
                .thenComparing(o -> J.s(o, "name")));
        return Reply.list(out);
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sponsors (API.md section 4): the sponsors of an event grouped by category, one sponsor, the
 * sponsors of an activity and the activities of a sponsor. Rows of "sponsors" ({sponsorID,
 * eventID, companyName, category, categoryIndex, position, tagIDs, activityIDs, ...}); activities
 * are the rows of "activities" ({activityID, eventID, ...}).
 */
public final class SponsorActions implements Action.Area {

    static final List<String> HIDDEN = Arrays.asList("category", "categoryIndex", "tagIDs", "activityIDs");

    @Override
    public void register(Map<String, Action> a) {
        a.put("sponsor.find", SponsorActions::find);
        a.put("sponsor.get", SponsorActions::get);
        a.put("activity.sponsor.find", SponsorActions::findForActivity);
    }

    /** A sponsor as the app reads it (tags required). */
    static JsonObject view(Db db, JsonObject s) {
        JsonObject o = J.without(s, HIDDEN);
        for (String k : new String[]{"companyName", "bio", "logo", "telephone", "email", "website", "twitter",
                "instagram", "linkedin", "facebook"}) {
            J.def(o, k, "");
        }
        J.def(o, "position", 0);
        o.add("tags", Views.tags(db, s));
        return o;
    }

    static final Comparator<JsonObject> ORDER = Comparator
            .comparingLong((JsonObject s) -> J.l(s, "position", 0))
            .thenComparing(s -> J.s(s, "companyName").toLowerCase());

    /** [{category, index, sponsors:[...]}] by category index; a sponsor without one goes under "Sponsors". */
    static List<JsonObject> grouped(Db db, List<JsonObject> sponsors) {
        List<JsonObject> rows = new ArrayList<>(sponsors);
        rows.sort(ORDER);
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject s : rows) {
            String name = J.blank(J.s(s, "category")) ? "Sponsors" : J.s(s, "category");
            JsonObject g = groups.get(name);
            if (g == null) {
                g = J.obj("category", name, "index", J.l(s, "categoryIndex", 0), "sponsors", new JsonArray());
                groups.put(name, g);
            }
            g.getAsJsonArray("sponsors").add(view(db, s));
        }
        List<JsonObject> out = new ArrayList<>(groups.values());
        out.sort(Comparator.comparingLong(g -> J.l(g, "index", 0)));
        return out;
    }

    /** An "activities" row as the app parses a lecture: local times and whether the caller attends. */
    static JsonObject lecture(Db db, JsonObject a, JsonObject user) {
        JsonObject o = J.without(a, Arrays.asList("tagIDs", "speakerIDs"));
        JsonObject e = db.find("events", "eventID", J.s(a, "eventID"));
        String zone = J.s(e, "timezone");
        long begin = J.l(a, "dateBegin", 0), end = J.l(a, "dateEnd", begin);
        o.addProperty("dateBegin", String.valueOf(begin));
        o.addProperty("dateEnd", String.valueOf(end));
        J.def(o, "dateBeginTimezone", String.valueOf(begin + Views.offset(zone, begin)));
        J.def(o, "dateEndTimezone", String.valueOf(end + Views.offset(zone, end)));
        for (String k : new String[]{"name", "description", "location", "placeName"}) J.def(o, k, "");
        o.addProperty("approved", J.flag(user != null && NewsActions.attends(db, J.s(a, "activityID"), J.s(user, "personID"))));
        return o;
    }

    /** The sponsors of an event: grouped with categorized=1, else a flat list. */
    static Reply find(Req r) {
        r.optionalUser();
        JsonObject e = r.event();
        List<JsonObject> rows = r.db.where("sponsors", "eventID", J.s(e, "eventID"));
        if ("1".equals(r.get("categorized"))) return Reply.list(grouped(r.db, rows));
        rows.sort(ORDER);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows) out.add(view(r.db, s));
        return Reply.list(out);
    }

    /** One sponsor; 404 when unknown. */
    static Reply get(Req r) {
        r.optionalUser();
        Long id = r.num("sponsorID");
        JsonObject s = id == null ? null : r.db.find("sponsors", "sponsorID", id);
        if (s == null) throw Reply.fail(404, "Sponsor not found");
        return Reply.one(view(r.db, s));
    }

    /**
     * With activityID: the sponsors of that activity, grouped. With sponsorID (and eventID): the
     * activities that sponsor supports, as the "activities" rows hold them.
     */
    static Reply findForActivity(Req r) {
        JsonObject user = r.optionalUser();
        if (r.num("sponsorID") != null) {
            JsonObject s = r.db.find("sponsors", "sponsorID", r.num("sponsorID"));
            if (s == null) throw Reply.fail(404, "Sponsor not found");
            List<JsonObject> out = new ArrayList<>();
            for (String id : J.ids(s, "activityIDs")) {
                JsonObject lecture = r.db.find("activities", "activityID", id);
                if (lecture != null) out.add(lecture(r.db, lecture, user));
            }
            return Reply.list(out);
        }
        String activityID = r.need("activityID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : r.db.table("sponsors")) {
            if (J.ids(s, "activityIDs").contains(activityID)) rows.add(s);
        }
        return Reply.list(grouped(r.db, rows));
    }
}

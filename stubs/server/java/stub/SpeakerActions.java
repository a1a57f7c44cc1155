package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Speakers (API.md section 4): the speakers of an event or of an activity, and one speaker. Rows
 * of "speakers" ({speakerID, eventID, name, headline, description, category, position,
 * categoryPosition, activityIDs, tagIDs, ...}); tags come from the "tags" table. A speaker also
 * belongs to the activities (rows of "activities") whose speakerIDs name it.
 */
public final class SpeakerActions implements Action.Area {

    static final List<String> HIDDEN = Arrays.asList("activityIDs", "tagIDs");

    @Override
    public void register(Map<String, Action> a) {
        a.put("speaker.find", SpeakerActions::find);
        a.put("speaker.get", SpeakerActions::get);
        a.put("activity.speaker.find", SpeakerActions::findForActivity);
    }

    /** A speaker as the app reads it: the row plus activities [{activityID}] and tags [Tag]. */
    static JsonObject view(Db db, JsonObject s) {
        JsonObject o = J.without(s, HIDDEN);
        for (String k : new String[]{"name", "email", "headline", "description", "image", "facebook", "linkedIn",
                "twitter", "instagram", "website", "category"}) {
            J.def(o, k, "");
        }
        J.def(o, "position", 0);
        J.def(o, "categoryPosition", -1);
        JsonArray activities = new JsonArray();
        for (String id : activityIDs(db, s)) activities.add(J.obj("activityID", id));
        o.add("activities", activities);
        o.add("tags", Views.tags(db, s));
        return o;
    }

    /** The activities of a speaker: those it names, and those ("activities" rows) whose speakerIDs name it. */
    static List<String> activityIDs(Db db, JsonObject s) {
        List<String> out = new ArrayList<>(J.ids(s, "activityIDs"));
        for (JsonObject a : db.where("activities", "eventID", J.s(s, "eventID"))) {
            String id = J.s(a, "activityID");
            if (J.ids(a, "speakerIDs").contains(J.s(s, "speakerID")) && !out.contains(id)) out.add(id);
        }
        return out;
    }

    static final Comparator<JsonObject> ORDER = Comparator
            .comparingLong((JsonObject s) -> J.l(s, "position", 0))
            .thenComparing(s -> J.s(s, "name").toLowerCase());

    /** The speakers of an event, by position then name. */
    static Reply find(Req r) {
        r.optionalUser();
        JsonObject e = r.event();
        List<JsonObject> rows = r.db.where("speakers", "eventID", J.s(e, "eventID"));
        rows.sort(ORDER);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows) out.add(view(r.db, s));
        return Reply.list(out);
    }

    /** One speaker; 404 when unknown. */
    static Reply get(Req r) {
        r.optionalUser();
        Long id = r.num("speakerID");
        JsonObject s = id == null ? null : r.db.find("speakers", "speakerID", id);
        if (s == null) throw Reply.fail(404, "Speaker not found");
        return Reply.one(view(r.db, s));
    }

    /** The speakers of one activity (those listing its activityID). */
    static Reply findForActivity(Req r) {
        r.optionalUser();
        String activityID = r.need("activityID");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rows = new ArrayList<>(r.db.table("speakers"));
        rows.sort(ORDER);
        for (JsonObject s : rows) {
            if (activityIDs(r.db, s).contains(activityID)) out.add(view(r.db, s));
        }
        return Reply.list(out);
    }
}

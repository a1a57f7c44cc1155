package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the event home sends besides its tabs' own actions (API.md section 3): the event's ads,
 * the proximity beacons with their messages and their log, and the screen tracking. Rows: "ads"
 * {adID, eventID, image, link, main, exhibitorID, splash, weight}, "beacons" {beaconID, eventID,
 * beaconActionID, iBeaconMinor, range, serial, bleAddress, wifiAddress, extra, active},
 * "beaconLogs" {beaconActionID, personID, date}, "tracking" {personID, eventID, target, targetID,
 * date}.
 */
public final class EventHomeActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("ad.find", EventHomeActions::findAds);
        a.put("beacon.event.find", EventHomeActions::findBeacons);
        a.put("beacon.log.bind", EventHomeActions::logBeacon);
        a.put("tracking.create", EventHomeActions::track);
    }

    /** The ads of an event, main banner first. */
    static Reply findAds(Req r) {
        JsonObject e = r.event();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : r.db.where("ads", "eventID", J.s(e, "eventID"))) {
            JsonObject o = ad.deepCopy();
            for (String k : new String[]{"image", "link", "exhibitorID"}) J.def(o, k, "");
            J.def(o, "main", "0");
            J.def(o, "splash", "0");
            J.def(o, "weight", "1");
            out.add(o);
        }
        out.sort((x, y) -> Boolean.compare(J.on(y, "main"), J.on(x, "main")));
        return Reply.list(out);
    }

    /**
     * Active beacons of the event; selection=has-action leaves out those without an action (a
     * beaconActionID and its message in "extra"). "registered" says whether the caller already
     * logged the beacon's action.
     */
    static Reply findBeacons(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        boolean withAction = "has-action".equals(r.get("selection"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : r.db.where("beacons", "eventID", J.s(e, "eventID"))) {
            if (J.s(b, "active").equals("0")) continue;
            if (withAction && J.l(b, "beaconActionID", 0) <= 0) continue;
            JsonObject o = b.deepCopy();
            for (String k : new String[]{"serial", "bleAddress", "wifiAddress", "extra"}) J.def(o, k, "");
            J.def(o, "beaconActionID", "0");
            J.def(o, "range", "1");
            J.def(o, "active", "1");
            o.addProperty("registered", J.flag(r.db.find("beaconLogs", "beaconActionID", J.s(b, "beaconActionID"),
                    "personID", J.s(user, "personID")) != null));
            out.add(o);
        }
        return Reply.list(out);
    }

    /** Logs that the caller reached a beacon's action (once). */
    static Reply logBeacon(Req r) {
        JsonObject user = r.requireUser();
        String action = r.need("beaconActionID");
        if (r.db.find("beacons", "beaconActionID", action) == null) throw Reply.fail(404, "Beacon action not found");
        if (r.db.find("beaconLogs", "beaconActionID", action, "personID", J.s(user, "personID")) == null) {
            r.db.insert("beaconLogs", null, J.obj("beaconActionID", action, "personID", J.s(user, "personID"),
                    "date", String.valueOf(J.now())));
        }
        return Reply.empty();
    }

    /**
     * Stores the screens and actions the app reports: content is a JSON array of
     * {eventID, target, targetID, date}. Signed-out users are tracked too, without a person.
     */
    static Reply track(Req r) {
        JsonObject user = r.optionalUser();
        JsonArray items;
        try {
            JsonElement parsed = JsonParser.parseString(r.get("content", "[]"));
            items = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException ex) {
            throw Reply.fail(400, "content is not a JSON array");
        }
        for (JsonElement it : items) {
            if (!it.isJsonObject()) continue;
            JsonObject o = it.getAsJsonObject();
            r.db.insert("tracking", null, J.obj("personID", J.s(user, "personID"), "eventID", J.s(o, "eventID"),
                    "target", J.s(o, "target"), "targetID", J.s(o, "targetID"), "date", J.s(o, "date")));
        }
        return Reply.empty();
    }
}

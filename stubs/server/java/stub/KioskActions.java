package stub;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Badge printing and lead qualification: the event's printer configuration ("printers", one row
 * per event, over the defaults below) and the grade of a lead already captured with
 * person.favorite.bind ("favorites").
 */
public final class KioskActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("event.printer.get", KioskActions::printer);
        a.put("person.favorite.operate", KioskActions::operateLead);
    }

    /**
     * The label layout and kiosk options of an event for its staff: the event's row over the
     * defaults (title name, subtitle role, extra company; search by e-mail; form and search on; no
     * print cap). 403 for anyone else.
     */
    static Reply printer(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        if (!PersonActions.isStaff(r.db, e, user)) throw Reply.fail(403, "Only event staff can print badges");
        JsonObject o = J.obj("eventID", J.s(e, "eventID"), "type", "1110", "align", "center", "background", "",
                "backgroundPortrait", "", "title", "name", "subtitle", "role", "extra", "company",
                "searchField", "email", "searchPartial", "0", "nfcShouldPrint", "1", "capslock", "0", "form", "1",
                "search", "1", "cap", "0", "modifyBadge", "0");
        JsonObject row = r.db.find("printers", "eventID", J.s(e, "eventID"));
        if (row != null) {
            for (String k : row.keySet()) o.add(k, row.get(k));
        }
        return Reply.one(o);
    }

    /**
     * key (grade or note) = value on the caller's lead personID at the event. 404 when the person
     * is not one of the caller's leads there; 406 for a grade outside 0..5 or another key.
     */
    static Reply operateLead(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        JsonObject p = PersonActions.person(r.db, r.need("personID"));
        JsonObject lead = r.db.find("favorites", "eventID", J.s(e, "eventID"), "ownerID", J.s(user, "personID"),
                "personID", J.s(p, "personID"));
        if (lead == null) throw Reply.fail(404, "Not one of your leads");
        String key = r.need("key"), value = r.get("value", "");
        if ("grade".equals(key)) {
            if (!value.matches("[0-5]")) throw Reply.fail(406, "A grade is 0 to 5");
        } else if (!"note".equals(key)) {
            throw Reply.fail(406, "This field cannot be changed: " + key);
        }
        lead.addProperty(key, value);
        return Reply.one(PersonActions.view(r.db, e, p, user));
    }
}

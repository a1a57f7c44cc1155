package stub;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/**
 * The web portal (NetworkHelper.baseWebsite()): /web/ lists the events, /web/en/privacy.php is
 * the privacy page, /web/<nickname> an event page and /web/<nickname>/form.php its registration
 * form, which posts to form.respondRegistration. Plain HTML built from the state.
 */
final class WebPages {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);

    private WebPages() {
    }

    static Reply page(Db db, String region, List<String> segs, Map<String, List<String>> query) {
        if (segs.isEmpty()) return index(db, region, query);
        String last = segs.get(segs.size() - 1);
        if (last.equals("privacy.php")) return privacy(db);
        JsonObject e = db.find("events", "nickname", segs.get(0));
        if (e == null) e = db.find("events", "eventID", segs.get(0));
        if (e == null) return page(404, "Not found", "<p>No such page.</p>");
        if (segs.size() == 1) return event(e, region);
        if (segs.size() == 2 && last.equals("form.php")) return form(e, region);
        return page(404, "Not found", "<p>No such page.</p>");
    }

    private static Reply index(Db db, String region, Map<String, List<String>> query) {
        if (query.containsKey("code")) {
            return page(200, "Signed in", "<p>You can close this window.</p>");
        }
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject e : db.table("events")) {
            b.append("<li><a href=\"/").append(region).append("/web/").append(esc(J.s(e, "nickname"))).append("\">").append(esc(J.s(e, "name")))
                    .append("</a> ").append(day(e)).append("</li>");
        }
        return page(200, "Events", b.append("</ul>").toString());
    }

    private static Reply privacy(Db db) {
        String company = db.table("companies").isEmpty() ? "" : J.s(db.table("companies").get(0), "name");
        return page(200, "Privacy policy", "<p>" + esc(company)
                + " keeps the data you give at sign-up and enrollment only to run its events."
                + " Ask the organizer to see or remove it.</p>");
    }

    private static Reply event(JsonObject e, String region) {
        return page(200, J.s(e, "name"), "<p>" + day(e) + "</p><p>" + esc(J.s(e, "address")) + " "
                + esc(J.s(e, "city")) + "</p><p>" + esc(J.s(e, "description")) + "</p><p><a href=\"/" + region + "/web/"
                + esc(J.s(e, "nickname")) + "/form.php\">Register</a></p>");
    }

    private static Reply form(JsonObject e, String region) {
        StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/" + region
                + "/api/?action=form.respondRegistration&amp;eventID=" + esc(J.s(e, "eventID")) + "\">");
        String[][] fields = {{"firstName", "First name"}, {"lastName", "Last name"}, {"email", "E-mail"},
                {"password", "Password"}, {"role", "Role"}, {"company", "Company"}};
        for (String[] f : fields) {
            b.append("<p><label>").append(f[1]).append(" <input name=\"").append(f[0]).append("\" type=\"")
                    .append(f[0].equals("password") ? "password" : "text").append("\"></label></p>");
        }
        if (!J.on(e, "public")) b.append("<p><label>Access code <input name=\"accessCode\"></label></p>");
        b.append("<p><button type=\"submit\">Register</button></p></form>");
        return page(200, J.s(e, "name") + " - registration", b.toString());
    }

    private static String day(JsonObject e) {
        return DAY.format(Instant.ofEpochSecond(J.l(e, "dateBegin", 0))) + " UTC";
    }

    private static Reply page(int status, String title, String body) {
        return Reply.html(status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

package stub;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ticket site that EventbriteActivity opens (the site is not rebuilt), served at
 * /eventbrite/ (the app's setting inevent.eventbrite points there). A ticket account is a row of
 * "ebAccounts" {email, ebCode, ebToken}: its code is what the sign-in hands back to the app and
 * its token what event.person.ticket returns for that code. Tickets are the rows of "tickets" that
 * event.person.ticket checks.
 * - GET  oauth/authorize      the sign-in page (response_type=code, client_id, redirect_uri);
 * - POST oauth/authorize      email: the account (made on first use); a page that redirects (meta
 *   refresh) to redirect_uri?code=...;
 * - GET  e/<ebEventID>        the event's page with a form to order a ticket;
 * - POST e/<ebEventID>        email: places a ticket for the account and redirects to
 *   orderconfirmation?order=<ticketID>;
 * - GET  orderconfirmation    the placed order.
 */
final class EventbritePages {

    private EventbritePages() {
    }

    /** base: the path the pages are served at, "/eventbrite/" or "/<region>/eventbrite/". */
    static Reply handle(Db db, String base, String method, List<String> path, Map<String, List<String>> query,
                        Map<String, List<String>> form) {
        String p = String.join("/", path);
        if (p.equals("oauth/authorize")) {
            return method.equals("POST") ? signIn(db, base, query, form) : signInPage(base, query, "");
        }
        if (path.size() == 2 && path.get(0).equals("e")) {
            JsonObject event = db.find("events", "ebEventID", path.get(1));
            if (event == null) return page(404, "Not found", "<p>No such event.</p>");
            return method.equals("POST") ? order(db, base, event, form) : eventPage(base, event, "");
        }
        if (p.equals("orderconfirmation")) {
            JsonObject ticket = db.find("tickets", "ticketID", first(query, "order"));
            if (ticket == null) return page(404, "Not found", "<p>No such order.</p>");
            JsonObject event = db.find("events", "eventID", J.s(ticket, "eventID"));
            return page(200, "Order confirmed", "<p>Order " + esc(J.s(ticket, "ticketID")) + ": "
                    + esc(J.s(ticket, "name")) + " for " + esc(J.s(event, "name")) + ".</p>");
        }
        return page(404, "Not found", "<p>No such page.</p>");
    }

    private static Reply signInPage(String base, Map<String, List<String>> query, String error) {
        String redirect = first(query, "redirect_uri");
        if (J.blank(redirect)) return page(400, "Sign in", "<p>redirect_uri is missing.</p>");
        StringBuilder b = new StringBuilder();
        if (!error.isEmpty()) b.append("<p class=\"error\">").append(esc(error)).append("</p>");
        b.append("<form method=\"post\" action=\"" + base + "oauth/authorize\">");
        for (String k : new String[]{"response_type", "client_id", "redirect_uri"}) {
            b.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                    .append(esc(first(query, k))).append("\">");
        }
        b.append("<p><label>E-mail <input name=\"email\" type=\"email\"></label></p>")
                .append("<p><button type=\"submit\">Sign in</button></p></form>")
                .append("<p><a href=\"").append(esc(with(redirect, "error", "access_denied"))).append("\">Cancel</a></p>");
        return page(200, "Sign in to your ticket account", b.toString());
    }

    private static Reply signIn(Db db, String base, Map<String, List<String>> query, Map<String, List<String>> form) {
        Map<String, List<String>> fields = form.isEmpty() ? query : form;
        String email = first(fields, "email").trim();
        if (email.isEmpty() || !email.contains("@")) return signInPage(base, fields, "Type the e-mail of your ticket account.");
        JsonObject account = account(db, email);
        return redirect(with(first(fields, "redirect_uri"), "code", J.s(account, "ebCode")));
    }

    private static Reply eventPage(String base, JsonObject event, String error) {
        StringBuilder b = new StringBuilder("<p>").append(esc(J.s(event, "city"))).append("</p>");
        if (!error.isEmpty()) b.append("<p class=\"error\">").append(esc(error)).append("</p>");
        b.append("<form method=\"post\" action=\"").append(base).append("e/").append(esc(J.s(event, "ebEventID"))).append("\">")
                .append("<p>General admission</p>")
                .append("<p><label>E-mail <input name=\"email\" type=\"email\"></label></p>")
                .append("<p><button type=\"submit\">Place order</button></p></form>");
        return page(200, J.s(event, "name"), b.toString());
    }

    /** One placed ticket per account and event; ordering again shows the same order. */
    private static Reply order(Db db, String base, JsonObject event, Map<String, List<String>> form) {
        String email = first(form, "email").trim();
        if (email.isEmpty() || !email.contains("@")) return eventPage(base, event, "Type your e-mail to order.");
        JsonObject account = account(db, email);
        JsonObject ticket = db.find("tickets", "eventID", J.s(event, "eventID"), "ebToken", J.s(account, "ebToken"),
                "status", "placed");
        if (ticket == null) {
            ticket = db.insert("tickets", "ticketID", J.obj("eventID", J.s(event, "eventID"),
                    "ebCode", J.s(account, "ebCode"), "ebToken", J.s(account, "ebToken"), "personID", "",
                    "status", "placed", "name", "General admission"));
        }
        return redirect(base + "orderconfirmation?order=" + J.s(ticket, "ticketID"));
    }

    /** The account of an e-mail, made on first use. */
    static JsonObject account(Db db, String email) {
        for (JsonObject a : db.table("ebAccounts")) {
            if (J.s(a, "email").equalsIgnoreCase(email)) return a;
        }
        String n = String.valueOf(db.nextId("ebAccounts", "accountID"));
        return db.insert("ebAccounts", "accountID", J.obj("accountID", n, "email", email,
                "ebCode", "EB-CODE-A" + n, "ebToken", "EB-TOKEN-A" + n));
    }

    private static Reply redirect(String url) {
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0; url="
                + esc(url) + "\"><title>Redirecting</title></head><body><p><a href=\"" + esc(url)
                + "\">Continue</a></p></body></html>");
    }

    private static String with(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String first(Map<String, List<String>> m, String key) {
        List<String> v = m.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    private static Reply page(int status, String title, String body) {
        return Reply.html(status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return WebPages.esc(s);
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LinkedIn's OAuth sign-in (the provider is not rebuilt): the smallest authorization
 * code exchange the app's LinkedIn sign-in and linking run through, served at /linkedin/ (the app's
 * setting inevent.linkedin points LinkedIn's www and api hosts there). Its members are the people
 * of every region, who sign in on its page with their e-mail and password:
 * - GET  uas/oauth2/authorization  the sign-in page (response_type=code, client_id, redirect_uri, state);
 * - POST uas/oauth2/authorization  email, password: a page that redirects (meta refresh) to
 *   redirect_uri?code=...&state=...;
 * - POST uas/oauth2/accessToken    grant_type=authorization_code, code, redirect_uri: {access_token, expires_in};
 * - GET  v2/me                     Authorization: Bearer token: {id, localizedFirstName, localizedLastName};
 * - GET  v2/emailAddress           the same header: {elements:[{handle, handle~:{emailAddress}}]}.
 * Codes ({code, personID, redirectUri, used}) and tokens ({accessToken, personID}) are kept in the
 * tables "linkedinCodes" and "linkedinTokens" of the member's region.
 */
final class LinkedInOAuth {

    private LinkedInOAuth() {
    }

    static Reply handle(State state, String method, List<String> path, Map<String, List<String>> query,
                        Map<String, List<String>> form, String authorization) {
        String p = String.join("/", path);
        if (p.equals("uas/oauth2/authorization")) {
            return method.equals("POST") ? signIn(state, query, form) : page(200, query, "");
        }
        if (p.equals("uas/oauth2/accessToken") && method.equals("POST")) return accessToken(state, form);
        if (p.equals("v2/me") || p.equals("v2/emailAddress")) {
            Member m = memberOfBearer(state, authorization);
            if (m == null) {
                return Reply.json(401, J.obj("serviceErrorCode", 65600, "message", "Invalid access token", "status", 401));
            }
            if (p.equals("v2/me")) {
                String name = J.s(m.person, "name").trim();
                int space = name.indexOf(' ');
                return Reply.json(200, J.obj("id", m.id(),
                        "localizedFirstName", space < 0 ? name : name.substring(0, space),
                        "localizedLastName", space < 0 ? "" : name.substring(space + 1)));
            }
            JsonArray elements = new JsonArray();
            JsonObject element = J.obj("handle", "urn:li:emailAddress:" + m.id());
            element.add("handle~", J.obj("emailAddress", J.s(m.person, "email")));
            elements.add(element);
            JsonObject body = new JsonObject();
            body.add("elements", elements);
            return Reply.json(200, body);
        }
        return Reply.json(404, J.obj("message", "No such path: /linkedin/" + p));
    }

    /** A person of some region, as a LinkedIn member. */
    static final class Member {
        final Db db;
        final JsonObject person;

        Member(Db db, JsonObject person) {
            this.db = db;
            this.person = person;
        }

        /** The member id, stable for a person. */
        String id() {
            return "li" + db.region + J.s(person, "personID");
        }
    }

    /** The member an access token was given to, or null. */
    static Member memberOf(State state, String accessToken) {
        if (J.blank(accessToken)) return null;
        for (String r : state.regionNames()) {
            Db db = state.region(r);
            JsonObject t = db.find("linkedinTokens", "accessToken", accessToken.trim());
            if (t != null) {
                JsonObject p = db.find("people", "personID", J.s(t, "personID"));
                if (p != null) return new Member(db, p);
            }
        }
        return null;
    }

    private static Member memberOfBearer(State state, String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return memberOf(state, authorization.substring("Bearer ".length()));
    }

    /** The person with this e-mail and (non-empty) password in any region, or null. */
    private static Member account(State state, String email, String password) {
        if (J.blank(email) || J.blank(password)) return null;
        for (String r : state.regionNames()) {
            Db db = state.region(r);
            for (JsonObject p : db.table("people")) {
                if (J.s(p, "email").equalsIgnoreCase(email.trim()) && J.s(p, "password").equals(password)) {
                    return new Member(db, p);
                }
            }
        }
        return null;
    }

    private static String first(Map<String, List<String>> m, String key) {
        List<String> v = m.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** A field from the form, else from the query. */
    private static String param(Map<String, List<String>> query, Map<String, List<String>> form, String key) {
        String v = first(form, key);
        return v != null ? v : first(query, key);
    }

    private static Reply signIn(State state, Map<String, List<String>> query, Map<String, List<String>> form) {
        String redirect = param(query, form, "redirect_uri");
        if (J.blank(redirect) || J.blank(param(query, form, "client_id"))) {
            return page(400, query, "Missing client_id or redirect_uri.");
        }
        Member m = account(state, param(query, form, "email"), param(query, form, "password"));
        if (m == null) return page(401, form.isEmpty() ? query : form, "Wrong e-mail or password.");

        String code = SignInActions.hex(12);
        m.db.insert("linkedinCodes", null, J.obj("code", code, "personID", J.s(m.person, "personID"),
                "redirectUri", redirect, "used", "0", "date", String.valueOf(J.now())));
        String state2 = param(query, form, "state");
        String to = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (state2 == null ? "" : "&state=" + URLEncoder.encode(state2, StandardCharsets.UTF_8));
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + esc(to) + "\"><title>LinkedIn</title></head>"
                + "<body><p><a href=\"" + esc(to) + "\">Continue</a></p></body></html>");
    }

    /** The sign-in form, carrying the authorization request on in hidden fields. */
    private static Reply page(int status, Map<String, List<String>> request, String error) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>LinkedIn</title></head><body>"
                + "<h1>Sign in to LinkedIn</h1>");
        if (!error.isEmpty()) b.append("<p class=\"error\">").append(esc(error)).append("</p>");
        b.append("<form method=\"post\" action=\"authorization\">");
        for (String k : new String[]{"response_type", "client_id", "redirect_uri", "state", "scope"}) {
            String v = first(request, k);
            if (v != null) b.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(v)).append("\">");
        }
        b.append("<p><label>E-mail <input name=\"email\" type=\"text\"></label></p>"
                + "<p><label>Password <input name=\"password\" type=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>");
        return Reply.html(status, b.toString());
    }

    /** One token per code, for the redirect_uri the code was given to. */
    private static Reply accessToken(State state, Map<String, List<String>> form) {
        if (!"authorization_code".equals(first(form, "grant_type"))) {
            return Reply.json(400, J.obj("error", "unsupported_grant_type"));
        }
        String code = first(form, "code");
        for (String r : state.regionNames()) {
            Db db = state.region(r);
            JsonObject c = J.blank(code) ? null : db.find("linkedinCodes", "code", code.trim(), "used", "0");
            if (c == null) continue;
            if (!J.s(c, "redirectUri").equals(first(form, "redirect_uri"))) {
                return Reply.json(400, J.obj("error", "invalid_request", "error_description", "redirect_uri does not match"));
            }
            c.addProperty("used", "1");
            String token = SignInActions.hex(24);
            db.insert("linkedinTokens", null, J.obj("accessToken", token, "personID", J.s(c, "personID"),
                    "date", String.valueOf(J.now())));
            return Reply.json(200, J.obj("access_token", token, "expires_in", 5184000));
        }
        return Reply.json(400, J.obj("error", "invalid_grant", "error_description", "Unknown or used code"));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

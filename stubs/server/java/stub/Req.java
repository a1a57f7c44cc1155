package stub;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One RPC request as the actions see it: parameters from the query string and the form body
 * alike (query first), the region's data, and the caller resolved from tokenID.
 */
public final class Req {

    public final State state;
    public final Db db;
    public final String method;
    public final String action;
    public final Map<String, List<String>> query;
    public final Map<String, List<String>> form;
    /** The raw body as text (JSON crash reports) and as bytes (multipart uploads). */
    public final String body;
    public final byte[] raw;
    public final String contentType;

    public Req(State state, Db db, String method, String action, Map<String, List<String>> query,
               Map<String, List<String>> form, byte[] raw, String contentType) {
        this.state = state;
        this.db = db;
        this.method = method;
        this.action = action;
        this.query = query;
        this.form = form;
        this.raw = raw;
        this.body = new String(raw, StandardCharsets.UTF_8);
        this.contentType = contentType;
    }

    /** Parses "a=1&b=x%20y" into a multi-map, keeping repeated names in order. */
    public static Map<String, List<String>> parse(String encoded) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return out;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Every value sent under a name (query values first). */
    public List<String> all(String name) {
        List<String> out = new ArrayList<>(query.getOrDefault(name, Collections.emptyList()));
        out.addAll(form.getOrDefault(name, Collections.emptyList()));
        return out;
    }

    public boolean has(String name) {
        return !all(name).isEmpty();
    }

    /** First value, or null when absent. */
    public String get(String name) {
        List<String> v = all(name);
        return v.isEmpty() ? null : v.get(0);
    }

    public String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    /** Trimmed value; a blank or absent parameter ends the request with 409, as the app expects. */
    public String need(String name) {
        String v = get(name);
        if (J.blank(v)) throw Reply.fail(409, "Missing parameter: " + name);
        return v.trim();
    }

    /** A number, or null when absent, blank or not numeric. */
    public Long num(String name) {
        String v = get(name);
        if (J.blank(v)) return null;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int limit(int def) {
        Long v = num("limit");
        return v == null || v <= 0 ? def : (int) Math.min(v, Integer.MAX_VALUE);
    }

    public int offset() {
        Long v = num("offset");
        return v == null || v < 0 ? 0 : (int) Math.min(v, Integer.MAX_VALUE);
    }

    public String token() {
        String t = get("tokenID");
        return J.blank(t) ? null : t;
    }

    /** The token row for tokenID, or null. */
    public JsonObject tokenRow() {
        String t = token();
        return t == null ? null : db.find("tokens", "tokenID", t);
    }

    /** The person owning tokenID; null when no token was sent or it is unknown. */
    public JsonObject user() {
        JsonObject t = tokenRow();
        return t == null ? null : db.find("people", "personID", J.s(t, "personID"));
    }

    /** The caller, or null for anonymous calls; a token that is sent but unknown gives 401. */
    public JsonObject optionalUser() {
        if (token() == null) return null;
        JsonObject p = user();
        if (p == null) throw Reply.fail(401, "Invalid or expired token");
        return p;
    }

    /** The caller; a missing or unknown token gives 401. */
    public JsonObject requireUser() {
        JsonObject p = user();
        if (p == null) throw Reply.fail(401, "Invalid or expired token");
        return p;
    }

    /** The event named by eventID; 404 when unknown. */
    public JsonObject event() {
        return event("eventID");
    }

    public JsonObject event(String param) {
        Long id = num(param);
        JsonObject e = id == null ? null : db.find("events", "eventID", id);
        if (e == null) throw Reply.fail(404, "Event not found");
        return e;
    }

    /** The event a row (an activity, a meeting) belongs to; 404 when there is none. */
    public JsonObject eventOf(JsonObject row) {
        JsonObject e = db.find("events", "eventID", J.s(row, "eventID"));
        if (e == null) throw Reply.fail(404, "Event not found");
        return e;
    }

    /** Records a message the server would send (mail or SMS) so tests can read it. */
    public void send(String channel, String to, String subject, String text) {
        state.send(db.region, channel, to, subject, text);
    }
}

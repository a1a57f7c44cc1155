package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the server knows: one Db per region (loaded from seed.json), the log of calls it
 * received and the messages it "sent" (recovery mails, codes). Tests read it through
 * StubServer.state(); lock on this object while reading if the app may still be calling.
 */
public final class State {

    /** One received request, with its parameters as sent. */
    public static final class Call {
        public final String region;
        public final String method;
        public final String action;
        public final Map<String, List<String>> query;
        public final Map<String, List<String>> form;
        public final String body;

        Call(String region, String method, String action, Map<String, List<String>> query,
             Map<String, List<String>> form, String body) {
            this.region = region;
            this.method = method;
            this.action = action;
            this.query = query;
            this.form = form;
            this.body = body;
        }

        /** First value of a parameter from the query string or the form body; null if absent. */
        public String param(String name) {
            List<String> v = query.get(name);
            if (v == null || v.isEmpty()) v = form.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        @Override
        public String toString() {
            return method + " /" + region + " " + action + " " + query + " " + form;
        }
    }

    // "now", "today", optionally followed by offsets like +2d, -3h, +30m, +10s
    private static final Pattern DATE = Pattern.compile("^(now|today)((?:[+-]\\d+[dhms])*)$");
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([dhms])");

    private final Map<String, Db> regions = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private String base = "";

    /** Loads a seed file; "${base}" in its strings becomes base (the server URL). */
    public static State load(Path seed, String base) throws IOException {
        JsonObject all = read(seed, base);
        // each area may keep its rows in a seed-<area>.json beside the main seed: appended per table
        List<Path> more = new ArrayList<>();
        Path dir = seed.toAbsolutePath().getParent();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "seed-*.json")) {
            files.forEach(more::add);
        }
        Collections.sort(more);
        for (Path p : more) {
            JsonObject extra = read(p, base);
            for (String region : extra.keySet()) {
                if (region.startsWith("_")) continue;
                if (!all.has(region)) all.add(region, new JsonObject());
                JsonObject tables = all.getAsJsonObject(region);
                for (String name : extra.getAsJsonObject(region).keySet()) {
                    if (!tables.has(name)) tables.add(name, new JsonArray());
                    tables.getAsJsonArray(name).addAll(extra.getAsJsonObject(region).getAsJsonArray(name));
                }
            }
        }
        State st = fromJson(all);
        st.base = base;
        return st;
    }

    private static JsonObject read(Path seed, String base) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("${base}", base);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Builds the state from a seed object {"na": {"table": [rows]}, "eu": {...}}; keys starting
     * with "_" are comments.
     */
    public static State fromJson(JsonObject seed) {
        State st = new State();
        long now = J.now();
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        for (String region : seed.keySet()) {
            if (region.startsWith("_")) continue;
            Db db = st.region(region);
            JsonObject tables = seed.getAsJsonObject(region);
            for (String name : tables.keySet()) {
                for (JsonElement row : tables.getAsJsonArray(name)) {
                    db.table(name).add(resolveDates(row, now, today).getAsJsonObject());
                }
            }
        }
        return st;
    }

    /** Turns relative date strings like "today+9h" or "now-30d" into Unix seconds text. */
    static JsonElement resolveDates(JsonElement e, long now, long today) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), resolveDates(en.getValue(), now, today));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolveDates(x, now, today));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DATE.matcher(e.getAsString());
            if (m.matches()) {
                long t = m.group(1).equals("now") ? now : today;
                Matcher off = OFFSET.matcher(m.group(2));
                while (off.find()) {
                    long n = Long.parseLong(off.group(1));
                    switch (off.group(2)) {
                        case "d": t += n * 86400; break;
                        case "h": t += n * 3600; break;
                        case "m": t += n * 60; break;
                        default: t += n;
                    }
                }
                return new JsonPrimitive(String.valueOf(t));
            }
        }
        return e;
    }

    /** The server URL the seed was loaded with ("${base}"), e.g. http://127.0.0.1:8765/ */
    public String base() {
        return base;
    }

    public synchronized Db region(String name) {
        return regions.computeIfAbsent(name, Db::new);
    }

    public synchronized boolean hasRegion(String name) {
        return regions.containsKey(name);
    }

    public synchronized List<String> regionNames() {
        return new ArrayList<>(regions.keySet());
    }

    synchronized void log(Call call) {
        calls.add(call);
    }

    /** Every call received so far, oldest first. */
    public synchronized List<Call> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    /** Calls of one action, oldest first. */
    public synchronized List<Call> calls(String action) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls) if (action.equals(c.action)) out.add(c);
        return out;
    }

    /** The last call of one action, or null. */
    public synchronized Call lastCall(String action) {
        List<Call> l = calls(action);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    synchronized void send(String region, String channel, String to, String subject, String text) {
        outbox.add(J.obj("region", region, "channel", channel, "to", to, "subject", subject,
                "text", text, "date", String.valueOf(J.now())));
    }

    /** Messages the server would have sent: {region, channel (email|sms), to, subject, text, date}. */
    public synchronized List<JsonObject> outbox() {
        return Collections.unmodifiableList(new ArrayList<>(outbox));
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small JSON helpers for the value conventions of the API: flags are the strings "1"/"0",
 * ids may be numbers or numeric strings, dates are Unix seconds, and null is never sent.
 */
public final class J {

    private J() {
    }

    /** The value as text; "" when absent or null. */
    public static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Only the exact "1" (or true) counts as on, as the app's parsers do. */
    public static boolean on(JsonObject o, String key) {
        String v = s(o, key);
        return v.equals("1") || v.equals("true");
    }

    public static long l(JsonObject o, String key, long def) {
        try {
            return Long.parseLong(s(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String flag(boolean b) {
        return b ? "1" : "0";
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Builds an object from key/value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    public static void put(JsonObject o, String key, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.add(key, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.addProperty(key, flag((Boolean) v));
        else o.addProperty(key, v.toString());
    }

    public static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** Copies o without the given keys. */
    public static JsonObject without(JsonObject o, Collection<String> hidden) {
        JsonObject c = new JsonObject();
        for (String k : o.keySet()) {
            if (!hidden.contains(k) && !o.get(k).isJsonNull()) c.add(k, o.get(k).deepCopy());
        }
        return c;
    }

    /** Sets key to def unless o already holds a value there. */
    public static void def(JsonObject o, String key, Object def) {
        if (!o.has(key) || o.get(key).isJsonNull()) put(o, key, def);
    }

    /** Lower-case substring match over the given fields. */
    public static boolean matches(JsonObject o, String text, String... keys) {
        if (blank(text)) return true;
        String t = text.trim().toLowerCase();
        for (String k : keys) {
            if (s(o, k).toLowerCase().contains(t)) return true;
        }
        return false;
    }

    /** The values of an array of ids in a row, as text. */
    public static List<String> ids(JsonObject row, String key) {
        List<String> out = new ArrayList<>();
        JsonElement v = row.get(key);
        if (v != null && v.isJsonArray()) {
            for (JsonElement x : v.getAsJsonArray()) out.add(x.getAsString());
        }
        return out;
    }
}

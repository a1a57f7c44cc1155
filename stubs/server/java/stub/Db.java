package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data of one region: named tables of JSON rows (companies, events, people, tokens,
 * enrollments...). Rows are matched by the text of their values, so 11193 and "11193" are equal.
 */
public final class Db {

    public final String region;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    public Db(String region) {
        this.region = region;
    }

    /** The live rows of a table; an unknown name gives a new empty table. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Set<String> tableNames() {
        return tables.keySet();
    }

    /** Rows whose values match every key/value pair, e.g. where("enrollments", "eventID", 7). */
    public List<JsonObject> where(String table, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, kv)) out.add(row);
        }
        return out;
    }

    /** First row matching every key/value pair, or null. */
    public JsonObject find(String table, Object... kv) {
        for (JsonObject row : table(table)) {
            if (matches(row, kv)) return row;
        }
        return null;
    }

    /** Adds a row; when idKey is given and the row has no id, the next free number is set. */
    public JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null && J.blank(J.s(row, idKey))) row.addProperty(idKey, nextId(table, idKey));
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, JsonObject row) {
        return table(table).remove(row);
    }

    public long nextId(String table, String idKey) {
        long max = 0;
        for (JsonObject row : table(table)) max = Math.max(max, J.l(row, idKey, 0));
        return max + 1;
    }

    private static boolean matches(JsonObject row, Object[] kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (!J.s(row, (String) kv[i]).equals(String.valueOf(kv[i + 1]))) return false;
        }
        return true;
    }
}

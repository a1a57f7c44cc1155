package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * An HTTP answer. RPC answers use the envelope {"data":[...],"count":n}; errors use
 * {"error":{"message":"..."}} with a non-2xx status.
 */
public final class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;

    private Reply(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply data(JsonArray items, int count) {
        JsonObject o = new JsonObject();
        o.add("data", items);
        o.addProperty("count", count);
        return json(200, o);
    }

    public static Reply list(List<JsonObject> items) {
        return data(J.arr(items), items.size());
    }

    /** A page of items; count is the total before paging. */
    public static Reply page(List<JsonObject> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = limit <= 0 ? all.size() : (int) Math.min((long) from + limit, all.size());
        return data(J.arr(all.subList(from, to)), all.size());
    }

    public static Reply one(JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return data(a, 1);
    }

    public static Reply empty() {
        return data(new JsonArray(), 0);
    }

    public static Reply error(int status, String message) {
        return json(status, J.obj("error", J.obj("message", message, "code", status)));
    }

    public static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString());
    }

    /** A file's bytes as they are. */
    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply html(int status, String html) {
        return new Reply(status, "text/html; charset=utf-8", html);
    }

    /** Thrown by actions to end with an error reply. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static Fail fail(int status, String message) {
        return new Fail(status, message);
    }
}

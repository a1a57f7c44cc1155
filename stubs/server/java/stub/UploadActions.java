package stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Uploads (API.md section 6, file.create as the profile picture sends it): the multipart part
 * "file" is kept in "files" ({fileID, name, contentType, personID, size, data (base64), date}) and
 * answered with its url, <base><r>/files/<fileID>/<name>, as {url, thumbnail}. The base is the
 * server's, from the seed's "fileBase" row.
 */
public final class UploadActions implements Action.Area {

    /** Larger uploads get 413. */
    static final int MAX_SIZE = 25 * 1024 * 1024;

    @Override
    public void register(Map<String, Action> a) {
        a.put("file.create", UploadActions::create);
    }

    /** 401 bad token, 409 no name, 413 too large; an upload without content is kept empty. */
    static Reply create(Req r) {
        JsonObject user = r.requireUser();
        String name = r.get("name", "").trim();
        byte[] data = r.contentType != null && r.contentType.startsWith("multipart/form-data")
                ? part(r.raw, r.contentType, "file") : new byte[0];
        if (name.isEmpty()) throw Reply.fail(409, "Missing parameter: name");
        if (data.length > MAX_SIZE) throw Reply.fail(413, "The file is too large");
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        JsonObject file = r.db.insert("files", "fileID", J.obj("name", name, "contentType", type,
                "personID", J.s(user, "personID"), "size", String.valueOf(data.length),
                "data", Base64.getEncoder().encodeToString(data), "date", String.valueOf(J.now())));
        JsonObject base = r.db.find("fileBase");
        String url = (base == null ? "" : J.s(base, "url")) + r.db.region + "/files/" + J.s(file, "fileID") + "/" + name;
        return Reply.one(J.obj("fileID", J.s(file, "fileID"), "name", name, "url", url,
                "thumbnail", type.startsWith("image/") ? url : ""));
    }

    /** The bytes of the named part of a multipart body; empty when the part is absent. */
    static byte[] part(byte[] body, String contentType, String name) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return new byte[0];
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        int from = text.indexOf(sep);
        while (from >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", from);
            int next = text.indexOf("\r\n" + sep, from + sep.length());
            if (headEnd < 0 || next < 0) break;
            String head = text.substring(from, headEnd);
            if (head.contains("name=\"" + name + "\"")) {
                byte[] out = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            from = next + 2;
        }
        return new byte[0];
    }
}

/*
 * Accepts uploads through file.create and serves them back by fileID. create takes the bytes from
 * the multipart part named "file", which Part.find locates by scanning the raw body between
 * boundary lines, or else from base64 in the form field "file". It replaces every character of the
 * name other than letters, digits, dot, underscore and hyphen with an underscore, and guesses the
 * content type from the extension. It stores the bytes base64-encoded in "files" and answers with
 * a url built from the server base and region. For a video it also inserts a row holding only a
 * color. serve returns stored bytes first; for a color-only row it returns a PNG from draw, a
 * colored rectangle (640 by 360 unless the row sets width and height) with a lighter circle in the
 * middle; otherwise it returns an empty body.
 */
package stub;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Uploads (API.md section 6, file.create) and the files they give: /[r/]files/<fileID>/<name>
 * serves a stored file. Files live in "files" ({fileID, name, contentType, personID, size, data
 * (base64)}); a row with a color and no data is a picture drawn on request (seeded art, and the
 * thumbnail of an uploaded video).
 */
public final class FileActions implements Action.Area {

    /** Larger uploads get 413. */
    static final int MAX_SIZE = 25 * 1024 * 1024;

    @Override
    public void register(Map<String, Action> a) {
        a.put("file.create", FileActions::create);
    }

    /**
     * The file comes as the multipart part "file", or base64 in the form field "file"; an upload
     * without content (the materials screen sends none) is kept empty. Answers {url, thumbnail}:
     * a picture is its own thumbnail, a video gets a drawn one.
     */
    static Reply create(Req r) {
        JsonObject user = r.requireUser();
        String name = r.get("name", "").trim();
        byte[] data = new byte[0];
        Part part = r.contentType != null && r.contentType.startsWith("multipart/form-data")
                ? Part.find(r.raw, boundary(r.contentType), "file") : null;
        if (part != null) {
            data = part.data;
            if (name.isEmpty()) name = part.filename;
        } else if (!J.blank(r.get("file"))) {
            try {
                data = Base64.getMimeDecoder().decode(r.get("file").trim());
            } catch (IllegalArgumentException e) {
                throw Reply.fail(400, "The file is not base64");
            }
        }
        if (name.isEmpty()) throw Reply.fail(409, "Missing parameter: name");
        if (data.length > MAX_SIZE) throw Reply.fail(413, "The file is too large");
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String type = contentType(name);

        JsonObject file = r.db.insert("files", "fileID", J.obj("name", name, "contentType", type,
                "personID", J.s(user, "personID"), "size", String.valueOf(data.length),
                "data", Base64.getEncoder().encodeToString(data), "date", String.valueOf(J.now())));
        String url = url(r, file);
        String thumbnail = "";
        if (type.startsWith("image/")) {
            thumbnail = url;
        } else if (type.startsWith("video/")) {
            JsonObject thumb = r.db.insert("files", "fileID", J.obj("name", name + ".png", "contentType", "image/png",
                    "personID", J.s(user, "personID"), "color", "#37474F", "date", String.valueOf(J.now())));
            thumbnail = url(r, thumb);
        }
        return Reply.one(J.obj("fileID", J.s(file, "fileID"), "name", name, "url", url, "thumbnail", thumbnail));
    }

    static String url(Req r, JsonObject file) {
        return r.state.base() + r.db.region + "/files/" + J.s(file, "fileID") + "/" + J.s(file, "name");
    }

    static String contentType(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "webm":
                return "video/webm";
            case "mov":
                return "video/quicktime";
            case "pdf":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }

    /** GET /[r/]files/<fileID>/<name>: the stored bytes, or the drawn picture; 404 unknown. */
    static Reply serve(Db db, String fileID) {
        JsonObject f = db.find("files", "fileID", fileID);
        if (f == null) return Reply.error(404, "File not found");
        String type = J.s(f, "contentType").isEmpty() ? contentType(J.s(f, "name")) : J.s(f, "contentType");
        if (!J.s(f, "data").isEmpty()) return Reply.bytes(type, Base64.getDecoder().decode(J.s(f, "data")));
        if (!J.s(f, "color").isEmpty()) {
            return Reply.bytes("image/png", draw(Color.decode(J.s(f, "color")),
                    (int) J.l(f, "width", 640), (int) J.l(f, "height", 360)));
        }
        return Reply.bytes(type, new byte[0]);
    }

    static byte[] draw(Color color, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.brighter());
        g.fillOval(width / 2 - height / 6, height / 2 - height / 6, height / 3, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.startsWith("boundary=")) return t.substring(9).replace("\"", "");
        }
        throw Reply.fail(400, "Multipart body without boundary");
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        /** The part with the given name, or null. */
        static Part find(byte[] body, String boundary, String name) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return null;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) return null;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
                if (next < 0) return null;
                if (head.contains("name=\"" + name + "\"")) {
                    String filename = "";
                    int fn = head.indexOf("filename=\"");
                    if (fn >= 0) filename = head.substring(fn + 10, head.indexOf('"', fn + 10));
                    byte[] data = new byte[next - (headEnd + 4)];
                    System.arraycopy(body, headEnd + 4, data, 0, data.length);
                    return new Part(filename, data);
                }
                at = next + 2;
            }
            return null;
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}

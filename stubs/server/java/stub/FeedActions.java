package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The social wall (API.md section 5): posts of an event (eventID) or of the company (eventID 0),
 * likes, comments, shares, reports, staff edits and link previews. Posts live in "feeds"
 * ({feedID, eventID, companyID, personID, type, title, text, picture, video, externalUrl, ...,
 * approved, pinned, shares, date}); likes in "feedLikes", comments in "feedComments", reports in
 * "feedReports" and "feedCommentReports", known link previews in "linkPreviews" ({url, title,
 * description, picture}). Events with feedModeration=1 hold new posts of attendees until staff
 * approve them.
 */
public final class FeedActions implements Action.Area {

    /** Text keys every post carries, "" when unset (the app compares them with equals("")). */
    static final String[] POST_TEXT = {"type", "name", "username", "image", "headline", "title", "text", "picture",
            "photo", "video", "url", "extension", "externalUrl", "externalTitle", "externalPicture", "extraName",
            "extraUsername", "extraImage", "actionTitle", "actionUrl", "date"};

    @Override
    public void register(Map<String, Action> a) {
        a.put("feed.find", FeedActions::find);
        a.put("feed.get", FeedActions::get);
        a.put("feed.preview", FeedActions::preview);
        a.put("feed.create", FeedActions::create);
        a.put("feed.edit", FeedActions::edit);
        a.put("feed.remove", FeedActions::remove);
        a.put("feed.report", FeedActions::report);
        a.put("feed.like", r -> like(r, true));
        a.put("feed.unlike", r -> like(r, false));
        a.put("feed.share", FeedActions::share);
        a.put("feed.comment.create", FeedActions::createComment);
        a.put("feed.comment.find", FeedActions::findComments);
        a.put("feed.comment.report", FeedActions::reportComment);
        a.put("feed.comment.remove", FeedActions::removeComment);
    }

    /** The event of a post, or null for a company post. */
    static JsonObject eventOf(Db db, JsonObject post) {
        long id = J.l(post, "eventID", 0);
        return id <= 0 ? null : db.find("events", "eventID", id);
    }

    static boolean member(Db db, JsonObject event, JsonObject user) {
        JsonObject enr = user == null ? null : EventActions.enrollment(db, event, user);
        return enr != null && J.on(enr, "approved");
    }

    /** An event's feed is read by its attendees, or by anyone when the event is public (403). */
    static void checkReader(Db db, JsonObject event, JsonObject user) {
        if (event == null || member(db, event, user) || J.on(event, "public")) return;
        throw Reply.fail(403, "Not enrolled at this event");
    }

    /** Likes, comments and shares need an attendee; company posts take none (406). */
    static JsonObject checkMember(Db db, JsonObject post, JsonObject user) {
        JsonObject event = eventOf(db, post);
        if (event == null) throw Reply.fail(406, "Company posts take no likes or comments");
        if (!member(db, event, user)) throw Reply.fail(403, "Not enrolled at this event");
        return event;
    }

    static boolean isStaff(Db db, JsonObject post, JsonObject user) {
        JsonObject event = eventOf(db, post);
        if (event == null) return user != null && J.l(user, "companyLevel", 1) >= 4;
        return EventActions.isAdmin(db, event, user);
    }

    /** The post named by feedID; 404 when unknown. */
    static JsonObject post(Req r) {
        Long id = r.num("feedID");
        JsonObject p = id == null ? null : r.db.find("feeds", "feedID", id);
        if (p == null) throw Reply.fail(404, "Post not found");
        return p;
    }

    /** A post as a viewer (or null = anonymous) sees it: author, counts and the viewer's like. */
    static JsonObject view(Db db, JsonObject post, JsonObject viewer) {
        JsonObject o = post.deepCopy();
        String id = J.s(post, "feedID");
        if (J.s(o, "type").isEmpty()) o.addProperty("type", "feed");
        if (J.s(o, "type").equals("feed")) {
            JsonObject author = db.find("people", "personID", J.s(post, "personID"));
            for (String k : new String[]{"name", "username", "image", "headline"}) {
                o.addProperty(k, J.s(author, k));
            }
        }
        for (String k : POST_TEXT) J.def(o, k, "");
        J.def(o, "eventID", "0");
        J.def(o, "personID", "0");
        J.def(o, "materialID", "0");
        J.def(o, "shares", "0");
        J.def(o, "approved", "1");
        J.def(o, "pinned", "0");

        JsonArray people = new JsonArray();
        List<JsonObject> likes = db.where("feedLikes", "feedID", id);
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject p = db.find("people", "personID", J.s(likes.get(i), "personID"));
            if (p != null) {
                people.add(J.obj("personID", J.s(p, "personID"), "name", J.s(p, "name"), "image", J.s(p, "image"),
                        "facebookID", J.s(p, "facebookID")));
            }
        }
        o.addProperty("likes", String.valueOf(likes.size()));
        o.addProperty("liked", J.flag(viewer != null
                && db.find("feedLikes", "feedID", id, "personID", J.s(viewer, "personID")) != null));
        o.add("peopleLikes", people);
        o.addProperty("comments", String.valueOf(db.where("feedComments", "feedID", id).size()));
        return o;
    }

    /**
     * By eventID (the event's posts and its company's posts) or companyID (company posts only).
     * selection=all (event staff) lists every post; otherwise approved posts and the caller's own.
     * Posts the caller reported are left out. Pinned first, then newest first; paged.
     */
    static Reply find(Req r) {
        JsonObject user = r.optionalUser();
        JsonObject event = null;
        String companyID;
        if (r.num("eventID") != null && r.num("eventID") > 0) {
            event = r.event();
            checkReader(r.db, event, user);
            companyID = J.s(event, "companyID");
        } else {
            companyID = J.s(CompanyActions.company(r), "companyID");
        }
        boolean all = "all".equals(r.get("selection")) && event != null && EventActions.isAdmin(r.db, event, user);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : r.db.table("feeds")) {
            long eid = J.l(p, "eventID", 0);
            boolean inScope = event != null && eid == J.l(event, "eventID", -1)
                    || eid <= 0 && J.s(p, "companyID").equals(companyID);
            if (!inScope) continue;
            boolean own = user != null && J.s(p, "personID").equals(J.s(user, "personID"));
            if (!all && !own && J.s(p, "approved").equals("0")) continue;
            if (user != null && r.db.find("feedReports", "feedID", J.s(p, "feedID"),
                    "personID", J.s(user, "personID")) != null) continue;
            hits.add(p);
        }
        hits.sort(Comparator.<JsonObject>comparingInt(p -> J.on(p, "pinned") ? 0 : 1)
                .thenComparing(Comparator.<JsonObject>comparingLong(p -> J.l(p, "date", 0)).reversed())
                .thenComparing(Comparator.<JsonObject>comparingLong(p -> J.l(p, "feedID", 0)).reversed()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : hits) out.add(view(r.db, p, user));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    static Reply get(Req r) {
        JsonObject user = r.optionalUser();
        JsonObject p = post(r);
        checkReader(r.db, eventOf(r.db, p), user);
        return Reply.one(view(r.db, p, user));
    }

    /** A link's title, description and picture (400 for anything but an http(s) URL). */
    static Reply preview(Req r) {
        r.requireUser();
        return Reply.one(linkPreview(r, r.need("url")));
    }

    /**
     * Known links come from "linkPreviews"; the stand-in's own event pages from the event; any
     * other page, which the stand-in cannot read, gets its host as title.
     */
    static JsonObject linkPreview(Req r, String url) {
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (Exception e) {
            throw Reply.fail(400, "Not a link: " + url);
        }
        if (uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            throw Reply.fail(400, "Not a link: " + url);
        }
        String link = uri.toString();
        JsonObject known = null;
        for (JsonObject p : r.db.table("linkPreviews")) {
            if (strip(J.s(p, "url")).equals(strip(link))) known = p;
        }
        if (known != null) {
            return J.obj("url", link, "title", J.s(known, "title"), "description", J.s(known, "description"),
                    "picture", J.s(known, "picture"));
        }
        String base = r.state.base();
        for (String web : new String[]{base + "web/", base + r.db.region + "/web/"}) {
            if (!base.isEmpty() && link.startsWith(web)) {
                String nickname = link.substring(web.length()).split("[/?#]")[0];
                JsonObject e = r.db.find("events", "nickname", nickname);
                if (e != null) {
                    return J.obj("url", link, "title", J.s(e, "name"), "description", J.s(e, "description"),
                            "picture", J.s(e, "cover"));
                }
            }
        }
        String host = uri.getHost().startsWith("www.") ? uri.getHost().substring(4) : uri.getHost();
        return J.obj("url", link, "title", host, "description", "", "picture", "");
    }

    private static String strip(String url) {
        String s = url.trim().replaceFirst("^https?://", "").replaceFirst("^www\\.", "");
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * A new post in an event (attendees; 403 otherwise) or in the company feed (company staff).
     * Empty posts give 409. A link post gets its preview; in events with feedModeration=1 posts
     * of attendees wait for approval.
     */
    static Reply create(Req r) {
        JsonObject user = r.requireUser();
        JsonObject event = null;
        String companyID;
        if (r.num("eventID") != null && r.num("eventID") > 0) {
            event = r.event();
            if (!member(r.db, event, user)) throw Reply.fail(403, "Not enrolled at this event");
            companyID = J.s(event, "companyID");
        } else {
            companyID = J.s(CompanyActions.company(r), "companyID");
            if (J.l(user, "companyLevel", 1) < 4) throw Reply.fail(403, "Only company staff post to the company feed");
        }
        String title = r.get("title", "").trim(), text = r.get("text", "").trim();
        String picture = r.get("picture", "").trim(), video = r.get("video", "").trim();
        String link = r.get("externalUrl", "").trim();
        if (title.isEmpty() && text.isEmpty() && picture.isEmpty() && video.isEmpty() && link.isEmpty()) {
            throw Reply.fail(409, "The post is empty");
        }
        boolean held = event != null && J.on(event, "feedModeration") && !EventActions.isAdmin(r.db, event, user);
        JsonObject p = J.obj("eventID", event == null ? "0" : J.s(event, "eventID"), "companyID", companyID,
                "personID", J.s(user, "personID"), "type", "feed", "title", title, "text", text,
                "picture", picture, "video", video, "externalUrl", link,
                "actionTitle", r.get("actionTitle", "").trim(), "actionUrl", r.get("actionUrl", "").trim(),
                "approved", J.flag(!held), "pinned", "0", "shares", "0", "date", String.valueOf(J.now()));
        if (!link.isEmpty()) {
            JsonObject preview = linkPreview(r, link);
            p.addProperty("externalUrl", J.s(preview, "url"));
            p.addProperty("externalTitle", J.s(preview, "title"));
            p.addProperty("externalPicture", J.s(preview, "picture"));
        }
        r.db.insert("feeds", "feedID", p);
        return Reply.one(view(r.db, p, user));
    }

    /** key text (author or staff), pinned and approved (staff, 1/0); 403 others, 406 other keys. */
    static Reply edit(Req r) {
        JsonObject user = r.requireUser();
        JsonObject p = post(r);
        String key = r.need("key");
        String value = r.get("value", "").trim();
        boolean staff = isStaff(r.db, p, user);
        switch (key) {
            case "text":
                if (!staff && !J.s(p, "personID").equals(J.s(user, "personID"))) {
                    throw Reply.fail(403, "Only the author or staff can edit this post");
                }
                if (value.isEmpty()) throw Reply.fail(409, "The post is empty");
                p.addProperty("text", value);
                break;
            case "pinned":
            case "approved":
                if (!staff) throw Reply.fail(403, "Only staff can " + (key.equals("pinned") ? "pin" : "approve") + " posts");
                p.addProperty(key, J.flag(value.equals("1")));
                break;
            default:
                throw Reply.fail(406, "This field cannot be changed");
        }
        return Reply.one(view(r.db, p, user));
    }

    /** The author or staff remove a post with its likes and comments. */
    static Reply remove(Req r) {
        JsonObject user = r.requireUser();
        JsonObject p = post(r);
        if (!isStaff(r.db, p, user) && !J.s(p, "personID").equals(J.s(user, "personID"))) {
            throw Reply.fail(403, "Only the author or staff can remove this post");
        }
        String id = J.s(p, "feedID");
        r.db.table("feedLikes").removeAll(r.db.where("feedLikes", "feedID", id));
        r.db.table("feedComments").removeAll(r.db.where("feedComments", "feedID", id));
        r.db.delete("feeds", p);
        return Reply.empty();
    }

    /** Reports a post; it leaves the reporter's feed. The answer lists the reported post. */
    static Reply report(Req r) {
        JsonObject user = r.requireUser();
        JsonObject p = post(r);
        checkReader(r.db, eventOf(r.db, p), user);
        if (r.db.find("feedReports", "feedID", J.s(p, "feedID"), "personID", J.s(user, "personID")) == null) {
            r.db.insert("feedReports", null, J.obj("feedID", J.s(p, "feedID"), "personID", J.s(user, "personID"),
                    "date", String.valueOf(J.now())));
        }
        List<JsonObject> out = new ArrayList<>();
        out.add(view(r.db, p, user));
        return Reply.list(out);
    }

    static Reply like(Req r, boolean like) {
        JsonObject user = r.requireUser();
        JsonObject p = post(r);
        checkMember(r.db, p, user);
        JsonObject row = r.db.find("feedLikes", "feedID", J.s(p, "feedID"), "personID", J.s(user, "personID"));
        if (like && row == null) {
            r.db.insert("feedLikes", null, J.obj("feedID", J.s(p, "feedID"), "personID", J.s(user, "personID"),
                    "date", String.valueOf(J.now())));
        } else if (!like && row != null) {
            r.db.delete("feedLikes", row);
        }
        return Reply.one(view(r.db, p, user));
    }

    static Reply share(Req r) {
        JsonObject user = r.requireUser();
        JsonObject p = post(r);
        checkReader(r.db, eventOf(r.db, p), user);
        p.addProperty("shares", String.valueOf(J.l(p, "shares", 0) + 1));
        return Reply.one(view(r.db, p, user));
    }

    static JsonObject commentView(Db db, JsonObject c) {
        JsonObject author = db.find("people", "personID", J.s(c, "personID"));
        return J.obj("feedCommentID", J.s(c, "feedCommentID"), "feedID", J.s(c, "feedID"),
                "personID", J.s(c, "personID"), "name", J.s(author, "name"), "image", J.s(author, "image"),
                "text", J.s(c, "text"), "date", J.s(c, "date"));
    }

    static JsonObject comment(Req r) {
        Long id = r.num("feedCommentID");
        JsonObject c = id == null ? null : r.db.find("feedComments", "feedCommentID", id);
        if (c == null) throw Reply.fail(404, "Comment not found");
        return c;
    }

    static Reply createComment(Req r) {
        JsonObject user = r.requireUser();
        JsonObject p = post(r);
        checkMember(r.db, p, user);
        String text = r.need("text");
        JsonObject c = r.db.insert("feedComments", "feedCommentID", J.obj("feedID", J.s(p, "feedID"),
                "personID", J.s(user, "personID"), "text", text, "date", String.valueOf(J.now())));
        return Reply.one(commentView(r.db, c));
    }

    /** Oldest first, without the ones the caller reported; paged. */
    static Reply findComments(Req r) {
        JsonObject user = r.requireUser();
        JsonObject p = post(r);
        checkReader(r.db, eventOf(r.db, p), user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.db.where("feedComments", "feedID", J.s(p, "feedID"))) {
            if (r.db.find("feedCommentReports", "feedCommentID", J.s(c, "feedCommentID"),
                    "personID", J.s(user, "personID")) != null) continue;
            out.add(commentView(r.db, c));
        }
        return Reply.page(out, r.offset(), r.limit(0));
    }

    static Reply reportComment(Req r) {
        JsonObject user = r.requireUser();
        JsonObject c = comment(r);
        if (r.db.find("feedCommentReports", "feedCommentID", J.s(c, "feedCommentID"),
                "personID", J.s(user, "personID")) == null) {
            r.db.insert("feedCommentReports", null, J.obj("feedCommentID", J.s(c, "feedCommentID"),
                    "personID", J.s(user, "personID"), "date", String.valueOf(J.now())));
        }
        List<JsonObject> out = new ArrayList<>();
        out.add(commentView(r.db, c));
        return Reply.list(out);
    }

    /** The comment's author, the post's author or staff remove a comment. */
    static Reply removeComment(Req r) {
        JsonObject user = r.requireUser();
        JsonObject c = comment(r);
        JsonObject p = r.db.find("feeds", "feedID", J.s(c, "feedID"));
        String me = J.s(user, "personID");
        boolean allowed = J.s(c, "personID").equals(me)
                || p != null && (J.s(p, "personID").equals(me) || isStaff(r.db, p, user));
        if (!allowed) throw Reply.fail(403, "Only the author or staff can remove this comment");
        r.db.delete("feedComments", c);
        return Reply.empty();
    }
}

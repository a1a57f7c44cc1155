package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * During a session (API.md section 6): questions ("questions", votes in "questionVotes"), lecture
 * comments ("comments"), quizzes ("quizzes", "quizOptions", answers in "quizAnswers"), materials
 * ("materials", activityID 0 for the event's own; their files are FileActions'). Attendees'
 * questions and comments wait for the
 * staff's approval; the staff's own questions are approved at once.
 */
public final class SessionActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("question.find", SessionActions::findQuestions);
        a.put("question.create", SessionActions::createQuestion);
        a.put("question.edit", SessionActions::editQuestion);
        a.put("question.remove", SessionActions::removeQuestion);
        a.put("question.upvote", r -> vote(r, true));
        a.put("question.downvote", r -> vote(r, false));
        a.put("comment.find", SessionActions::findComments);
        a.put("comment.get", SessionActions::getComment);
        a.put("comment.create", SessionActions::createComment);
        a.put("comment.edit", SessionActions::editComment);
        a.put("comment.remove", SessionActions::removeComment);
        a.put("quiz.find", SessionActions::findQuizzes);
        a.put("quiz.get", SessionActions::getQuiz);
        a.put("quiz.create", SessionActions::createQuiz);
        a.put("quiz.option.create", SessionActions::createOption);
        a.put("quiz.respond", SessionActions::respond);
        a.put("material.find", SessionActions::findMaterials);
        a.put("material.create", SessionActions::createMaterial);
        a.put("material.remove", SessionActions::removeMaterial);
    }

    /** A row of a table by its id parameter; 404 when unknown. */
    static JsonObject row(Req r, String table, String idKey, String what) {
        Long id = r.num(idKey);
        JsonObject o = id == null ? null : r.db.find(table, idKey, id);
        if (o == null) throw Reply.fail(404, what + " not found");
        return o;
    }

    /** The caller, enrolled at the lecture's event (403 otherwise). */
    static JsonObject attendee(Req r, JsonObject activity) {
        JsonObject user = r.requireUser();
        JsonObject e = AgendaActions.eventOf(r.db, activity);
        JsonObject enr = e == null ? null : EventActions.enrollment(r.db, e, user);
        if (enr == null || !J.on(enr, "approved")) throw Reply.fail(403, "Not enrolled at this event");
        return user;
    }

    /** Author fields of a post: name, image and headline of the person. */
    static void author(Db db, JsonObject o, String personID) {
        JsonObject p = db.find("people", "personID", personID);
        o.addProperty("name", p == null ? "" : J.s(p, "name"));
        o.addProperty("image", p == null ? "" : J.s(p, "image"));
        o.addProperty("headline", p == null ? "" : J.s(p, "headline"));
    }

    /** "all" for staff; anyone else sees the approved posts and their own. */
    static List<JsonObject> visible(Req r, String table, JsonObject activity, JsonObject user) {
        boolean staff = AgendaActions.isStaff(r.db, activity, user) && "all".equals(r.get("selection"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.db.where(table, "activityID", J.s(activity, "activityID"))) {
            if (staff || J.on(o, "approved") || J.s(o, "personID").equals(J.s(user, "personID"))) out.add(o);
        }
        return out;
    }

    /** Only the author or the staff may change a post (403). */
    static void requireOwnerOrStaff(Req r, JsonObject post, JsonObject user) {
        JsonObject a = r.db.find("activities", "activityID", J.s(post, "activityID"));
        if (!J.s(post, "personID").equals(J.s(user, "personID")) && (a == null || !AgendaActions.isStaff(r.db, a, user))) {
            throw Reply.fail(403, "Only the author or the staff can change this");
        }
    }

    /* Questions */

    static JsonObject question(Db db, JsonObject q, JsonObject viewer) {
        JsonObject o = q.deepCopy();
        author(db, o, J.s(q, "personID"));
        List<JsonObject> votes = db.where("questionVotes", "questionID", J.s(q, "questionID"));
        o.addProperty("votes", String.valueOf(votes.size()));
        o.addProperty("upvoted", J.flag(db.find("questionVotes", "questionID", J.s(q, "questionID"),
                "personID", J.s(viewer, "personID")) != null));
        J.def(o, "approved", "0");
        return o;
    }

    /** Most voted first, then newest. */
    static Reply findQuestions(Req r) {
        JsonObject user = r.requireUser();
        JsonObject a = AgendaActions.activity(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : visible(r, "questions", a, user)) out.add(question(r.db, q, user));
        out.sort(Comparator.comparingLong((JsonObject q) -> -J.l(q, "votes", 0)).thenComparingLong(q -> -J.l(q, "date", 0)));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    static Reply createQuestion(Req r) {
        JsonObject a = AgendaActions.activity(r);
        JsonObject user = attendee(r, a);
        String text = r.need("text");
        JsonObject q = r.db.insert("questions", "questionID", J.obj("activityID", J.s(a, "activityID"),
                "personID", J.s(user, "personID"), "text", text, "date", String.valueOf(J.now()),
                "approved", J.flag(AgendaActions.isStaff(r.db, a, user))));
        return Reply.one(question(r.db, q, user));
    }

    /** key=approved (staff only) or key=text (the author). */
    static Reply editQuestion(Req r) {
        JsonObject user = r.requireUser();
        JsonObject q = row(r, "questions", "questionID", "Question");
        JsonObject a = r.db.find("activities", "activityID", J.s(q, "activityID"));
        String key = r.need("key");
        if (key.equals("approved")) {
            if (a == null || !AgendaActions.isStaff(r.db, a, user)) throw Reply.fail(403, "Only the staff can moderate");
            q.addProperty("approved", J.flag("1".equals(r.get("value"))));
        } else if (key.equals("text")) {
            if (!J.s(q, "personID").equals(J.s(user, "personID"))) throw Reply.fail(403, "Only the author can edit");
            q.addProperty("text", r.need("value"));
        } else {
            throw Reply.fail(406, "This field cannot be changed");
        }
        return Reply.one(question(r.db, q, user));
    }

    static Reply removeQuestion(Req r) {
        JsonObject user = r.requireUser();
        JsonObject q = row(r, "questions", "questionID", "Question");
        requireOwnerOrStaff(r, q, user);
        r.db.delete("questions", q);
        for (JsonObject v : r.db.where("questionVotes", "questionID", J.s(q, "questionID"))) r.db.delete("questionVotes", v);
        return Reply.empty();
    }

    /** One vote per person: upvote adds the caller's vote, downvote takes it back. */
    static Reply vote(Req r, boolean up) {
        JsonObject user = r.requireUser();
        JsonObject q = row(r, "questions", "questionID", "Question");
        JsonObject mine = r.db.find("questionVotes", "questionID", J.s(q, "questionID"), "personID", J.s(user, "personID"));
        if (up && mine == null) {
            r.db.insert("questionVotes", null, J.obj("questionID", J.s(q, "questionID"), "personID", J.s(user, "personID")));
        } else if (!up && mine != null) {
            r.db.delete("questionVotes", mine);
        }
        return Reply.one(question(r.db, q, user));
    }

    /* Comments */

    static JsonObject comment(Db db, JsonObject c) {
        JsonObject o = c.deepCopy();
        author(db, o, J.s(c, "personID"));
        J.def(o, "approved", "0");
        return o;
    }

    /** Oldest first, as a conversation reads. */
    static Reply findComments(Req r) {
        JsonObject user = r.requireUser();
        JsonObject a = AgendaActions.activity(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : visible(r, "comments", a, user)) out.add(comment(r.db, c));
        out.sort(Comparator.comparingLong(c -> J.l(c, "date", 0)));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    static Reply getComment(Req r) {
        r.requireUser();
        return Reply.one(comment(r.db, row(r, "comments", "commentID", "Comment")));
    }

    /** Attendees comment (the comment waits for approval); the staff cannot: 406. */
    static Reply createComment(Req r) {
        JsonObject a = AgendaActions.activity(r);
        JsonObject user = attendee(r, a);
        String text = r.need("text");
        if (AgendaActions.isStaff(r.db, a, user)) throw Reply.fail(406, "The staff cannot comment");
        JsonObject c = r.db.insert("comments", "commentID", J.obj("activityID", J.s(a, "activityID"),
                "personID", J.s(user, "personID"), "text", text, "date", String.valueOf(J.now()), "approved", "0"));
        return Reply.one(comment(r.db, c));
    }

    /** key=approved, staff only. */
    static Reply editComment(Req r) {
        JsonObject user = r.requireUser();
        JsonObject c = row(r, "comments", "commentID", "Comment");
        JsonObject a = r.db.find("activities", "activityID", J.s(c, "activityID"));
        if (!"approved".equals(r.need("key"))) throw Reply.fail(406, "This field cannot be changed");
        if (a == null || !AgendaActions.isStaff(r.db, a, user)) throw Reply.fail(403, "Only the staff can moderate");
        c.addProperty("approved", J.flag("1".equals(r.get("value"))));
        return Reply.one(comment(r.db, c));
    }

    static Reply removeComment(Req r) {
        JsonObject user = r.requireUser();
        JsonObject c = row(r, "comments", "commentID", "Comment");
        requireOwnerOrStaff(r, c, user);
        r.db.delete("comments", c);
        return Reply.empty();
    }

    /* Quizzes */

    /** A quiz with its options, the count of answers per option and the viewer's own answer. */
    static JsonObject quiz(Db db, JsonObject q, JsonObject viewer) {
        String id = J.s(q, "quizID");
        JsonObject o = q.deepCopy();
        J.def(o, "text", "");
        JsonArray options = new JsonArray(), results = new JsonArray();
        for (JsonObject op : db.where("quizOptions", "quizID", id)) {
            options.add(J.obj("quizOptionID", J.s(op, "quizOptionID"), "text", J.s(op, "text"), "image", J.s(op, "image")));
            results.add(J.obj("quizOptionID", J.s(op, "quizOptionID"), "count",
                    String.valueOf(db.where("quizAnswers", "quizID", id, "quizOptionID", J.s(op, "quizOptionID")).size())));
        }
        JsonObject mine = viewer == null ? null : db.find("quizAnswers", "quizID", id, "personID", J.s(viewer, "personID"));
        o.addProperty("hasAnswered", J.flag(mine != null));
        o.addProperty("personAnswer", mine == null ? "0" : J.s(mine, "quizOptionID"));
        o.add("options", options);
        o.add("results", results);
        return o;
    }

    static Reply findQuizzes(Req r) {
        JsonObject user = r.requireUser();
        JsonObject a = AgendaActions.activity(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : r.db.where("quizzes", "activityID", J.s(a, "activityID"))) out.add(quiz(r.db, q, user));
        return Reply.list(out);
    }

    static Reply getQuiz(Req r) {
        JsonObject user = r.requireUser();
        return Reply.one(quiz(r.db, row(r, "quizzes", "quizID", "Quiz"), user));
    }

    static Reply createQuiz(Req r) {
        JsonObject user = r.requireUser();
        JsonObject a = AgendaActions.activity(r);
        AgendaActions.requireStaff(r.db, a, user);
        JsonObject q = r.db.insert("quizzes", "quizID", J.obj("activityID", J.s(a, "activityID"),
                "text", r.need("text"), "date", String.valueOf(J.now())));
        return Reply.one(quiz(r.db, q, user));
    }

    static Reply createOption(Req r) {
        JsonObject user = r.requireUser();
        JsonObject q = row(r, "quizzes", "quizID", "Quiz");
        JsonObject a = r.db.find("activities", "activityID", J.s(q, "activityID"));
        if (a == null || !AgendaActions.isStaff(r.db, a, user)) throw Reply.fail(403, "Only the staff can add options");
        r.db.insert("quizOptions", "quizOptionID", J.obj("quizID", J.s(q, "quizID"), "text", r.need("text"), "image", ""));
        return Reply.one(quiz(r.db, q, user));
    }

    /**
     * An attendee answers once: 406 when already answered, 409 for an option of another quiz.
     * The event's staff organize the quiz and cannot answer it: 401.
     */
    static Reply respond(Req r) {
        JsonObject user = r.requireUser();
        JsonObject q = row(r, "quizzes", "quizID", "Quiz");
        JsonObject a = r.db.find("activities", "activityID", J.s(q, "activityID"));
        if (a != null && AgendaActions.isStaff(r.db, a, user)) throw Reply.fail(401, "Organizers cannot answer");
        JsonObject option = r.db.find("quizOptions", "quizOptionID", r.get("quizOptionID", ""), "quizID", J.s(q, "quizID"));
        if (option == null) throw Reply.fail(409, "No such option in this quiz");
        if (r.db.find("quizAnswers", "quizID", J.s(q, "quizID"), "personID", J.s(user, "personID")) != null) {
            throw Reply.fail(406, "Already answered");
        }
        r.db.insert("quizAnswers", null, J.obj("quizID", J.s(q, "quizID"), "personID", J.s(user, "personID"),
                "quizOptionID", J.s(option, "quizOptionID"), "date", String.valueOf(J.now())));
        return Reply.one(quiz(r.db, q, user));
    }

    /* Materials */

    static JsonObject material(Db db, JsonObject m) {
        JsonObject o = J.without(m, java.util.Collections.singletonList("tagIDs"));
        J.def(o, "activityID", "0");
        J.def(o, "extension", "");
        o.add("tags", Views.tags(db, m));
        return o;
    }

    /** By activityID: that lecture's; by eventID: all of the event's. Newest first. */
    static Reply findMaterials(Req r) {
        r.requireUser();
        List<JsonObject> rows;
        if (r.num("activityID") != null) {
            rows = r.db.where("materials", "activityID", J.s(AgendaActions.activity(r), "activityID"));
        } else {
            rows = r.db.where("materials", "eventID", J.s(r.event(), "eventID"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows) out.add(material(r.db, m));
        out.sort(Comparator.comparingLong(m -> -J.l(m, "date", 0)));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    /** Staff add a material to a lecture (activityID) or to the event (eventID). */
    static Reply createMaterial(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e;
        String activityID = "0";
        if (r.num("activityID") != null) {
            JsonObject a = AgendaActions.activity(r);
            activityID = J.s(a, "activityID");
            e = AgendaActions.eventOf(r.db, a);
        } else {
            e = r.event();
        }
        if (!EventActions.isAdmin(r.db, e, user)) throw Reply.fail(403, "Only the staff can add materials");
        JsonObject m = r.db.insert("materials", "materialID", J.obj("eventID", J.s(e, "eventID"), "activityID", activityID,
                "name", r.need("name"), "extension", r.get("extension", "").trim().toLowerCase(Locale.ROOT),
                "url", r.need("url"), "date", String.valueOf(J.now()), "tagIDs", new JsonArray()));
        return Reply.one(material(r.db, m));
    }

    static Reply removeMaterial(Req r) {
        JsonObject user = r.requireUser();
        JsonObject m = row(r, "materials", "materialID", "Material");
        JsonObject e = r.db.find("events", "eventID", J.s(m, "eventID"));
        if (e == null || !EventActions.isAdmin(r.db, e, user)) throw Reply.fail(403, "Only the staff can remove materials");
        r.db.delete("materials", m);
        return Reply.empty();
    }
}

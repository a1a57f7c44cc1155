package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The event's photo gallery (API.md section 6): "photos" rows {photoID, eventID, personID, url,
 * date}. A photo is added by its url after the file was uploaded with file.create.
 */
public final class PhotoActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("photo.find", PhotoActions::find);
        a.put("photo.create", PhotoActions::create);
    }

    static JsonObject view(JsonObject p) {
        return J.obj("photoID", J.s(p, "photoID"), "eventID", J.s(p, "eventID"), "personID", J.s(p, "personID"),
                "url", J.s(p, "url"), "date", J.s(p, "date"));
    }

    /** Newest first, paged by limit/offset. */
    static Reply find(Req r) {
        r.optionalUser();
        JsonObject e = r.event();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.db.where("photos", "eventID", J.s(e, "eventID"))) out.add(view(p));
        out.sort(Comparator.comparingLong((JsonObject p) -> J.l(p, "date", 0)).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject p) -> J.l(p, "photoID", 0)).reversed()));
        return Reply.page(out, r.offset(), r.limit(0));
    }

    /** 401 bad token, 403 not enrolled, 409 no url. */
    static Reply create(Req r) {
        JsonObject user = r.requireUser();
        JsonObject e = r.event();
        if (EventActions.enrollment(r.db, e, user) == null) throw Reply.fail(403, "Not enrolled at this event");
        String url = r.need("url");
        JsonObject p = r.db.insert("photos", "photoID", J.obj("eventID", J.s(e, "eventID"),
                "personID", J.s(user, "personID"), "url", url, "date", String.valueOf(J.now())));
        return Reply.one(view(p));
    }
}

package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Company, tool settings, placeholders and links (API.md section 1). */
public final class CompanyActions implements Action.Area {

    @Override
    public void register(Map<String, Action> a) {
        a.put("company.get", CompanyActions::getCompany);
        a.put("company.tool.get", CompanyActions::getCompanyTool);
        a.put("event.tool.get", CompanyActions::getEventTool);
        a.put("placeholder.find", CompanyActions::findPlaceholders);
        a.put("company.link.find", CompanyActions::findLinks);
    }

    static JsonObject company(Req r) {
        Long id = r.num("companyID");
        JsonObject c = id == null ? null : r.db.find("companies", "companyID", id);
        if (c == null) throw Reply.fail(404, "Company not found");
        return c;
    }

    static Reply getCompany(Req r) {
        JsonObject o = company(r).deepCopy();
        for (String k : new String[]{"name", "shortName", "agreement", "logo", "cover", "website", "email"}) {
            J.def(o, k, "");
        }
        return Reply.one(o);
    }

    static Reply getCompanyTool(Req r) {
        JsonObject t = Views.companyToolRow(r.db, J.s(company(r), "companyID"));
        if (t == null) throw Reply.fail(404, "No tools for this company");
        return Reply.one(t.deepCopy());
    }

    static Reply getEventTool(Req r) {
        return Reply.one(Views.eventTool(r.db, r.event()));
    }

    /**
     * By companyID, or by eventID (the event's company, with the event's own rows overriding by
     * type). The app sometimes puts the companyID in tokenID, or sends eventID=0 and no company;
     * then the first company of the region is used.
     */
    static Reply findPlaceholders(Req r) {
        String companyID = null, eventID = null;
        Long ev = r.num("eventID");
        if (ev != null && ev > 0) {
            JsonObject e = r.event();
            companyID = J.s(e, "companyID");
            eventID = J.s(e, "eventID");
        }
        if (companyID == null) {
            Long c = r.num("companyID");
            if (c == null) c = r.num("tokenID");
            if (c != null && r.db.find("companies", "companyID", c) != null) companyID = String.valueOf(c);
        }
        if (companyID == null) {
            if (r.db.table("companies").isEmpty()) return Reply.empty();
            companyID = J.s(r.db.table("companies").get(0), "companyID");
        }
        Map<String, JsonObject> byType = new LinkedHashMap<>();
        for (JsonObject p : r.db.where("placeholders", "companyID", companyID)) {
            if (J.s(p, "eventID").isEmpty()) byType.put(J.s(p, "type"), p);
        }
        if (eventID != null) {
            for (JsonObject p : r.db.where("placeholders", "eventID", eventID)) byType.put(J.s(p, "type"), p);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : byType.values()) {
            JsonObject o = p.deepCopy();
            o.addProperty("companyID", companyID);
            J.def(o, "date", "0");
            out.add(o);
        }
        return Reply.list(out);
    }

    static Reply findLinks(Req r) {
        String companyID = r.get("companyID", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : r.db.where("links", "companyID", companyID)) {
            JsonObject o = l.deepCopy();
            J.def(o, "title", "");
            J.def(o, "link", "");
            out.add(o);
        }
        out.sort(Comparator.comparingLong(o -> J.l(o, "position", 0)));
        return Reply.list(out);
    }
}

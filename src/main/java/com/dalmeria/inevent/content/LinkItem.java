package com.dalmeria.inevent.content;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

/**
 * A link of the company menu. Persisted with ORMLite as a cache of the last list, keyed by the
 * server's linkID.
 */
public class LinkItem extends AbstractModel {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String title = "";

    @DatabaseField
    private String link = "";

    public LinkItem() {
    }

    public LinkItem(JsonObject object) {
        id = parseInt(getWithEH(object, "linkID"), 0);
        title = getWithEH(object, "title");
        link = getWithEH(object, "link");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /**
     * Links are equal when their id matches, which MenuFragment relies on to drop cached links
     * missing from a new list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LinkItem)) return false;

        return id == ((LinkItem) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

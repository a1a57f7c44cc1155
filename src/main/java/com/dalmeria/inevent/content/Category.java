package com.dalmeria.inevent.content;

import com.j256.ormlite.field.DatabaseField;

/**
 * A sponsor category. The id is the category's index in the server's list, so categories sort
 * by it (Sponsor keeps it in the column category_id).
 */
public class Category extends AbstractModel {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    public Category() {
    }

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

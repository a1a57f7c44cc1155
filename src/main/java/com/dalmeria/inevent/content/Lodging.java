package com.dalmeria.inevent.content;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A lodging room of an event. Persisted with ORMLite, keyed by the server's lodgingID; the
 * "enrolled" column marks the room the user is in.
 */
public class Lodging extends AbstractModel {

    @DatabaseField(id = true, generatedId = false)
    private int lodgingID;
    @DatabaseField
    private int eventID;
    @DatabaseField
    private String name = "";
    @DatabaseField
    private String description = "";
    @DatabaseField
    private int capacity;
    @DatabaseField
    private int subscriptions;
    @DatabaseField
    private boolean enrolled;
    /**
     * Raw JSON array text of the occupants: person objects, each with "confirmed" (1 or 0).
     */
    @DatabaseField
    private String people = "[]";

    public Lodging() {
    }

    /**
     * "enrolled" is true for "1" or "true". A missing people array is kept as "[]".
     */
    public Lodging(JsonObject object) {
        lodgingID = parseInt(getWithEH(object, "lodgingID"), 0);
        eventID = parseInt(getWithEH(object, "eventID"), 0);
        name = getWithEH(object, "name");
        description = getWithEH(object, "description");
        capacity = parseInt(getWithEH(object, "capacity"), 0);
        subscriptions = parseInt(getWithEH(object, "subscriptions"), 0);

        String enrolledValue = getWithEH(object, "enrolled");
        enrolled = enrolledValue.equals("1") || enrolledValue.equals("true");

        JsonElement peopleArray = object.get("people");
        if (peopleArray != null && peopleArray.isJsonArray()) {
            people = peopleArray.toString();
        }
    }

    public void saveToBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            databaseHelper.getLodgingDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The occupants as Person objects, in the order the server sent them. Unreadable people text
     * gives an empty list.
     */
    public List<Person> getPeopleList() {
        List<Person> list = new ArrayList<>();
        try {
            JsonArray array = new JsonParser().parse(people).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(new Person(element.getAsJsonObject()));
            }
        } catch (Exception e) {
            // keep the people read so far
        }
        return list;
    }

    public int getLodgingID() {
        return lodgingID;
    }

    public int getEventID() {
        return eventID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getSubscriptions() {
        return subscriptions;
    }

    public String getPeople() {
        return people;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }
}

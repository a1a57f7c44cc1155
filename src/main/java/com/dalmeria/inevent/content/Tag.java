/*
 * Maps a server tag onto an OrmLite row keyed by the tag's own id. It can be built from either an
 * org.json JSONObject or a Gson JsonObject; both read tagID, eventID, name, color and type, and
 * turn the type text into a TYPE constant with person as the fallback. onTagsLoaded is an EventBus
 * handler that writes every tag of a loaded list through saveToBD, where createOrUpdate replaces
 * any row with the same id. Equality and hashing look at id alone.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.service.EventService;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * This class encapsulates the tag entity. Enables
 * the transformation of JSON data to object.
 * This class is also persisted in the database
 * by OrmLite library.
 */

public class Tag extends AbstractModel {

    /**
     * Column names, equal to the Java field names below, for building queries on this table.
     */
    public static final String NAME_FIELD_NAME = "name";
    public static final String EVENT_ID_FIELD_NAME = "eventID";
    public static final String ID_FIELD_NAME = "id";

    /**
     * Not generated: the id comes from the JSON tagID, so saving a tag whose id already exists
     * updates that row instead of adding one.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private int eventID;

    @DatabaseField
    private String name;

    @DatabaseField
    private String color;

    @DatabaseField
    private TYPE type;

    /**
     * Constant names are lower case so they match the type strings received in JSON.
     */
    public enum TYPE {
        activity, person, speaker, sponsor
    }

    /**
     * OrmLite needs a no-argument constructor to create objects when it reads rows.
     */
    public Tag(){};

    public Tag(int id, int eventID, String name,
               String color, TYPE type) {
        this.id = id;
        this.eventID = eventID;
        this.name = name;
        this.color = color;
        this.type = type;
    }

    public Tag(JSONObject json){
        // A value that is not a decimal integer makes parseInt throw NumberFormatException, and
        // the tag is not built.
        this.id = Integer.parseInt(getWithEH(json, "tagID"));
        this.eventID = Integer.parseInt(getWithEH(json, "eventID"));
        this.name = getWithEH(json, "name");
        this.color = getWithEH(json, "color");
        // Any text other than the four known types, for example sponsorship, falls to person; a
        // null string would make the switch itself throw NullPointerException.
        switch(getWithEH(json, "type")){
            case "activity":
                this.type = TYPE.activity;
                break;
            case "person":
                this.type = TYPE.person;
                break;
            case "sponsor":
                this.type = TYPE.sponsor;
                break;
            case "speaker":
                this.type = TYPE.speaker;
                break;
            default:
                this.type = TYPE.person;
        }
    }

    /**
     * Same mapping as the org.json constructor, so a change to keys or type handling has to be
     * made in both.
     */
    public Tag(JsonObject json){
        this.id = Integer.parseInt(getWithEH(json, "tagID"));
        this.eventID = Integer.parseInt(getWithEH(json, "eventID"));
        this.name = getWithEH(json, "name");
        this.color = getWithEH(json, "color");
        switch(getWithEH(json, "type")){
            case "activity":
                this.type = TYPE.activity;
                break;
            case "person":
                this.type = TYPE.person;
                break;
            case "sponsor":
                this.type = TYPE.sponsor;
                break;
            case "speaker":
                this.type = TYPE.speaker;
                break;
            default:
                this.type = TYPE.person;
        }
    }

    /**
     * Runs on the main thread, so every database write in the loop happens there; it fires only
     * for instances registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsLoaded(EventService.TagListEvent event){
        if(event.response.body() == null || event.context == null)
            return;

        // If two tags in the list share an id, only one row remains, holding the values of the
        // later tag.
        for(Tag tag : event.response.body()){
            tag.saveToBD(event.context);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isForActivity(){
        return this.type == TYPE.activity;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void saveToBD(Context context){
        DatabaseHelper db = ContentHelper.getDbHelper(context);
        try {
            db.getTagDao().createOrUpdate(Tag.this);
        } catch (SQLException e) {
            // The error is only printed, so callers cannot tell whether the row was written.
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object other){
        if (!(other instanceof Tag))
            return false;
        Log.d("EQUALS", "TAGID1 == '" +this.getId() + "', TAGID2 == '"+ ((Tag) other).getId() + "'");
        // Only id counts: two tags with id 7 and different names are equal.
        return ((Tag) other).getId() == this.getId();
    }

    @Override
    public int hashCode() {
        // Returns id so that equal tags, which share an id, also share a hash code.
        return id;
    }

    @Override
    public String toString() {
        return "NAME = " + name + ", TYPE = " + type;
    }

}

/*
 * Models one material record of an activity or event, read from either an org.json or a Gson
 * object and stored as an ORMLite row keyed by materialID. The key is not generated, so saveToBD
 * inserts or updates the row under the ID the server sent. The static methods and remove build
 * HttpClientHelper requests with action and tokenID in the query string and hand them to DefAPI,
 * which reports back through its delegate receiver. Tags are parsed into tagList, but it has no
 * DatabaseField, so a row read back from the database has a null tagList.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.util.Base64;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Material extends AbstractModel
{
    public static final String ID_FIELD_NAME = "materialID";
    /**
     * The server's ID is the primary key, and createOrUpdate matches rows on it.
     */
    @DatabaseField(id = true, generatedId = false)
    private int materialID;
    @DatabaseField
    private int activityID;
    @DatabaseField
    private int eventID;
    @DatabaseField
    private String name;
    @DatabaseField
    private String extension;
    @DatabaseField
    private String url;
    @DatabaseField
    private long date;
    /**
     * Not a database column; it is null after the no-argument constructor, a case hasTag allows
     * for.
     */
    private List<Tag> tagList;

    /**
     * No-argument constructor, which ORMLite needs to build the rows it reads from the database.
     */
    public Material()
    {
    }

    /**
     * Integer.parseInt and Long.parseLong throw on a value that is not a number, so one bad
     * numeric field fails the whole constructor. A JSONException while reading tags is swallowed
     * and keeps any tags read before it, so a missing "tags" entry gives an empty list.
     */
    public Material(JSONObject in)
    {
        tagList = new ArrayList<>();
        materialID = Integer.parseInt(getWithEH(in, "materialID"));
        activityID = Integer.parseInt(getWithEH(in, "activityID"));
        eventID = Integer.parseInt(getWithEH(in, "eventID"));
        name = getWithEH(in, "name");
        extension = getWithEH(in, "extension");
        url = getWithEH(in, "url");
        date = Long.parseLong(getWithEH(in, "date"));
        try
        {
            JSONArray tags = in.getJSONArray("tags");
            for(int i=0; i<tags.length();i++)
            {
                tagList.add(new Tag(tags.getJSONObject(i)));
            }
        }
        catch(JSONException e)
        {

        }
    }

    /**
     * Unlike the org.json constructor, the numeric fields pass 0 as a fallback to parseInt and
     * parseLong instead of calling the throwing JDK parsers.
     */
    public Material(JsonObject in)
    {
        tagList = new ArrayList<>();
        materialID = parseInt(getWithEH(in, "materialID"), 0);
        activityID = parseInt(getWithEH(in, "activityID"), 0);
        eventID = parseInt(getWithEH(in, "eventID"), 0);
        name = getWithEH(in, "name");
        extension = getWithEH(in, "extension");
        url = getWithEH(in, "url");
        date = parseLong(getWithEH(in, "date"), 0);

        // A missing or non-array "tags" entry is treated as an empty tag list.
        JsonArray tags = in.has("tags") && in.get("tags").isJsonArray() ? in.get("tags").getAsJsonArray() : new JsonArray();
        for (int i = 0; i < tags.size(); i++)
        {
            // getAsJsonObject throws if an array element is not a JSON object.
            tagList.add(new Tag(tags.get(i).getAsJsonObject()));
        }
    }

    /**
     * Errors are printed and swallowed, so the caller cannot tell whether the row was written.
     */
    public void saveToBD(Activity activity)
    {
        DatabaseHelper dbh = ContentHelper.getDbHelper(activity);
        try
        {
            dbh.getMaterialDao().createOrUpdate(this);
        }
        catch(SQLException se)
        {
            se.printStackTrace();
        }
    }

    /**
     * Attaches the material to an activity; createForEvent sends the same request with eventID
     * instead of activityID. The name, extension and URL go in the POST body.
     */
    public static void create(int activityID, String name, String extension, String url, String tokenID, DefAPI api)
    {
        HttpClientHelper request = new HttpClientHelper(DefAPI.HOST);
        request.addParamForGet("action", "material.create");
        request.addParamForGet("tokenID", tokenID);
        request.addParamForGet("activityID", activityID + "");
        request.addParamForPost("name", name);
        request.addParamForPost("extension", extension);
        request.addParamForPost("url", url);
        api.newRequest(request, 1, api.getDelegateReceiver());
    }

    public static void createForEvent(int eventID, String name, String extension, String url, String tokenID, DefAPI api)
    {
        HttpClientHelper request = new HttpClientHelper(DefAPI.HOST);
        request.addParamForGet("action", "material.create");
        request.addParamForGet("tokenID", tokenID);
        request.addParamForGet("eventID", eventID + "");
        request.addParamForPost("name", name);
        request.addParamForPost("extension", extension);
        request.addParamForPost("url", url);
        api.newRequest(request, 1, api.getDelegateReceiver());
    }

    /**
     * Reads the whole file into memory before encoding, and base64 adds a third to its size: a 3
     * MB file becomes a 4 MB form field. On a read failure, the delegate receiver gets a failed
     * result with an empty JSONObject and no request is sent.
     */
    public static void uploadFile(String name, String imagePath, String tokenID, DefAPI api)
    {
        HttpClientHelper request = new HttpClientHelper(DefAPI.HOST);
        File f = new File(imagePath);
        // The file goes in the form as base64, as Photo.upload sends its picture.
        try (InputStream in = new FileInputStream(f))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file and may fill less than the buffer, so only the n
            // bytes actually read are copied each time.
            for (int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            request.addParamForPost("file", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            try { api.getDelegateReceiver().requestResults(false, null, new JSONObject(), null); } catch (JSONException je) { je.printStackTrace(); }
            return;
        }
        request.addParamForGet("action", "file.create");
        request.addParamForGet("tokenID", tokenID);
        request.addParamForGet("name", name);

        request.addParamForGet("x", "0");
        request.addParamForGet("y", "0");
        request.addParamForGet("width", "0");
        request.addParamForGet("height", "0");
        api.newRequest(request, 1, api.getDelegateReceiver());
    }

    /**
     * Sends only the ID to the server; this method leaves the local database row as it is.
     */
    public void remove(String tokenID, DefAPI api)
    {
        HttpClientHelper request = new HttpClientHelper(DefAPI.HOST);
        request.addParamForGet("action", "material.remove");
        request.addParamForGet("tokenID", tokenID);
        request.addParamForGet("materialID", String.valueOf(getMaterialID()));
        api.newRequest(request, 0, api.getDelegateReceiver());
    }

    public int getEventID()
    {
        return eventID;
    }

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public int getActivityID()
    {
        return activityID;
    }

    public void setActivityID(int activityID)
    {
        this.activityID = activityID;
    }

    public int getMaterialID()
    {
        return materialID;
    }

    public void setMaterialID(int materialID)
    {
        this.materialID = materialID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getExtension()
    {
        return extension;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public List<Tag> getTagList()
    {
        return tagList;
    }
    
    /**
     * Linear scan using Tag.equals; returns false when tagList is null or empty.
     */
    public boolean hasTag(Tag tag)
    {
        if(tagList != null)
        {
            for(Tag t : tagList)
            {
                if(t.equals(tag))
                {
                    return true;
                }
            }
        }
        return false;
    }
}

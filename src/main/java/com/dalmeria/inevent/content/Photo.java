/*
 * Models an event photo as an ORMLite row keyed by photoID, filled from org.json or Gson objects
 * and saved with saveToBD. Static helpers build HttpClientHelper requests against DefAPI.HOST:
 * create registers a photo URL for an event, and upload sends image bytes as Base64 text. The
 * responses go to the DefAPI's delegate receiver, not to this class.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.util.Base64;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.json.JSONObject;

public class Photo extends AbstractModel {

    public static final String ID_FIELD_NAME = "photoID";

    /**
     * Server-assigned primary key that ORMLite does not generate, so createOrUpdate inserts or
     * replaces the row with this id.
     */
    @DatabaseField(generatedId = false, id = true)
    private int photoID;

    @DatabaseField
    private int eventID;

    @DatabaseField
    private String url;

    @DatabaseField
    private long date;

    /**
     * Not a column; saveToBD caches the DAO here.
     */
    private Dao<Photo, Integer> photoDao;

    public Photo() {
    }

    /**
     * photoID, eventID and date must hold numeric text, because Integer.parseInt and
     * Long.parseLong throw NumberFormatException otherwise, so construction fails rather than
     * falling back to defaults. The Gson constructor below follows the same rules.
     */
    public Photo(JSONObject photoJSONObject) {
        this.photoID = Integer.parseInt(getWithEH(photoJSONObject, "photoID"));
        this.eventID = Integer.parseInt(getWithEH(photoJSONObject, "eventID"));
        this.url = getWithEH(photoJSONObject, "url");
        this.date = Long.parseLong(getWithEH(photoJSONObject, "date"));
    }

    public Photo(JsonObject photoJSONObject) {
        this.photoID = Integer.parseInt(getWithEH(photoJSONObject, "photoID"));
        this.eventID = Integer.parseInt(getWithEH(photoJSONObject, "eventID"));
        this.url = getWithEH(photoJSONObject, "url");
        this.date = Long.parseLong(getWithEH(photoJSONObject, "date"));
    }

    /**
     * Action and ids go in the query string, and url goes in the POST body.
     */
    public static void create(String tokenID, int eventID, String url, DefAPI defAPI) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "photo.create");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("eventID", String.valueOf(eventID));
        httpClientHelper.addParamForPost("url", url);
        defAPI.newRequest(httpClientHelper, 1, defAPI.getDelegateReceiver());
    }

    public static void upload(Person person, ByteArrayOutputStream baos, DefAPI defAPI) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);


        // Name is built from the person id, so id 42 gives "nova_foto42.png".
        String filename = "nova_foto" + person.getPersonID() + ".png";
        // Base64.DEFAULT wraps its output with line breaks, so the posted text is the stream's
        // bytes encoded with newlines.
        String image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        httpClientHelper.addParamForGet("action", "file.create");
        httpClientHelper.addParamForGet("tokenID", person.getTokenID());
        httpClientHelper.addParamForGet("name", filename);
        httpClientHelper.addParamForGet("width", "480");
        httpClientHelper.addParamForGet("height", "480");
        httpClientHelper.addParamForPost("file", image);

        defAPI.newRequest(httpClientHelper, 1, defAPI.getDelegateReceiver());
    }

    private static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Uses the Activity as the Context for the helper; an SQLException from the DAO is printed and
     * not rethrown.
     */
    public void saveToBD(Activity activity) {
        DatabaseHelper helper = ContentHelper.getDbHelper(activity);

        try {
            this.photoDao = helper.getPhotoDao();
            this.photoDao.createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getPhotoID() {
        return photoID;
    }

    public void setPhotoID(int photoID) {
        this.photoID = photoID;
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Equal when photoID and eventID match; url and date are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;

        Photo photo = (Photo) o;

        if (photoID != photo.photoID) return false;
        return eventID == photo.eventID;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals: photoID 3 and eventID 5 give 31 * 3 + 5 = 98.
        int result = photoID;
        result = 31 * result + eventID;
        return result;
    }
}

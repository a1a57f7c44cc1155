/*
 * Turns a server post into a Feed from either an org.json or a Gson object, using the same
 * field-by-field mapping in both constructors. It also saves and removes posts through the ORMLite
 * feed DAO and sends the feed.get, feed.share and feed.remove requests through DefAPI. Screens
 * then read the fields, and may change the text, like count, liked flag and comment count in
 * memory; those changes reach the database only through saveToBD. formatPeopleLikes reads back the
 * likers text that the constructors stored as raw JSON.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.FeedService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A post of the social wall, from the event feed (eventID set) or the company feed (eventID 0).
 * Persisted with ORMLite; the primary key is the server's feedID, stored in the column "feedId".
 */
public class Feed extends AbstractModel {

    /**
     * Log tag used by onFeedListSave.
     */
    private static final String TAG = "Feed";
    /**
     * Column name of the primary key; the annotation on feedID below uses it.
     */
    private static final String ID_FIELD_NAME = "feedId";

    /**
     * The key comes from the server rather than the database, so createOrUpdate finds an existing
     * row by feedID and overwrites it instead of adding a second row.
     */
    @DatabaseField(id = true, generatedId = false, columnName = ID_FIELD_NAME)
    private int feedID;
    @DatabaseField
    private int eventID;
    @DatabaseField
    private int companyID;
    @DatabaseField
    private int personID;
    /**
     * feed, material, photo, tw, fb, is or ch (see FeedAdapter.ViewType).
     */
    @DatabaseField
    private String type = "";
    /**
     * The text fields start as "" because the screens compare them with equals("").
     */
    @DatabaseField
    private String name = "";
    @DatabaseField
    private String username = "";
    @DatabaseField
    private String headline = "";
    @DatabaseField
    private String image = "";
    @DatabaseField
    private String photo = "";
    @DatabaseField
    private String title = "";
    @DatabaseField
    private String text = "";
    @DatabaseField
    private String picture = "";
    @DatabaseField
    private String url = "";
    @DatabaseField
    private String video = "";
    @DatabaseField
    private String extension = "";
    @DatabaseField
    private int materialID;
    @DatabaseField
    private String externalUrl = "";
    @DatabaseField
    private String externalTitle = "";
    @DatabaseField
    private String externalPicture = "";
    @DatabaseField
    private String extraImage = "";
    @DatabaseField
    private String extraName = "";
    @DatabaseField
    private String extraUsername = "";
    /**
     * Unix seconds as text, e.g. "1700000000". The feed screens parse it with Long.parseLong and
     * sort by it.
     */
    @DatabaseField
    private String date = "";
    @DatabaseField
    private int comments;
    @DatabaseField
    private int likes;
    @DatabaseField
    private int shares;
    /**
     * Raw JSON array text of the likers, [{personID, name, image, facebookID}].
     */
    @DatabaseField
    private String peopleLikes = "";
    @DatabaseField
    private boolean liked;
    @DatabaseField
    private boolean approved;
    @DatabaseField
    private boolean pinned;

    public Feed() {
    }

    /**
     * Flags are true only for the exact string "1". Missing numbers become 0.
     */
    public Feed(JSONObject object) {
        // A value that parseInt cannot read also becomes 0. For example, "12a" gives 0.
        feedID = parseInt(getWithEH(object, "feedID"), 0);
        eventID = parseInt(getWithEH(object, "eventID"), 0);
        companyID = parseInt(getWithEH(object, "companyID"), 0);
        personID = parseInt(getWithEH(object, "personID"), 0);
        type = getWithEH(object, "type");
        name = getWithEH(object, "name");
        username = getWithEH(object, "username");
        headline = getWithEH(object, "headline");
        image = getWithEH(object, "image");
        photo = getWithEH(object, "photo");
        title = getWithEH(object, "title");
        text = getWithEH(object, "text");
        picture = getWithEH(object, "picture");
        url = getWithEH(object, "url");
        video = getWithEH(object, "video");
        extension = getWithEH(object, "extension");
        materialID = parseInt(getWithEH(object, "materialID"), 0);
        externalUrl = getWithEH(object, "externalUrl");
        externalTitle = getWithEH(object, "externalTitle");
        externalPicture = getWithEH(object, "externalPicture");
        extraImage = getWithEH(object, "extraImage");
        extraName = getWithEH(object, "extraName");
        extraUsername = getWithEH(object, "extraUsername");
        date = getWithEH(object, "date");
        comments = parseInt(getWithEH(object, "comments"), 0);
        likes = parseInt(getWithEH(object, "likes"), 0);
        shares = parseInt(getWithEH(object, "shares"), 0);
        // Any other text, such as "true" or "01", gives false.
        liked = getWithEH(object, "liked").equals("1");
        approved = getWithEH(object, "approved").equals("1");
        pinned = getWithEH(object, "pinned").equals("1");

        // optJSONArray gives null when the key is absent or the value is not an array. The array
        // is kept as compact JSON text and parsed again by formatPeopleLikes.
        JSONArray people = object.optJSONArray("peopleLikes");
        peopleLikes = people != null ? people.toString() : "";
    }

    /**
     * The Gson version of the constructor above, with the same keys, defaults and flag rule. A
     * field added to one constructor has to be added to the other, or posts will differ by source.
     */
    public Feed(JsonObject object) {
        feedID = parseInt(getWithEH(object, "feedID"), 0);
        eventID = parseInt(getWithEH(object, "eventID"), 0);
        companyID = parseInt(getWithEH(object, "companyID"), 0);
        personID = parseInt(getWithEH(object, "personID"), 0);
        type = getWithEH(object, "type");
        name = getWithEH(object, "name");
        username = getWithEH(object, "username");
        headline = getWithEH(object, "headline");
        image = getWithEH(object, "image");
        photo = getWithEH(object, "photo");
        title = getWithEH(object, "title");
        text = getWithEH(object, "text");
        picture = getWithEH(object, "picture");
        url = getWithEH(object, "url");
        video = getWithEH(object, "video");
        extension = getWithEH(object, "extension");
        materialID = parseInt(getWithEH(object, "materialID"), 0);
        externalUrl = getWithEH(object, "externalUrl");
        externalTitle = getWithEH(object, "externalTitle");
        externalPicture = getWithEH(object, "externalPicture");
        extraImage = getWithEH(object, "extraImage");
        extraName = getWithEH(object, "extraName");
        extraUsername = getWithEH(object, "extraUsername");
        date = getWithEH(object, "date");
        comments = parseInt(getWithEH(object, "comments"), 0);
        likes = parseInt(getWithEH(object, "likes"), 0);
        shares = parseInt(getWithEH(object, "shares"), 0);
        liked = getWithEH(object, "liked").equals("1");
        approved = getWithEH(object, "approved").equals("1");
        pinned = getWithEH(object, "pinned").equals("1");

        JsonElement people = object.get("peopleLikes");
        // get returns null for a missing key. A JSON null or a string is not an array, so both
        // store "".
        peopleLikes = people != null && people.isJsonArray() ? people.toString() : "";
    }

    /**
     * FeedService registers one Feed on the bus, so loaded pages are saved here, on a background
     * thread. Without append the stored feed is replaced by the page.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFeedListSave(FeedService.FeedListSaveEvent event) {
        Log.d(TAG, "onFeedListSave triggered");
        // Without a context or a parsed body nothing is touched. An empty body list still gets
        // past this check, so with append false it clears the stored feed.
        if (event.context == null || event.response == null || event.response.body() == null)
            return;

        try {
            Dao<Feed, Integer> feedDao = ContentHelper.getDbHelper(event.context).getFeedDao();
            // Clearing first drops posts that are no longer in the fresh first page. With append
            // set, a later page is added to the rows already stored.
            if (!event.append) {
                // A delete builder with no where clause removes every row of the table.
                feedDao.deleteBuilder().delete();
            }
            // Each post is written by feedID, so a post that is already stored is overwritten with
            // the server's copy.
            for (Feed feed : event.response.body()) {
                feedDao.createOrUpdate(feed);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one post; the reply's data[0] is the post.
     */
    public static void get(String tokenID, String feedID, DefAPI api) {
        // All parameters go in the query string of a request to DefAPI.HOST.
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "feed.get");
        hch.addParamForGet("tokenID", tokenID);
        // The id is passed through as the caller's string, unlike share and delete, which format
        // this post's own feedID.
        hch.addParamForGet("feedID", feedID);
        // The reply goes to the api's delegate receiver.
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }

    /**
     * Counts a share of this post. The reply is not read.
     */
    public void share(String tokenID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "feed.share");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("feedID", String.valueOf(feedID));
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }

    /**
     * Removes this post on the server; a 200 reply means it is gone.
     */
    public void delete(String tokenID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "feed.remove");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("feedID", String.valueOf(feedID));
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }

    /**
     * Inserts the post, or overwrites the stored row with the same feedID. Errors are printed, not
     * thrown.
     */
    public void saveToBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            databaseHelper.getFeedDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void removeFromBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            // The DAO deletes by id, so only feedID has to match the stored row.
            databaseHelper.getFeedDao().delete(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a comment just sent, before the server's count comes back.
     */
    public void addComment() {
        // This changes only the in-memory count; the stored row keeps the old value until
        // saveToBD.
        comments++;
    }

    /**
     * Names of the first likers, HTML-escaped, for the "... like this" line: "Ana" for one,
     * "Ana and Bruno" for two, and "Ana, Bruno" when more follow (the caller adds "and N others").
     * Returns "" when peopleLikes holds no names.
     */
    public String formatPeopleLikes(Context context) {
        List<String> names = new ArrayList<>();
        try {
            // Text that is not a JSON array makes the parse or getAsJsonArray throw. The catch
            // then leaves names holding whatever was collected before the failure.
            JsonArray people = new JsonParser().parse(peopleLikes).getAsJsonArray();
            for (JsonElement person : people) {
                // A liker without a name is skipped. An element that is not an object throws and
                // ends the loop.
                String personName = getWithEH(person.getAsJsonObject(), "name");
                if (!personName.isEmpty()) {
                    // The names are escaped so that, once placed in HTML text, a name such as
                    // "<b>" is shown as typed.
                    names.add(TextUtils.htmlEncode(personName));
                }
                // The text needs at most two names, so reading stops there.
                if (names.size() == 2) break;
            }
        } catch (Exception e) {
            // no readable likers
        }

        if (names.isEmpty()) {
            return "";
        }
        // The like count decides, not the length of the list. With likes = 1 and names Ana and
        // Bruno, only "Ana" is returned.
        if (names.size() == 1 || likes <= 1) {
            return names.get(0);
        }
        if (likes == 2) {
            // With likes = 2 and names Ana and Bruno, the pair is formatted through the
            // text_people_like_pair string resource.
            return context.getString(R.string.text_people_like_pair, names.get(0), names.get(1));
        }
        // With likes = 5 the result is "Ana, Bruno", and the caller adds the remaining count.
        return names.get(0) + ", " + names.get(1);
    }

    public int getFeedID() {
        return feedID;
    }

    public int getEventID() {
        return eventID;
    }

    public int getPersonID() {
        return personID;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadline() {
        return headline;
    }

    public String getImage() {
        return image;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * Only the in-memory post changes; call saveToBD to keep the new text.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public String getExtension() {
        return extension;
    }

    public int getMaterialID() {
        return materialID;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public String getExternalTitle() {
        return externalTitle;
    }

    public String getExternalPicture() {
        return externalPicture;
    }

    public String getExtraImage() {
        return extraImage;
    }

    public String getExtraName() {
        return extraName;
    }

    public String getExtraUsername() {
        return extraUsername;
    }

    public String getDate() {
        return date;
    }

    public int getComments() {
        return comments;
    }

    /**
     * int, as getQuantityString needs it.
     */
    public int getLikes() {
        return likes;
    }

    /**
     * Set locally after a like or unlike, independently of the likers text used by
     * formatPeopleLikes.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getShares() {
        return shares;
    }

    public String getPeopleLikes() {
        return peopleLikes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Two posts are equal when their feedID matches, so a copy from the server finds the listed
     * post (BaseRecyclerAdapter.removeFromDataList).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Feed)) return false;

        // No other field is compared, so an edited or refreshed copy still equals the listed post.
        return feedID == ((Feed) o).feedID;
    }

    @Override
    public int hashCode() {
        // Returns the same key that equals compares, so equal posts hash alike in hash-based
        // collections.
        return feedID;
    }
}

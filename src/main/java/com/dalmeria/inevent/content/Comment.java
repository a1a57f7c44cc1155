/*
 * A comment on an activity, held only in memory with no database annotations. It parses from
 * either org.json or Gson objects using the same field list. Static create, find and get, and the
 * instance remove, each build one request on the DefAPI host and send it through the given DefAPI.
 * Results come back through that API's delegate rather than as return values.
 */
package com.dalmeria.inevent.content;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class Comment extends AbstractModel {

    private int commentID;
    private int activityID;
    private int personID;
    private String name;
    private String image;
    private String text;
    /**
     * Kept as the raw server string; it is not turned into a boolean.
     */
    private String approved;
    private long date;

    public Comment() {
    }

    /**
     * The numeric fields and date use the parse methods that throw, so a missing or non-numeric
     * value throws NumberFormatException and leaves no half-built comment.
     */
    public Comment(JSONObject commentJ) {
        this.commentID = Integer.parseInt(getWithEH(commentJ, "commentID"));
        this.activityID = Integer.parseInt(getWithEH(commentJ, "activityID"));
        this.personID = Integer.parseInt(getWithEH(commentJ, "personID"));
        this.name = getWithEH(commentJ, "name");
        this.image = getWithEH(commentJ, "image");
        this.text = getWithEH(commentJ, "text");
        this.approved = getWithEH(commentJ, "approved");
        this.date = Long.parseLong(getWithEH(commentJ, "date"));
    }

    /**
     * Same field mapping as the org.json constructor, but reads through the static Gson helper,
     * which also turns JSON null into "". That "" makes the numeric parses throw.
     */
    public Comment(JsonObject commentJ) {
        this.commentID = Integer.parseInt(getWithEH(commentJ, "commentID"));
        this.activityID = Integer.parseInt(getWithEH(commentJ, "activityID"));
        this.personID = Integer.parseInt(getWithEH(commentJ, "personID"));
        this.name = getWithEH(commentJ, "name");
        this.image = getWithEH(commentJ, "image");
        this.text = getWithEH(commentJ, "text");
        this.approved = getWithEH(commentJ, "approved");
        this.date = Long.parseLong(getWithEH(commentJ, "date"));
    }

    /**
     * The text goes in the POST body, and the token and activity ID in the query string, with
     * request code 1.
     */
    public static void create(String tokenID, String activityID, String text, DefAPI API) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "comment.create");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", activityID);
        httpClientHelper.addParamForPost("text", text);
        API.newRequest(httpClientHelper, 1, API.getDelegateReceiver());
    }

    /**
     * Uses this comment's own commentID, so it must have been parsed or set first.
     */
    public void remove(String tokenID, DefAPI API) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "comment.remove");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("commentID", String.valueOf(this.commentID));
        API.newRequest(httpClientHelper, 0, API.getDelegateReceiver());
    }

    /**
     * Asks for the comments of one activity; the list arrives through the API's delegate.
     */
    public static void find(String tokenID, String activityID, DefAPI API) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "comment.find");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", activityID);
        API.newRequest(httpClientHelper, 0, API.getDelegateReceiver());
    }

    /**
     * Takes commentID as a string and sends it unchanged.
     */
    public static void get(String tokenID, String commentID, DefAPI API) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "comment.get");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("commentID", commentID);
        API.newRequest(httpClientHelper, 0, API.getDelegateReceiver());
    }

    public int getCommentID() {
        return commentID;
    }

    public void setCommentID(int commentID) {
        this.commentID = commentID;
    }

    public int getActivityID() {
        return activityID;
    }

    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    public int getPersonID() {
        return personID;
    }

    public void setPersonID(int personID) {
        this.personID = personID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }
}

package com.dalmeria.inevent.content;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * Question model.
 */
public class Question extends AbstractModel {
    /**
     * votes, upvoted and approved stay as the strings the server sends. Only questionID and date
     * become numbers, so any comparison on the other fields is a string comparison.
     */
    private int questionID;
    private String personID;
    private String name;
    private String image;
    private String headline;
    private String text;
    private String votes;
    private String upvoted;
    private String approved;
    private long date;

    public Question() {
    }

    /**
     * Constructor receiving a JSONObject to map the model.
     *
     * @param object JSONObject
     */
    public Question(JSONObject object) {
        // questionID and date go through parseInt/parseLong, so a missing or non-numeric value
        // throws NumberFormatException and no Question is built.
        questionID = Integer.parseInt(getWithEH(object, "questionID"));
        personID = getWithEH(object, "personID");
        name = getWithEH(object, "name");
        image = getWithEH(object, "image");
        headline = getWithEH(object, "headline");
        text = getWithEH(object, "text");
        votes = getWithEH(object, "votes");
        upvoted = getWithEH(object, "upvoted");
        approved = getWithEH(object, "approved");
        date = Long.parseLong(getWithEH(object, "date"));
    }

    /**
     * Constructor receiving a JsonObject to map the model.
     *
     * @param object JsonObject
     */
    public Question(JsonObject object) {
        // Mirrors the org.json constructor for Gson objects. A key added to one constructor must
        // also be added to the other.
        questionID = Integer.parseInt(getWithEH(object, "questionID"));
        personID = getWithEH(object, "personID");
        name = getWithEH(object, "name");
        image = getWithEH(object, "image");
        headline = getWithEH(object, "headline");
        text = getWithEH(object, "text");
        votes = getWithEH(object, "votes");
        upvoted = getWithEH(object, "upvoted");
        approved = getWithEH(object, "approved");
        date = Long.parseLong(getWithEH(object, "date"));
    }

    /**
     * Creates a question.
     *
     * @param tokenID    TokenID of the logged person
     * @param activityID ActivityID the question is linked with
     * @param text       Text for the question
     * @param api        DefAPI instance binded with the desired delegate
     */
    public static void create(String tokenID, String activityID, String text, DefAPI api) {
        // action, tokenID and activityID go in the query string, while the question text goes in
        // the POST body.
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "question.create");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("activityID", activityID);
        hch.addParamForPost("text", text);
        api.newRequest(hch, 1, api.getDelegateReceiver());
    }

    /**
     * Approve a question.
     *
     * @param tokenID TokenID of the logged person
     * @param api     DefAPI instance binded with the desired delegate
     */
    public void approve(String tokenID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        // Approval is an edit of the single key "approved". disapprove sends the same request with
        // value "0" instead of "1".
        hch.addParamForGet("action", "question.edit");
        hch.addParamForGet("tokenID", tokenID);
        // The ID comes from the server response. A Question made with the no-arg constructor still
        // has questionID 0 here.
        hch.addParamForGet("questionID", String.valueOf(this.getQuestionID()));
        hch.addParamForGet("key", "approved");
        hch.addParamForPost("value", "1");
        api.newRequest(hch, 1, api.getDelegateReceiver());
    }

    /**
     * Disapprove a question.
     *
     * @param tokenID TokenID of the logged person
     * @param api     DefAPI instance binded with the desired delegate
     */
    public void disapprove(String tokenID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "question.edit");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("questionID", String.valueOf(this.getQuestionID()));
        hch.addParamForGet("key", "approved");
        hch.addParamForPost("value", "0");
        api.newRequest(hch, 1, api.getDelegateReceiver());
    }

    /**
     * Remove a question.
     *
     * @param tokenID TokenID of the logged person
     * @param api     DefAPI instance binded with the desired delegate
     */
    public void remove(String tokenID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        // Removal needs only the token and the question ID, so no POST parameters are added.
        hch.addParamForGet("action", "question.remove");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("questionID", String.valueOf(this.getQuestionID()));
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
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

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getUpvoted() {
        return upvoted;
    }

    public void setUpvoted(String upvoted) {
        this.upvoted = upvoted;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}

package com.dalmeria.inevent.content;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz model.
 */
public class Quiz extends AbstractModel {
    /**
     * answered is true only when the server's hasAnswered is exactly 1. personAnswer keeps
     * whatever integer the server sends.
     */
    private int quizID;
    private int activityID;
    private String text;
    private boolean answered;
    private int personAnswer;
    private List<Option> optionList;

    public Quiz() {
    }

    /**
     * Constructor receiving a JSONObject to map the model.
     *
     * @param object JSONObject
     */
    public Quiz(JSONObject object) {
        quizID = Integer.parseInt(getWithEH(object, "quizID"));
        activityID = Integer.parseInt(getWithEH(object, "activityID"));
        text = getWithEH(object, "text");
        // Any integer other than 1 means not answered. A non-numeric value throws
        // NumberFormatException.
        answered = (Integer.parseInt(getWithEH(object, "hasAnswered")) == 1);
        personAnswer = Integer.parseInt(getWithEH(object, "personAnswer"));

        // The list is created before any parsing, so it is never null after either JSON
        // constructor, even when there are no options.
        optionList = new ArrayList<>();
        // getJSONArray throws JSONException when a key is absent, and that ends parsing here.
        // Options added before that point stay in the list, and their counts stay 0.
        try {
            if (object.getJSONArray("options") != null) {
                for (int i = 0; i < object.getJSONArray("options").length(); i++) {
                    Option option = new Option();
                    option.optionID = Integer.parseInt(object.getJSONArray("options").getJSONObject(i).getString("quizOptionID"));
                    option.text = object.getJSONArray("options").getJSONObject(i).getString("text");
                    option.image = object.getJSONArray("options").getJSONObject(i).getString("image");
                    optionList.add(option);
                }
            }
            // Results are matched to options by quizOptionID, so options must be parsed first. A
            // result for an unknown option is ignored, and an option with no result keeps count 0.
            if (object.getJSONArray("results") != null) {
                for (int i = 0; i < object.getJSONArray("results").length(); i++) {
                    JSONObject tempObj = object.getJSONArray("results").getJSONObject(i);

                    for (int j = 0; j < optionList.size(); j++) {
                        if (optionList.get(j).optionID == Integer.parseInt(tempObj.getString("quizOptionID"))) {
                            optionList.get(j).count = Integer.parseInt(tempObj.getString("count"));
                            // Only the first option with a matching ID receives the count.
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Constructor receiving a JsonObject to map the model.
     *
     * @param object JsonObject
     */
    public Quiz(JsonObject object) {
        quizID = Integer.parseInt(getWithEH(object, "quizID"));
        activityID = Integer.parseInt(getWithEH(object, "activityID"));
        text = getWithEH(object, "text");
        answered = (Integer.parseInt(getWithEH(object, "hasAnswered")) == 1);
        personAnswer = Integer.parseInt(getWithEH(object, "personAnswer"));

        optionList = new ArrayList<>();
        // Gson's getAsJsonArray returns null for a missing key, so an absent "options" or
        // "results" array is skipped here.
        if (object.getAsJsonArray("options") != null) {
            for (int i = 0; i < object.getAsJsonArray("options").size(); i++) {
                Option option = new Option();
                // IDs and counts are read with getAsString and then parsed. Values sent as JSON
                // numbers or as numeric strings are both accepted.
                option.optionID = Integer.parseInt(object.getAsJsonArray("options").get(i).getAsJsonObject().get("quizOptionID").getAsString());
                option.text = object.getAsJsonArray("options").get(i).getAsJsonObject().get("text").getAsString();
                option.image = object.getAsJsonArray("options").get(i).getAsJsonObject().get("image").getAsString();
                optionList.add(option);
            }
        }
        if (object.getAsJsonArray("results") != null) {
            for (int i = 0; i < object.getAsJsonArray("results").size(); i++) {
                JsonObject tempObj = object.getAsJsonArray("results").get(i).getAsJsonObject();

                for (int j = 0; j < optionList.size(); j++) {
                    if (optionList.get(j).optionID == Integer.parseInt(tempObj.get("quizOptionID").getAsString())) {
                        optionList.get(j).count = Integer.parseInt(tempObj.get("count").getAsString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Get a quiz.
     *
     * @param tokenID TokenID of the logged person
     * @param quizID  QuizID of the quiz to get
     * @param api     DefAPI instance binded with the desired delegate
     */
    public static void get(String tokenID, String quizID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "quiz.get");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("quizID", quizID);
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }

    /**
     * Get the quiz of an activity.
     *
     * @param tokenID    TokenID of the logged person
     * @param activityID ActivityID of the activity of which the quiz will be loaded
     * @param api        DefAPI instance binded with the desired delegate
     */
    public static void find(String tokenID, String activityID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "quiz.find");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("activityID", activityID);
        api.newRequest(hch, 1, api.getDelegateReceiver());
    }

    /**
     * Creates a quiz.
     *
     * @param tokenID    TokenID of the logged person
     * @param activityID ActivityID the quiz is linked with
     * @param text       Text for the quiz as a whole
     * @param api        DefAPI instance binded with the desired delegate
     */
    public static void create(String tokenID, String activityID, String text, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "quiz.create");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("activityID", activityID);
        hch.addParamForPost("text", text);
        api.newRequest(hch, 1, api.getDelegateReceiver());
    }

    /**
     * Adds an answer to the quiz.
     *
     * @param tokenID TokenID of the logged person
     * @param text    Text for the answer
     * @param api     DefAPI instance binded with the desired delegate
     */
    public void addAnswer(String tokenID, String text, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        // Creates one option under this quiz's ID, with the option text in the POST body.
        hch.addParamForGet("action", "quiz.option.create");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("quizID", String.valueOf(this.getQuizID()));
        hch.addParamForPost("text", text);
        api.newRequest(hch, 1, api.getDelegateReceiver());
    }

    public int getQuizID() {
        return quizID;
    }

    public void setQuizID(int quizID) {
        this.quizID = quizID;
    }

    public int getActivityID() {
        return activityID;
    }

    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public int getPersonAnswer() {
        return personAnswer;
    }

    public void setPersonAnswer(int personAnswer) {
        this.personAnswer = personAnswer;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }

    /**
     * Two quizzes are equal when quizID and activityID match. Text, options and answer state are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quiz)) return false;

        Quiz quiz = (Quiz) o;

        if (quizID != quiz.quizID) return false;
        return activityID == quiz.activityID;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. Example: quizID 3 and activityID 7 give 31 * 3 + 7 =
        // 100.
        int result = quizID;
        result = 31 * result + activityID;
        return result;
    }

    /**
     * Class representing an option in a quiz.
     */
    public static class Option {
        /**
         * count comes from the matching "results" entry and stays 0 otherwise.
         */
        public int optionID;
        public String text;
        public String image;
        public int count;
    }
}

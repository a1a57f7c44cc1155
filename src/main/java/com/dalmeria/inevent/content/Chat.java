/*
 * A chat message between two people, stored through ORMLite with chatID as the id. It keeps each
 * party both as a foreign Person, auto-refreshed on load, and as a plain int ID column. Rows come
 * from the constructors or from lenient Gson parsing and are written by saveToBD. Static create
 * and setViewed send chat.create and chat.view requests. The sending flag lives only in memory.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Response;

public class Chat extends AbstractModel {

    /**
     * These strings match the names of the fields below, which serve as the column names for the
     * DAO.
     */
    public static final String RECEIVER_ID_FIELD_NAME = "receiverID";
    public static final String EVENT_ID_FIELD = "eventID";
    public static final String DATE_FIELD = "date";
    public static final String SENDER_ID_FIELD_NAME = "senderID";

    @DatabaseField(id = true)
    private int chatID;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Person sender;
    @DatabaseField
    private int senderID;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Person receiver;
    @DatabaseField
    private int receiverID;

    @DatabaseField
    private String message;
    @DatabaseField
    private long date;
    @DatabaseField
    private boolean viewed;
    @DatabaseField
    private int unreadMessages;
    @DatabaseField
    private int eventID;

    private boolean sending = false; // this aux does not go to the bd

    public Chat() {
    }

    /**
     * Copies each party's ID from the Person, so sender and receiver must be non-null. eventID is
     * left at 0 here.
     */
    public Chat(int chatID, Person sender, Person receiver, String message, long date, boolean viewed) {
        this.chatID = chatID;
        this.sender = sender;
        this.receiver = receiver;
        this.senderID = sender.getPersonID();
        this.receiverID = receiver.getPersonID();
        this.message = message;
        this.date = date;
        this.viewed = viewed;
        this.sending = false;
    }

    public Chat(int chatID, Person sender, Person receiver, String message, long date, boolean viewed, int unreadMessages) {
        this.chatID = chatID;
        this.sender = sender;
        this.receiver = receiver;
        this.senderID = sender.getPersonID();
        this.receiverID = receiver.getPersonID();
        this.message = message;
        this.date = date;
        this.viewed = viewed;
        this.sending = false;
        this.unreadMessages = unreadMessages;
    }

    /**
     * Every number falls back to a default instead of throwing. A missing or bad date becomes the
     * current time in milliseconds. Only the ID columns are set, so sender and receiver stay null
     * until they are loaded through the DAO.
     */
    public Chat(JsonObject chatJ) {
        this.chatID = parseInt(getWithEH(chatJ, "chatID"), 0);
        this.senderID = parseInt(getWithEH(chatJ, "senderID"), 0);
        this.receiverID = parseInt(getWithEH(chatJ, "receiverID"), 0);
        this.eventID = parseInt(getWithEH(chatJ, "eventID"), 0);
        this.message = getWithEH(chatJ, "message");
        this.date = parseLong(getWithEH(chatJ, "date"), new Date().getTime());
        this.viewed = getWithEH(chatJ, "viewed").equals("1");
        this.unreadMessages = parseInt(getWithEH(chatJ, "unreadMessages"), 0);
    }

    /**
     * Sends the receiver's ID as personID, and the message text as a POST parameter.
     */
    public static void create(final Person sender, final Event event, final Person receiver, final String message, final DefAPI API) {
        final HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "chat.create");
        httpClientHelper.addParamForGet("tokenID", sender.getTokenID());
        httpClientHelper.addParamForGet("eventID", String.valueOf(event.getEventID()));
        httpClientHelper.addParamForGet("personID", String.valueOf(receiver.getPersonID()));
        httpClientHelper.addParamForPost("message", message);

        API.newRequest(httpClientHelper, 1, API.getDelegateReceiver());
    }

    /**
     * createOrUpdate replaces any row with the same chatID. An SQLException is printed and not
     * passed on.
     */
    public void saveToBD(final Context context) {
        final DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);

        try {
            databaseHelper.getChatDao().createOrUpdate(this);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Only the message is normalized, so text must already be lowercased with its accents
     * stripped. For example, "Olá Mundo" becomes "ola mundo", which contains "ola" but not "Olá".
     */
    public boolean isSimilar(final String text) {
        return normalize(getMessage()).contains(text);
    }

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public Person getSender() {
        return sender;
    }

    public void setSender(Person sender) {
        this.sender = sender;
    }

    public int getSenderID() {
        return senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public Person getReceiver() {
        return receiver;
    }

    public void setReceiver(Person receiver) {
        this.receiver = receiver;
    }

    public int getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(int receiverID) {
        this.receiverID = receiverID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isSending() {
        return sending;
    }

    public boolean isViewed() {
        return viewed;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    /**
     * If the parameter viewed is set to true
     * a request to the server is sent to update
     * the viewed status on the messages present. Do not
     * forget to call saveToBD(Context) after this method.
     *
     * @param viewed
     * @param tokenID
     * @param event
     * @param context
     */
    public void setViewed(boolean viewed, String tokenID, Event event, final Context context) {
        this.viewed = viewed;
        if (viewed) {
            final HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
            // Every callback is empty, so the server's reply to chat.view is ignored.
            final DefAPI API = new DefAPI(new Delegate() {
                public void bitmapDelegate(Bitmap bitmap, int requestCode, int runCode) {
                }

                public void requestResults(boolean requestSuccessful, Response<String> response, JSONObject json, String runToken) {
                }

                public DefAPI getAPI() {
                    return null;
                }

                public Context getContext() {
                    return context;
                }
            });

            httpClientHelper.addParamForGet("action", "chat.view");
            httpClientHelper.addParamForGet("tokenID", tokenID);
            httpClientHelper.addParamForGet("eventID", String.valueOf(event.getEventID()));
            httpClientHelper.addParamForGet("personID", String.valueOf(this.senderID));

            API.newRequest(httpClientHelper, 0, API.getDelegateReceiver());
        }
    }
}

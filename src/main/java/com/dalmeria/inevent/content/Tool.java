/*
 * Holds an event's feature switches and its tab layout, parsed from one JSON object. The raw JSON
 * text is the only stored column besides a key that is always 1. Construction either loads
 * hard-coded defaults through full(true) or overlays them with the values init() reads, where a
 * switch is on only when its JSON value is the string "1". onToolSave turns a fetched response
 * into a new Tool, replaces the single stored row, passes it to GlobalContents.setTool and posts
 * ToolLoadedEvent. The tab methods reparse the tabs text on each call to build bottom-bar, menu
 * and single-tab results.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.service.CompanyService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class Tool extends AbstractModel {

    /**
     * Tag string for this model; onToolSave logs under the literal "tool" rather than this
     * constant, though the two values match.
     */
    public static final String TAG = "tool";
    /**
     * JSON key that init() reads and parses as an int to fill eventID.
     */
    public static final String ID_FIELD_NAME = "eventID";

    /**
     * Primary key for ORMLite. init() and full(true) both set it to 1, and saveToBD clears the
     * table before writing, so the table holds at most one row.
     */
    @DatabaseField(id = true)
    private int id;

    /**
     * Not a DatabaseField, so it is not stored in its own column. A Tool read back from the
     * database has it only after init() reparses tools.
     */
    private int eventID;

    /**
     * Raw JSON text of the whole tool object. Apart from id, it is the only persisted field, so
     * every flag below must be rebuilt from it with init().
     */
    @DatabaseField
    private String tools;

    private boolean feedback;
    private boolean presence;
    private boolean material;
    private boolean question;
    private boolean schedule;
    private boolean comment;
    private boolean quiz;
    private boolean speaker;
    private boolean sponsor;
    private boolean networking;
    private boolean multipleEvents;
    private boolean blockSharing;
    /**
     * Kept as the raw string from the JSON rather than a flag. full(true) sets it to "SPEAKER".
     */
    private String presenters;
    private boolean searchBar;
    private boolean facebookLogin;
    private boolean linkedInLogin;
    private boolean twitterLogin;
    private boolean qrCodeLogin;
    private boolean confirmationEmail;
    private boolean offlinePush;
    private boolean meeting;
    private boolean aboutUs;
    private boolean stream;
    private boolean photo;
    private boolean feed;
    private boolean blockChats;
    private boolean whatsApp;
    private boolean blockFavorites;
    private boolean ad;
    private boolean meetingAdminDismiss;
    private boolean quickMenu;
    private boolean quickPreview;
    private boolean ranking;
    private boolean blockSchedule;
    private boolean scanner;
    private boolean checkIn;
    private boolean blockEmails;
    private boolean blockProfile;
    private boolean username;
    /**
     * Starts as the empty string so getAgreement(Context) can test it with equals. That test is
     * what makes it fall back to the string resource.
     */
    private String agreement = "";
    private boolean oneTimeLogin;
    private boolean blockLogout;
    private boolean blockTelephones;
    private boolean blockFacebook;
    private boolean blockLinkedIn;
    private boolean blockPassword;
    private boolean registration;
    private boolean qrCode;
    private boolean dataCollector;
    private boolean proximity;
    private boolean customTabs;
    private boolean flight;
    private boolean shuttle;
    private boolean lodging;
    private boolean itinerary;
    private boolean beacon;
    private boolean preQualify;
    private boolean form;
    private boolean accessControl;
    private boolean splitSchedule;
    private boolean accessLog;
    private boolean nfc;
    /**
     * Neither init() nor full() assigns this flag or any of the seven below it. They keep the Java
     * default of false unless their setters are called.
     */
    private boolean registrationOpen;
    private boolean registrationRSVP;
    private boolean registrationEdits;
    private boolean gamification;
    private boolean voucher;
    private boolean ticket;
    private boolean hideFullRooms;
    private boolean chat;
    private boolean favorite;
    private boolean virtual;
    private boolean instantActivitiesEnrollment;
    /**
     * JSON array text of tab objects. full(true) sets it to "[]", and init() replaces it only when
     * the object has a "tabs" key.
     */
    private String tabs;


    /**
     * Leaves every flag at the Java default of false and tabs and tools null. ORMLite needs this
     * no-arg constructor to build rows, and the result has no flags until init() runs on tools.
     */
    public Tool() {
        super();
    }

    /**
     * With true, fills in the defaults from full(); with false, nothing beyond the field
     * initialisers is set.
     */
    public Tool(boolean full) {
        super();
        full(full);
    }

    /**
     * Defaults come first, then init() overwrites them from the object's text. If the object has
     * no "tabs" key, tabs keeps the default "[]".
     */
    public Tool(JsonObject tool) {
        this(true);
        this.tools = tool.toString();
        init();
    }

    /**
     * Accepts JSON text, which is kept and parsed only if it is a JSON object. If parsing fails,
     * tools stays null and the defaults from this(true) stay in place, because full(false) changes
     * nothing.
     */
    public Tool(String json) {
        this(true);
        try {
            JsonParser parser = new JsonParser();

            // Validates that the string is a JSON object before keeping it
            parser.parse(json).getAsJsonObject();
            // Assigned only after the parse above succeeds, so init() never sees text that is not
            // a JSON object.
            this.tools = json;
            init();
        } catch (Exception e) {
            e.printStackTrace();
            full(false);
        }
    }

    /**
     * Parses tools and assigns every field it covers. tools must be non-null JSON object text, or
     * the parse at the top throws to the caller; only the eventID step has its own catch.
     */
    public void init() {
        JsonParser parser = new JsonParser();
        JsonObject e = parser.parse(tools).getAsJsonObject();

        // Fixed at 1 so each saved Tool uses the same key, which keeps the single-row layout.
        id = 1;

        // Any failure to read or parse the id, for example a value of "abc", leaves eventID at -1,
        // the same value full(true) uses.
        try{
            eventID = Integer.parseInt(getWithEH(e, ID_FIELD_NAME));
        } catch (Exception error){
            eventID = -1;
        }

        // Each switch is on only for the exact string "1"; values such as "true" or "0" both give
        // false.
        feedback = getWithEH(e, "feedback").equals("1");
        presence = getWithEH(e, "presence").equals("1");
        material = getWithEH(e, "material").equals("1");
        question = getWithEH(e, "question").equals("1");
        comment = getWithEH(e, "comment").equals("1");
        schedule = getWithEH(e, "schedule").equals("1");
        quiz = getWithEH(e, "quiz").equals("1");
        speaker = getWithEH(e, "speaker").equals("1");
        sponsor = getWithEH(e, "sponsor").equals("1");
        nfc = getWithEH(e, "nfc").equals("1");
        networking = getWithEH(e, "networking").equals("1");
        multipleEvents = getWithEH(e, "multipleEvents").equals("1");
        blockSharing = getWithEH(e, "blockSharing").equals("1");
        // presenters and agreement are taken as plain strings, not compared against "1".
        presenters = getWithEH(e, "presenters");
        searchBar = getWithEH(e, "searchBar").equals("1");
        facebookLogin = getWithEH(e, "facebookLogin").equals("1");
        linkedInLogin = getWithEH(e, "linkedInLogin").equals("1");
        twitterLogin = getWithEH(e, "twitterLogin").equals("1");
        qrCodeLogin = getWithEH(e, "qrCodeLogin").equals("1");
        confirmationEmail = getWithEH(e, "confirmationEmail").equals("1");
        offlinePush = getWithEH(e, "offlinePush").equals("1");
        meeting = getWithEH(e, "meeting").equals("1");
        aboutUs = getWithEH(e, "aboutUs").equals("1");
        stream = getWithEH(e, "stream").equals("1");
        photo = getWithEH(e, "photo").equals("1");
        feed = getWithEH(e, "feed").equals("1");
        blockChats = getWithEH(e, "blockChats").equals("1");
        whatsApp = getWithEH(e, "whatsApp").equals("1");
        blockFavorites = getWithEH(e, "blockFavorites").equals("1");
        ad = getWithEH(e, "ad").equals("1");
        meetingAdminDismiss = getWithEH(e, "meetingAdminDismiss").equals("1");
        quickMenu = getWithEH(e, "quickMenu").equals("1");
        quickPreview = getWithEH(e, "quickPreview").equals("1");
        ranking = getWithEH(e, "ranking").equals("1");
        blockSchedule = getWithEH(e, "blockSchedule").equals("1");
        scanner = getWithEH(e, "scanner").equals("1");
        checkIn = getWithEH(e, "checkIn").equals("1");
        blockEmails = getWithEH(e, "blockEmails").equals("1");
        blockProfile = getWithEH(e, "blockProfile").equals("1");
        agreement = getWithEH(e, "agreement");
        oneTimeLogin = getWithEH(e, "oneTimeLogin").equals("1");
        blockLogout = getWithEH(e, "blockLogout").equals("1");
        blockTelephones = getWithEH(e, "blockTelephones").equals("1");
        registration = getWithEH(e, "registration").equals("1");
        qrCode = getWithEH(e, "qrCode").equals("1");
        dataCollector = getWithEH(e, "dataCollector").equals("1");
        proximity = getWithEH(e, "proximity").equals("1");
        customTabs = getWithEH(e, "customTabs").equals("1");
        flight = getWithEH(e, "flight").equals("1");
        shuttle = getWithEH(e, "shuttle").equals("1");
        lodging = getWithEH(e, "lodging").equals("1");
        itinerary = getWithEH(e, "itinerary").equals("1");
        username = getWithEH(e, "username").equals("1");
        beacon = getWithEH(e, "beacon").equals("1");
        preQualify = getWithEH(e, "preQualify").equals("1");
        form = getWithEH(e, "form").equals("1");
        accessControl = getWithEH(e, "accessControl").equals("1");
        splitSchedule = getWithEH(e, "splitSchedule").equals("1");
        blockFacebook = getWithEH(e, "blockFacebook").equals("1");
        blockLinkedIn = getWithEH(e, "blockLinkedIn").equals("1");
        blockPassword = getWithEH(e, "blockPassword").equals("1");
        accessLog = getWithEH(e, "accessLog").equals("1");
        ticket = getWithEH(e, "ticket").equals("1");
        virtual = getWithEH(e, "virtual").equals("1");
        instantActivitiesEnrollment = getWithEH(e, "instantActivitiesEnrollment").equals("1");

        // tabs is only replaced when the key exists; getAsJsonArray throws if the key holds a
        // non-array value.
        if(e.has("tabs")){
            tabs = e.getAsJsonArray("tabs").toString();
        }
    }

    /**
     * With true, sets the default switches, id 1, eventID -1, presenters "SPEAKER", an empty
     * agreement and an empty tabs array. With false, it does nothing.
     */
    private void full(boolean full){
        if(full){
            id = 1;
            eventID = -1;
            feedback = true;
            presence = false;
            material = false;
            question = false;
            comment = false;
            schedule = true;
            quiz = false;
            speaker = true;
            sponsor = false;
            networking = true;
            multipleEvents = true;
            blockSharing = false;
            presenters = "SPEAKER";
            searchBar = true;
            facebookLogin = false;
            linkedInLogin = false;
            twitterLogin = false;
            qrCodeLogin = false;
            confirmationEmail = true;
            offlinePush = true;
            meeting = false;
            aboutUs = true;
            stream = false;
            photo = false;
            feed = false;
            blockChats = true;
            whatsApp = true;
            blockFavorites = true;
            ad = true;
            quickMenu = false;
            quickPreview = false;
            meetingAdminDismiss = false;
            ranking = false;
            blockSchedule = false;
            scanner = false;
            checkIn = false;
            blockEmails = false;
            blockProfile = false;
            agreement = "";
            oneTimeLogin = false;
            blockLogout = false;
            blockTelephones = false;
            registration = false;
            tabs = "[]";
            qrCode = false;
            dataCollector = false;
            proximity = false;
            customTabs = false;
            flight = false;
            shuttle = false;
            lodging = false;
            itinerary = false;
            beacon = false;
            username = false;
            preQualify = false;
            form = false;
            accessControl = false;
            splitSchedule = false;
            blockFacebook = false;
            blockLinkedIn = false;
            blockPassword = false;
            accessLog = false;
            ticket = false;
            virtual = false;
            instantActivitiesEnrollment = false;
        }
    }

    /**
     * Only posts a LoadToolEvent with the context and id to the default EventBus; this class does
     * no loading itself.
     */
    public static void refreshTool(Integer id, Context context) {
        EventBus.getDefault().post(new CompanyService.LoadToolEvent(context, id));
    }

    /**
     * Runs on the main thread and only on instances registered with EventBus. A null context ends
     * it quietly. A null body skips saving and posts no ToolLoadedEvent, so listeners waiting on
     * that event are not notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolSave(CompanyService.ToolSaveEvent event) {
        Log.d("tool", "onToolSave triggered");
        if(event.context == null) return;
        if(event.response.body() != null){
            // Builds a fresh Tool from the response's self value and leaves this instance
            // unchanged. The new Tool is the one that is stored and handed to
            // GlobalContents.setTool.
            Tool t = new Tool(event.response.body().self);
            saveToBD(t, event.context);
            GlobalContents.setTool(t, event.context);

            // Posted only after the save and setTool calls, so listeners run after the new Tool is
            // in place.
            EventBus.getDefault().post(new CompanyService.ToolLoadedEvent());
        }
    }

    /**
     * Replaces the whole table with t. The lock is on the instance the method is called on, not on
     * t or on the table.
     */
    public synchronized void saveToBD(Tool t, Context context){
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        Dao<Tool, Integer> toolsDao;

        try {
            toolsDao = databaseHelper.getToolDao();
            // Deletes every row before the write, so at most one Tool is stored. If the write then
            // fails, the SQLException is only printed and the table is left empty.
            toolsDao.deleteBuilder().delete();
            toolsDao.createOrUpdate(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores this instance through the two-argument version.
     */
    public void saveToBD(Context context) {
        saveToBD(this, context);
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

    public String getTools() {
        return tools;
    }

    public void setTools(String tools) {
        this.tools = tools;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public boolean isPresence() {
        return presence;
    }

    public void setPresence(boolean presence) {
        this.presence = presence;
    }

    public boolean isMaterial() {
        return material;
    }

    public void setMaterial(boolean material) {
        this.material = material;
    }

    public boolean isQuestion() {
        return question;
    }

    public void setQuestion(boolean question) {
        this.question = question;
    }

    public boolean isSchedule() {
        return schedule;
    }

    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isQuiz() {
        return quiz;
    }

    public void setQuiz(boolean quiz) {
        this.quiz = quiz;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public void setSponsor(boolean sponsor) {
        this.sponsor = sponsor;
    }

    public boolean isNetworking() {
        return networking;
    }

    public void setNetworking(boolean networking) {
        this.networking = networking;
    }

    public boolean isMultipleEvents() {
        return multipleEvents;
    }

    public void setMultipleEvents(boolean multipleEvents) {
        this.multipleEvents = multipleEvents;
    }

    public boolean isBlockSharing() {
        return blockSharing;
    }

    public void setBlockSharing(boolean blockSharing) {
        this.blockSharing = blockSharing;
    }

    public boolean isSearchBar() {
        return searchBar;
    }

    public void setSearchBar(boolean searchBar) {
        this.searchBar = searchBar;
    }

    public boolean isFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(boolean facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public boolean isLinkedInLogin() {
        return linkedInLogin;
    }

    public void setLinkedInLogin(boolean linkedInLogin) {
        this.linkedInLogin = linkedInLogin;
    }

    public boolean isTwitterLogin() {
        return twitterLogin;
    }

    public void setTwitterLogin(boolean twitterLogin) {
        this.twitterLogin = twitterLogin;
    }

    public boolean isQrCodeLogin() {
        return qrCodeLogin;
    }

    public void setQrCodeLogin(boolean qrCodeLogin) {
        this.qrCodeLogin = qrCodeLogin;
    }

    public boolean isConfirmationEmail() {
        return confirmationEmail;
    }

    public void setConfirmationEmail(boolean confirmationEmail) {
        this.confirmationEmail = confirmationEmail;
    }

    public boolean isOfflinePush() {
        return offlinePush;
    }

    public void setOfflinePush(boolean offlinePush) {
        this.offlinePush = offlinePush;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }

    public boolean isAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(boolean aboutUs) {
        this.aboutUs = aboutUs;
    }

    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public boolean isFeed() {
        return feed;
    }

    public void setFeed(boolean feed) {
        this.feed = feed;
    }

    public boolean isBlockChats() {
        return blockChats;
    }

    public void setBlockChats(boolean blockChats) {
        this.blockChats = blockChats;
    }

    public boolean isWhatsApp() {
        return whatsApp;
    }

    public void setWhatsApp(boolean whatsApp) {
        this.whatsApp = whatsApp;
    }

    public boolean isBlockFavorites() {
        return blockFavorites;
    }

    public void setBlockFavorites(boolean blockFavorites) {
        this.blockFavorites = blockFavorites;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isMeetingAdminDismiss() {
        return meetingAdminDismiss;
    }

    public void setMeetingAdminDismiss(boolean meetingAdminDismiss) {
        this.meetingAdminDismiss = meetingAdminDismiss;
    }

    public boolean isQuickPreview() {
        return quickPreview;
    }

    public void setQuickPreview(boolean quickPreview) {
        this.quickPreview = quickPreview;
    }

    public boolean isRanking() {
        return ranking;
    }

    public void setRanking(boolean ranking) {
        this.ranking = ranking;
    }

    public boolean isBlockSchedule() {
        return blockSchedule;
    }

    public void setBlockSchedule(boolean blockSchedule) {
        this.blockSchedule = blockSchedule;
    }

    public boolean isScanner() {
        return scanner;
    }

    public void setScanner(boolean scanner) {
        this.scanner = scanner;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }

    public boolean isBlockEmails() {
        return blockEmails;
    }

    public void setBlockEmails(boolean blockEmails) {
        this.blockEmails = blockEmails;
    }

    public boolean isBlockProfile() {
        return blockProfile;
    }

    public void setBlockProfile(boolean blockProfile) {
        this.blockProfile = blockProfile;
    }

    public boolean isOneTimeLogin() {
        return oneTimeLogin;
    }

    public void setOneTimeLogin(boolean oneTimeLogin) {
        this.oneTimeLogin = oneTimeLogin;
    }

    public boolean isBlockLogout() {
        return blockLogout;
    }

    public void setBlockLogout(boolean blockLogout) {
        this.blockLogout = blockLogout;
    }

    public boolean isBlockTelephones() {
        return blockTelephones;
    }

    public void setBlockTelephones(boolean blockTelephones) {
        this.blockTelephones = blockTelephones;
    }

    public boolean isBlockFacebook() {
        return blockFacebook;
    }

    public void setBlockFacebook(boolean blockFacebook) {
        this.blockFacebook = blockFacebook;
    }

    public boolean isBlockLinkedIn() {
        return blockLinkedIn;
    }

    public void setBlockLinkedIn(boolean blockLinkedIn) {
        this.blockLinkedIn = blockLinkedIn;
    }

    public boolean isBlockPassword() {
        return blockPassword;
    }

    public void setBlockPassword(boolean blockPassword) {
        this.blockPassword = blockPassword;
    }

    public boolean isRegistration() {
        return registration;
    }

    public void setRegistration(boolean registration) {
        this.registration = registration;
    }

    public boolean isCustomTabs() {
        return customTabs;
    }

    public void setCustomTabs(boolean customTabs) {
        this.customTabs = customTabs;
    }

    public boolean isFlight() {
        return flight;
    }

    public void setFlight(boolean flight) {
        this.flight = flight;
    }

    public boolean isShuttle() {
        return shuttle;
    }

    public void setShuttle(boolean shuttle) {
        this.shuttle = shuttle;
    }

    public boolean isLodging() {
        return lodging;
    }

    public void setLodging(boolean lodging) {
        this.lodging = lodging;
    }

    public boolean isItinerary() {
        return itinerary;
    }

    public void setItinerary(boolean itinerary) {
        this.itinerary = itinerary;
    }

    public boolean isBeacon() {
        return beacon;
    }

    public void setBeacon(boolean beacon) {
        this.beacon = beacon;
    }

    public void setUsername(boolean username) {
        this.username = username;
    }

    public boolean isForm() {
        return form;
    }

    public void setForm(boolean form) {
        this.form = form;
    }

    public boolean isAccessControl() {
        return accessControl;
    }

    public void setAccessControl(boolean accessControl) {
        this.accessControl = accessControl;
    }

    public boolean isSplitSchedule() {
        return splitSchedule;
    }

    public void setSplitSchedule(boolean splitSchedule) {
        this.splitSchedule = splitSchedule;
    }

    public boolean isNfc() {
        return nfc;
    }

    public void setNfc(boolean nfc) {
        this.nfc = nfc;
    }

    public boolean isRegistrationOpen() {
        return registrationOpen;
    }

    public void setRegistrationOpen(boolean registrationOpen) {
        this.registrationOpen = registrationOpen;
    }

    public boolean isRegistrationRSVP() {
        return registrationRSVP;
    }

    public void setRegistrationRSVP(boolean registrationRSVP) {
        this.registrationRSVP = registrationRSVP;
    }

    public boolean isRegistrationEdits() {
        return registrationEdits;
    }

    public void setRegistrationEdits(boolean registrationEdits) {
        this.registrationEdits = registrationEdits;
    }

    public boolean isGamification() {
        return gamification;
    }

    public void setGamification(boolean gamification) {
        this.gamification = gamification;
    }

    public boolean isQuickMenu() {
        return quickMenu;
    }

    public void setQuickMenu(boolean quickMenu) {
        this.quickMenu = quickMenu;
    }

    public boolean isVoucher() {
        return voucher;
    }

    public void setVoucher(boolean voucher) {
        this.voucher = voucher;
    }

    public boolean isHideFullRooms() {
        return hideFullRooms;
    }

    public void setHideFullRooms(boolean hideFullRooms) {
        this.hideFullRooms = hideFullRooms;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public String getPresenters() {
        return presenters;
    }

    public void setPresenters(String presenters) {
        this.presenters = presenters;
    }

    public String getTabs() {
        return tabs;
    }

    public void setTabs(String tabs) {
        this.tabs = tabs;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    /**
     * When agreement is empty, loads the agreement string resource and keeps it in the field.
     * Later calls return it without checking the context again.
     */
    public String getAgreement(Context context) {
        if(agreement.equals("")){
            agreement = context.getString(R.string.agreement);
        }

        return agreement;
    }

    public boolean isQrCode() {
        return qrCode;
    }

    public void setQrCode(boolean qrCode) {
        this.qrCode = qrCode;
    }

    public boolean isDataCollector() {
        return dataCollector;
    }

    public void setDataCollector(boolean dataCollector) {
        this.dataCollector = dataCollector;
    }

    public boolean isProximity() {
        return proximity;
    }

    public void setProximity(boolean proximity) {
        this.proximity = proximity;
    }

    public boolean isUsername() {
        return username;
    }

    public boolean isPreQualify() {
        return preQualify;
    }

    public void setPreQualify(boolean preQualify) {
        this.preQualify = preQualify;
    }

    public boolean isAccessLog() {
        return accessLog;
    }

    public boolean isTicket() {
        return ticket;
    }

    public void setTicket(boolean ticket) {
        this.ticket = ticket;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public boolean instantActivitiesEnrollment() {
        return instantActivitiesEnrollment;
    }

    /* Getting tabs methods */
    public Tab getFirstTab () {
        // Takes index 0 without role filtering. Any exception falls back to a built-in feed tab
        // with id 0, for example when tabs is "[]" and get(0) fails.
        try {
            return getTabRange(0,1,null, null).get(0);
        } catch (Exception e) {
            return new Tab(0L,"feed", "Feed", "", "", "");
        }
    }

    /**
     * Finds a tab by its tab code, ignoring case, and returns null when nothing matches or any
     * field read throws. For instance, a tab without "icon" makes it return null.
     */
    public Tab getTabForRef(String ref){
        ref = ref.toLowerCase();
        try {
            JsonParser parser = new JsonParser();
            JsonArray allTabs = parser.parse(tabs).getAsJsonArray();

            int i = 0;
            // Counts link tabs seen so far when ref has the form "link_N", so "link_N" selects the
            // N-th link tab.
            int linkCount = 1;
            while(i < allTabs.size()){
                JsonObject currTab = allTabs.get(i).getAsJsonObject();
                if(currTab.get("tab").getAsString().toLowerCase().equals(ref)){
                    String translations = "";
                    if(currTab.has("translations")){
                        translations = currTab.get("translations").toString();
                    }

                    return new Tab(
                            currTab.get("eventTabID").getAsLong(),
                            currTab.get("tab").getAsString(),
                            currTab.get("text").getAsString(),
                            currTab.get("link").getAsString(),
                            currTab.get("icon").getAsString(),
                            translations
                    );
                } else if(currTab.get("tab").getAsString().toLowerCase().equals("link") && ref.contains("link_")){
                    // The first link tab is only matched by the plain "link" ref
                    if((linkCount != 1) && (currTab.get("tab").getAsString().toLowerCase() +"_"+ linkCount).equals(ref)){
                        String translations = "";
                        if(currTab.has("translations")){
                            translations = currTab.get("translations").toString();
                        }
                        return new Tab(
                                currTab.get("eventTabID").getAsLong(),
                                currTab.get("tab").getAsString(),
                                currTab.get("text").getAsString(),
                                currTab.get("link").getAsString(),
                                currTab.get("icon").getAsString(),
                                translations
                        );
                    }
                    // Incremented for every link tab that does not match, so the count follows
                    // link tabs in array order.
                    linkCount++;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes array indices 0 to 3. Tabs removed by the role filter are not replaced, so if the tab
     * at index 2 is checkIn and the person is neither collector nor admin, only 3 tabs come back.
     */
    public List<Tab> getBottomBarTabs(Person person, Context context) {
        return getTabRange(0, 4, person, context);
    }

    /**
     * Takes index 4 onward, so a tab filtered out of the bottom-bar range never moves into the
     * menu.
     */
    public List<Tab> getMenuTabs(Person person, Context context) {
        return getTabRange(4, -1, person, context);
    }

    /**
     * Returns tabs whose array index is at least start and below end; end -1 means no upper bound.
     * The tabs text is parsed outside the loop, so malformed or null tabs throws to the caller,
     * while a bad single tab is only skipped.
     */
    public List<Tab> getTabRange(int start, int end, Person person, Context context) {
        List<Tab> tabsList = new ArrayList<>();

        // -1 becomes a cap of 1000, so at most 1000 - start tabs are read.
        if(end == -1) end = 1000;

        JsonParser parser = new JsonParser();
        JsonArray allTabs = parser.parse(tabs).getAsJsonArray();

        for (int i = start; i < allTabs.size() && i < end; ++i) {
            try {
                JsonObject currTab = allTabs.get(i).getAsJsonObject();

                // Role filtering applies only when both person and context are given; getFirstTab
                // passes null for both and gets every tab. The tab code comparisons here are
                // case-sensitive, unlike getTabForRef.
                if(person != null && context != null) {
                    // dataCollector is shown to sponsors, collectors and admins; checkIn and
                    // accessControl are shown only to collectors and admins.
                    if ((currTab.get("tab").getAsString().equals("dataCollector")) &&
                            !person.isSponsor() && !person.isCollector() && !person.isAdmin()) {
                        continue;
                    }
                    if ((currTab.get("tab").getAsString().equals("checkIn")) &&
                            !person.isCollector() && !person.isAdmin()) {
                        continue;
                    }
                    if ((currTab.get("tab").getAsString().equals("accessControl")) &&
                            !person.isCollector() && !person.isAdmin()) {
                        continue;
                    }
                }

                // Translations are kept as raw JSON text, or an empty string when the tab has
                // none.
                String translations = "";
                if(currTab.has("translations")){
                    translations = currTab.get("translations").toString();
                }

                tabsList.add(new Tab(
                        currTab.get("eventTabID").getAsLong(),
                        currTab.get("tab").getAsString(),
                        currTab.get("text").getAsString(),
                        currTab.get("link").getAsString(),
                        currTab.get("icon").getAsString(),
                        translations
                ));
            } catch (Exception e) {
                // A tab missing any of eventTabID, tab, text, link or icon is dropped and the loop
                // continues with the next index.
                e.printStackTrace();
            }
        }

        return tabsList;
    }

    /**
     * Returns the label of the first tab whose code matches code, ignoring case, and defaultWord
     * when no tab matches or tabs cannot be parsed. This method reads tabs with org.json, while
     * the others use Gson.
     */
    public String getTabText(String code, String defaultWord) {
        Locale.getDefault().getLanguage();

        try {
            JSONArray tabsArray = new JSONArray(tabs);
            for (int x = 0; x < tabsArray.length(); x++) {
                if (tabsArray.getJSONObject(x).getString("tab").toLowerCase().equals(code.toLowerCase())) {
                    try {
                        JsonParser parser = new JsonParser();
                        // Passes the tab's translations array, the "text" key and the plain text
                        // label to getTranslatedObject. Its result is returned as is.
                        return getTranslatedObject(
                                parser.parse(tabsArray.getJSONObject(x).get("translations").toString()).getAsJsonArray(),
                                "text",
                                tabsArray.getJSONObject(x).getString("text")
                                );

                    } catch (Exception e) {
                        // Reached when the tab has no translations or they fail to parse or
                        // resolve. The plain text label is used, and an empty label falls back to
                        // defaultWord.
                        String label = tabsArray.getJSONObject(x).getString("text");
                        if(label.equals("")) return defaultWord;
                        return label;
                    }
                }
            }
        } catch (Exception e) {
            // Malformed tabs text, or a tab without a "tab" string, ends the search with
            // defaultWord.
            return defaultWord;
        }

        return defaultWord;
    }

}

/*
 * Holds each event's badge printing settings as an ORMLite row keyed by eventID, filled from a
 * Gson JsonObject or from fixed defaults. fromBD reads the row and falls back to those defaults
 * when none exists or the query fails, and saveToBD inserts or replaces the row.
 * getPrinterBackground chooses the landscape or portrait image by the activity's orientation and
 * falls back to the event's cover.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

public class EventPrinter extends AbstractModel {
    /**
     * Matches the name of the eventID column, for callers that query by id.
     */
    public static final String ID_FIELD_NAME = "eventID";

    public static final String TAG = "EventPrinter";

    /**
     * Primary key, so one row per event; saving again for the same event replaces it.
     */
    @DatabaseField(id = true)
    private int eventID;

    /**
     * Use saveToBD() for saving
     */
    public EventPrinter(){}

    /**
     * Fields are filled in order and any exception ends the block silently, leaving later fields
     * at Java defaults; e.g. if "cap" is not numeric, cap and modifyBadge stay 0 while earlier
     * fields keep their parsed values.
     */
    public EventPrinter(JsonObject o){
        try {
            eventID = Integer.parseInt(getWithEH(o, "eventID"));
            type = getWithEH(o, "type");
            align = getWithEH(o, "align");
            background = getWithEH(o, "background");
            backgroundPortrait = getWithEH(o, "backgroundPortrait");
            titleField = getWithEH(o, "title");
            subtitleField = getWithEH(o, "subtitle");
            extraField = getWithEH(o, "extra");
            searchField = getWithEH(o, "searchField");
            // Flags are true only for the exact string "1".
            searchPartial = getWithEH(o, "searchPartial").equals("1");
            nfcShouldPrint = getWithEH(o, "nfcShouldPrint").equals("1");
            capslock = getWithEH(o, "capslock").equals("1");
            form = getWithEH(o, "form").equals("1");
            search = getWithEH(o, "search").equals("1");
            cap = Integer.parseInt(getWithEH(o, "cap"));
            modifyBadge = Integer.parseInt(getWithEH(o, "modifyBadge"));
        } catch (Exception e){}
    }

    @DatabaseField
    private String type;

    @DatabaseField
    private String align;//center/left

    @DatabaseField
    private String background;//url

    @DatabaseField
    private String backgroundPortrait;//url

    @DatabaseField
    private String titleField;//campo nome

    @DatabaseField
    private String subtitleField;//campo cargo

    @DatabaseField
    private String extraField;//campo extra

    @DatabaseField
    private String searchField;//campo de busca padrão pelo qual buscar participantes e matrículas

    @DatabaseField
    private boolean searchPartial;//se permitido buscar participantes e matrículas incompletas

    @DatabaseField
    private boolean nfcShouldPrint;//se deve imprimir ao receber sinal NFC

    @DatabaseField
    private int modifyBadge;

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitleField() {
        return titleField;
    }

    public void setTitleField(String titleField) {
        this.titleField = titleField;
    }

    public String getSubtitleField() {
        return subtitleField;
    }

    public void setSubtitleField(String subtitleField) {
        this.subtitleField = subtitleField;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackgroundPortrait() {
        return backgroundPortrait;
    }

    public void setBackgroundPortrait(String backgroundPortrait) {
        this.backgroundPortrait = backgroundPortrait;
    }

    public String getExtraField() {
        return extraField;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }

    public String getSearchField() {
        return searchField;
    }

    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    public boolean isSearchPartial() {
        return searchPartial;
    }

    public void setSearchPartial(boolean searchPartial) {
        this.searchPartial = searchPartial;
    }

    public boolean isNfcShouldPrint() {
        return nfcShouldPrint;
    }

    public void setNfcShouldPrint(boolean nfcShouldPrint) {
        this.nfcShouldPrint = nfcShouldPrint;
    }

    public int getModifyBadge() {
        return modifyBadge;
    }

    public void setModifyBadge(int modifyBadge) {
        this.modifyBadge = modifyBadge;
    }

    @DatabaseField
    private int cap;//padrão de quantidade de badges para imprimir por vez (0 = sem preferência)
    public int getCap() {
        return cap;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    @DatabaseField
    private boolean capslock;//se todo o texto deve ser maiusculo
    public boolean isCapslock() {
        return capslock;
    }

    public void setCapslock(boolean capslock) {
        this.capslock = capslock;
    }

    @DatabaseField
    private boolean form;//se permite inserir novas pessoas fora da lista do evento
    public boolean isForm() {
        return form;
    }

    public void setForm(boolean form) {
        this.form = form;
    }

    @DatabaseField
    private boolean search;
    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    /**
     * eventID stays 0 and both background fields stay null, so getPrinterBackground on a
     * placeholder always returns the event cover.
     */
    public static EventPrinter placeholder(){
        EventPrinter eventPrinter = new EventPrinter();

        eventPrinter.setType("1110");
        eventPrinter.setAlign("center");
        eventPrinter.setTitleField("name");
        eventPrinter.setSubtitleField("role");
        eventPrinter.setExtraField("company");
        eventPrinter.setSearchField("email");
        eventPrinter.setNfcShouldPrint(true);
        eventPrinter.setSearchPartial(false);
        eventPrinter.setCapslock(false);
        eventPrinter.setForm(true);
        eventPrinter.setSearch(true);
        eventPrinter.setCap(0);

        return eventPrinter;
    }

    public String getPrinterBackground(Event event, Activity a) {
        // A null activity is treated as landscape.
        int orientation = (a != null) ?
                (a.getResources().getConfiguration().orientation) : Configuration.ORIENTATION_LANDSCAPE;
        // Any other orientation value, including undefined, takes the portrait branch; each branch
        // checks only its own field, so a set portrait image is ignored in landscape.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (background != null && !background.equals("")) {
                return background;
            }
        } else {
            if (backgroundPortrait != null && !backgroundPortrait.equals("")) {
                return backgroundPortrait;
            }
        }

        // Reached when the chosen field is null or empty, so event must be non-null in that case.
        return event.getCover();
    }

    /**
     * Never returns null: a missing row and a SQL error both give a new placeholder.
     */
    public static EventPrinter fromBD(Context context, int eventID){
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(context);

        try {
            EventPrinter eventPrinter = dbHelper.getEventPrinterDao().queryForId(eventID);

            // The placeholder is neither saved nor given the requested id, so its eventID is 0
            // rather than eventID.
            return (eventPrinter != null)?eventPrinter:placeholder();
        } catch (SQLException e){
            e.printStackTrace();
        }

        return placeholder();
    }

    /**
     * Inserts or replaces by eventID; a SQL error is only printed, so the caller cannot tell
     * whether the save worked.
     */
    public void saveToBD(Context context){
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(context);

        try{
            dbHelper.getEventPrinterDao().createOrUpdate(this);
        } catch (SQLException e){
            e.printStackTrace();
        }
    }
}

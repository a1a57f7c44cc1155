package com.dalmeria.inevent.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the models whose texts the server can send in several languages (Event, Lecture,
 * Speaker, Sponsor). The "translations" array, [{lang, columns:[{column, text}]}], is kept as raw
 * JSON text and read back by AbstractModel.getTranslated.
 */
public abstract class TranslatableModel extends SortableModel {

    /**
     * Raw JSON array text, "" when the object carried no translations. The column was added to
     * existing tables by migrations 177 to 180.
     */
    @DatabaseField
    protected String translationsJson = "";

    public TranslatableModel() {
    }

    /**
     * Anything other than an array under "translations" leaves the text empty.
     */
    public TranslatableModel(JsonObject object) {
        JsonElement translations = object.get("translations");
        if (translations != null && translations.isJsonArray()) {
            translationsJson = translations.toString();
        }
    }

    public TranslatableModel(JSONObject object) {
        JSONArray translations = object.optJSONArray("translations");
        if (translations != null) {
            translationsJson = translations.toString();
        }
    }

    public String getTranslationsJson() {
        return translationsJson;
    }

    public void setTranslationsJson(String translationsJson) {
        this.translationsJson = translationsJson;
    }
}

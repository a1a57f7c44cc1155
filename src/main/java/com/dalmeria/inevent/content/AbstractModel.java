/*
 * Base for the content models. It gives helpers that read values from org.json and Gson objects,
 * falling back to a blank string. Others parse numbers with defaults, strip accents for text
 * matching, read a declared field by reflection, and pick per-language text out of a translations
 * JSON array. The SharedPreferences helpers all open the same private file, named after this
 * package. prepareInsert also keeps the first non-null Activity it gets in the activity field, for
 * later use.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractModel {

    /**
     * Set only by prepareInsert, and only while still null, so the first Activity passed there is
     * the one kept.
     */
    protected Activity activity = null;

    /**
     * NFD splits accented letters into a base letter plus combining marks. Then every non-ASCII
     * char is dropped and the result lowercased, e.g. "Café" becomes "cafe". A null input makes
     * normalize throw; the catch then returns the input unchanged, so null comes back as null.
     */
    public static String getAsAscii(final String textField) {
        String r = textField;

        try {
            return Normalizer.normalize(textField, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        } catch (Exception e) {
            // don't normalize text
        }

        return r;
    }

    /**
     * Mode 0 is MODE_PRIVATE, so this opens the same file that prepareLoad and prepareInsert use.
     */
    protected static SharedPreferences prepareGenericLoad(final Activity activity) throws NullPointerException {
        return activity.getSharedPreferences(AbstractModel.class.getPackage().getName(), 0);
    }

    /**
     * Reads the record stored under "." plus the class's full name plus "." plus id. The same id
     * under two model classes therefore gives two separate keys.
     */
    protected static String prepareLoad(final int id, final Activity activity, final Class<?> c)
            throws NullPointerException {
        final SharedPreferences preferences = activity.getSharedPreferences(AbstractModel.class.getPackage().getName(),
                Activity.MODE_PRIVATE);

        // Key is "." + class name + "." + id, e.g. ".com.dalmeria.inevent.content.Badge.5";
        // null when nothing was stored.
        return preferences.getString("." + c.getName() + "." + id, null);
    }

    /**
     * The returned editor writes nothing until the caller commits or applies it.
     */
    protected SharedPreferences.Editor prepareInsert(final Activity a) throws NullPointerException {
        if (null == activity) {
            if (null == a) {
                throw new NullPointerException();
            }
            activity = a;
        }

        final SharedPreferences preferences = a.getSharedPreferences(AbstractModel.class.getPackage().getName(),
                Activity.MODE_PRIVATE);

        return preferences.edit();
    }

    /**
     * A missing key makes get throw JSONException, which is caught, so the caller gets "" instead.
     */
    public String getWithEH(JSONObject json, String key) {
        String value = "";
        try {
            value = json.get(key).toString();
        } catch (JSONException e) {
            // ignore
        }
        return value;
    }

    /**
     * Catches every exception, so a missing outer key, a non-object outer value or a missing inner
     * key all give "".
     */
    protected String getWithEH(JSONObject json, String key1, String key2) {
        String value = "";
        try {
            value = json.getJSONObject(key1).get(key2).toString();
        } catch (Exception e) {
            // ignore
        }
        return value;
    }

    /**
     * A missing key returns null from Gson and then throws NullPointerException; a JSON null or a
     * nested object or array throws on getAsString. All of these are caught and give "".
     */
    protected static String getWithEH(JsonObject json, String key) {
        String value = "";
        try {
            value = json.get(key).getAsString();
        } catch (Exception e) {
            // ignore
        }
        return value;
    }

    /**
     * getDeclaredField only sees fields declared on the runtime subclass itself, not inherited
     * ones. Accessibility is switched back off after the read.
     */
    protected Object getValueOfField(final String fieldName) throws NoSuchFieldException, IllegalAccessException,
            IllegalArgumentException {
        final Field field = getClass().getDeclaredField(fieldName);

        field.setAccessible(true);

        final Object r = field.get(this);

        field.setAccessible(false);

        return r;
    }

    /**
     * Unlike getAsAscii, this removes only combining diacritical marks, so other non-ASCII letters
     * survive, e.g. "Olá ß" becomes "ola ß". It does not catch exceptions, so the text must be
     * non-null.
     */
    protected String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
    }


    /**
     * Integer.parseInt throws NumberFormatException for null, "" or out-of-range text, so each of
     * these yields defaultValue, e.g. parseInt("", 0) returns 0.
     */
    public static int parseInt(String string, int defaultValue) {
        int r = defaultValue;

        try {
            r = Integer.parseInt(string);
        } catch (NumberFormatException nfe) {
            // string is not a valid integer
        }

        return r;
    }

    long parseLong(String string, long defaultValue) {
        long r = defaultValue;

        try {
            r = Long.parseLong(string);
        } catch (NumberFormatException nfe) {
            // string is not a valid long
        }

        return r;
    }

    /**
     * Expects [{"lang": ..., "columns": [{"column": ..., "text": ...}]}] and matches lang against
     * the device language code, such as "pt". The first matching entry wins. Any malformed element
     * throws and ends the whole scan, so later entries are never checked and defaultString is
     * returned.
     */
    public static String getTranslatedObject(JsonArray ts, String column, String defaultString) {
        try {
            String language = Locale.getDefault().getLanguage();
            for (JsonElement t : ts) {
                JsonObject jt = (JsonObject) t;
                if (jt.get("lang").getAsString().equals(language)) {
                    JsonArray columns = (JsonArray) jt.get("columns");
                    for (JsonElement c : columns) {
                        JsonObject jc = (JsonObject) c;
                        if (jc.get("column").getAsString().equals(column)) {
                            // column found
                            return jc.get("text").getAsString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return defaultString;
    }

    /**
     * Applies only to models that implement TranslatableModel. Null or empty translation JSON,
     * JSON that is not an array, and a parse failure all fall through to defaultString.
     */
    String getTranslated(String column, String defaultString) {
        if (this instanceof TranslatableModel) {
            String owner = ((TranslatableModel) this).getTranslationsJson();
            if (owner != null) {
                if (owner.isEmpty()) {
                    return defaultString;
                }

                try {
                    JsonArray ts = (JsonArray) new JsonParser().parse(owner);
                    return getTranslatedObject(ts, column, defaultString);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return defaultString;
    }
}

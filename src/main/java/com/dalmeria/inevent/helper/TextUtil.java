package com.dalmeria.inevent.helper;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class TextUtil {

    private static final Pattern DIACRITICS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Strips accents so searches match with or without them: "São José" gives "Sao Jose". A null
     * text gives "".
     */
    public static String removeAccentuation(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return DIACRITICS.matcher(decomposed).replaceAll("");
    }
}

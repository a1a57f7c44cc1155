package com.dalmeria.inevent.helper;

import android.nfc.NdefRecord;
import android.nfc.Tag;

import java.nio.charset.Charset;
import java.util.Locale;

public class NfcHelper {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * The tag's hardware id as upper-case hex without separators, e.g. "04A2B3C4D5E680". This is
     * the value stored in a person's nfc field, so scans and syncs must both use it. A null tag
     * (or one without id) gives "".
     */
    public static String getId(Tag tag) {
        if (tag == null || tag.getId() == null) {
            return "";
        }
        byte[] id = tag.getId();
        StringBuilder sb = new StringBuilder(id.length * 2);
        for (byte b : id) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * NDEF well-known text record (RTD_TEXT): a status byte (bit 7 set for UTF-16, low bits the
     * language code length), the language code, then the text.
     */
    public static NdefRecord newTextRecord(String text, Locale locale, boolean encodeInUtf8) {
        byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));
        Charset utfEncoding = encodeInUtf8 ? Charset.forName("UTF-8") : Charset.forName("UTF-16");
        byte[] textBytes = text.getBytes(utfEncoding);

        int utfBit = encodeInUtf8 ? 0 : (1 << 7);
        char status = (char) (utfBit + langBytes.length);

        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
    }
}

/*
 * Holds the app's fixed settings and code values as static fields: display and startup switches,
 * API and storage names, paging size, message kinds, and request and result codes. Every field is
 * final except COMPANY_ID, which can be reassigned at runtime.
 */
package com.dalmeria.inevent.helper;

import com.dalmeria.inevent.R;

public class Constants {

    public final static int DATABASE_CONFIG = R.raw.orm_config;

    public final static boolean INITIAL_DEMO = true;

    public final static boolean LOGO_AS_BACKGROUND = true;
    //Backgroud color(default) or background image

    public final static boolean LIGHT = true;

    public final static boolean HAS_SPLASH_IMAGE = false;
    //use icon(default) or splash image in splash screen

    public final static boolean HAS_VIDEO_PRESENTATION = false;
    public final static int VIDEO_PRESENTATION = 0;

    public final static boolean EXPORT_WHITELABEL = true;

    /**
     * This is the only non-final field here, so code that runs later sees whatever value was last
     * assigned, not necessarily this initial one.
     */
    public static int COMPANY_ID = 11193;

    public final static int EVENT_ID = -1;
    //activity to especify a event page to open

    public final static int ENROLLMENT_NOT_ENROLLED = -1;
    /**
     * Approved is 1 and not approved is 0, so an int left at its default of 0 reads as "not
     * approved", not as "not enrolled" (-1).
     */
    public final static int ENROLLMENT_APPROVED = 1;
    public final static int ENROLLMENT_NOT_APPROVED = 0;

    public final static String API_REGION = "na";
    public final static String PACKAGE_NAME = "com.amway.events";
    public final static String DATABASE_NAME = "com.amway.events.db";

    public final static int IS_STAFF = 6;

    public final static int API_LIMIT = 20;

    public static final int MESSAGE_EVENT = 0;
    public static final int MESSAGE_ACTIVITY = 1;
    public static final int MESSAGE_PERSON = 2;

    /**
     * Request codes use 1 to 8, and result codes start at 100, so the two ranges cannot collide.
     */
    public static final int FOR_REFRESH = 1;
    public static final int FOR_SELECTION_LECTURE = 2;
    public static final int FOR_SELECTION_PEOPLE = 3;
    public static final int FOR_SEND_MESSAGE = 4;
    public static final int FOR_LINKEDIN_LINKAGE = 5;
    public static final int FOR_ANSWER = 6;
    public static final int FOR_DELETE_VIDEO_FILE = 7;
    public static final int FOR_UPDATE_FEED = 8;

    public static final int FOR_REFRESH_OK = 100;
    public static final int FOR_SELECTION_LECTURE_OK = 101;
    public static final int FOR_SELECTION_PEOPLE_OK = 102;
    public static final int FOR_SEND_MESSAGE_OK = 103;
    public static final int FOR_LINKEDIN_LINKAGE_OK = 105;
    public static final int FOR_ANSWER_OK = 106;
    public static final int FOR_ANSWER_NOT_OK = 107;

    /**
     * This upload request code sits far outside both ranges above.
     */
    public static final int INTENT_UPLOAD_FOTOS_REQUEST = 91890;

}

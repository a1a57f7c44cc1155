/*
 * Describes one navigation tab, either a built-in one made from a Type or a server-configured one
 * with its own ref, text, link, icon name and translations. The nested Type enum holds, for each
 * tab kind, a view id, a default drawable, an icon font string and a title string, and offers
 * lookups by ref or by id. Both constructors fill the static ICON_MAP of icon names to drawables,
 * which Type.findIconForTab consults before falling back to the type's default drawable. The
 * static getTabFor helpers turn an id or a Type into a lower-case ref and ask a Tool for the
 * matching Tab.
 */
package com.dalmeria.inevent.content;

import com.dalmeria.inevent.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

public class Tab implements Serializable {
    /**
     * Refs are compared as lower-cased Type names; EVENT_LIST_TAB is upper case, which the Type
     * lookups still accept because they upper-case refs first.
     */
    public static final String PROFILE_TAB = "profile";
    public static final String KIOSK_TAB = "kiosk";
    public static final String EVENT_LIST_TAB = "EVENTLIST";
    public static final int BEGIN = 0;
    public static final int END = -1;
    /**
     * Shared by all instances and filled by every constructor call; repeated puts overwrite the
     * same keys with the same drawables, so the map doesn't grow. Being static, it is not part of
     * a serialized Tab.
     */
    private static final HashMap<String, Integer> ICON_MAP = new HashMap<String, Integer>();
    /**
     * These defaults are empty strings rather than null, so findIconForTab can call isEmpty on
     * icon for Type-built tabs.
     */
    public String ref = "";
    public String text = "";
    public String link = "";
    public String icon = "";
    public String translations = "";
    /**
     * Server-side id; stays null for tabs built from a Type.
     */
    public Long eventTabID;
    /**
     * Stays END (-1) for tabs from the six-argument constructor; only the Type constructor copies
     * the title string from index 3.
     */
    public int titleResId = END;
    public Type type;

    public Tab(Type type) {
        // Icon names map to drawables here. findIconForTab checks this map before the type
        // default, so a new icon name must be added in both constructors for them to behave alike.
        ICON_MAP.put("star", R.drawable.ic_star_black_48dp);
        ICON_MAP.put("user", R.drawable.ic_user);
        ICON_MAP.put("picture", R.drawable.ic_perm_media_black_24dp);
        ICON_MAP.put("plane", R.drawable.ic_plane);
        ICON_MAP.put("calendar", R.drawable.ic_calendar);
        ICON_MAP.put("comment", R.drawable.ic_comment);
        ICON_MAP.put("folder-open", R.drawable.ic_folder_open);
        ICON_MAP.put("globe", R.drawable.ic_globe);
        ICON_MAP.put("pencil", R.drawable.ic_pencil);
        ICON_MAP.put("search", R.drawable.m_ic_search);
        ICON_MAP.put("ok", R.drawable.m_ic_action_accept);
        ICON_MAP.put("remove", R.drawable.m_ic_action_cancel);
        ICON_MAP.put("refresh", R.drawable.m_ic_action_refresh);
        ICON_MAP.put("camera", R.drawable.m_ic_action_camera);
        ICON_MAP.put("share", R.drawable.ic_share);
        ICON_MAP.put("share-alt", R.drawable.ic_share_alt);
        ICON_MAP.put("filter", R.drawable.ic_filter);
        ICON_MAP.put("link", R.drawable.ic_link);
        ICON_MAP.put("asterisk", R.drawable.ic_asterisk);
        ICON_MAP.put("plus", R.drawable.ic_plus);
        ICON_MAP.put("euro", R.drawable.ic_euro);
        ICON_MAP.put("minus", R.drawable.ic_minus);
        ICON_MAP.put("cloud", R.drawable.ic_cloud);
        ICON_MAP.put("envelope", R.drawable.ic_envelope);
        ICON_MAP.put("music", R.drawable.ic_music);
        ICON_MAP.put("heart", R.drawable.ic_heart);
        ICON_MAP.put("th-large", R.drawable.ic_th_large);
        ICON_MAP.put("cog", R.drawable.ic_cog);
        ICON_MAP.put("trash", R.drawable.ic_trash);
        ICON_MAP.put("home", R.drawable.ic_home);
        ICON_MAP.put("file", R.drawable.ic_file);
        ICON_MAP.put("inbox", R.drawable.ic_inbox);
        ICON_MAP.put("lock", R.drawable.ic_lock);
        ICON_MAP.put("flag", R.drawable.ic_flag);
        ICON_MAP.put("headphones", R.drawable.ic_headphones);
        ICON_MAP.put("qrcode", R.drawable.ic_qrcode);
        ICON_MAP.put("tags", R.drawable.ic_tags);
        ICON_MAP.put("book", R.drawable.ic_book);
        ICON_MAP.put("list", R.drawable.ic_list);
        ICON_MAP.put("adjust", R.drawable.ic_adjust);
        ICON_MAP.put("tint", R.drawable.ic_tint);
        ICON_MAP.put("edit", R.drawable.ic_edit);
        ICON_MAP.put("play", R.drawable.ic_play);
        ICON_MAP.put("pause", R.drawable.ic_pause);
        ICON_MAP.put("stop", R.drawable.ic_stop);
        ICON_MAP.put("question-sign", R.drawable.ic_question_sign);
        ICON_MAP.put("info-sign", R.drawable.ic_info_sign);
        ICON_MAP.put("arrow-left", R.drawable.ic_arrow_left_white);
        ICON_MAP.put("arrow-right", R.drawable.ic_arrow_right);
        ICON_MAP.put("arrow-up", R.drawable.ic_arrow_top);
        ICON_MAP.put("arrow-down", R.drawable.ic_arrow_down);
        ICON_MAP.put("exclamation-sign", R.drawable.ic_exclamation_sign);
        ICON_MAP.put("gift", R.drawable.ic_gift);
        ICON_MAP.put("fire", R.drawable.ic_fire);
        ICON_MAP.put("random", R.drawable.ic_random);
        ICON_MAP.put("shopping-cart", R.drawable.ic_shopping_cart);
        ICON_MAP.put("bullhorn", R.drawable.ic_bullhorn);
        ICON_MAP.put("bell", R.drawable.ic_bell);
        ICON_MAP.put("thumbs-up", R.drawable.ic_thumbs_up);
        ICON_MAP.put("thumbs-down", R.drawable.ic_thumbs_down);
        ICON_MAP.put("wrench", R.drawable.ic_wrench);
        ICON_MAP.put("fullscreen", R.drawable.ic_fullscreen);
        ICON_MAP.put("phone", R.drawable.ic_phone);
        ICON_MAP.put("usd", R.drawable.ic_usd);
        ICON_MAP.put("handshake", R.drawable.ic_handshake);
        ICON_MAP.put("calendar-alt", R.drawable.ic_calendar_alt);
        ICON_MAP.put("comments", R.drawable.ic_comments);
        ICON_MAP.put("poll", R.drawable.ic_poll);
        ICON_MAP.put("coffee", R.drawable.ic_coffee);
        ICON_MAP.put("chalkboard-teacher", R.drawable.ic_chalkboard_teacher);
        ICON_MAP.put("users", R.drawable.ic_users);
        ICON_MAP.put("th-list", R.drawable.ic_th_list);
        ICON_MAP.put("layer-group", R.drawable.ic_layer_group);
        ICON_MAP.put("laptop", R.drawable.ic_laptop);
        ICON_MAP.put("clipboard", R.drawable.ic_clipboard);
        ICON_MAP.put("address-card", R.drawable.ic_address_card);
        ICON_MAP.put("ticket-alt", R.drawable.ic_ticket_alt);
        ICON_MAP.put("mobile-alt", R.drawable.ic_mobile_alt);
        ICON_MAP.put("dice", R.drawable.ic_dice);


        // The enum name is lower-cased with an English locale so the result doesn't depend on the
        // device locale; e.g. MYSCHEDULE gives "myschedule" and LINK_2 gives "link_2".
        this.type = type;
        this.ref = type.name().toLowerCase(new Locale("en"));
        // Index 3 of the Type's array is the title string resource.
        titleResId = type.tabId[3];
    }

    /**
     * Builds a tab from server data; text is first set to the given value and then replaced by its
     * translation when translations parse.
     */
    public Tab(Long id, String ref, String text, String link, String icon, String translations) {

        ICON_MAP.put("star", R.drawable.ic_star_black_48dp);
        ICON_MAP.put("user", R.drawable.ic_user);
        ICON_MAP.put("picture", R.drawable.ic_perm_media_black_24dp);
        ICON_MAP.put("plane", R.drawable.ic_plane);
        ICON_MAP.put("calendar", R.drawable.ic_calendar);
        ICON_MAP.put("comment", R.drawable.ic_comment);
        ICON_MAP.put("folder-open", R.drawable.ic_folder_open);
        ICON_MAP.put("globe", R.drawable.ic_globe);
        ICON_MAP.put("pencil", R.drawable.ic_pencil);
        ICON_MAP.put("search", R.drawable.m_ic_search);
        ICON_MAP.put("ok", R.drawable.m_ic_action_accept);
        ICON_MAP.put("remove", R.drawable.m_ic_action_cancel);
        ICON_MAP.put("refresh", R.drawable.m_ic_action_refresh);
        ICON_MAP.put("camera", R.drawable.m_ic_action_camera);
        ICON_MAP.put("share", R.drawable.ic_share);
        ICON_MAP.put("share-alt", R.drawable.ic_share_alt);
        ICON_MAP.put("filter", R.drawable.ic_filter);
        ICON_MAP.put("link", R.drawable.ic_link);
        ICON_MAP.put("asterisk", R.drawable.ic_asterisk);
        ICON_MAP.put("plus", R.drawable.ic_plus);
        ICON_MAP.put("euro", R.drawable.ic_euro);
        ICON_MAP.put("minus", R.drawable.ic_minus);
        ICON_MAP.put("cloud", R.drawable.ic_cloud);
        ICON_MAP.put("envelope", R.drawable.ic_envelope);
        ICON_MAP.put("music", R.drawable.ic_music);
        ICON_MAP.put("heart", R.drawable.ic_heart);
        ICON_MAP.put("th-large", R.drawable.ic_th_large);
        ICON_MAP.put("cog", R.drawable.ic_cog);
        ICON_MAP.put("trash", R.drawable.ic_trash);
        ICON_MAP.put("home", R.drawable.ic_home);
        ICON_MAP.put("file", R.drawable.ic_file);
        ICON_MAP.put("inbox", R.drawable.ic_inbox);
        ICON_MAP.put("lock", R.drawable.ic_lock);
        ICON_MAP.put("flag", R.drawable.ic_flag);
        ICON_MAP.put("headphones", R.drawable.ic_headphones);
        ICON_MAP.put("qrcode", R.drawable.ic_qrcode);
        ICON_MAP.put("tags", R.drawable.ic_tags);
        ICON_MAP.put("book", R.drawable.ic_book);
        ICON_MAP.put("list", R.drawable.ic_list);
        ICON_MAP.put("adjust", R.drawable.ic_adjust);
        ICON_MAP.put("tint", R.drawable.ic_tint);
        ICON_MAP.put("edit", R.drawable.ic_edit);
        ICON_MAP.put("play", R.drawable.ic_play);
        ICON_MAP.put("pause", R.drawable.ic_pause);
        ICON_MAP.put("stop", R.drawable.ic_stop);
        ICON_MAP.put("question-sign", R.drawable.ic_question_sign);
        ICON_MAP.put("info-sign", R.drawable.ic_info_sign);
        ICON_MAP.put("arrow-left", R.drawable.ic_arrow_left_white);
        ICON_MAP.put("arrow-right", R.drawable.ic_arrow_right);
        ICON_MAP.put("arrow-up", R.drawable.ic_arrow_top);
        ICON_MAP.put("arrow-down", R.drawable.ic_arrow_down);
        ICON_MAP.put("exclamation-sign", R.drawable.ic_exclamation_sign);
        ICON_MAP.put("gift", R.drawable.ic_gift);
        ICON_MAP.put("fire", R.drawable.ic_fire);
        ICON_MAP.put("random", R.drawable.ic_random);
        ICON_MAP.put("shopping-cart", R.drawable.ic_shopping_cart);
        ICON_MAP.put("bullhorn", R.drawable.ic_bullhorn);
        ICON_MAP.put("bell", R.drawable.ic_bell);
        ICON_MAP.put("thumbs-up", R.drawable.ic_thumbs_up);
        ICON_MAP.put("thumbs-down", R.drawable.ic_thumbs_down);
        ICON_MAP.put("wrench", R.drawable.ic_wrench);
        ICON_MAP.put("fullscreen", R.drawable.ic_fullscreen);
        ICON_MAP.put("phone", R.drawable.ic_phone);
        ICON_MAP.put("usd", R.drawable.ic_usd);
        ICON_MAP.put("handshake", R.drawable.ic_handshake);
        ICON_MAP.put("calendar-alt", R.drawable.ic_calendar_alt);
        ICON_MAP.put("comments", R.drawable.ic_comments);
        ICON_MAP.put("poll", R.drawable.ic_poll);
        ICON_MAP.put("coffee", R.drawable.ic_coffee);
        ICON_MAP.put("chalkboard-teacher", R.drawable.ic_chalkboard_teacher);
        ICON_MAP.put("users", R.drawable.ic_users);
        ICON_MAP.put("th-list", R.drawable.ic_th_list);
        ICON_MAP.put("layer-group", R.drawable.ic_layer_group);
        ICON_MAP.put("laptop", R.drawable.ic_laptop);
        ICON_MAP.put("clipboard", R.drawable.ic_clipboard);
        ICON_MAP.put("address-card", R.drawable.ic_address_card);
        ICON_MAP.put("ticket-alt", R.drawable.ic_ticket_alt);
        ICON_MAP.put("mobile-alt", R.drawable.ic_mobile_alt);
        ICON_MAP.put("dice", R.drawable.ic_dice);

        this.eventTabID = id;
        this.ref = ref;
        this.text = text;
        this.link = link;
        this.icon = icon;
        // Type.valueOf throws IllegalArgumentException for a ref that matches no constant after
        // upper-casing, e.g. "sponsor" works but "sponsors" throws; that exception reaches the
        // caller and no Tab is made.
        this.type = Type.valueOf(ref.toUpperCase(new Locale("en")));
        this.translations = translations;

        // Any failure here, such as null or non-array translations, is swallowed and text keeps
        // the passed value.
        try {
            JsonParser parser = new JsonParser();

            JsonArray array = parser.parse(translations).getAsJsonArray();
            // The passed text is given to getTranslatedObject as its last argument, alongside the
            // key "text".
            this.text = AbstractModel.getTranslatedObject(array, "text", text);
        } catch (Exception e) {

        }
    }

    /**
     * Maps an id to its Type, then to the lower-case ref, and lets the Tool resolve the Tab; an id
     * matching no constant goes through MORE and gives ref "more".
     */
    public static Tab getTabForTabId(Tool tool, int tabId) {
        String ref = Type.findTypeByTabId(tabId).name().toLowerCase(new Locale("en"));

        return tool.getTabForRef(ref);
    }

    /**
     * Same lookup as getTabForTabId but starting from a Type, e.g. SPONSOR gives ref "sponsor".
     */
    public static Tab getTabForType(Tool tool, Type type) {
        String ref = type.name().toLowerCase(new Locale("en"));

        return tool.getTabForRef(ref);
    }

    /**
     * Returns text, which for server tabs may already be translated; Type-built tabs keep the
     * empty default text.
     */
    public String getTitle() {
        return this.text;
    }

    /**
     * Each constant's arguments fill tabId in the order named below. Several constants share view
     * ids or resources, e.g. SCHEDULE and PERSON_SCHEDULE both use R.id.tab_schedule.
     */
    public enum Type {
        FEED(R.id.tab_feed,  R.drawable.ic_action_speaker_notes,      R.string.md_speaker_notes,               R.string.feedTitle),
        EVENT(R.id.tab_event,    R.drawable.ic_action_action_event,            R.string.md_event,                       R.string.eventInformation),
        SCHEDULE(R.id.tab_schedule,  R.drawable.ic_notification_event_note,        R.string.md_event_note,                  R.string.scheduleTitle),
        MYSCHEDULE(R.id.tab_my_schedule,  R.drawable.ic_notification_event_note,        R.string.md_event_note,                  R.string.myScheduleTitle),
        GENERALSCHEDULE(R.id.tab_general_schedule,  R.drawable.ic_notification_event_note,        R.string.md_event_note,                  R.string.generalScheduleTitle),
        PERSON_SCHEDULE(R.id.tab_schedule,  R.drawable.ic_notification_event_note,        R.string.md_event_note,                  R.string.scheduleTitle),
        NETWORKING(R.id.tab_networking,  R.drawable.ic_social_people,                 R.string.md_people,                      R.string.peopleTitle),
        NOTIFICATION(R.id.tab_notifications,        R.drawable.ic_social_public,              R.string.md_public,                      R.string.newsTitle),
        MORE(R.id.tab_menu,        R.drawable.ic_navigation_menu,                R.string.md_menu,                        R.string.menuTitle),
        SPEAKER(R.id.tab_speaker,       R.drawable.ic_assignment_ind_black_24dp,      R.string.md_assignment_ind,              R.string.Speaker),
        SPONSOR(R.id.tab_sponsor,       R.drawable.ic_class_black_24dp,               R.string.md_class,                       R.string.Sponsors),
        PHOTO(R.id.tab_photo,         R.drawable.ic_perm_media_black_24dp,          R.string.md_perm_media,                  R.string.Gallery),
        MATERIAL(R.id.tab_material,      R.drawable.ic_folder_open_black_24dp,         R.string.md_folder_open,                 R.string.Materials),
        RANKING(R.id.tab_ranking,       R.drawable.ic_stars_black_24dp,               R.string.md_stars,                       R.string.Ranking),
        LODGING(R.id.tab_lodging, R.drawable.ic_local_hotel_black_24dp, R.string.md_local_hotel, R.string.lodgingTitle),
        ITINERARY(R.id.tab_itinerary, R.drawable.ic_flight_black_24dp,          R.string.md_flight,                      R.string.itineraryTitle),
        FLIGHT(R.id.tab_flight, R.drawable.ic_flight_black_24dp,          R.string.md_flight,                      R.string.itineraryTitle),
        DATACOLLECTOR(R.id.tab_data_collector,       R.drawable.ic_image_aspect_ratio_black_24dp,  R.string.md_image_aspect_ratio,          R.string.scanner),
        CHECKIN(R.id.tab_check_in,       R.drawable.ic_swap_vertical_circle_black_24dp,  R.string.md_print,          R.string.accreditation),
        LINK(R.id.tab_link,            R.drawable.ic_link_black_24dp,                R.string.md_link,                        R.string.linkAccount),
        LINK_2(R.id.tab_link_2,            R.drawable.ic_link_black_24dp,                R.string.md_link,                        R.string.linkAccount),
        LINK_3(R.id.tab_link_3,            R.drawable.ic_link_black_24dp,                R.string.md_link,                        R.string.linkAccount),
        LINK_4(R.id.tab_link_4,            R.drawable.ic_link_black_24dp,                R.string.md_link,                        R.string.linkAccount),
        FORM(R.id.tab_form,            R.drawable.ic_card_membership_black_24dp,     R.string.md_wallet_membership,           R.string.prequalify),
        ACCESSCONTROL(R.id.tab_access_control,       R.drawable.ic_swap_vertical_circle_black_24dp,  R.string.md_swap_vert_circle,          R.string.accessControl),
        GAMIFICATION(R.id.tab_gamification,     R.drawable.ic_stars_black_24dp, R.string.md_assistant_photo, R.string.Missions),
        SHUTTLE(R.id.tab_shuttle,     R.drawable.ic_directions_bus_black_24dp, R.string.md_directions_bus, R.string.Shuttle),
        OFFLINE_MANAGER(R.id.offline_manager, R.drawable.ic_folder_open_black_24dp, R.string.md_folder_open, R.string.offline_manager),
        VOUCHER(R.id.voucher, R.drawable.ic_local_play_black_24dp, R.string.md_local_play, R.string.voucher),
        EVENTLIST(R.id.tab_event_list,    R.drawable.ic_action_action_event,            R.string.md_event,                       R.string.tabEventList),
        KIOSK(R.id.tab_kiosk,       R.drawable.ic_swap_vertical_circle_black_24dp,  R.string.md_print,          R.string.accreditation),
        PROFILE(R.id.tab_profile,     R.drawable.ic_assignment_ind_black_24dp,      R.string.md_assignment_ind,              R.string.Profile);

        // view id, icon drawable, icon font string, title string
        private int[] tabId;

        /**
         * Varargs keep the four ids in one array; the lookups below index it 0 to 3, so every
         * constant needs at least four values.
         */
        Type(int... tabId) {
            this.tabId = tabId;
        }

        /**
         * A custom icon wins when it is non-empty and known: icon "globe" yields
         * R.drawable.ic_globe, while an empty or unknown icon on ref "sponsor" yields
         * R.drawable.ic_class_black_24dp. Since the argument is a Tab, a constructor has already
         * filled ICON_MAP. A ref with no matching Type makes valueOf throw
         * IllegalArgumentException.
         */
        public static int findIconForTab(Tab tab) {
            if (!tab.icon.isEmpty() && ICON_MAP.containsKey(tab.icon)) {
                return ICON_MAP.get(tab.icon);
            } else {
                return findIconByTypeTab(tab.ref);
            }
        }

        /**
         * Scans constants in declaration order and compares the id with every entry of each array,
         * not only the view id, returning the first match. So R.id.tab_schedule yields SCHEDULE,
         * never PERSON_SCHEDULE, and an id matching nothing yields MORE.
         */
        public static Type findTypeByTabId(int tabId) {
            for (Type type : Type.values()) {
                for (int id : type.tabId) {
                    if (id == tabId)
                        return type;
                }
            }
            return MORE;
        }

        /**
         * Each of these four lookups upper-cases the ref with an English locale and reads one
         * array slot; a ref with no matching constant throws IllegalArgumentException.
         */
        public static int findIdByTypeTab(String ref) {
            return valueOf(ref.toUpperCase(new Locale("en"))).tabId[0];
        }

        public static int findIconByTypeTab(String ref) {
            return valueOf(ref.toUpperCase(new Locale("en"))).tabId[1];
        }

        public static int findIconFontByTypeTab(String ref) {
            return valueOf(ref.toUpperCase(new Locale("en"))).tabId[2];
        }

        public static int findTitleByTypeTab(String ref) {
            return valueOf(ref.toUpperCase(new Locale("en"))).tabId[3];
        }

        /**
         * Same value as findIdByTypeTab gives for this constant's ref, read without a name lookup.
         */
        public int getTabId() {
            return tabId[0];
        }
    }
}

/*
 * Holds one meeting of an event as an ORMLite row, built from either an org.json or a Gson JSON
 * object, and builds server requests that act on meetings. Each request method puts an action
 * name, the token and IDs into an HttpClientHelper as GET parameters, adds any body values as POST
 * parameters, and passes it to DefAPI.newRequest with defAPI's delegate receiver. The second
 * argument is 1 in every method that adds POST values and 0 otherwise. Guests are stored as JSON
 * text; getGuests parses it lazily into a cached array, and getStatus and getCheckIn cache their
 * first answer, so setGuests resets all three caches. Static queries read places and counts
 * straight from the meeting table.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.interfaces.DateInterface;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes its dates through DateInterface. Dates are kept in seconds, and each TS getter
 * multiplies by 1000 to give milliseconds.
 */
public class Meeting extends SortableModel implements DateInterface {
	/**
	 * Equals the name of the meetingID field, which serves as the table id.
	 */
	public static final String ID_FIELD_NAME = "meetingID";

	/**
	 * The server's meetingID is the primary key, and generatedId is off. createOrUpdate in
	 * saveToBD therefore keys rows by this ID, updating an existing row instead of adding a copy.
	 */
	@DatabaseField(id = true, generatedId = false)
	private int meetingID;

	/**
	 * Foreign reference to a stored Person. It may be null, in which case getPerson builds a
	 * Person from personID and name.
	 */
	@DatabaseField(foreignAutoRefresh = true, foreign = true)
	private Person person;

	@DatabaseField
	private int personID;

	@DatabaseField
	private String name;

	@DatabaseField
	private int eventID;

	/**
	 * Seconds, not milliseconds: getDateBeginTS and getDateBeginCal multiply it by 1000.
	 */
	@DatabaseField
	private long dateBegin;

	/**
	 * Same seconds unit as dateBegin; getDateBeginTimeZoneTS multiplies it by 1000.
	 */
	@DatabaseField
	private long dateBeginTimeZone;

	@DatabaseField
	private long dateEnd;

	@DatabaseField
	private long dateEndTimeZone;

	/**
	 * getNumberOfOnlineMeetings counts rows whose placeID is -1, and getPlaces pairs each placeID
	 * with its placeName.
	 */
	@DatabaseField
	private int placeID;

	@DatabaseField
	private String placeName;

	@DatabaseField
	private String type;

	@DatabaseField
	private int capacity;

	@DatabaseField
    private boolean maySubscribe;

	@DatabaseField
    private String status;

	/**
	 * Guest list kept as JSON array text so it fits in one column. getStatus and getCheckIn read
	 * personID, status and checkIn from each entry.
	 */
	@DatabaseField
    private String guests;

    /**
     * Parsed copy of guests. It has no DatabaseField, so it is never stored; it is built on the
     * first getGuests call and cleared by setGuests.
     */
    private JSONArray guestsJSONArray = null;

    // -100 marks a value not yet looked up in the guests list
    private int statusC = -100;
    private int checkInC = -100;

	public Meeting() {
	}

	/**
	 * IDs, dates and capacity go through Integer.parseInt or Long.parseLong, so a non-numeric
	 * value throws NumberFormatException out of the constructor. The person field is looked up in
	 * the local Person table by personID; an SQLException there is ignored and leaves person null.
	 */
	public Meeting(JSONObject jsonObject, Context context)
			throws JSONException {
		super();

		// meetingID
		this.meetingID = Integer.parseInt(getWithEH(jsonObject, "meetingID"));

		// eventID
		this.eventID =  Integer.parseInt(getWithEH(jsonObject, "eventID"));

		// personID
		this.personID =  Integer.parseInt(getWithEH(jsonObject, "personID"));

		// personName
		this.name =  getWithEH(jsonObject, "personName");

		// dateBegin
		this.dateBegin =  Long.parseLong(getWithEH(jsonObject, "dateBegin"));

		// dateBeginTimeZone
		this.dateBeginTimeZone = Long.parseLong(getWithEH(jsonObject, "dateBeginTimezone"));

		// dateEnd
		this.dateEnd =  Long.parseLong(getWithEH(jsonObject, "dateEnd"));

		// dateEndTimeZone
		this.dateEndTimeZone =  Long.parseLong(getWithEH(jsonObject, "dateEndTimezone"));

		// placeID
		this.placeID = parseInt(getWithEH(jsonObject, "placeID"), 0);

		// placeName
		String pN = getWithEH(jsonObject, "place", "name");
		// A null or empty nested place name becomes the empty string, which getPlaces filters out
		// with placeName <> ''.
		if (pN == null || pN.isEmpty()) pN = "";
        this.placeName = pN;

		// type
		this.type = getWithEH(jsonObject, "type");

		// capacity
		this.capacity = Integer.parseInt(getWithEH(jsonObject, "capacity"));

		// maySubscribe
		String maySubscribe = getWithEH(jsonObject, "maySubscribe");
		// An empty value leaves maySubscribe false. Otherwise only the number 1 turns it on; for
		// example, "0" or "2" gives false.
		if(!maySubscribe.isEmpty()) {
			this.maySubscribe = Integer.parseInt(maySubscribe) == 1;
		}

		// status
		this.status = getWithEH(jsonObject, "status");

        // guests
        try {
            // If guests is absent or not an array, "[]" is stored instead so that getGuests can
            // still parse it.
            this.guests = jsonObject.getJSONArray("guests").toString();
        } catch (JSONException e) {
            this.guests = "[]";
        }

		// person
		int personID = Integer.parseInt(getWithEH(jsonObject, "personID"));
		// personID is parsed again for the Person lookup. A failed lookup leaves person null,
		// which getPerson covers by building one.
		try {
			this.person = ContentHelper.getDbHelper(context).getPersonDao()
					.queryForId(personID);
		} catch (SQLException e) {
		}
	}

	/**
	 * Gson counterpart of the constructor above, with two differences. placeName comes from a flat
	 * "placeName" key rather than a nested place object. Guests are read with no "[]" fallback, so
	 * a missing or non-array entry throws.
	 */
	public Meeting(JsonObject jsonObject, Context context) {
		super();

		// meetingID
		this.meetingID = Integer.parseInt(getWithEH(jsonObject, "meetingID"));

		// eventID
		this.eventID = Integer.parseInt(getWithEH(jsonObject, "eventID"));

		// personID
		this.personID = Integer.parseInt(getWithEH(jsonObject, "personID"));

		// personName
		this.name = getWithEH(jsonObject, "personName");

		// dateBegin
		this.dateBegin = Long.parseLong(getWithEH(jsonObject, "dateBegin"));

		// dateBeginTimeZone
		this.dateBeginTimeZone = Long.parseLong(getWithEH(jsonObject, "dateBeginTimezone"));

		// dateEnd
		this.dateEnd = Long.parseLong(getWithEH(jsonObject, "dateEnd"));

		// dateEndTimeZone
		this.dateEndTimeZone = Long.parseLong(getWithEH(jsonObject, "dateEndTimezone"));
	
		// placeID
		this.placeID = parseInt(getWithEH(jsonObject, "placeID"), 0);

		// placeName
		this.placeName = getWithEH(jsonObject, "placeName");

		// type
		this.type = getWithEH(jsonObject, "type");

		// capacity
		this.capacity = Integer.parseInt(getWithEH(jsonObject, "capacity"));

		// maySubscribe
		String maySubscribe = getWithEH(jsonObject, "maySubscribe");
		if(!maySubscribe.isEmpty()) {
			this.maySubscribe = Integer.parseInt(maySubscribe) == 1;
		}

		// status
		this.status = getWithEH(jsonObject, "status");

        // guests
		this.guests = jsonObject.get("guests").getAsJsonArray().toString();

		// person
        int personID = Integer.parseInt(getWithEH(jsonObject, "personID"));
        try {
            this.person = ContentHelper.getDbHelper(context).getPersonDao()
                    .queryForId(personID);
        } catch (SQLException e) {
        }
    }

	/**
	 * Inserts this meeting or updates the row with the same meetingID. A database error is only
	 * printed, so the caller gets no sign of failure.
	 */
	public void saveToBD(Activity activity) {
		DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);
		try {
            dbHelper.getMeetingDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Gets a meeting from the event.
	 * 
	 * @param tokenID
	 * @param event
	 * @param meetingID
	 * @param defAPI
	 */
	public static void get(String tokenID, Event event, int meetingID, DefAPI defAPI) {
		// Asks for one meeting by ID within the event. Nothing is returned here; the reply goes to
		// the receiver handed to newRequest.
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
		
		hch.addParamForGet("action", "meeting.get");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
		hch.addParamForGet("meetingID", String.valueOf(meetingID));
		
		defAPI.newRequest(hch,0, defAPI.getDelegateReceiver());
	}
	
	/**
	 * Searches a meeting from the event given a Person
	 * 
	 * Uses a personID
	 * 
	 * @param tokenID
	 * @param event
	 * @param person
	 * @param defAPI
	 */
	public static void find(String tokenID, Event event, Person person, DefAPI defAPI) {
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
		
		hch.addParamForGet("action", "meeting.find");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
		hch.addParamForGet("personID", String.valueOf(person.getPersonID()));
		
		defAPI.newRequest(hch,0, defAPI.getDelegateReceiver());
	}
	
	/**
	 * Creates a meet request
	 * 
	 * @param tokenID
	 * @param event
	 * @param dateBegin
	 * @param dateBeginTimeZone
	 * @param dateEnd
	 * @param dateEndTimeZone
	 * @param place
	 * @param capacity
	 * @param defAPI
	 */
	public static void create(String tokenID, Event event, Calendar dateBegin, Calendar dateBeginTimeZone, Calendar dateEnd, Calendar dateEndTimeZone, String place, int capacity, DefAPI defAPI) {
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
		
		hch.addParamForGet("action", "meeting.create");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
		
		// Calendars are sent as whole seconds, because integer division drops the milliseconds;
		// for example, 1500000000123 ms is sent as 1500000000.
		hch.addParamForPost("dateBegin", String.valueOf(dateBegin.getTimeInMillis()/1000));
		hch.addParamForPost("dateBeginTimezone", String.valueOf(dateBeginTimeZone.getTimeInMillis()/1000));
        hch.addParamForPost("dateEnd", String.valueOf(dateEnd.getTimeInMillis()/1000));
        hch.addParamForPost("dateEndTimezone", String.valueOf(dateEndTimeZone.getTimeInMillis()/1000));
		hch.addParamForPost("placeName", place);
		hch.addParamForPost("capacity", String.valueOf(capacity));

		defAPI.newRequest(hch,1, defAPI.getDelegateReceiver());
	}
	
	/**
	 * Creates a meet request with a specific person
	 * 
	 * @param tokenID
	 * @param event
	 * @param dateBegin
	 * @param dateBeginTimeZone
	 * @param dateEnd
	 * @param dateEndTimeZone
	 * @param place
	 * @param capacity
	 * @param person
	 * @param defAPI
	 */
	public static void create(String tokenID, Event event, Calendar dateBegin, Calendar dateBeginTimeZone, Calendar dateEnd, Calendar dateEndTimeZone, String place, int capacity, Person person, DefAPI defAPI) {
		// Same as the create above, except that personID is also sent as a GET parameter.
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
		
		hch.addParamForGet("action", "meeting.create");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
		hch.addParamForGet("personID", String.valueOf(person.getPersonID()));
		
		hch.addParamForPost("dateBegin", String.valueOf(dateBegin.getTimeInMillis()/1000));
		hch.addParamForPost("dateBeginTimezone", String.valueOf(dateBeginTimeZone.getTimeInMillis()/1000));
        hch.addParamForPost("dateEnd", String.valueOf(dateEnd.getTimeInMillis()/1000));
        hch.addParamForPost("dateEndTimezone", String.valueOf(dateEndTimeZone.getTimeInMillis()/1000));
        hch.addParamForPost("placeName", place);
		hch.addParamForPost("capacity", String.valueOf(capacity));
	
		defAPI.newRequest(hch,1, defAPI.getDelegateReceiver());
	}

	/**
	 * Binds the current person to this meeting
	 *
	 * @param tokenID
	 * @param defAPI
	 */
	public void bind(String tokenID, DefAPI defAPI) {
		// Sends only the token and meetingID, with no personID or eventID, unlike the guest bind
		// below.
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

		hch.addParamForGet("action", "meeting.person.bind");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("meetingID", String.valueOf(getMeetingID()));

		defAPI.newRequest(hch,0, defAPI.getDelegateReceiver());
	}

    /**
     * Binds the given guest to this meeting, optionally with the "scheduling" type
     *
     * @param tokenID
     * @param event
     * @param guestID
     * @param isPersonal
     * @param defAPI
     */
    public void bind(String tokenID, Event event, int guestID, boolean isPersonal, DefAPI defAPI) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

        hch.addParamForGet("action", "meeting.person.bind");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("personID", String.valueOf(guestID));
        hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
        hch.addParamForGet("meetingID", String.valueOf(getMeetingID()));

        // Only a personal binding adds type=scheduling; otherwise no type parameter is sent.
        if(isPersonal) hch.addParamForGet("type", "scheduling");

        defAPI.newRequest(hch,0, defAPI.getDelegateReceiver());
    }

	public void remove(String tokenID, Event event, DefAPI defAPI) {
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

		hch.addParamForGet("action", "meeting.remove");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
		hch.addParamForGet("meetingID", String.valueOf(getMeetingID()));

		defAPI.newRequest(hch,0, defAPI.getDelegateReceiver());
	}

	/**
	 * Dismisses a person from this meeting
	 *
	 * @param tokenID
	 * @param event
	 * @param personID, may be the current personID
	 * @param defAPI
	 */
	public void dismiss(String tokenID, Event event, int personID, DefAPI defAPI) {
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

		hch.addParamForGet("action", "meeting.person.dismiss");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("meetingID", String.valueOf(getMeetingID()));
		hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
		hch.addParamForGet("personID", String.valueOf(personID));

		defAPI.newRequest(hch,0, defAPI.getDelegateReceiver());
	}


	/**
	 * Guest rsvps.
	 *
	 * @param tokenID
	 * @param event
	 * @param cancel
	 * @param reason
	 * @param defAPI
	 */
	public void rsvp(String tokenID, Event event, boolean cancel, String reason, DefAPI defAPI) {
		HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

		hch.addParamForGet("action", "meeting.person.rsvp");
		hch.addParamForGet("tokenID", tokenID);
		hch.addParamForGet("meetingID", String.valueOf(getMeetingID()));
		hch.addParamForGet("eventID", String.valueOf(event.getEventID()));

		// rsvp is always posted as 0. Only cancel (1 or 0) and reason depend on the arguments.
		hch.addParamForPost("rsvp", String.valueOf(0));
		hch.addParamForPost("cancel", String.valueOf(cancel ? 1 : 0));
        hch.addParamForPost("reason", reason);

		defAPI.newRequest(hch, 1, defAPI.getDelegateReceiver());
	}

	/**
	 * Sends no personID, and takes eventID from this meeting's stored field rather than from an
	 * Event argument.
	 */
	public void checkIn(String tokenID, DefAPI defAPI) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

        hch.addParamForGet("action", "meeting.person.checkIn");
        hch.addParamForGet("eventID", String.valueOf(getEventID()));
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("meetingID", String.valueOf(getMeetingID()));

        defAPI.newRequest(hch, 0, defAPI.getDelegateReceiver());
	}

    /**
     * Checks in the given guest
     *
     * @param tokenID
     * @param event
     * @param guestID
     * @param defAPI
     */
    public void checkIn(String tokenID, Event event, int guestID, DefAPI defAPI) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

        hch.addParamForGet("action", "meeting.person.checkIn");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("eventID", String.valueOf(event.getEventID()));
        hch.addParamForGet("meetingID", String.valueOf(getMeetingID()));
        hch.addParamForGet("personID", String.valueOf(guestID));

        defAPI.newRequest(hch,0, defAPI.getDelegateReceiver());
    }

    /**
     * Sends one meeting.edit request per key, each carrying the current value of the field named
     * by that key as read by getValueOfField. A String value is posted unchanged. Any other type
     * raises ClassCastException and is posted through String.valueOf, so a capacity of 20 goes out
     * as "20".
     */
    public void edit(Person p, Event e, String[] keys, DefAPI defAPI) {
        for (String key : keys) {
            HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

            hch.addParamForGet("action", "meeting.edit");
            hch.addParamForGet("tokenID", p.getTokenID());
            hch.addParamForGet("eventID", String.valueOf(e.getEventID()));
            hch.addParamForGet("meetingID", String.valueOf(this.getMeetingID()));

            hch.addParamForGet("key", key);
            try {
                try {
                    hch.addParamForPost("value", (String) this.getValueOfField(key));
                } catch (ClassCastException ex) {
                    hch.addParamForPost("value", String.valueOf(this.getValueOfField(key)));
                }
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            // The request is sent even if reading the field failed above; in that case it carries
            // the key but no value parameter.
            defAPI.newRequest(hch, 1, defAPI.getDelegateReceiver());
        }
    }

    /**
     * Posts the value given by the caller rather than reading it from this object, and changes no
     * local field.
     */
    public void edit(Person p, Event e, String key, String value, DefAPI defAPI) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);

        hch.addParamForGet("action", "meeting.edit");
        hch.addParamForGet("tokenID", p.getTokenID());
        hch.addParamForGet("eventID", String.valueOf(e.getEventID()));
        hch.addParamForGet("meetingID", String.valueOf(this.getMeetingID()));

        hch.addParamForGet("key", key);
        hch.addParamForPost("value", value);

        defAPI.newRequest(hch, 1, defAPI.getDelegateReceiver());
    }

    /**
     * True if opt appears in the normalized place name, if Person.isSimilar matches it for the
     * current event, or if it appears in the normalized localized "meeting with" text. opt is used
     * as given, without normalize.
     */
    public boolean isSimilar(String opt, Context c) {
        String placeName = normalize(this.getPlaceName());
        String optName = normalize(c.getString(R.string.text_meeting_with));

        return (
                placeName.contains(opt) ||
                        (getPerson() != null && getPerson().isSimilar(opt, GlobalContents.getGlobalContents(c).getCurrentEvent())) ||
                        optName.contains(opt)
        );
    }

	public int getMeetingID() {
		return meetingID;
	}

	public void setMeetingID(int meetingID) {
		this.meetingID = meetingID;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getPersonID() {
		return personID;
	}

	public void setPersonID(int personID) {
		this.personID = personID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The sort date for DateInterface is the begin time, in seconds.
	 */
	@Override
	public long getDate() {
		return this.dateBegin;
	}

    public void setDateBegin(long dateBegin) {
        this.dateBegin = dateBegin;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    @Override
    public long getDateBegin() {
        return dateBegin;
    }

    @Override
    public long getDateBeginTS() {
        // Converts seconds to milliseconds; for example, 1500000000 becomes 1500000000000.
        return getDateBegin() * 1000;
    }

    @Override
    public long getDateBeginTimeZone() {
        return dateBeginTimeZone;
    }

    @Override
    public long getDateBeginTimeZoneTS() {
        return getDateBeginTimeZone() * 1000;
    }

    @Override
    public long getDateEnd() {
        return dateEnd;
    }

    @Override
    public long getDateEndTS() {
        return getDateEnd() * 1000;
    }

    @Override
    public long getDateEndTimeZone() {
        return dateEndTimeZone;
    }

    @Override
    public long getDateEndTimeZoneTS() {
        return getDateEndTimeZone() * 1000;
    }

	/**
	 * Never returns null. When no Person was loaded, a new one is built from personID and name and
	 * kept in the field, so later calls return that same object.
	 */
	public Person getPerson() {
		if(person == null) {
			person = new Person();
			person.setPersonID(personID);
			person.setName(name);
		}

		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getType() {
		return type;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public boolean isMaySubscribe() {
		return maySubscribe;
	}

	public void setMaySubscribe(boolean maySubscribe) {
		this.maySubscribe = maySubscribe;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Each call returns a new GregorianCalendar in the device's default time zone;
	 * dateBeginTimeZone is not applied.
	 */
	public Calendar getDateBeginCal() {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Timestamp(this.getDateBegin()*1000));
		return calendar;
	}

	public Calendar getDateEndCal() {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Timestamp(this.getDateEnd()*1000));
		return calendar;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	/**
	 * Boxes the int field, so the result is never null.
	 */
	public Integer getPlaceID() {
		return placeID;
	}

    /**
     * Later calls return the same cached array, so any change made to it is seen by every caller
     * until setGuests clears it. Text that fails to parse yields an empty array, and that empty
     * array is cached.
     */
    public JSONArray getGuests() {
        if(guestsJSONArray != null) {
            return guestsJSONArray;
        }

        try {
            guestsJSONArray = new JSONArray(guests);
        } catch (JSONException e) {
            e.printStackTrace();
            guestsJSONArray = new JSONArray();
        }

        return guestsJSONArray;
    }

    /**
     * Resets the parsed cache, and sets both lookup caches back to -100, so the next getGuests,
     * getStatus and getCheckIn use the new list. Nothing is saved to the database here.
     */
    public void setGuests(JSONArray newGuests) {
        guests = newGuests.toString();
        guestsJSONArray = null;
        statusC = -100;
        checkInC = -100;
    }

    /**
     * Parses the stored text afresh instead of using the cache, appends the guest, caches the
     * result and saves the meeting. statusC and checkInC keep any value they already hold.
     */
    public void addGuest(JSONObject guest, Activity a) {
        try {
            JSONArray g = new JSONArray(guests);
            g.put(guest);
            guestsJSONArray = g;
            guests = g.toString();
            saveToBD(a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // status
    public int getStatus(Person p) {
        // Searches the guests for the first entry whose personID matches p and caches its status
        // in statusC. The cache holds one value for the whole meeting, so once it is set it is
        // returned for any p. If no guest matches, -100 is returned and the search runs again next
        // time. An entry that fails to read sets -1, and the loop continues.
        if(statusC != -100) {
            return statusC;
        }

        JSONArray guests = this.getGuests();
        for(int i=0; i < guests.length(); i++) {
            try {
                if(guests.getJSONObject(i).getInt("personID") == p.getPersonID()) {
                    statusC = guests.getJSONObject(i).getInt("status");
                    return statusC;
                }
            } catch (JSONException e) {e.printStackTrace();
                statusC = -1;
            }
        }

        return statusC;
    }

    /**
     * Same search and shared cache as getStatus, but for checkIn. A failed read sets 0 instead of
     * -1, and when no guest matches, -100 is returned.
     */
    public int getCheckIn(Person p) {
        if(checkInC != -100) {
            return checkInC;
        }

        JSONArray guests = this.getGuests();
        for(int i=0; i < guests.length(); i++) {
            try {
                if(guests.getJSONObject(i).getInt("personID") == p.getPersonID()) {
                    checkInC = guests.getJSONObject(i).getInt("checkIn");
                    return checkInC;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                checkInC = 0;
            }
        }

        return checkInC;
    }

    /**
     * Maps each distinct placeID to its non-empty placeName. If one ID has several names, the last
     * row read wins. Any exception, including from a non-numeric ID, ends the loop, and the pairs
     * collected so far are returned.
     */
    public static SparseArray<String> getPlaces(Context context) {
        SparseArray<String> ids = new SparseArray<>();
        String query = "SELECT DISTINCT placeID, placeName FROM meeting WHERE placeName <> ''";
        try {
            GenericRawResults<String[]> placesRaw = ContentHelper.getDbHelper(context)
                    .getMeetingDao()
                    .queryRaw(query);

            for (String[] linha : placesRaw) {
                String placeIDS = linha[0];
                String placeName = linha[1];
                ids.put(Integer.parseInt(placeIDS), placeName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Counts meeting rows whose placeID is -1. The result stays -1 if the query throws, so -1
     * means failure rather than a count.
     */
    public static long getNumberOfOnlineMeetings(Context context) {
        long num = -1;
        String query = "SELECT COUNT(*) FROM meeting WHERE placeID = -1";
        try {
            num = ContentHelper.getDbHelper(context)
                    .getLectureDao()
                    .queryRawValue(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return num;
    }

    /**
     * Objects.equals accepts a null type and returns false for it.
     */
    public boolean hasSchedulingType() {
        return (Objects.equals(getType(), "scheduling"));
    }

    /**
     * Includes the cached guest array and both lookup caches; type, status and the two time zone
     * fields are left out.
     */
    @Override
    public String toString() {
        return "Meeting{" +
                "meetingID=" + meetingID +
                ", person=" + person +
                ", personID=" + personID +
                ", name='" + name + '\'' +
                ", eventID=" + eventID +
                ", dateBegin=" + dateBegin +
                ", dateEnd=" + dateEnd +
                ", placeID=" + placeID +
                ", placeName='" + placeName + '\'' +
                ", capacity=" + capacity +
                ", maySubscribe=" + maySubscribe +
                ", guests='" + guests + '\'' +
                ", guestsJSONArray=" + guestsJSONArray +
                ", statusC=" + statusC +
                ", checkInC=" + checkInC +
                '}';
    }
}

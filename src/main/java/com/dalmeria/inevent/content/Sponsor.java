/*
 * Holds one sponsor of an event, built from either an org.json or a Gson object, stored through
 * ORMLite and compared by sponsor and event ID. Both constructors hand the object to
 * TranslatableModel first. They then read each scalar field and keep the tags array as raw JSON
 * text, which getTagList turns into Tag objects on first call and caches. saveToBD writes the
 * current field values through the sponsor DAO.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for the Sponsor entities.
 *
 */
public class Sponsor extends TranslatableModel {
	public static final String ID_FIELD_NAME = "sponsorID";

	/**
	 * The ID comes from the server and is not generated, so createOrUpdate in saveToBD matches
	 * rows on this value.
	 */
	@DatabaseField(id = true, generatedId = false)
	private int sponsorID;
	@DatabaseField
	private int eventID;
	@DatabaseField
	private String companyName;
	@DatabaseField
	private String bio;
	@DatabaseField
	private String logo;
	@DatabaseField
	private String telephone;
	@DatabaseField
	private String email;
	@DatabaseField
	private String website;
	@DatabaseField
	private String twitter;
	@DatabaseField
	private String instagram;
	@DatabaseField
	private String linkedin;
	@DatabaseField
	private String facebook;
	/**
	 * ORMLite stores only the category's id column here; neither JSON constructor fills it, so it
	 * is set through setCategory.
	 */
	@DatabaseField(canBeNull = true, foreign = true)
	private Category category; // optional	
	@DatabaseField
	private int position;
	/**
	 * Raw JSON text of the tags array, the only persisted form of the tags; getTagList parses it.
	 */
	@DatabaseField
	private String tags;
	
	/**
	 * Not a database column; a cache built lazily from tags and replaced only through setTagList.
	 */
	private List<Tag> tagList;

	public Sponsor() {
	}

	public Sponsor(JSONObject object) {
		super(object);
		// Integer.parseInt throws NumberFormatException for anything but a whole number, so a bad
		// sponsorID, eventID or position aborts construction.
		sponsorID = Integer.parseInt(getWithEH(object, "sponsorID"));
		eventID = Integer.parseInt(getWithEH(object, "eventID"));
		companyName = getWithEH(object, "companyName");
		bio = getWithEH(object, "bio");
		logo = getWithEH(object, "logo");
		telephone = getWithEH(object, "telephone");
		email = getWithEH(object, "email");
		website = getWithEH(object, "website");
		twitter = getWithEH(object, "twitter");
		instagram = getWithEH(object, "instagram");
		linkedin = getWithEH(object, "linkedin");
		facebook = getWithEH(object, "facebook");
		position = Integer.parseInt(getWithEH(object, "position"));
		
		try {
			// JSONObject.get throws JSONException for a missing key; it is caught and printed,
			// leaving tags null, so getTagList then returns null.
			tags = object.get("tags").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 for every sponsor; no date is stored for this entity.
	 */
	@Override
	public long getDate() {
		return 0;
	}
	
	public Sponsor(JsonObject object) {
		super(object);
		sponsorID = Integer.parseInt(getWithEH(object, "sponsorID"));
		eventID = Integer.parseInt(getWithEH(object, "eventID"));
		companyName = getWithEH(object, "companyName");
		bio = getWithEH(object, "bio");
		logo = getWithEH(object, "logo");
		telephone = getWithEH(object, "telephone");
		email = getWithEH(object, "email");
		website = getWithEH(object, "website");
		twitter = getWithEH(object, "twitter");
		instagram = getWithEH(object, "instagram");
		linkedin = getWithEH(object, "linkedin");
		facebook = getWithEH(object, "facebook");
		position = Integer.parseInt(getWithEH(object, "position"));

		// Gson's JsonObject.get returns null for an absent member, so this constructor needs tags
		// to be present, unlike the org.json one.
		tags = object.get("tags").toString();
	}

	public int getSponsorID() {
		return sponsorID;
	}

	public void setSponsorID(int sponsorID) {
		this.sponsorID = sponsorID;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getBio() {
		// Only the bio goes through getTranslated; the other text getters return stored values as
		// they are.
		return getTranslated("bio", bio);
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getTwitter() {
		return twitter;
	}

    public String getInstagram() {
        return instagram;
    }

	public String getLinkedin() {
		return linkedin;
	}

	public String getFacebook() {
		return facebook;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

    public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
        this.position = position;
    }

    public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public List<Tag> getTagList() {

		// Parses only once: after the cache is built, later setTags calls leave the list unchanged
		// unless setTagList(null) clears it first. Each array element must be a JSON object for
		// getAsJsonObject.
		if (tagList == null && tags != null) {
			tagList = new ArrayList<>();
			Gson gson = new Gson();
			JsonArray array = gson.fromJson(tags, JsonArray.class);
			// If fromJson yields null, the cached list stays empty rather than null.
			if (array != null) {
				for (JsonElement element : array) {
					Tag tag = new Tag(element.getAsJsonObject());
					tagList.add(tag);
				}
			}
		}
		
		return tagList;
	}

	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}

	/**
	 * Save the instance of Sponsor to the database.
	 * 
	 * @param activity
	 *            Activity for connecting to the database.
	 */
	public void saveToBD(Activity activity) {
		DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);
		try {
			// createOrUpdate inserts or updates by sponsorID; an SQLException is printed and
			// swallowed, so the caller gets no sign of failure.
			dbHelper.getSponsorDao().createOrUpdate(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Sponsor))
			return false;

		Sponsor sponsor = (Sponsor) o;

		// Equality uses only sponsorID and eventID, matching hashCode; all other fields may
		// differ.
		if (sponsorID != sponsor.sponsorID)
			return false;
		if (eventID != sponsor.eventID)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = sponsorID;
		// Example: sponsorID 5 and eventID 2 give 31 * 5 + 2 = 157.
		result = 31 * result + eventID;
		return result;
	}

}

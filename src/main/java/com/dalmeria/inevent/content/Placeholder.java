/*
 * Holds company- or event-specific UI texts (button labels, app name, login and form field labels)
 * together with the JSON they came from. A flat JSON string is read field by field through init. A
 * list of type/value responses is folded into the fields and into a new flat JSON object, so its
 * json can later be fed to the string constructor to restore the same labels. refreshPlaceholder
 * posts a find request on the EventBus, and each loaded event is handled by onPlaceholderSave,
 * which builds a new Placeholder and passes it to GlobalContents.setPlaceholder. Getters that take
 * a default return it when the field is null or empty.
 */
package com.dalmeria.inevent.content;

import android.content.Context;

import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.EventService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Placeholder {

	private Integer id;
	private String json;
	private String companyID;
	private String value;
    private String date;
	/**
	 * Set only through setEventID; neither constructor nor init assigns it.
	 */
	private Integer eventID;
	private String activityBindButton;
	private String activityDismissButton;
	private String activityNoVacancyButton;
	private String activityDetailsButton;
	private String appName;
	private String appUsername;
	private String appPassword;
	private String formCompany;
	private String formName;
	private String formEmail;
	private String formPassword;
	private String formUsername;
	private String formRole;

	public Placeholder() {
	}

	/**
	 * json is kept even when parsing fails; any exception is printed and the fields stay null,
	 * which the defaulted getters treat the same as empty.
	 */
	public Placeholder(String json) {
		this.json = json;
		try {
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(json).getAsJsonObject();
			this.init(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Every item overwrites companyID and date, so the last item's values remain. Recognized types
     * also go into a fresh JSON object that becomes json: items appName=Expo and foo=x give
     * {"appName":"Expo"}, and a repeated type keeps its last value. The field value is not set
     * here, because the loop's local value shadows it.
     */
    public Placeholder(List<JsonResponse> jsonResponses) {
        JsonObject newPlaceholderObject = new JsonObject();
        for (JsonResponse jsonResponse : jsonResponses) {
            JsonObject jsonObject = jsonResponse.self;

            jsonObject.get("type").getAsString();
            jsonObject.get("value").getAsString();
            // Gson's get returns null for an absent key, so an item lacking type, value, companyID
            // or date throws out of this constructor.
            companyID = jsonObject.get("companyID").getAsString();
            String type = jsonObject.get("type").getAsString();
            String value = jsonObject.get("value").getAsString();
            date = jsonObject.get("date").getAsString();

            try {
                // When translations exist, the value is replaced by
                // AbstractModel.getTranslatedObject for the "value" key, with the raw value passed
                // in; any failure keeps the untranslated value.
                if (jsonObject.has("translations")) {
                    value = AbstractModel.getTranslatedObject((JsonArray) jsonObject.get("translations"), "value", value);
                }
            } catch (Exception e) {
                //No action
            }

            // Only types matched below are stored and copied into the JSON; unknown types are
            // skipped.
            boolean activated = true;

            if (type.equals("activityBindButton")) {
                activityBindButton = value;
            } else if (type.equals("activityDismissButton")) {
                activityDismissButton = value;
            } else if (type.equals("activityNoVacancyButton")) {
                activityNoVacancyButton = value;
            } else if (type.equals("activityDetailsButton")) {
                activityDetailsButton = value;
            } else if (type.equals("appName")) {
                appName = value;
            } else if (type.equals("appUsername")) {
                appUsername = value;
            } else if (type.equals("appPassword")) {
                appPassword = value;
            } else if (type.equals("formCompany")) {
                formCompany = value;
            } else if (type.equals("formName")) {
                formName = value;
            } else if (type.equals("formEmail")) {
                formEmail = value;
            } else if (type.equals("formPassword")) {
                formPassword = value;
            } else if (type.equals("formUsername")) {
                formUsername = value;
            } else if (type.equals("formRole")) {
                formRole = value;
            } else {
                activated = false;
            }

            if (activated) {
                newPlaceholderObject.addProperty(type, value);
            }
        }
        // This flat object holds only the matched types, so companyID, value and date are absent
        // from it and read as "" when it is passed back through init.
        json = newPlaceholderObject.toString();
    }

	/**
	 * Reads every known key through getJsonKeyWithoutException, so after init each of these fields
	 * holds a string, "" when the key is absent, and none is null.
	 */
	private void init(JsonObject jsonObject) {
		this.activityBindButton = this.getJsonKeyWithoutException(jsonObject,"activityBindButton");
		this.activityDismissButton = this.getJsonKeyWithoutException(jsonObject,"activityDismissButton");
		this.activityNoVacancyButton = this.getJsonKeyWithoutException(jsonObject,"activityNoVacancyButton");
		this.activityDetailsButton = this.getJsonKeyWithoutException(jsonObject,"activityDetailsButton");
		this.appName = this.getJsonKeyWithoutException(jsonObject,"appName");
		this.appUsername = this.getJsonKeyWithoutException(jsonObject,"appUsername");
		this.appPassword = this.getJsonKeyWithoutException(jsonObject,"appPassword");
		this.companyID = this.getJsonKeyWithoutException(jsonObject,"companyID");
		this.value = this.getJsonKeyWithoutException(jsonObject,"value");
		this.date = this.getJsonKeyWithoutException(jsonObject,"date");
		this.formUsername = this.getJsonKeyWithoutException(jsonObject,"formUsername");
		this.formPassword = this.getJsonKeyWithoutException(jsonObject,"formPassword");
		this.formEmail = this.getJsonKeyWithoutException(jsonObject,"formEmail");
		this.formName = this.getJsonKeyWithoutException(jsonObject,"formName");
		this.formCompany = this.getJsonKeyWithoutException(jsonObject,"formCompany");
		this.formRole = this.getJsonKeyWithoutException(jsonObject,"formRole");
	}

	/**
	 * Gson returns null for an absent key, and getAsString throws on objects and JSON null, so
	 * each of these cases falls into the catch and yields ""; {"appName":null} gives "" for
	 * appName.
	 */
	private String getJsonKeyWithoutException(JsonObject jsonObject, String key) {
		try {
			return jsonObject.get(key).getAsString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only posts a request event; results come back through onPlaceholderSave on instances
	 * registered with the EventBus.
	 */
	public static void refreshPlaceholder(String companyId, Integer eventId, Context context) {
		EventBus.getDefault().post(
			new EventService.FindPlaceholdersEvent(context, companyId, eventId)
		);
	}

	/**
	 * Runs on an EventBus background thread. Ignores events without a context, and a null body
	 * makes no call to GlobalContents.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onPlaceholderSave(EventService.PlaceholdersLoadedEvent event) {

		if (event.context == null) return;

		if (event.response.body() != null) {
			Placeholder placeholder = new Placeholder(event.response.body());
			GlobalContents.setPlaceholder(placeholder, event.context);
		}
	}

	/**
	 * Handles {@link CompanyService.PlaceholdersLoadedEvent} the same way as
	 * {@link EventService.PlaceholdersLoadedEvent}.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onPlaceholderSave(CompanyService.PlaceholdersLoadedEvent event) {

		if (event.context == null) return;

		if (event.response.body() != null) {
			Placeholder placeholder = new Placeholder(event.response.body());
			GlobalContents.setPlaceholder(placeholder, event.context);
		}
	}

	public Integer getEventID() {
		return this.eventID;
	}

	public void setEventID(Integer eventID) {
		this.eventID = eventID;
	}

	/**
	 * Defaulted getter: null or "" returns defaultString, so after init with no activityBindButton
	 * key the field is "" and the caller's text is used. The other getters that take a default
	 * work the same way.
	 */
	public String getActivityBindButton(String defaultString) {
		return (this.activityBindButton == null || this.activityBindButton.equals("")) ? defaultString: this.activityBindButton ;
	}

	public void setActivityBindButton(String activityBindButton) {
		this.activityBindButton = activityBindButton;
	}

	public String getActivityDismissButton(String defaultString) {
		return (this.activityDismissButton == null || this.activityDismissButton.equals("")) ? defaultString: this.activityDismissButton ;
	}

	public void setActivityDismissButton(String activityDismissButton) {
		this.activityDismissButton = activityDismissButton;
	}

	public String getActivityNoVacancyButton(String defaultString) {
		return (this.activityNoVacancyButton == null || this.activityNoVacancyButton.equals("")) ? defaultString: this.activityNoVacancyButton ;
	}

	public void setActivityNoVacancyButton(String activityNoVacancyButton) {
		this.activityNoVacancyButton = activityNoVacancyButton;
	}

	public String getActivityDetailsButton(String defaultString) {
		return (this.activityDetailsButton == null || this.activityDetailsButton.equals("")) ? defaultString: this.activityDetailsButton ;
	}

	public void setActivityDetailsButton(String activityDetailsButton) {
		this.activityDetailsButton = activityDetailsButton;
	}

	public String getCompanyID() {
		return this.companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

	/**
	 * Returns the raw field with no default: "" after init when the key is absent, or null on an
	 * instance from the list constructor that had no appName item.
	 */
	public String getAppName() {
		return this.appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUsername() {
		return this.appUsername;
	}

	public void setAppUsername(String appUsername) {
		this.appUsername = appUsername;
	}

	public String getAppPassword() {
		return this.appPassword;
	}

	public void setAppPassword(String appPassword) {
		this.appPassword = appPassword;
	}

	public String getFormCompanay(String defaultString) {
		return (this.formCompany == null || this.formCompany.equals("")) ? defaultString: this.formCompany ;
	}

	public void setFormCompany(String formCompany) {
		this.formCompany = formCompany;
	}

	public String getFormEmail(String defaultString) {
		return (this.formEmail == null || this.formEmail.equals("")) ? defaultString: this.formEmail ;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFormName(String defaultString) {
		return (this.formName == null || this.formName.equals("")) ? defaultString: this.formName ;
	}

	public void setFormEmail(String formEmail) {
		this.formEmail = formEmail;
	}

	public String getFormPassword(String defaultString) {
		return (this.formPassword == null || this.formPassword.equals("")) ? defaultString: this.formPassword ;
	}

	public void setFormPassword(String formPassword) {
		this.formPassword = formPassword;
	}

	public String getFormUsername(String defaultString) {
		return (this.formUsername == null || this.formUsername.equals("")) ? defaultString: this.formUsername ;
	}

	public void setFormUsername(String formUsername) {
		this.formUsername = formUsername;
	}

	public String getFormRole(String defaultString) {
		return (this.formRole == null || this.formRole.equals("")) ? defaultString: this.formRole ;
	}

	public void setFormRole(String formRole) {
		this.formRole = formRole;
	}

}

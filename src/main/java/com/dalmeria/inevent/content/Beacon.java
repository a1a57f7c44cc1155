/*
 * A beacon record stored through ORMLite with beaconID as the id, built from Gson JSON. Besides
 * getters and setters, it compares a Wi-Fi MAC with its stored address, ignoring case and
 * surrounding spaces. It also fills name, role, company and headline placeholders in the extra
 * text from a Person.
 */
package com.dalmeria.inevent.content;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

public class Beacon extends AbstractModel {

    @DatabaseField(id = true)
    private int beaconID;
    @DatabaseField
    private int beaconActionID;
    @DatabaseField
    private String serial;
    @DatabaseField
    private String bleAddress;
    @DatabaseField
    private String wifiAddress;
    @DatabaseField
    private int iBeaconMinor;
    @DatabaseField
    private int range;
    @DatabaseField
    private String extra;
    @DatabaseField
    private boolean active = false;
    @DatabaseField
    private boolean registered = false;

    public Beacon() {
    }

    /**
     * The numeric fields use Integer.parseInt with no default, so a missing one throws
     * NumberFormatException.
     */
    public Beacon(JsonObject beaconJ) {
        this.beaconID = Integer.parseInt(getWithEH(beaconJ, "beaconID"));
        this.beaconActionID = Integer.parseInt(getWithEH(beaconJ, "beaconActionID"));
        this.serial = getWithEH(beaconJ, "serial");
        this.bleAddress = getWithEH(beaconJ, "bleAddress");
        this.wifiAddress = getWithEH(beaconJ, "wifiAddress");
        this.iBeaconMinor = Integer.parseInt(getWithEH(beaconJ, "iBeaconMinor"));
        this.range = Integer.parseInt(getWithEH(beaconJ, "range"));
        this.extra = getWithEH(beaconJ, "extra");
        // Only the exact string "1" counts as true. "true", "0" and a missing key all give false.
        this.active = getWithEH(beaconJ, "active").equals("1");
        this.registered = getWithEH(beaconJ, "registered").equals("1");
    }

    public int getBeaconID() {
        return beaconID;
    }

    public void setBeaconID(int beaconID) {
        this.beaconID = beaconID;
    }

    public int getBeaconActionID() {
        return beaconActionID;
    }

    public void setBeaconActionID(int beaconActionID) {
        this.beaconActionID = beaconActionID;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getWifiAddress() {
        return wifiAddress;
    }

    public void setWifiAddress(String wifiAddress) {
        this.wifiAddress = wifiAddress;
    }

    /**
     * Both sides are lowercased and trimmed, so " AA:BB " matches "aa:bb". The argument and the
     * stored wifiAddress must both be non-null.
     */
    public boolean equalsWifiMac(String wifiMacAddress) {
        return wifiMacAddress.toLowerCase().trim().equals(wifiAddress.toLowerCase().trim());
    }

    public int getiBeaconMinor() {
        return iBeaconMinor;
    }

    public void setiBeaconMinor(int iBeaconMinor) {
        this.iBeaconMinor = iBeaconMinor;
    }

    /**
     * Each "{{...}}" placeholder is replaced wherever it occurs. A null person returns the raw
     * template with the placeholders left in.
     */
    public String getExtra(Person person) {
        if (person == null) return extra;
        return extra.replace("{{name}}", person.getName())
                .replace("{{role}}", person.getRole())
                .replace("{{company}}", person.getCompany())
                .replace("{{headline}}", person.getHeadline());
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}

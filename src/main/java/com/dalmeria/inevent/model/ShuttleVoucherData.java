package com.dalmeria.inevent.model;

/**
 * One shuttle ride of the voucher, read with Gson from an item of the reply's "shuttle" array.
 * Field names are the JSON keys, and every field may be missing.
 */
public class ShuttleVoucherData extends VoucherData {

    // Epoch seconds, sent as a number or as a string; Gson reads both into a String.
    private String dateBegin;
    private String departure;
    private String arrival;
    private String driverName;
    private String carModel;
    private String licensePlate;
    private String message;

    /**
     * Departure time in epoch seconds, or null when it is missing or not a number.
     */
    public Long getDateBegin() {
        if (dateBegin == null) {
            return null;
        }
        try {
            return Long.valueOf(dateBegin.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getMessage() {
        return message;
    }
}

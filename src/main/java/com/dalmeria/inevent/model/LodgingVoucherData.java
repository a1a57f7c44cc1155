package com.dalmeria.inevent.model;

/**
 * One lodging of the voucher, read with Gson from an item of the reply's "lodging" array. Field
 * names are the JSON keys, and every field may be missing.
 */
public class LodgingVoucherData extends VoucherData {

    private String name;
    private String address;
    private String description;
    // Epoch seconds as text; "0" or empty means not set.
    private String checkIn;
    private String checkOut;
    private String message;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public String getMessage() {
        return message;
    }
}

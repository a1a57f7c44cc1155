package com.dalmeria.inevent.model;

/**
 * A free-text note of the voucher (the reply's "message").
 */
public class NoteVoucherData extends VoucherData {

    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}

package com.dalmeria.inevent.model;

import com.dalmeria.inevent.content.Event;

/**
 * The ticket entry of the voucher: QR code, ticket name and entrance, and the holder's name. It is
 * built from the voucher reply and the signed-in user, not read with Gson.
 */
public class TicketVoucherData extends VoucherData {

    private String qrCode;
    private String ticketName;
    private String ticketEntrance;
    private String personName;
    private Event event;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getTicketEntrance() {
        return ticketEntrance;
    }

    public void setTicketEntrance(String ticketEntrance) {
        this.ticketEntrance = ticketEntrance;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}

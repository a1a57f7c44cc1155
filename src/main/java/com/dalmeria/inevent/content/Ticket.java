package com.dalmeria.inevent.content;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Outcome of a ticket check ("event.person.ticket"). A placed ticket at data[0] ("status":
 * "placed") lets the user in. Otherwise an error message, from data[0] or from the error body
 * ({"error":{"message":...}}) or the state of a ticket that is not placed, makes a ticket error;
 * without one only the HTTP status is known (0 when there was no connection).
 */
public class Ticket extends AbstractModel {

    private int status;

    private String ticketStatus = "";

    private String error = "";

    public Ticket(boolean hasInternet, Response<String> response, JSONObject result) {
        if (!hasInternet || response == null) return;

        this.status = response.code();

        if (result != null) {
            try {
                JSONObject ticket = result.getJSONArray("data").getJSONObject(0);
                this.ticketStatus = getWithEH(ticket, "status");
                this.error = getWithEH(ticket, "error");
                if (this.error.isEmpty()) this.error = getWithEH(ticket, "message");
            } catch (Exception e) {
                // no ticket in the reply
            }
        }

        if (this.error.isEmpty() && response.errorBody() != null) {
            try {
                JSONObject body = new JSONObject(response.errorBody().string());
                this.error = body.getJSONObject("error").getString("message");
            } catch (Exception e) {
                // no readable error body
            }
        }

        // A ticket in any other state is reported by its state, e.g. "pending".
        if (this.error.isEmpty() && !this.ticketStatus.isEmpty() && !this.ticketStatus.equals("placed")) {
            this.error = this.ticketStatus;
        }
    }

    public boolean isEventbritePassSuitable() {
        return status == 200 && "placed".equals(ticketStatus);
    }

    public boolean isTicketError() {
        return !isEventbritePassSuitable() && error != null && !error.isEmpty();
    }

    public boolean isError() {
        return !isEventbritePassSuitable();
    }

    public String getError() {
        return error;
    }

    /**
     * HTTP status of the reply, 0 without a connection.
     */
    public int getStatus() {
        return status;
    }
}

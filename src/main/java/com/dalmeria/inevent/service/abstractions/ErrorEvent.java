/*
 * Carries the Throwable behind a failed request, plus a flag, false by default, that marks an
 * empty response.
 */
package com.dalmeria.inevent.service.abstractions;

public class ErrorEvent {
    public Throwable throwable;
    private boolean emptyContent = false;

    public ErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean isEmptyContent() {
        return this.emptyContent;
    }

    /**
     * Returns this, so the flag can be set in the same expression that creates the error event.
     */
    public ErrorEvent setEmptyContent(boolean emptyContent) {
        this.emptyContent = emptyContent;

        return this;
    }
}

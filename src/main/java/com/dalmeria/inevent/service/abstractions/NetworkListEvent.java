/*
 * Carries paging bounds; either value may be null, because they are boxed Integers.
 */
package com.dalmeria.inevent.service.abstractions;

public class NetworkListEvent {
    public Integer limit;
    public Integer offset;

    public NetworkListEvent(Integer limit, Integer offset) {
        this.limit = limit;
        this.offset = offset;
    }
}

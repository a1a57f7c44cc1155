/*
 * Generic holder for a raw Retrofit response with a single-entity body.
 */
package com.dalmeria.inevent.service.abstractions;

import retrofit2.Response;

public class SimpleEntityEvent<T> {
    public Response<T> response;

    public SimpleEntityEvent(Response<T> response) {
        this.response = response;
    }
}

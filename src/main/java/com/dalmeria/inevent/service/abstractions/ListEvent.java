/*
 * Generic holder for a raw Retrofit response whose body is a list.
 */
package com.dalmeria.inevent.service.abstractions;

import java.util.List;

import retrofit2.Response;

public class ListEvent<T> {
    public Response<List<T>> response;

    public ListEvent(Response<List<T>> response) {
        this.response = response;
    }
}

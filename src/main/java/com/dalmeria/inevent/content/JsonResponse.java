/*
 * Wraps a Gson JsonObject in a public field so that it can be passed around as its own type.
 */
package com.dalmeria.inevent.content;

import com.google.gson.JsonObject;

public class JsonResponse
{
    public JsonObject self;

    public JsonResponse(JsonObject in)
    {
        self = in;
    }
}

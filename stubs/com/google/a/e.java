/*
 * Adapter: Gson under the short name that the app's code calls (com.google.a.e). It hands every
 * call on to com.google.code.gson's Gson; nothing of Gson is rewritten here.
 */
package com.google.a;

import com.google.gson.Gson;

public class e {
    private final Gson gson = new Gson();

    /** Parses json into an object of the given type. */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** Writes the object as JSON. */
    public String a(Object src) {
        return gson.toJson(src);
    }
}

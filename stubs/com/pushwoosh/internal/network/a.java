// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.internal.network;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/** A request to the push service: a method name and its JSON body, with an id. */
public final class a {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id = NEXT_ID.getAndIncrement();
    final String method;
    final JSONObject body;

    public a(String method, JSONObject body) {
        this.method = method;
        this.body = body;
    }

    /** The request's id. */
    public long a() {
        return id;
    }
}

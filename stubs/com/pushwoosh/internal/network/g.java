// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.internal.network;

import java.util.ArrayList;
import java.util.List;

/** Requests kept in memory until they can be sent (at most MAX; the oldest are dropped first). */
public final class g {
    private static final int MAX = 100;

    private final List<a> requests = new ArrayList<>();

    /** The kept requests, oldest first. */
    public synchronized List<a> a() {
        return new ArrayList<>(requests);
    }

    /** Forgets the kept request with this id. */
    public synchronized void a(long id) {
        requests.removeIf(r -> r.a() == id);
    }

    public synchronized void add(a request) {
        if (requests.contains(request)) return;
        if (requests.size() == MAX) requests.remove(0);
        requests.add(request);
    }
}

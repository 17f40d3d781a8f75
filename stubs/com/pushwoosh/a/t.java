// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.a;

import com.pushwoosh.internal.network.g;

/** Holds the queue of requests that could not be sent. */
public final class t {
    private static final g QUEUE = new g();

    private t() {
    }

    public static g d() {
        return QUEUE;
    }
}

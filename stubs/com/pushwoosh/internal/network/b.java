// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.internal.network;

/** The push service could not be reached; the request may be sent again later. */
public class b extends Exception {
    public b(String message) {
        super(message);
    }
}

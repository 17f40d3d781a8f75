// Stand-in for the Google Places SDK (not served on Maven Central): only the members this app calls.
package com.google.android.libraries.places.api;

import android.content.Context;

/** Only records that initialize was called: no Places service is reachable here, so the API key is never used. */
public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** The app ignores the client it would get; this only enforces that initialize came first. */
    public static synchronized void createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
    }
}

// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.internal.network;

public final class NetworkModule {
    private static final RequestManager REQUEST_MANAGER = new RequestManager();

    private NetworkModule() {
    }

    public static RequestManager getRequestManager() {
        return REQUEST_MANAGER;
    }
}

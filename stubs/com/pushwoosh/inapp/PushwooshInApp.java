// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.inapp;

import com.pushwoosh.a.t;
import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.a;
import com.pushwoosh.internal.network.b;

import org.json.JSONObject;

import java.util.Collections;

public class PushwooshInApp {
    private static final PushwooshInApp INSTANCE = new PushwooshInApp();

    private PushwooshInApp() {
    }

    public static PushwooshInApp getInstance() {
        return INSTANCE;
    }

    /** Sends the event; a request that cannot reach the service is kept for NetworkReceiver to resend. */
    public void postEvent(String event) {
        a request = new a("postEvent", new JSONObject(Collections.singletonMap("event", event)));
        NetworkModule.getRequestManager().sendRequest(request, result -> {
            if (!result.isSuccess() && result.getException() instanceof b) t.d().add(request);
        });
    }
}

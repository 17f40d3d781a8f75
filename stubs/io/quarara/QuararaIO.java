// Stand-in for the Quarara remote-support SDK (not served on Maven Central): only the members this app calls.
package io.quarara;

import android.app.Application;
import android.util.Log;

import java.util.UUID;

/**
 * The remote-support service needs a licence, and its licence server is not available here: no
 * licence is ever held, so the device token is never registered.
 */
public final class QuararaIO {
    private static final String TAG = "QuararaIO";
    private static final QuararaIO INSTANCE = new QuararaIO();

    private final String deviceId = UUID.randomUUID().toString();

    private QuararaIO() {
    }

    public static QuararaIO instance() {
        return INSTANCE;
    }

    public static String version() {
        return "0";
    }

    /** The licence key; null, as no licence is held. */
    public String license() {
        return null;
    }

    /** This process's device id. */
    public String deviceId() {
        return deviceId;
    }

    public void setDeviceToken(Application application, String token) {
        String license = license();
        if (license == null || license.isEmpty()) {
            Log.w(TAG, "No licence: the device token is not registered");
        }
    }
}

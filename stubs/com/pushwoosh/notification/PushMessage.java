// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.notification;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** A received push: the data it carried. */
public class PushMessage {
    private final Bundle data;

    public PushMessage(Bundle data) {
        this.data = new Bundle(data);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            try {
                json.put(key, JSONObject.wrap(data.get(key)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }
}

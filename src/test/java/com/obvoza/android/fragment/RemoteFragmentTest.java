package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragmentTest extends AppTest {

    @Test
    public void alarmButtonSendsTheRemoteAlarmPushToThePhone() {
        saveLogin();
        store.saveString("fcm_firebase_token", "phone-token");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.myAccountTV);
        waitFor(() -> main.findViewById(R.id.relativeLayout_remoteControl) != null);
        click(main, R.id.relativeLayout_remoteControl);
        waitFor(() -> main.findViewById(R.id.imageView_audioRemote) != null);
        click(main, R.id.imageView_audioRemote);

        waitFor(() -> !server.pushes.isEmpty());
        JsonObject push = server.pushes.get(0);
        assertEquals("phone-token", push.getAsJsonArray("registration_ids").get(0).getAsString());
        JsonObject data = push.getAsJsonObject("data");
        assertEquals("remote_alarm", data.get("type").getAsString());
        assertEquals("on", data.get("value").getAsString());
    }
}

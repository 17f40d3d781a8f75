package com.obvoza.android.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Switch;

import com.google.gson.JsonParser;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FindMyPhoneFragmentTest extends AppTest {

    @Test
    public void switchingItOnTurnsTheRightKeyOnForEveryTracker() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        saveLogin();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.mDashboard2 != null && main.mDashboard2.getDevices() != null && main.mDashboard2.getDevices().size() == 2);
        click(main, R.id.menuIV);
        click(main, R.id.findMyPhoneTV);
        waitFor(() -> main.findViewById(R.id.switch_findMyPhone) != null);
        ((Switch) main.findViewById(R.id.switch_findMyPhone)).setChecked(true);

        waitFor(() -> server.requests("PUT", "/api/v1/accounts/100/settings/").size() == 2);
        assertTrue(rightKeySentOn("5001"));
        assertTrue(rightKeySentOn("5002"));
        assertTrue(store.getBoolean("RIGHT_KEY_PHONE_RING", false));
    }

    private boolean rightKeySentOn(String settingsId) {
        for (BackendServer.Req r : server.requests("PUT", "/api/v1/accounts/100/settings/" + settingsId))
            return JsonParser.parseString(r.body).getAsJsonObject().getAsJsonObject("preferences").get("right_key").getAsBoolean();
        return false;
    }
}

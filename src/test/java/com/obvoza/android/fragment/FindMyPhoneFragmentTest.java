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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FindMyPhoneFragmentTest extends AppTest {

    @Test
    public void switchingItOnTurnsTheRightKeyOnForEveryTracker() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        saveLogin();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity opened = screen.get();
        waitFor(() -> opened.mDashboard2 != null && opened.mDashboard2.getDevices() != null && opened.mDashboard2.getDevices().size() == 2);
        click(opened, R.id.menuIV);
        click(opened, R.id.findMyPhoneTV);
        waitFor(() -> opened.findViewById(R.id.switch_findMyPhone) != null);
        // the system recreates the screen (a turn of the phone) before the switch is used
        screen.recreate();
        MainActivity main = screen.get();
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

package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.services.MyFirebaseMessagingService;
import com.obvoza.android.utils.GetPhoneLocatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragmentTest extends AppTest {

    @Test
    public void remoteButtonsSendCommandsThatThePhoneCarriesOut() {
        saveLogin();
        store.saveString("fcm_firebase_token", "phone-token");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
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

        // Wi-Fi and the phone locator switched off, delivered to the phone's push service
        click(main, R.id.imageView_wifiRemote);
        click(main, R.id.imageView_enablePhoneLocator);
        waitFor(() -> server.pushes.size() == 3);
        MyFirebaseMessagingService phone = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (JsonObject command : server.pushes.subList(1, 3)) {
            RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
            command.getAsJsonObject("data").entrySet().forEach(e -> message.addData(e.getKey(), e.getValue().getAsString()));
            phone.onMessageReceived(message.build());
        }
        assertFalse(wifi.isWifiEnabled());
        assertEquals(GetPhoneLocatorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void wifiToggleTurnsThePhonesWifiOnWhenItIsOff() {
        saveLogin();
        store.saveString("fcm_firebase_token", "phone-token");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.myAccountTV);
        waitFor(() -> main.findViewById(R.id.relativeLayout_remoteControl) != null);
        click(main, R.id.relativeLayout_remoteControl);
        waitFor(() -> main.findViewById(R.id.imageView_wifiRemote) != null);
        assertTrue(main.findViewById(R.id.imageView_wifiRemote).isEnabled());  // the user can tap it
        click(main, R.id.imageView_wifiRemote);

        waitFor(() -> !server.pushes.isEmpty());
        JsonObject data = server.pushes.get(0).getAsJsonObject("data");
        assertEquals("remote_wifi", data.get("type").getAsString());
        assertEquals("on", data.get("value").getAsString());
    }
}

package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest extends AppTest {

    @Test
    public void showsThePlansDateNameAndTheSmsUsedThatTheBackendHolds() {
        server.deviceById("100001").addProperty("sms_usage", 7);
        saveLogin();
        MainActivity main = start(MainActivity.class);
        // As the tracker's settings open it.
        SubscriptionFragment subscription = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putString("ACCOUNT_ID", "100");
        args.putString("DEVICE_ID", "100001");
        subscription.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, subscription).commitNow();
        TextView sms = main.findViewById(R.id.smsTV);
        waitFor(() -> sms.getText().length() > 0);
        // The usage is read as a float (Info.sms_usage) and the total is fixed at 30 by the screen.
        assertEquals("7.0 out of 30 SMS Credits Used", sms.getText().toString());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(1714521600000L)),
                ((TextView) main.findViewById(R.id.activeTV)).getText().toString());
        assertEquals("Monthly", ((TextView) main.findViewById(R.id.validTV)).getText().toString());
        assertEquals("100001", ((TextView) main.findViewById(R.id.nameTV)).getText().toString());
    }
}

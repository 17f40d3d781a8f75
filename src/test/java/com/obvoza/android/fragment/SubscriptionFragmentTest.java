package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.fragment.update_sms_plan.UpdateSmsPlanFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest extends AppTest {

    @After
    public void clearDropIn() {
        DropInActivity.setTestResult(null);
    }

    /** The subscription screen of tracker 100001, opened as the tracker's settings open it. */
    private MainActivity openSubscription() {
        saveLogin();
        MainActivity main = start(MainActivity.class);
        SubscriptionFragment subscription = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putString("ACCOUNT_ID", "100");
        args.putString("DEVICE_ID", "100001");
        subscription.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, subscription).commitNow();
        TextView sms = main.findViewById(R.id.smsTV);
        waitFor(() -> sms.getText().length() > 0);
        return main;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** From the subscription's SMS alert to the SMS options of the country searched for and picked in the SMS screen's list. */
    private RecyclerView smsOptionsOf(MainActivity main, String country) {
        click(main, R.id.alertTV);
        waitFor(() -> shown(main) instanceof UpdateSmsPlanFragment && shown(main).getView() != null);
        shown(main).getView().findViewById(com.hbb20.R.id.rlClickConsumer).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TextView) picker.findViewById(com.hbb20.R.id.editText_search)).setText(country);
        laidOut(picker.findViewById(com.hbb20.R.id.recycler_countryDialog)).getChildAt(0).performClick();
        RecyclerView plans = main.findViewById(R.id.planRV);
        waitFor(() -> plans.getAdapter() != null);
        return laidOut(plans);
    }

    /** Taps the option and runs the Drop-in screen that the app starts. */
    private static void pay(MainActivity main, RecyclerView plans) {
        plans.getChildAt(0).performClick();
        runDropIn(main);
    }

    @Test
    public void showsThePlansDateNameAndTheSmsUsedThatTheBackendHolds() {
        server.deviceById("100001").addProperty("sms_usage", 7);
        MainActivity main = openSubscription();
        // The usage is read as a float (Info.sms_usage) and the total is the device's sms_limit, 30 here.
        assertEquals("7.0 out of 30 SMS Credits Used", ((TextView) main.findViewById(R.id.smsTV)).getText().toString());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(1714521600000L)),
                ((TextView) main.findViewById(R.id.activeTV)).getText().toString());
        assertEquals("Monthly", ((TextView) main.findViewById(R.id.validTV)).getText().toString());
        assertEquals("100001", ((TextView) main.findViewById(R.id.nameTV)).getText().toString());
    }

    @Test
    public void smsOptionsOfThePickedCountryLeftUnpaidBuyNothing() {
        server.loadAccount("{\"payment_client_token\": \"client-token-1\"}");
        MainActivity main = openSubscription();
        RecyclerView plans = smsOptionsOf(main, "United States");
        assertEquals(1, plans.getAdapter().getItemCount());
        assertEquals("4.99 $", ((TextView) plans.getChildAt(0).findViewById(R.id.priceTV)).getText().toString());
        assertEquals("50 SMS Monthly", ((TextView) plans.getChildAt(0).findViewById(R.id.sms_countTV)).getText().toString());
        pay(main, plans);
        waitFor(() -> true);
        assertTrue(server.requests("POST", "/api/v1/accounts/100/devices/100001/sms/purchase").isEmpty());
        assertEquals(30, server.deviceById("100001").get("sms_limit").getAsInt());
    }

    @Test
    public void smsPaidWithAListedNonceRaisesTheLimit() {
        server.loadAccount("{\"payment_client_token\": \"client-token-1\", \"payment_nonces\": [\"nonce-sms\"]}");
        MainActivity main = openSubscription();
        RecyclerView plans = smsOptionsOf(main, "United States");
        DropInActivity.setTestResult("nonce-sms");
        // the home map's hint times out first, so the purchase's message shows at once instead of queued behind it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        pay(main, plans);
        waitFor(() -> server.deviceById("100001").get("sms_limit").getAsInt() == 80);
        waitFor(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null
                && "congratulations SMS pack updated successfully".equals(
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()));
    }
}

package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewPlanDesignFragmentTest extends AppTest {

    /** Renewal offer for tracker 100002 (expired plan): two plans every 60 s, one every 10 s. */
    private static final String OFFER = "{\"payment_client_token\": \"client-token-1\", \"payment_nonces\": [\"nonce-paid\"],"
            + " \"plan_groups\": [{\"id\": 14, \"description\": \"Renew your plan\", \"planDTOList\": ["
            + "{\"id\": 21, \"name\": \"12 months\", \"amount\": \"179.40\", \"currency\": \"USD\", \"months\": 12, \"paymentCycle\": \"YEAR\","
            + " \"paymentChannel\": \"NOT_PREPAID\", \"trackingInterval\": 60, \"maxSmsPerMonth\": 30},"
            + "{\"id\": 22, \"name\": \"1 month\", \"amount\": \"19.95\", \"currency\": \"USD\", \"months\": 1, \"paymentCycle\": \"MONTH\","
            + " \"paymentChannel\": \"NOT_PREPAID\", \"trackingInterval\": 60, \"maxSmsPerMonth\": 30},"
            + "{\"id\": 23, \"name\": \"1 month\", \"amount\": \"29.95\", \"currency\": \"USD\", \"months\": 1, \"paymentCycle\": \"MONTH\","
            + " \"paymentChannel\": \"NOT_PREPAID\", \"trackingInterval\": 10, \"maxSmsPerMonth\": 50}]}]}";

    @After
    public void clearDropIn() {
        DropInActivity.setTestResult(null);
    }

    /** The main screen, with the renewal opened by a tap on the expired tracker's row in the drawer. */
    private MainActivity openRenewal() {
        server.loadAccount(OFFER);
        server.deviceById("100002").addProperty("renewal_group", 14);
        saveLogin();
        MainActivity main = start(MainActivity.class);
        RecyclerView drawer = main.findViewById(R.id.deviceListRV);
        // The drawer lists what the home map has loaded when the menu is tapped.
        waitFor(() -> {
            click(main, R.id.menuIV);
            return drawer.getAdapter().getItemCount() == 2;
        });
        drawer.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> {
            RecyclerView plans = main.findViewById(R.id.recyclerViewPlans);
            return plans != null && plans.getAdapter().getItemCount() > 0;
        });
        return main;
    }

    private static RecyclerView groups(Activity main) {
        RecyclerView plans = main.findViewById(R.id.recyclerViewPlans);
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        plans.layout(0, 0, 1080, 4000);
        return plans;
    }

    private static RecyclerView plansOf(Activity main, int group) {
        RecyclerView inner = groups(main).getChildAt(group).findViewById(R.id.recyclerViewIntervalItems);
        inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        inner.layout(0, 0, 1080, 4000);
        return inner;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks the plan, continues in the confirmation and runs the Drop-in screen the app starts. */
    private void payFor(MainActivity main, int group, int plan) {
        plansOf(main, group).getChildAt(plan).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.leaveTV).performClick();
        runDropIn(main);
    }

    @Test
    public void renewalListsTheOfferedPlansGroupedByInterval() {
        MainActivity main = openRenewal();
        assertEquals("Renew your plan", ((TextView) main.findViewById(R.id.titleTV)).getText().toString());
        RecyclerView groups = groups(main);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.auto_location_update_every, "60s"), text(groups.getChildAt(0), R.id.titleTV));
        assertEquals(main.getString(R.string.auto_location_update_every, "10s"), text(groups.getChildAt(1), R.id.titleTV));
        RecyclerView every60 = plansOf(main, 0);
        assertEquals(2, every60.getAdapter().getItemCount());
        assertEquals("1 month", text(every60.getChildAt(0), R.id.captionTV));
        assertEquals("$19.95", text(every60.getChildAt(0), R.id.captionAmount));
        assertEquals("12 months", text(every60.getChildAt(1), R.id.captionTV));
        assertEquals("$179.40", text(every60.getChildAt(1), R.id.captionAmount));
        assertEquals("$29.95", text(plansOf(main, 1).getChildAt(0), R.id.captionAmount));
    }

    @Test
    public void dropInLeftUnpaidSendsNoPaymentAndTheTrackerStaysExpired() {
        MainActivity main = openRenewal();
        payFor(main, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests("POST", "/api/v1/accounts/100/devices/100002/paypal").isEmpty());
        assertTrue(shown(main) instanceof NewPlanDesignFragment);
        assertEquals(1, plansHeld());
    }

    @Test
    public void dropInNonceRenewsThePlanAndShowsTheSuccessScreen() {
        MainActivity main = openRenewal();
        DropInActivity.setTestResult("nonce-paid");
        payFor(main, 0, 1);
        waitFor(() -> shown(main) instanceof PaymentSuccessFragment);
        String body = server.requests("POST", "/api/v1/accounts/100/devices/100002/paypal/renew").get(0).body;
        assertTrue(body, body.contains("\"nonce\":\"nonce-paid\"") && body.contains("\"plan_id\":21"));
        assertEquals("12 months", ((TextView) main.findViewById(R.id.planTV)).getText().toString());
        assertEquals(2, plansHeld());
    }

    @Test
    public void wrongActivationCodeShowsTheCodesError() {
        server.loadAccount("{\"activation_codes\": [{\"code\": \"GOOD-CODE\", \"plan_id\": 22}]}");
        MainActivity main = openRenewal();
        main.findViewById(R.id.tvActivationCode).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.editText_input)).setText("WRONG-CODE");
        input.findViewById(R.id.button_apply).performClick();
        TextView error = input.findViewById(R.id.tvErrorDesc);
        waitFor(() -> error.getText().length() > 0);
        assertEquals(main.getString(R.string.invalid_activation_code), error.getText().toString());
        assertTrue(input.isShowing());
        assertEquals(1, plansHeld());
    }

    /** The plans the backend holds for the tracker (the expired one alone until a renewal is paid). */
    private int plansHeld() {
        return server.deviceById("100002").getAsJsonArray("plans").size();
    }
}

package com.obvoza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.fragment.wallet.WalletCashOutFragment;
import com.obvoza.android.fragment.wallet.WalletCashoutHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletDashboardActivityTest extends AppTest {

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheUsersNameAndCashOutLeadsToItsHistory() {
        saveLogin();
        WalletDashboardActivity wallet = start(WalletDashboardActivity.class);
        TextView name = wallet.findViewById(R.id.textView_userFullName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Demo User", name.getText().toString());
        assertEquals(wallet.getString(R.string.my_wallet), text(wallet.getWindow().getDecorView(), R.id.title_text));

        RecyclerView buttons = laidOut(wallet.findViewById(R.id.recyclerView_buttons));
        assertEquals("Cash out", text(buttons.getChildAt(1), R.id.textView_buttonText));
        buttons.getChildAt(1).performClick();
        waitFor(() -> wallet.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WalletCashOutFragment);
        click(wallet, R.id.button_cash_out);
        waitFor(() -> "Under Development".equals(snackbar(wallet)));

        click(wallet, R.id.button_cash_out_history);
        waitFor(() -> wallet.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WalletCashoutHistoryFragment);
        assertEquals(wallet.getString(R.string.cash_out_history), text(wallet.getWindow().getDecorView(), R.id.title_text));
        RecyclerView history = laidOut(wallet.findViewById(R.id.recyclerView_earned));
        assertEquals(4, history.getAdapter().getItemCount());
        assertEquals("July 28, 2020", text(history.getChildAt(0), R.id.textView_earningDate));
        assertTrue(server.requests("GET", "/api/v1/user").size() > 0);
    }
}

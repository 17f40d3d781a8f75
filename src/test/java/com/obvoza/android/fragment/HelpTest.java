package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.fragment.geo.GeoFAQHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTest {

    private MainActivity open(Fragment screen) {
        saveLogin();
        MainActivity main = start(MainActivity.class);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
        return main;
    }

    /** The views of every entry the list's adapter holds, bound as the list binds them. */
    private static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> listed(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) texts(row, out);
        return out;
    }

    @Test
    public void chatBotAnswersATypedQuestionAndItsFaqButtonAnswersFromTheApp() {
        server.loadAccount("{\"chat\": [{\"q\": \"faq\", \"a\": \"Frequently asked questions\","
                + " \"custom\": {\"data\": [{\"title\": \"What is GPS?\"}]}}]}");
        MainActivity main = open(new GeoChatFragment());
        RecyclerView chat = main.findViewById(R.id.recyclerView_geoChat);
        waitFor(() -> listed(chat).contains("Hello! How can I help you with your tracker?"));

        type(main, R.id.edittext_chatbox, "faq");
        click(main, R.id.button_chatbox_send);
        waitFor(() -> listed(chat).contains("Frequently asked questions"));
        assertTrue(server.requests("POST", "/").stream().anyMatch(r -> r.body.contains("\"query\":\"faq\"")));

        View faqButton = null;
        for (View row : rows(chat)) {
            RecyclerView menu = row.findViewById(R.id.recyclerView_menu);
            if (menu != null && menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0)
                faqButton = rows(menu).get(0).findViewById(R.id.button_menu);
        }
        assertEquals("What is GPS?", ((TextView) faqButton).getText().toString());
        int asked = server.requests("POST", "/").size();
        faqButton.performClick();
        waitFor(() -> listed(chat).contains(GeoFAQHelper.getFAQQuestion("What is GPS?")));
        assertFalse(server.requests("POST", "/").stream().skip(asked).anyMatch(r -> r.body.contains("What is GPS?")));
    }

    @Test
    public void bugReportBuildsTheEmailWithTheTypedText() {
        MainActivity main = open(new ReportBugFragment());
        ((Spinner) main.findViewById(R.id.issueSP)).setSelection(3);
        type(main, R.id.commentTV, "  The map stops moving after a minute  ");
        click(main, R.id.submitBT);
        Intent chooser = nextScreen(main);
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("The map stops moving after a minute", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Bug report - Speed", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

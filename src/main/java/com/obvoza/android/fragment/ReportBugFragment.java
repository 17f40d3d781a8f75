/*
 * Shows a bug-report form where the user picks an issue category from a spinner and types a
 * comment, then hands both to an email app through a send chooser. The spinner listener keeps
 * selectedIssue, which becomes the email subject. Both submit buttons check that field and the
 * trimmed comment, then log an analytics click, store false for the rating-dialog flag and fire
 * the intent. setUpSpinner runs at the end of onViewCreated because it uses the spinner field
 * bound just before.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class ReportBugFragment extends BaseFragment implements View.OnClickListener {
    private EditText commentTV;
    private Spinner spinner;
    /**
     * Email subject; the spinner listener overwrites it with an empty string for the placeholder
     * row or with this prefix plus the chosen label, so this starting value only lasts until a
     * selection is reported.
     */
    private String selectedIssue = "Bug report - ";

    /**
     * Sets the toolbar title before inflating; the cast requires the host activity to be
     * MainActivity and throws ClassCastException otherwise.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.report_a_bug), false);
        return inflater.inflate(R.layout.fragment_report_bug, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        spinner = (Spinner) view.findViewById(R.id.issueSP);
        commentTV = (EditText) view.findViewById(R.id.commentTV);
        Button submitBT = (Button) view.findViewById(R.id.submitBT);
        Button submitBT2 = (Button) view.findViewById(R.id.submitBT2);

        // An empty subject means the placeholder row is still selected; a comment of only
        // whitespace also counts as empty because it is trimmed before the check.
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIssue.equalsIgnoreCase("")) {
                    showToast("Please select your issue!");
                } else if (commentTV.getText().toString().trim().equalsIgnoreCase("")) {
                    showToast("Please type your comment!");
                } else {
                    FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Submit Bug Report");
                    // Stores false under the rating-dialog key as soon as a valid report is sent,
                    // before the email app opens.
                    baseActivity.store.setBoolean("SHOW_RATING_DIALOG", false);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    String[] emailAddress = new String[]{"feedback@vendor.example"};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, selectedIssue);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, commentTV.getText().toString().trim());
                    // The message/rfc822 type asks for apps that handle email-style messages, and
                    // createChooser lets the user pick one each time.
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                }
            }
        });

        // Same checks and intent as the first button's listener, attached to submitBT2 so either
        // button sends an identical report.
        View.OnClickListener sendingBugReport = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIssue.equalsIgnoreCase("")) {
                    showToast("Please select your issue!");
                } else if (commentTV.getText().toString().trim().equalsIgnoreCase("")) {
                    showToast("Please type your comment!");
                } else {
                    FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Submit Bug Report");
                    baseActivity.store.setBoolean("SHOW_RATING_DIALOG", false);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    String[] emailAddress = new String[]{"feedback@vendor.example"};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, selectedIssue);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, commentTV.getText().toString().trim());
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                }
            }
        };

        submitBT2.setOnClickListener(sendingBugReport);

        // Runs last so the spinner field is already bound when the adapter and listener are
        // attached.
        setUpSpinner();
    }

    private void setUpSpinner() {
        // Index 0 is a placeholder; the listener maps it to an empty subject, which both submit
        // checks reject with a toast.
        final String[] options = new String[]{"--Select option--", "Billing", "User ability", "Speed", "Accuracy", "Difficulty", "Other issue"};
        ArrayAdapter adapter = new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    selectedIssue = "";
                } else {
                    String selected = options[position];
                    // Example: choosing Speed at position 3 gives the subject "Bug report -
                    // Speed".
                    selectedIssue = "Bug report - ".concat(selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The listener is attached before the adapter, so the selection reported for the first row
        // reaches it; setSelection(0) starts the form on the placeholder.
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }
}

/*
 * Shows the terms of service page in a WebView with accept and decline buttons, and moves the user
 * on or out depending on the choice. onCreate inflates the layout, runs initUI and logs a
 * screen-name event. initUI wires the toolbar's back and close icons and both buttons to onClick,
 * and hides the buttons when the stored flag fromLegal is true, which leaves the page read-only.
 * Accepting starts PrivacyPolicyScreens and then calls exitFromApp; declining opens a dialog whose
 * only way out is its OK button, which also calls exitFromApp.
 */
package com.obvoza.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.utils.PrefStore;

import java.util.Locale;

public class TermsScreen extends BaseActivity implements View.OnClickListener {
    TextView tittleText;
    ImageView backIV;
    ImageView closeBtn;
    WebView webview;
    /**
     * Created in initUI and read there once, for the fromLegal flag.
     */
    PrefStore prefStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_screen);
        initUI();
        // Firebase Analytics...
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
    }

    @Override
    public void changeLanguage(String language_code) {
        // Any code containing "en" picks English, so "en" and "en_US" both do; every other code,
        // such as "fr", picks Spanish. A null code throws NullPointerException at contains. The
        // chosen locale is written into the current configuration and pushed back with
        // updateConfiguration, so later lookups through these resources use it.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (language_code.contains("en")) {
            conf.setLocale(new Locale("en"));
        } else {
            conf.setLocale(new Locale("es"));
        }
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void initUI() {
        Toolbar topbar = findViewById(R.id.toolbar);
        tittleText = (TextView) topbar.findViewById(R.id.title_text);
        tittleText.setText(getResources().getString(R.string.terms_and_conditions));
        // The title string is set but the view is hidden, so the toolbar shows no title text.
        tittleText.setVisibility(View.GONE);
        closeBtn = (ImageView) topbar.findViewById(R.id.closeBtn);
        backIV = (ImageView) topbar.findViewById(R.id.backIV);
        webview = (WebView) findViewById(R.id.webview);
        backIV.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        Button iacceptBtn = (Button) findViewById(R.id.iacceptBtn);
        Button ideclineBtn = (Button) findViewById(R.id.ideclineBtn);
        prefStore = new PrefStore(this);
        // With fromLegal true both buttons are GONE. Their click listeners are still attached
        // below, but hidden buttons cannot be tapped.
        if (prefStore.getBoolean("fromLegal", false)) {
            iacceptBtn.setVisibility(View.GONE);
            ideclineBtn.setVisibility(View.GONE);
        }
        findViewById(R.id.ideclineBtn).setOnClickListener(this);
        findViewById(R.id.iacceptBtn).setOnClickListener(this);
        String url = "https://vendor.example/pages/terms-of-service";
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // The base class gets every click first, before the id switch runs.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iacceptBtn:
                // Firebase Analytics...
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Accept Policy");
                Intent iAccept = new Intent(getApplicationContext(), PrivacyPolicyScreens.class);
                startActivity(iAccept);
                // The next screen is started before exitFromApp is called.
                exitFromApp();
                break;
            case R.id.ideclineBtn:
                // Firebase Analytics...
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Decline Policy");
                // Declining does not leave the screen here; the dialog's OK button does that.
                showDialog(getResources().getString(R.string.alert_message), getResources().getString(R.string.terms_dialog));

                break;
            case R.id.backIV:
                finish();
                break;
            case R.id.closeBtn:
                exitFromApp();
                break;
        }


    }

    private void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back presses and taps outside do not close the dialog. The only path out is OK, which
        // dismisses it and then calls exitFromApp.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().
                        getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        exitFromApp();
                    }
                }
        );
        builder.show();
    }

}

/*
 * Shows the privacy policy in a WebView with accept and decline buttons, or as a read-only page
 * when the stored "fromLegal" flag is set. Accepting logs the click, opens AccountScreen and calls
 * exitFromApp. Declining shows a non-cancelable notice whose only button calls exitFromApp. The
 * back icon just finishes this screen, while the close button calls exitFromApp directly.
 */
package com.obvoza.android.activity;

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

public class PrivacyPolicyScreens extends BaseActivity implements View.OnClickListener {
    boolean isTermsScreenDisplayed = false;
    ImageView closeBtn;
    PrefStore prefStore;
    WebView webview;
    ImageView  backIV;
    TextView  tittleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_screens);
        initUI();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
    }

    @Override
    public void changeLanguage(String language_code) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (language_code.contains("en"))
            configuration.setLocale(new Locale("en"));
        else
            configuration.setLocale(new Locale("es"));
        resources.updateConfiguration(configuration, displayMetrics);
    }
    /**
     * <pre>
     *     This method is used to initialize all views of Privacy Policy screen.
     * </pre>
     */
    @Override
    protected void initUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        tittleText = toolbar.findViewById(R.id.title_text);
        tittleText.setVisibility(View.GONE);
        closeBtn = toolbar.findViewById(R.id.closeBtn);
        backIV = toolbar.findViewById(R.id.backIV);
        backIV.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        Button myButton = findViewById(R.id.iacceptBtn);

        Button iDeclineBtn=findViewById(R.id.ideclineBtn);
        webview = findViewById(R.id.webview);
        prefStore=new PrefStore(this);
        // When the flag is true the page is opened for reading only, so both decision buttons are
        // hidden and only the toolbar actions remain.
        boolean isFromLegalInfo=prefStore.getBoolean("fromLegal");
        if(isFromLegalInfo)
        {
            myButton.setVisibility(View.GONE);
            iDeclineBtn.setVisibility(View.GONE);
        }
        findViewById(R.id.ideclineBtn).setOnClickListener(this);
        findViewById(R.id.iacceptBtn).setOnClickListener(this);
        // The policy page is fetched from the web each time the screen is created.
        webview.loadUrl("https://vendor.example/pages/privacy-policy");

}

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below then add this screen's own
        // navigation.
        super.onClick(view);

        switch (view.getId()){
            case R.id.backIV://Back button
                finish();
                break;
            case R.id.iacceptBtn://Accept button
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, PrivacyPolicyScreens.this.getClass(), "Click", "Accept Policy");
                startActivity(new Intent(getApplicationContext(), AccountScreen.class));
                exitFromApp();
                break;
            case R.id.ideclineBtn://Decline button
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, PrivacyPolicyScreens.this.getClass(), "Click", "Decline Policy");
                // Declining does not leave by itself: the user must confirm the notice, and
                // confirming exits.
                showDialog(getResources().getString(R.string.alert_message), getResources().getString(R.string.privacy_policy_dialog));
                break;
            case R.id.closeBtn:
                exitFromApp();
            default:
                break;
        }
    }

    /**
     * <pre>
     *     This method will be displayed dialog and exit from app.
     * </pre>
     */
    private void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Because the dialog is non-cancelable, Back or a tap outside cannot dismiss it; OK is the
        // only way out, and it exits.
        builder.setCancelable(false);
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                (dialog, id) -> {
                    dialog.dismiss();
                    exitFromApp();
                });
        builder.show();
    }
}

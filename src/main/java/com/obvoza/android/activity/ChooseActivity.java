/*
 * Opening screen. It themes itself from APP_THEME, shows the app version, and plays a looping
 * background video behind the logo and buttons. Each button logs an analytics click, then starts
 * AccountScreen or LoginActivity and finishes this screen, so back does not return here.
 */
package com.obvoza.android.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class ChooseActivity extends BaseActivity {

    private TextView text;
    private LinearLayout textView;
    private ImageView imageView;
    private LinearLayout logoLL;

    private VideoView videoView;
    private LinearLayout account_layout;
    private Button login_layout, activate_layout;
    private boolean state = false;


/*opening screen offering account creation and login*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same APP_THEME mapping as AccountScreen except that value 5 selects PinkyTheme here. As
        // there, it must run before setContentView.
        int i = store.getInt("APP_THEME", 0);
        switch (i) {
            case 1:
                setTheme(R.style.TeleAppTheme);
                break;
            case 2:
                setTheme(R.style.BlueAppTheme);
                break;
            case 3:
                setTheme(R.style.LeicaAppTheme);
                break;
            case 4:
                setTheme(R.style.BlackAppTheme);
                break;
            case 5:
                setTheme(R.style.PinkyTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_choose);
        hideKeyboard();
        text = (TextView) findViewById(R.id.text);
        textView = (LinearLayout) findViewById(R.id.textView);
        imageView = (ImageView) findViewById(R.id.imageView);
        logoLL = (LinearLayout) findViewById(R.id.logoLL);
        videoView = (VideoView) findViewById(R.id.videoView);
        account_layout = (LinearLayout) findViewById(R.id.account_layout);
        login_layout = (Button) findViewById(R.id.login_layout);
        activate_layout = (Button) findViewById(R.id.activate_layout);
        setOnClickListeners();

        // If the package lookup fails, the version text keeps its layout value and only a stack
        // trace is printed.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            text.setText(getResources().getString(R.string.version) + "  " + version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When the stored access_token reads as null, any progress dialog still showing is
        // dismissed.
        if (store.getString("access_token") == null) {
            stopProgressDialog();
        }
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the video URI is set again and playback starts over each time
        // the screen returns to the foreground.
        startVideo();
    }

    private void startVideo() {
        videoView = (VideoView) findViewById(R.id.videoView);
        // Makes the image, buttons, logo and text containers visible before playback starts.
        imageView.setVisibility(View.VISIBLE);
        account_layout.setVisibility(View.VISIBLE);
        logoLL.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        // background video bundled as a raw resource
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131820590");
        videoView.setVideoURI(uri);

        // Looping is set once preparation finishes, because the MediaPlayer is only handed over
        // then. start can be called before that, and playback begins when the player is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.start();

    }

    private void setOnClickListeners() {
        // Both buttons use this activity as their listener, so their clicks reach onClick below.
        login_layout.setOnClickListener(this);
        activate_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference; a click from any other view is ignored.
        if (view == activate_layout) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "launch_create_account", "Opening",
                    "Click", "Activate and go to “Create Account", "Startup");
            startActivity(new Intent(this, AccountScreen.class));
            finish();
        } else if (view == login_layout) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "launch_login", "Opening", "click",
                    "Login and go to “Login” screen", "Startup");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

}

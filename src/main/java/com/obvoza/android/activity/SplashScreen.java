/*
 * Launch screen that picks the app theme. When no access token is stored it plays the intro video;
 * when one is stored it shows a logo with a short progress bar. Both paths end in the same
 * routing: no token opens ChooseActivity, a token with "REMEMBERME" opens MainActivity, and
 * otherwise the stored login time decides between MainActivity and logout. The progress path runs
 * a background thread that steps a shared counter and posts UI updates through a Handler, and a
 * video error falls back to that path. onResume starts the choice, so it runs again whenever the
 * screen returns to the foreground.
 */
package com.obvoza.android.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.utils.PrefStore;

/**
 * Represents SplashScreen screen and first entry point of this application. It plays the intro
 * video or shows a progress splash, then opens the main screen or the choose screen.
 */

public class SplashScreen extends BaseActivity {
    private PrefStore prefStore;
    private LinearLayout progress_layout,logoLL;
    private RelativeLayout mainRL;
    private TextView text,worldTV;
    private View viewV;
    /**
     * Progress from 0 to 100, shared between the worker thread, which raises it, and the UI
     * runnables, which read it.
     */
    private int progressStatus = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it
     * update views on the UI thread.
     */
    private Handler handler = new Handler();
    private CountDownTimer countDownTimer;
    private boolean state = false;

    ProgressBar progressBar;
    VideoView videoView;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefStore = new PrefStore(this);
        // Must run before setContentView. Positions 0 to 5 pick a style, and any other value falls
        // back to AppTheme.
        int theme = prefStore.getInt("APP_THEME",0);

        switch (theme) {
            case 0:
                setTheme(R.style.AppTheme);
                break;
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
                break;
        }

        // When the launcher starts the app while its task already holds other activities, this
        // copy is not the task root. It therefore finishes at once, so the user returns to the
        // screens already open instead of seeing a second splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        if (!TextUtils.isEmpty(store.getString("language"))) {
            Log.i("xxx", "xxx Splash language " + store.getString("language"));
        }

         // Crash reporting is switched on at every launch, before any content is shown.
         FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_splash);

        videoView = findViewById(R.id.videoView);
        text = findViewById(R.id.text);
        worldTV = findViewById(R.id.worldTV);
        progress_layout = findViewById(R.id.progress_layout);
        logoLL = findViewById(R.id.logoLL);
        mainRL = findViewById(R.id.mainRL);
        viewV = findViewById(R.id.viewV);

        progressBar = findViewById(R.id.progressBar);
        prefStore = new PrefStore(this);
        initUI();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);

    }

    @Override
    protected void initUI() {
        // Shows the version label from resources followed by a fixed build string.
        text.setText(this.getString(R.string.version)+" 1.0.330-PROD");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A stored access token selects the progress splash; without one the intro video plays.
        if (prefStore.getString("access_token")!=null){
            showSplashScreen();
        }else {
            startVideo();
        }
    }

    /**
     * <pre>
     *     This method used to play video at the time of app launch.
     * </pre>
     */
    private void startVideo(){
        state = true;
        progress_layout.setVisibility(View.GONE);
        logoLL.setVisibility(View.GONE);
        videoView = findViewById(R.id.videoView);
        // Builds an android.resource URI so that VideoView plays the bundled raw animation from
        // the app package.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" +R.raw.logoanim);
        videoView.setVideoURI(video);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (new PrefStore(SplashScreen.this).getString("access_token") != null) {

                    // Users who chose to be remembered go straight to the main screen, with no
                    // check on how old the session is.
                    if (store.getBoolean("REMEMBERME")) {

                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else {
                        int timeInHours = 0;
                        long loginTime = 0;
                        try {
                            // A missing login time parses as 0. An unparsable one calls
                            // setNotificationToken(false) and also leaves loginTime at 0. In both
                            // cases timeInHours stays 0, so the user is sent to MainActivity.
                            loginTime = Long.parseLong(store.getString("login_time", "0"));
                        } catch (Exception e) {
                            setNotificationToken(false);
                        }
                        if (loginTime != 0) {
                            // Elapsed whole hours, truncated: a login 47.9 hours ago gives 47.
                            timeInHours = (int) ((System.currentTimeMillis() - loginTime) / (1000 * 60 * 60));
                        }

                        // 720 hours is 30 days. A login 719 hours ago still opens MainActivity,
                        // while 720 or more calls logout.
                        if(timeInHours < 720){
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        } else {
                            logout();
                        }
                    }
                } else {
                    startActivity(new Intent(SplashScreen.this, ChooseActivity.class));
                    finish();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener; routing then comes only from the progress splash.
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                showSplashScreen();
                return true;
            }
        });

        videoView.start();
    }

    /**
     * <pre>
     *     This method used to start SplashScreen if there is any user logged earlier else directed to
     *     ChooseActivity screen while user open app.
     * </pre>
     */
    private void showSplashScreen() {
        // Swaps the video for the logo, progress bar and background image.
        progress_layout.setVisibility(View.VISIBLE);
        logoLL.setVisibility(View.VISIBLE);

        progressBar.setMax(100);
        worldTV.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);

        mainRL.setBackgroundResource(R.mipmap.bg);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Ten steps of 10, with a 200 ms pause after each, so the counter reaches 100
                    // after about two seconds.
                    while (progressStatus < 100) {
                        progressStatus += 10;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads progressStatus when it runs, not when it was
                                // posted, so the bar may skip steps. Routing happens in whichever
                                // runnable first sees 100; it finishes the splash, so later ones,
                                // and all of them once the user has left it, do not route again.
                                progressBar.setProgress(progressStatus);
                                if (progressStatus >= 100 && !isFinishing()) {
                                    // Same decision as the video completion listener: a token with
                                    // REMEMBERME opens MainActivity, and otherwise the session age
                                    // is checked against 720 hours.
                                    if (prefStore.getString("access_token") != null) {

                                        if (store.getBoolean("REMEMBERME")) {

                                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                            finish();
                                        } else {
                                            int timeInHours = 0;
                                            long loginTime = 0;

                                            try {
                                                loginTime = Long.parseLong(store.getString("login_time", "0"));
                                            } catch (Exception e) {
                                                setNotificationToken(false);
                                            }

                                            if (loginTime != 0) {
                                                timeInHours = (int) ((System.currentTimeMillis() - loginTime) / (1000 * 60 * 60));
                                            }

                                            if(timeInHours < 720){
                                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                                finish();
                                            } else {
                                                logout();
                                            }
                                        }
                                    } else {
                                        // With no token, the progress views are hidden before
                                        // ChooseActivity opens.
                                        progress_layout.setVisibility(View.GONE);
                                        startActivity(new Intent(getApplicationContext(), ChooseActivity.class));
                                        finish();
                                    }
                                }
                            }
                        });

                        try {
                            // An interrupt only cuts this pause short; the loop goes on with the
                            // next step.
                            Thread.sleep(200);           // Sleep for 200 milliseconds.
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

    /**
     * Clicks need no handling on this screen.
     */
    @Override
    public void onClick(View view) {

    }
}

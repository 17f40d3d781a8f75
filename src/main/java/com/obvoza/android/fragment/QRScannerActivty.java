/*
 * Hosts a camera QR scanner that, on the first successful decode, publishes the decoded text and
 * closes itself. The scanner is built in onCreate; onResume and onPause start and release the
 * camera preview. Tapping the view also restarts the preview. Destroying the activity releases the
 * scanner and logs a back-navigation analytics event.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.util.Log;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class QRScannerActivty extends BaseActivity {
    private CodeScanner mCodeScanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_qr_scanner);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
        try {
            CodeScannerView scannerView = findViewById(R.id.scanner_view);
            mCodeScanner = new CodeScanner(this, scannerView);
            // The decode result is handed to the UI thread before any fields, stored flags or
            // navigation are touched.
            mCodeScanner.setDecodeCallback(result -> {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scannedValue = result.getText();
                        // The text is kept both in the inherited field and in a static field of
                        // AddTrackerAccountFragment, so it outlives this activity once
                        // onBackPressed closes it.
                        AddTrackerAccountFragment.qrValue = result.getText();
                        // Sets the stored "isScanningOpen" flag to true just before the activity
                        // closes.
                        store.setBoolean("isScanningOpen", true);
                        onBackPressed();
                    }
                });
            });
            scannerView.setOnClickListener(view -> {
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics,
                        getClass(),"Click","Scan Now");
                mCodeScanner.startPreview();
            });
        } catch (Exception e) {
            Log.e("Scanning Error:", e + "");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The preview restarts on every resume, because onPause released the camera.
        mCodeScanner.startPreview();
    }

    @Override
    public void onPause() {
        // Resources are released before super.onPause, so the camera is freed while the activity
        // is still pausing.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mCodeScanner.releaseResources();
        super.onDestroy();
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "back_scan_qr_code",
                "QR Code Camera", "click",
                "Back button and go to “Activate a device” screen",
                "Activate a device");
    }


    @Override
    protected void initUI() {

    }
}

/*
 * Runs a camera code scanner and hands the first decoded text back to the previous screen. The
 * text is stored in the activity's scannedValue field and the screen closes with a back press, so
 * code that reads scannedValue after returning sees the result. Camera preview follows the
 * lifecycle: it starts in onResume and is released in onPause and onDestroy.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class QRScannerFragment extends BaseFragment{
    private CodeScanner mCodeScanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_scanner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        try {
            CodeScannerView scannerView = view.findViewById(R.id.scanner_view);
            mCodeScanner = new CodeScanner(baseActivity, scannerView);
            // The decode result is posted to the UI thread before it touches the activity and pops
            // the fragment.
            mCodeScanner.setDecodeCallback(result -> baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("QRCodeScanner", result.getText());
                    baseActivity.scannedValue =  result.getText();
                    baseActivity.onBackPressed();
                }
            }));
            // A tap on the scanner view logs a Scan Now analytics event and calls startPreview
            // again.
            scannerView.setOnClickListener(view1 -> {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Scan Now");
                mCodeScanner.startPreview();
            });
        } catch (Exception e) {
            Log.e("Scanning Error:", "" + e);
        }
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    public void onPause() {
        // Releasing in onPause frees the camera whenever the screen leaves the foreground;
        // onResume starts the preview again.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mCodeScanner.releaseResources();
        super.onDestroy();
        // Logged on destroy, so it fires both when the user backs out and after a successful scan.
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "back_scan_qr_code",
                "QR Code Camera", "click",
                "Back button and go to \u201cActivate a device\u201d screen", "Activate a device");
    }
}

/*
 * Shows a camera scanner and hands the first decoded text back to the calling screen as a result
 * extra under QR_VALUE_KEY, then finishes. The scanner is built in onCreate, its preview starts in
 * onResume and it is released in onPause and onDestroy. Back presses are flagged so that onDestroy
 * can log an analytics event.
 */
package com.obvoza.android.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.obvoza.android.R
import com.obvoza.android.base.BaseActivity
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider

class QRScannerActivity : BaseActivity() {
    /**
     * Stays null if setup in onCreate throws, so the safe calls in the lifecycle methods then do
     * nothing.
     */
    private var mCodeScanner: CodeScanner? = null
    /**
     * Set only by onBackPressed and read in onDestroy. A finish after a decode leaves it false.
     */
    private var mBackPressed = false

    override fun initUI() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_qr_scanner)
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this)
        try {
            val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
            val activity: QRScannerActivity = this
            mCodeScanner = CodeScanner(this, scannerView)
            // The decoded text goes into a new Intent with RESULT_OK, and the activity closes at
            // once.
            mCodeScanner?.decodeCallback = DecodeCallback { result ->
                Intent().apply {
                    putExtra(QR_VALUE_KEY, result.getText())
                    activity.setResult(RESULT_OK, this)
                }
                activity.finish()
            }
            // A tap logs a click event and starts the preview again.
            scannerView.setOnClickListener {
                FirebaseAnalyticsEventLogProvider.logEventString(
                    mFirebaseAnalytics,
                    javaClass,
                    "Click",
                    "Scan Now"
                )
                mCodeScanner?.startPreview()
            }
        } catch (e: Exception) {
            // Setup errors are only logged, so the screen stays open without a working scanner.
            Log.e("Scanning Error:", "" + e)
        }
    }

    override fun onResume() {
        super.onResume()
        mCodeScanner?.startPreview()
    }

    override fun onPause() {
        // The scanner is released on every pause, and onResume starts the preview again when the
        // screen returns.
        mCodeScanner?.releaseResources()
        super.onPause()
    }

    override fun onBackPressed() {
        mBackPressed = true
        super.onBackPressed()
    }

    override fun onDestroy() {
        mCodeScanner?.releaseResources()
        super.onDestroy()
        // Only a back-press exit logs this event; a finish after a decode does not.
        if (mBackPressed) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(
                mFirebaseAnalytics,
                "back_scan_qr_code",
                "QR Code Camera",
                "click",
                "Back button and go to “Activate a device” screen",
                "Activate a device"
            )
        }
    }

    companion object {
        const val QR_VALUE_KEY = "qr_value_key"
    }
}

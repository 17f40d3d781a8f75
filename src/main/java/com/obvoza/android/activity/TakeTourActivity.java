/*
 * Tour screen that inflates its layout, logs the screen view and registers this activity as the
 * click listener for its two text items, its start button and its skip label. Clicks go to the
 * inherited onClick, and initUI does nothing.
 */
package com.obvoza.android.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class TakeTourActivity extends BaseActivity {
    private Button startBT;
    private TextView skip_1,vTV,v1TV;
    private ImageView bgIV;

    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_tour);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
        vTV=findViewById(R.id.v);
        vTV.setOnClickListener(this);
        bgIV=findViewById(R.id.bgIV);
        v1TV=findViewById(R.id.v1);
        v1TV.setOnClickListener(this);
        startBT = findViewById(R.id.startBT);
        startBT.setOnClickListener(this);
        skip_1 = findViewById(R.id.skip_1);
        skip_1.setOnClickListener(this);
    }

    @Override
    protected void initUI() {

    }
}

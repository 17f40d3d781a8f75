/*
 * Shows a Google Street View static image for a coordinate passed in the intent. Picasso loads it
 * into an ImageView over a background tinted by theme. A progress dialog and a "no image" label
 * cover the load: the dialog stops on success or failure, and the label stays visible unless the
 * image arrives. The back icon returns to the previous screen, and onDestroy logs the exit.
 */
package com.obvoza.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.utils.PrefStore;

public class StreetViewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIV, imageView;
    private double lat, lng;
    private TextView noTV;
    private PrefStore store;
    private RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
        // Each stored theme position picks a translucent background colour. Positions 1 and 4
        // share the same colour, and unknown values use the green one.
        rl = (RelativeLayout) findViewById(R.id.rl);
        store = new PrefStore(this);
        int themePosition = store.getInt("APP_THEME",0);
        switch (themePosition) {
            case 0:
                rl.setBackgroundResource(R.color.greenAlpha);
                break;
            case 1:
                rl.setBackgroundResource(R.color.teleAlpha);
                break;
            case 2:
                rl.setBackgroundResource(R.color.blueAlpha);
                break;
            case 3:
                rl.setBackgroundResource(R.color.leicaAlpha);
                break;
            case 4:
                rl.setBackgroundResource(R.color.teleAlpha);
                break;
            case 5:
                rl.setBackgroundResource(R.color.jungleGreenAlpha);
                break;
            default:
                rl.setBackgroundResource(R.color.greenAlpha);
                break;
        }

        // Both coordinates are read only when "LAT" is present; without it lat and lng stay 0.0,
        // and that point is requested.
        if (getIntent().hasExtra("LAT")) {
            lat = getIntent().getDoubleExtra("LAT", 0);
            lng = getIntent().getDoubleExtra("LNG", 0);
        }
        backIV = findViewById(R.id.backIV);
        noTV = findViewById(R.id.noTV);
        imageView = findViewById(R.id.imageView);
        backIV.setOnClickListener(this);
        startProgressDialog();
        // The label is shown before loading, so a slow or failed request still tells the user
        // there is no image.
        noTV.setVisibility(View.VISIBLE);
        // The coordinates are appended as decimal text: for example, 40.4 and -3.7 become
        // "40.4,-3.7". Size, field of view, heading and pitch are fixed.
        Picasso.get().load("https://maps.googleapis.com/maps/api/streetview?size=400x640&location="
                + lat + "," + lng
                + "&fov=80&heading=70&pitch=0&key="
                + "YOUR_GOOGLE_MAPS_API_KEY").into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                stopProgressDialog();
                noTV.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                stopProgressDialog();
                noTV.setVisibility(View.VISIBLE);
            }
        });
        Bundle params = new Bundle();
        params.putString("screenName", getClass().getSimpleName());
        mFirebaseAnalytics.logEvent("select_content", params);
    }

    @Override
    protected void initUI() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, including a configuration change, not only when the back
        // arrow is used.
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_main_map_street_view", "Street View", "Click", "Back arrow. Exits streetview");
    }

    @Override
    public void onClick(View v) {
        if (v == backIV) {
            super.onBackPressed();
        }
    }
}

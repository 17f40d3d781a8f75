/*
 * Shows the drawable whose resource id arrives in the image extra, or R.drawable.ads if it is
 * absent, loaded through Picasso.
 */
package com.obvoza.android.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;

public class AdsScreen extends BaseActivity {
    private ImageView mImageViewAds;
    private int image = R.drawable.ads;
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting RESULT_OK at start means the caller receives it however the screen is closed,
        // including by back.
        setResult(RESULT_OK);
        setContentView(R.layout.activity_ads);
        initView();
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    protected void initUI() {

    }

    private void initView() {
        mImageViewAds = findViewById(R.id.imageView_ads);
        image = getIntent().getIntExtra("image", R.drawable.ads);
        Picasso.get().load(image).into(mImageViewAds);
    }
}

package com.obvoza.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.squareup.picasso.Picasso;

/**
 * The main screen after log-in. It hosts the screens of the app in R.id.content_frame under its
 * toolbar, with a drawer that lists the account's trackers and the app's other screens.
 */
public class MainActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleTV, rightTitleTV;
    private ImageView logoIV, backIV, menuIV;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyAppTheme();
        setContentView(R.layout.activity_main);
        initUI();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
    }

    @Override
    protected void initUI() {
        toolbar = findViewById(R.id.toolbar);
        titleTV = findViewById(R.id.title_text);
        rightTitleTV = findViewById(R.id.right_title_text);
        logoIV = findViewById(R.id.logoIV);
        backIV = findViewById(R.id.backIV);
        menuIV = findViewById(R.id.menuIV);
        drawerLayout = findViewById(R.id.drawer_layout);
        backIV.setOnClickListener(this);
        menuIV.setOnClickListener(this);
        findViewById(R.id.logoutTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backIV) {
            onBackPressed();
        } else if (id == R.id.menuIV) {
            drawerLayout.openDrawer(findViewById(R.id.drawer_menu));
        } else if (id == R.id.logoutTV) {
            drawerLayout.closeDrawers();
            logout();
        }
    }

    // ------------------------------------------------------------------ toolbar

    /** Shows the title (the logo when it is empty); withBack shows the back arrow instead of the menu. */
    public void setTitleToolBar(String title, boolean withBack) {
        showToolbar();
        titleTV.setText(title);
        titleTV.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        logoIV.setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        backIV.setVisibility(withBack ? View.VISIBLE : View.GONE);
        menuIV.setVisibility(withBack ? View.GONE : View.VISIBLE);
        rightTitleTV.setVisibility(View.GONE);
    }

    public void setTitleToolBar(String title, boolean withBack, boolean withMenu) {
        setTitleToolBar(title, withBack);
        menuIV.setVisibility(withMenu ? View.VISIBLE : View.GONE);
    }

    public void setTitleToolBar(int color) {
        titleTV.setTextColor(color);
    }

    public void setupScreenToolBar(String title, boolean withBack) {
        setTitleToolBar(title, withBack);
    }

    public void hideToolbarLogo(boolean hide) {
        logoIV.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setToolbarDrawableLogo(int color) {
        toolbar.setBackgroundColor(color);
        logoIV.setVisibility(View.VISIBLE);
    }

    public void setToolbarMipmapLogo() {
        logoIV.setImageResource(R.mipmap.ic_launcher);
        logoIV.setVisibility(View.VISIBLE);
    }

    public void setToolbarBg(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void showToolbarRightTitle(boolean show, String title) {
        rightTitleTV.setText(title);
        rightTitleTV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBackIconColor(int drawable) {
        backIV.setImageResource(drawable);
    }

    /** A tracker's screen: its name as the title, with the back arrow. */
    public void setCrossToolbarDEV(Device2 device) {
        setTitleToolBar(device.getDevice_name(), true);
    }

    public void setCrossToolbarLocDEV2(Device2 device) {
        setTitleToolBar(device.getDevice_name(), true);
    }

    public void setCrossToolbarLocBackDEV(Device2 device) {
        setTitleToolBar(device.getDevice_name(), true);
    }

    public void setCrossToolbarLocBack(Device2 device) {
        setTitleToolBar(device.getDevice_name(), true);
    }

    /** The tracker's photo, else the app's tracker icon. */
    public void setDeviceIconOnToolbar(Device2 device, CircularImageView imageView) {
        if (!TextUtils.isEmpty(device.getIcon_url())) {
            Picasso.get().load(device.getIcon_url()).placeholder(R.drawable.ic_tracker).into(imageView);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tracker));
        }
    }
}

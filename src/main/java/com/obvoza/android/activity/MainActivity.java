package com.obvoza.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.obvoza.android.R;
import com.obvoza.android.adapters.DeviceListAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.ble.DeviceScanFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.BluetoothDevicesFragment;
import com.obvoza.android.fragment.BluetoothLeashFragment;
import com.obvoza.android.fragment.DeviceSettingsFragment;
import com.obvoza.android.fragment.DeviceTypesFragment;
import com.obvoza.android.fragment.FindMyPhoneFragment;
import com.obvoza.android.fragment.HelpFragment;
import com.obvoza.android.fragment.HomeFragment;
import com.obvoza.android.fragment.LegalAndPrivacy;
import com.obvoza.android.fragment.MyAccountFragment;
import com.obvoza.android.fragment.NewPlanDesignFragment;
import com.obvoza.android.fragment.PhoneListFragment;
import com.obvoza.android.fragment.ReportBugFragment;
import com.obvoza.android.fragment.fota.FotaDeviceListFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.presenter.GetMdashboard;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after log-in. It hosts the screens of the app in R.id.content_frame under its
 * toolbar, with a drawer that lists the account's trackers and the app's other screens.
 */
public class MainActivity extends BaseActivity implements GetMdashboard {

    /** Back-stack name of the home map; PaymentSuccessFragment and the add-tracker flow pop to it. */
    private static final String HOME_TAG = "homedashboard";
    private static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";

    private Toolbar toolbar;
    private TextView titleTV, rightTitleTV;
    private ImageView logoIV, backIV, menuIV;
    private DrawerLayout drawerLayout;
    private final ArrayList<Device2> drawerDevices = new ArrayList<>();
    private DeviceListAdapter deviceListAdapter;

    /** A push that arrives while the app is in front (sent by the push services in this app). */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPushText(intent.getStringExtra(PUSH_RECEIVE_EVENT));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyAppTheme();
        setContentView(R.layout.activity_main);
        initUI();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this);
        if (savedInstanceState == null) {
            gotoHomeFragment();
        }
        showPushFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPushFromIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(PUSH_RECEIVE_EVENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(pushReceiver);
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
        // The screens' option menus (the home map's update, chase mode and more) show on the toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backIV.setOnClickListener(this);
        menuIV.setOnClickListener(this);
        findViewById(R.id.logoutTV).setOnClickListener(this);
        for (int id : new int[]{R.id.addDeviceTV, R.id.myAccountTV, R.id.helpTV, R.id.walletTV, R.id.firmwareUpdateTV,
                R.id.bluetoothLeashTV, R.id.proximityTV, R.id.nearbyDevicesTV, R.id.findMyPhoneTV,
                R.id.phoneListTV, R.id.reportBugTV, R.id.legalPrivacyTV}) {
            findViewById(id).setOnClickListener(this);
        }
        RecyclerView deviceListRV = findViewById(R.id.deviceListRV);
        deviceListRV.setLayoutManager(new LinearLayoutManager(this));
        deviceListAdapter = new DeviceListAdapter(this, drawerDevices);
        deviceListRV.setAdapter(deviceListAdapter);
        // The list the home map loaded last; it is refreshed again by getDevicesList.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                showDashboardDevices();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backIV) {
            onBackPressed();
        } else if (id == R.id.menuIV) {
            showDashboardDevices();
            drawerLayout.openDrawer(GravityCompat.START, false);
        } else if (id == R.id.logoutTV) {
            closeDrawer();
            logout();
        } else if (id == R.id.addDeviceTV) {
            openScreen(new DeviceTypesFragment(), "addNewFlow");  // the add-tracker flow ends by popping that entry
        } else if (id == R.id.myAccountTV) {
            openScreen(new MyAccountFragment());
        } else if (id == R.id.helpTV) {
            openScreen(new HelpFragment());
        } else if (id == R.id.walletTV) {
            closeDrawer();
            startActivity(new Intent(this, WalletDashboardActivity.class));
        } else if (id == R.id.firmwareUpdateTV) {
            openScreen(new FotaDeviceListFragment(new ArrayList<>(drawerDevices)));
        } else if (id == R.id.bluetoothLeashTV) {
            openScreen(new BluetoothLeashFragment());
        } else if (id == R.id.proximityTV) {
            openScreen(new BluetoothDevicesFragment());
        } else if (id == R.id.nearbyDevicesTV) {
            openScreen(new DeviceScanFragment());
        } else if (id == R.id.findMyPhoneTV) {
            openScreen(new FindMyPhoneFragment(new ArrayList<>(drawerDevices)));
        } else if (id == R.id.phoneListTV) {
            openScreen(new PhoneListFragment());
        } else if (id == R.id.reportBugTV) {
            openScreen(new ReportBugFragment());
        } else if (id == R.id.legalPrivacyTV) {
            openScreen(new LegalAndPrivacy());
        }
    }

    // ------------------------------------------------------------------ navigation

    /** Shows the home map alone: the back stack is emptied and a new HomeFragment added under "homedashboard". */
    public void gotoHomeFragment() {
        closeDrawer();
        DismissServerSnackBar();
        FragmentManager manager = getSupportFragmentManager();
        if (!manager.isStateSaved()) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        manager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .addToBackStack(HOME_TAG).replace(R.id.content_frame, new HomeFragment(this))
                .commitAllowingStateLoss();
    }

    /** The home map with this tracker selected (the map shows the stored current device). */
    public void gotoHome2(Device2 device) {
        store.saveString("currentDeviceId", String.valueOf(device.getDevice_id()));
        store.saveString("currentDeviceName", device.getDevice_name());
        gotoHomeFragment();
    }

    /** The tracker's settings, opened as the home map opens them. */
    public void gotoHomeSetting(Device2 device) {
        DeviceSettingsFragment deviceSettingsFragment = new DeviceSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        deviceSettingsFragment.setArguments(bundle);
        openScreen(deviceSettingsFragment);
    }

    public void gotoHomeSetting2(Device2 device) {
        gotoHomeSetting(device);
    }

    /** Plan renewal for the tracker, opened as the home map opens it for an expired plan. */
    public void gotoRenewPlanFragment(String deviceId) {
        NewPlanDesignFragment fragment = new NewPlanDesignFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_ID", deviceId);
        bundle.putBoolean("RENEW_PLAN", true);
        fragment.setArguments(bundle);
        closeDrawer();
        DismissServerSnackBar();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    /** The firmware update screen for this tracker. */
    public void showUpdate4gFirmware(Device2 device) {
        ArrayList<Device2> devices = new ArrayList<>();
        devices.add(device);
        openScreen(new FotaDeviceListFragment(devices));
    }

    /** Asks for the phone's location, which the map uses to show and zoom to the phone. */
    public void locationRequest() {
        checkSelfPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionCallback() {
                    @Override
                    public void permGranted() {
                    }

                    @Override
                    public void permDenied() {
                        showSnackBar(getString(R.string.feature_will_not_work_when_you_denied_permissions));
                    }
                });
    }

    /**
     * Closes the drawer, else goes back one screen; with only the home map left the app is left,
     * and with no screen left (the back stack popped past the home map) the home map is shown.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        manager.executePendingTransactions();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else if (manager.findFragmentById(R.id.content_frame) instanceof HomeFragment) {
            finish();
        } else {
            gotoHomeFragment();
        }
    }

    /** Closes the drawer at once (the screen under it changes or the user asked to close it). */
    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    /** Replaces the shown screen, keeping it on the back stack. */
    private void openScreen(Fragment fragment) {
        openScreen(fragment, null);
    }

    private void openScreen(Fragment fragment, String backStackName) {
        closeDrawer();
        DismissServerSnackBar();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out).addToBackStack(backStackName)
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    // ------------------------------------------------------------------ trackers (from the home map)

    @Override
    public void getDevicesList(List<Device2> deviceList) {
        showDrawerDevices(deviceList);
    }

    @Override
    public void getStatusResponse(SomitomoStatusModel somitomoStatusModel, boolean isLeica) {
    }

    /** The list the home map loaded last (the activity's dashboard). */
    private void showDashboardDevices() {
        if (mDashboard2 != null && mDashboard2.getDevices() != null) {
            showDrawerDevices(mDashboard2.getDevices());
        }
    }

    private void showDrawerDevices(List<Device2> devices) {
        if (devices == drawerDevices) return;
        drawerDevices.clear();
        if (devices != null) drawerDevices.addAll(devices);
        deviceListAdapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------ pushes

    /** A push that opened this screen: Pushwoosh's (PUSH_RECEIVE_EVENT) or a notification's text (message). */
    private void showPushFromIntent(Intent intent) {
        if (intent == null) return;
        showPushText(intent.getStringExtra(PUSH_RECEIVE_EVENT));
        showPushText(intent.getStringExtra("message"));
    }

    /** Shows the push's text: the "title" of a push's data, or the text itself. */
    private void showPushText(String push) {
        if (TextUtils.isEmpty(push)) return;
        String text = push;
        if (push.trim().startsWith("{")) {
            try {
                text = new JSONObject(push).optString("title", push);
            } catch (JSONException e) {
                text = push;
            }
        }
        showSnackBar(text);
    }

    // ------------------------------------------------------------------ toolbar

    /**
     * Shows the title (the logo when it is empty); withMenu (the home map) shows the drawer icon,
     * any other screen the back arrow.
     */
    public void setTitleToolBar(String title, boolean withMenu) {
        showToolbar();
        titleTV.setText(title);
        titleTV.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        logoIV.setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        backIV.setVisibility(withMenu ? View.GONE : View.VISIBLE);
        menuIV.setVisibility(withMenu ? View.VISIBLE : View.GONE);
        rightTitleTV.setVisibility(View.GONE);
    }

    public void setTitleToolBar(String title, boolean home, boolean withMenu) {
        setTitleToolBar(title, home);
        menuIV.setVisibility(withMenu ? View.VISIBLE : View.GONE);
    }

    public void setTitleToolBar(int color) {
        titleTV.setTextColor(color);
    }

    public void setupScreenToolBar(String title, boolean withBack) {
        setTitleToolBar(title, !withBack);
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

    /** The home map with a tracker chosen: its name as the title, with the drawer icon. */
    public void setCrossToolbarDEV(Device2 device) {
        setTitleToolBar(device.getDevice_name(), true);
    }

    public void setCrossToolbarLocDEV2(Device2 device) {
        setTitleToolBar(device.getDevice_name(), true);
    }

    /** A tracker's screen opened from the home map (history, zones): its name, with the back arrow. */
    public void setCrossToolbarLocBackDEV(Device2 device) {
        setTitleToolBar(device.getDevice_name(), false);
    }

    public void setCrossToolbarLocBack(Device2 device) {
        setTitleToolBar(device.getDevice_name(), false);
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

/*
 * Shows a device's location-update interval choices under a full tracking tab and a battery saver
 * tab, and saves the choice to the server. Settings come first from the fragment arguments, then
 * from getDeviceSettings, whose reply feeds initFullMode to build the interval rows from the
 * device features and setFullModeValues to mark the saved one. Tapping a row only records
 * selectedPosition; a save button runs updateList, which chains a tracking_mode update and a
 * scheduled_sleep update, in an order that depends on whether the off row was chosen, and ends
 * with a reload. The fields interval_value, interval_trackingMeasurement, selectedPosition and
 * settingData are shared by these callbacks and rewritten by several of them. The battery saver
 * tab hosts a ViewPager2 of sub pages, and both tab positions live in baseActivity.store until
 * onDestroy resets them.
 */
package com.obvoza.android.fragment.trackingmode;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.BatteryModesTabPagerAdapter;
import com.obvoza.android.adapters.TrackingIntervalAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.fragment.DeviceSettingsFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.TrackingIntervalModel;
import com.obvoza.android.utils.ClickSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingModeFragment extends BaseFragment {

    /**
     * Settings record id from the SETTINGS_ID argument; it goes into the id field of both request
     * bodies and is passed to both retrofit calls.
     */
    private String settings_id;
    /**
     * Tracker name and id from the arguments; the name is sent as device_name and also prefixes
     * the SLEEP_MODE and NIGHT_MODE store keys written in getValues.
     */
    private String input_tracker_name;
    private String input_tracker_id;
    private LinearLayout instructionLayout;
    /**
     * Interval rows shown by the adapter. initFullMode clears and refills this same list, and
     * entry 0 is always the turn-off row with value 0.
     */
    private ArrayList<TrackingIntervalModel> fullMode = new ArrayList<>();
    private boolean isFullMode = true;
    /**
     * Device feature flag and minimal seconds interval that decide which rows initFullMode builds;
     * the minimal interval stays -1 when no settings arrived in the arguments.
     */
    private boolean tracking_seconds = false;
    /**
     * Current sample rate, read together with interval_trackingMeasurement; 0 is the off row's
     * value. updateList, getValues and getDeviceSettings all overwrite it, so its value depends on
     * the last of them to run.
     */
    private int interval_value = 0;
    private int minimal_tracking_interval_for_second = -1;
    private ImageView imageView_expandBatterySaverInfo, imageView_automationUpdatesInfo, imageView_hibernationInfo;
    private TextView textView_expandBatterySaverInfo, textView_title, textView_info, textView_batteryTypeDescription;
    private LinearLayout linearLayout_preserveBatLife, linearLayout_batteryLife, linearLayout_hibernationReadMoreText;
    /**
     * tabs is the two-tab main strip; tabLayout is the battery-mode sub strip tied to viewPager.
     */
    private TabLayout tabLayout, tabs;
    /**
     * Two save buttons with identical behaviour; both are relabelled with the chosen row's name.
     */
    private Button button_save, button_save2;
    private boolean isFullModeEnabled, isBatteryModeEnabled;
    private String timeValue, dateValue;
    private Device2 device;
    private RecyclerView recyclerView_modes;
    private TrackingIntervalAdapter adapter;
    private ConstraintLayout constraintLayout_fullmode, constraintLayout_batteryModes;
    BatteryModesTabPagerAdapter collectionPagerAdapter;
    ViewPager2 viewPager;
    /**
     * Latest settings; replaced on each successful getDeviceSettings, and its trackingMeasurment
     * is rewritten by initFullMode.
     */
    private SettingData settingData;
    private int sleepTimeHH = 0, sleepTimeMM = 0, awakeTimeHH = 0;
    private String formattedDate = "";
    private String formattedTime = "";
    /**
     * Unit of interval_value; rows built here use minutes or seconds, and setFullModeValues
     * compares it case-insensitively.
     */
    private String interval_trackingMeasurement = "minutes";
    /**
     * Index into fullMode of the row to save; -1 until a row is tapped or matched, and a save with
     * -1 sends nothing because updateList matches no index.
     */
    private int selectedPosition = -1;

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar(getString(R.string.tracking_modes), false);
        return inflater.inflate(R.layout.fragment_tracking_mode, container, false);
    }


    /**
     * Reads the arguments, styles and fills the main tabs, wires the views, builds the rows and
     * adapter, starts the first load and then sets up the battery pager. The tab listener and the
     * battery-life link act on views found later in this method.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.transparent));
        ((MainActivity) baseActivity).setTitleToolBar(getString(R.string.tracking_modes), false, false);

        // Without arguments every field keeps its default and the rows are built for a
        // minutes-only device until getDeviceSettings answers.
        if (getArguments() != null) {
            device = getArguments().getParcelable("device");
            settingData = getArguments().getParcelable("SETTINGS");
            settings_id = getArguments().getString("SETTINGS_ID", "");
            input_tracker_name = getArguments().getString("TRACKER_NAME", "");
            input_tracker_id = getArguments().getString("TRACKER_ID", "");
            // device is dereferenced here, so a caller passing SETTINGS must also pass device;
            // battery mode counts as enabled only when scheduled_sleep exists and its enable flag
            // is true.
            if (settingData != null) {
                interval_value = settingData.preferences.trackingMode.sampleRate;
                tracking_seconds = device.getFeatures().getTracking_seconds();
                minimal_tracking_interval_for_second = device.getFeatures().minimal_tracking_interval_for_second;
                isBatteryModeEnabled = settingData.preferences.scheduled_sleep != null && settingData.preferences.scheduled_sleep.enable;
                interval_trackingMeasurement = settingData.preferences.trackingMode.trackingMeasurment;
            }
        }

        tabs = view.findViewById(R.id.tabs);

        // The strip background follows the stored APP_THEME from 0 to 5; cases 1 and 4 share a
        // color, unknown values fall back to case 0's color, and the indicator is white in every
        // case.
        switch (baseActivity.store.getInt("APP_THEME", 0)) {
            case 0:
                tabs.setBackgroundResource(R.color.greenAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 1:
                tabs.setBackgroundResource(R.color.teleAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 2:
                tabs.setBackgroundResource(R.color.blueAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 3:
                tabs.setBackgroundResource(R.color.leicaAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 4:
                tabs.setBackgroundResource(R.color.teleAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 5:
                tabs.setBackgroundResource(R.color.jungleGreenAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            default:
                tabs.setBackgroundResource(R.color.greenAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
        }

        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first child of the TabLayout holds one view per tab, so after each addTab its j-th
        // child is the new tab's view.
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);

        String[] mTabsName = {baseActivity.getString(R.string.full_tracking_mode), baseActivity.getString(R.string.battery_saver_mode)};

        for (int j = 0; j < mTabsName.length; j++) {
            TabLayout.Tab tab = tabs.newTab();
            tabs.addTab(tab.setText(mTabsName[j]));
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            // Assumes the tab view's second child is its text view; a different internal layout
            // would make this cast throw.
            AppCompatTextView tabTextView = (AppCompatTextView) (vgTab.getChildAt(1));
            tabTextView.setTypeface(Typeface.createFromAsset(baseActivity.getAssets(), "fonts/vodafone_rg_r.ttf"), Typeface.NORMAL);
            tabTextView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparent));
        }

        // Registered after both tabs are added, so the automatic selection of the first added tab
        // does not reach it; it uses views looked up further down, which are set by the time a
        // user or onResume selects a tab.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored so onResume can restore the main tab; onDestroy resets it to 0.
                baseActivity.store.setInt("TRACKING_MODE_SELECTED_MAIN_TAB", tab.getPosition());
                // Position 0 shows the interval list and save buttons and reloads settings through
                // getDeviceSettings; position 1 hides them and shows the battery-mode pager with
                // its sub tabs.
                if (tab.getPosition() == 0) {
                    instructionLayout.setVisibility(View.VISIBLE);
                    textView_title.setVisibility(View.VISIBLE);
                    isFullMode = true;
                    textView_title.setText(baseActivity.getString(R.string.automatic_update_options));
                    button_save.setVisibility(View.VISIBLE);
                    button_save2.setVisibility(View.VISIBLE);
                    recyclerView_modes.setVisibility(View.VISIBLE);
                    constraintLayout_fullmode.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.view_divider2).setVisibility(View.VISIBLE);
                    constraintLayout_batteryModes.setVisibility(View.GONE);
                    // Hands the current rows back to the adapter before the reload below rebuilds
                    // and re-marks them.
                    adapter.setList(fullMode);
                    adapter.notifyDataSetChanged();
                    getDeviceSettings();
                    tabLayout.setVisibility(View.GONE);

                } else {
                    button_save.setVisibility(View.GONE);
                    button_save2.setVisibility(View.GONE);
                    instructionLayout.setVisibility(View.GONE);
                    textView_title.setVisibility(View.GONE);
                    isFullMode = false;
                    tabLayout.setVisibility(View.VISIBLE);
                    textView_title.setText(baseActivity.getString(R.string.battery_saver_mode_options));
                    recyclerView_modes.setVisibility(View.GONE);
                    constraintLayout_fullmode.setVisibility(View.GONE);
                    constraintLayout_batteryModes.setVisibility(View.VISIBLE);
                    constraintLayout_batteryModes.invalidate();
                    view.findViewById(R.id.view_divider2).setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        instructionLayout = view.findViewById(R.id.instructionLayout);
        textView_title = view.findViewById(R.id.textView_title);
        textView_batteryTypeDescription = view.findViewById(R.id.textView_batteryTypeDescription);

        recyclerView_modes = view.findViewById(R.id.recyclerView_modes);
        imageView_expandBatterySaverInfo = view.findViewById(R.id.imageView_expandBatterySaverInfo);
        imageView_automationUpdatesInfo = view.findViewById(R.id.imageView_automationUpdatesInfo);
        imageView_hibernationInfo = view.findViewById(R.id.imageView_hibernationInfo);
        textView_expandBatterySaverInfo = view.findViewById(R.id.textView_expandBatterySaverInfo);
        constraintLayout_fullmode = view.findViewById(R.id.constraintLayout_batteryModes);

        constraintLayout_batteryModes = view.findViewById(R.id.constraintLayout_batteryModes);

        linearLayout_batteryLife = view.findViewById(R.id.linearLayout_batteryLife);
        linearLayout_preserveBatLife = view.findViewById(R.id.linearLayout_preserveBatLife);
        linearLayout_hibernationReadMoreText = view.findViewById(R.id.linearLayout_hibernationReadMoreText);

        button_save = view.findViewById(R.id.button_save);
        button_save2 = view.findViewById(R.id.button_save2);

        view.findViewById(R.id.linearLayout_expandBatterySaverInfo).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_automationUpdatesInfo).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_hibernationInfo).setOnClickListener(this);
        view.findViewById(R.id.button_save).setOnClickListener(this);
        view.findViewById(R.id.button_save2).setOnClickListener(this);

        // Rows must exist before the adapter is built on the same list; here they reflect only the
        // arguments, and getDeviceSettings rebuilds them once the server answers.
        initFullMode();

        // A tap only records the index, moves the selected flag and relabels both save buttons;
        // nothing is sent until a save button is pressed. For example, index 3 of the minutes-only
        // list is the 5-minute row.
        adapter = new TrackingIntervalAdapter(baseActivity, fullMode, new ClickTrackingModeListener() {
            @Override
            public void onClick(int index) {
                selectedPosition = index;
                clearSelection(index);
                button_save.setText("Save & " + fullMode.get(index).name);
                button_save2.setText("Save & " + fullMode.get(index).name);
            }
        });
        recyclerView_modes.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        recyclerView_modes.setItemAnimator(new DefaultItemAnimator());
        recyclerView_modes.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // First server load; its callback rebuilds fullMode and marks the saved interval.
        getDeviceSettings();

        // The battery pager is built with the settingData available now, which is the arguments'
        // object, since the request above completes later.
        setupBatteryModeTabs(view);

        TextView batteryLifeLabel = view.findViewById(R.id.textView_batteryLife);
        batteryLifeLabel.setMovementMethod(LinkMovementMethod.getInstance());
        // Links in the battery-life text become clickable; a link whose url contains # selects the
        // battery saver tab at index 1.
        batteryLifeLabel.setText(createClickableSpans((Spanned) batteryLifeLabel.getText(), new ClickSpan.OnClickListener() {
            @Override
            public void onClick(String url) {
                if (url.contains("#")) {
                    TabLayout.Tab tab = tabs.getTabAt(1);
                    if (tab != null)
                        tab.select();
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reselecting the tab that is already selected goes to onTabReselected, which does
        // nothing, so a stored 0 does not start another load; a stored 1 switches to the battery
        // view.
        TabLayout.Tab tab = tabs.getTabAt(baseActivity.store.getInt("TRACKING_MODE_SELECTED_MAIN_TAB"));
        if (tab != null)
            tab.select();

        tabLayout.setScrollPosition(baseActivity.store.getInt("TRACKING_MODE_SELECTED_MAIN_TAB"), 0, true);
        // Restores the battery sub page stored by the page change callback.
        viewPager.setCurrentItem(baseActivity.store.getInt("TRACKING_MODE_SELECTED_SUB_TAB"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting both stored positions makes a new instance of this screen open on the first
        // main and sub tab.
        baseActivity.store.setInt("TRACKING_MODE_SELECTED_MAIN_TAB", 0);
        baseActivity.store.setInt("TRACKING_MODE_SELECTED_SUB_TAB", 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both save buttons save the row at selectedPosition. Each info header toggles its text
        // block between visible and gone, showing the plus icon when collapsed and minus when
        // expanded.
        switch (v.getId()) {
            case R.id.button_save:
            case R.id.button_save2:
                updateList(selectedPosition, fullMode);
                break;
            case R.id.linearLayout_automationUpdatesInfo:
                if (linearLayout_preserveBatLife.getVisibility() == View.VISIBLE) {
                    linearLayout_preserveBatLife.setVisibility(View.GONE);
                    imageView_automationUpdatesInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_preserveBatLife.setVisibility(View.VISIBLE);
                    imageView_automationUpdatesInfo.setImageResource(R.drawable.minus);
                }
                break;
            case R.id.linearLayout_expandBatterySaverInfo:
                if (linearLayout_batteryLife.getVisibility() == View.VISIBLE) {
                    linearLayout_batteryLife.setVisibility(View.GONE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_batteryLife.setVisibility(View.VISIBLE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.minus);
                }
                break;
            case R.id.linearLayout_hibernationInfo:
                if (linearLayout_hibernationReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_hibernationReadMoreText.setVisibility(View.GONE);
                    imageView_hibernationInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_hibernationReadMoreText.setVisibility(View.VISIBLE);
                    imageView_hibernationInfo.setImageResource(R.drawable.minus);
                }
                break;
        }
    }

    /**
     * Marks exactly the row at position and clears the rest; a position outside fullMode leaves no
     * row selected. Items are changed in place, so each set writes back the same object.
     */
    private void clearSelection(int position) {
        for (int i = 0; i < fullMode.size(); i++) {
            TrackingIntervalModel item = fullMode.get(i);
            if (item.selected) {
                item.selected = false;
                fullMode.set(i, item);
            }
            if (position == i) {
                item.selected = true;
                fullMode.set(i, item);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the chosen row by chaining two settings updates. For index 0, the off row, it sends
     * the scheduled_sleep body first, then a tracking_mode body with the stored SELECTED_FULL_MODE
     * value 0, then reloads; for any other index it sends tracking_mode first, then
     * scheduled_sleep with enable false, then reloads. Example: index 2 in the minutes-only list
     * sets interval_value 2 and unit minutes and stores SELECTED_FULL_MODE 2.
     */
    private void updateList(int index, ArrayList<TrackingIntervalModel> list) {

        // Starts from the saved values, so an index matching no row leaves them as the server last
        // sent them.
        if (settingData != null) {
            interval_value = settingData.preferences.trackingMode.sampleRate;
            interval_trackingMeasurement = settingData.preferences.trackingMode.trackingMeasurment;
            isBatteryModeEnabled = settingData.preferences.scheduled_sleep != null && settingData.preferences.scheduled_sleep.enable;
        }
        for (int i = 0; i < list.size(); i++) {
            TrackingIntervalModel item = list.get(i);
            if (item.selected) {
                item.selected = false;
                list.set(i, item);
            }
            if (index == i) {
                // The chosen row's rate and unit replace the saved ones; saveFullModeTracking
                // sends interval_value as sample_rate.
                interval_value = list.get(i).value;
                interval_trackingMeasurement = list.get(i).type;
                item.selected = true;
                list.set(i, item);
                if (index == 0) {
                    baseActivity.store.setInt("SELECTED_BATTERY_MODE", 0);
                    baseActivity.store.setBoolean("IS_BATTERY_MODE_ENABLED", false);
                    baseActivity.store.setInt("SELECTED_FULL_MODE", 0);
                    // getValues resets interval_value from settingData, so the follow-up
                    // tracking_mode request reads its 0 back from the SELECTED_FULL_MODE value
                    // stored just above.
                    saveBatteryModeTracking(false, true);
                } else {
                    baseActivity.store.setInt("SELECTED_FULL_MODE", item.value);
                    baseActivity.store.setBoolean("IS_BATTERY_MODE_ENABLED", false);
                    saveFullModeTracking(false, true, list.get(i));
                }
            }
        }
        // Called from onClick, list is fullMode itself, so this assignment keeps the same list.
        fullMode = list;
        adapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the rows from the device feature fields and rewrites settingData's
     * trackingMeasurment to the unit of the list's smallest step. Entry 0 is the off row with
     * value 0 and the current unit, so a saved rate of 0 matches it whatever unit was saved.
     * Example: tracking_seconds false and minimal 15 give 11 rows: off, 15 and 30 seconds, then 1,
     * 2, 5, 10 and 30 minutes, and the hour rows stored as 60, 120 and 240 minutes.
     */
    private void initFullMode() {

        fullMode.clear();
        fullMode.add(new TrackingIntervalModel(getString(R.string.turn_off_automatic_updates), "", 0, interval_trackingMeasurement));

        // && binds tighter than ||, so this is the minutes-only case for a device without
        // tracking_seconds whose minimal interval is 0 or unset at -1.
        if (!tracking_seconds && minimal_tracking_interval_for_second == 0 || !tracking_seconds && minimal_tracking_interval_for_second == -1) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "minutes";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));

        } else if (tracking_seconds) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_seconds), "", 5, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_15_seconds), "", 15, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_seconds), "", 30, "seconds"));

            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));

        } else if (minimal_tracking_interval_for_second == 5) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_seconds), "", 5, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_15_seconds), "", 15, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_seconds), "", 30, "seconds"));

            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));

        } else if (minimal_tracking_interval_for_second == 15) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_15_seconds), "", 15, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_seconds), "", 30, "seconds"));

            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));

        } else if (minimal_tracking_interval_for_second == 30) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_seconds), "", 30, "seconds"));

            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));

        } else if (minimal_tracking_interval_for_second == 60) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "minutes";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));

        } else {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "minutes";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));

        }

    }

    /**
     * Sends a tracking_mode update with id, device_name, device_id and preferences.tracking_mode
     * holding sample_rate, samples_per_report 1 and tracking_measurment. On success
     * refreshSettings triggers a reload and updateBatteryModeAlso follows with a scheduled_sleep
     * update whose enable is false. item is read only when selectedPosition is not 0.
     */
    public void saveFullModeTracking(boolean refreshSettings, boolean updateBatteryModeAlso, TrackingIntervalModel item) {
        baseActivity.startProgressDialog();
        try {

            JsonObject input = new JsonObject();
            input.addProperty("id", settings_id);
            input.addProperty("device_name", input_tracker_name);
            input.addProperty("device_id", input_tracker_id);

            JsonObject preferences = new JsonObject();
            JsonObject trackingMode = new JsonObject();

            // Copies the rate into the static DeviceSettingsFragment.spinner_item_minutes before
            // the request is sent, so that copy changes even if the request later fails.
            DeviceSettingsFragment.spinner_item_minutes = interval_value;
            trackingMode.addProperty("sample_rate", interval_value);
            trackingMode.addProperty("samples_per_report", 1);
            // The off row always goes out as minutes; other rows map any type containing minute to
            // minutes and everything else to seconds, so a 15-second row sends seconds.
            if (selectedPosition == 0) {
                trackingMode.addProperty("tracking_measurment", "minutes");
            } else {
                if (item.type.contains("minute")) {
                    trackingMode.addProperty("tracking_measurment", "minutes");
                } else {
                    trackingMode.addProperty("tracking_measurment", "seconds");
                }
            }

            input.add("preferences", preferences);
            preferences.add("tracking_mode", trackingMode);

            Log.i("xxx", "xxx fullMode " + new Gson().toJson(input));

            baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"),
                    settings_id, input
            ).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    int code = response.code();
                    log("updateSettings" + String.valueOf(response.body()));
                    // The callbacks below run only for a successful status; otherwise the server
                    // error message is shown.
                    if (!response.isSuccessful()) {
                        showMessage(baseActivity.getString(R.string.server_error), 2000);
                        return;
                    }
                    // refreshSettings is true when this call follows the battery update and closes
                    // the chain with a reload; updateBatteryModeAlso is true when this call starts
                    // the chain.
                    if (refreshSettings) {
                        getDeviceSettings();
                    }

                    if (updateBatteryModeAlso) {
                        saveBatteryModeTracking(false, false);
                    }

                    // HibernateFragment's static adapter and clearSelection(0) are used only when
                    // that adapter has been set.
                    if (HibernateFragment.adapter != null) {
                        HibernateFragment.clearSelection(0);
                        HibernateFragment.adapter.notifyDataSetChanged();
                    }
                    showMessage(baseActivity.getString(R.string.saved_successfully), 2000);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();

                    // Retry repeats the same call with the same arguments, so a retried step keeps
                    // its place in the chain.
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            saveFullModeTracking(refreshSettings, updateBatteryModeAlso, item);
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Any exception while building or enqueueing closes the progress dialog opened above.
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Marks the row whose value and unit match the saved rate, compared as text such as 5 seconds,
     * so 5 seconds and 5 minutes stay distinct. A qualifying scheduled sleep moves the mark to the
     * off row while selectedPosition keeps the matched index. With no match the off row is marked
     * and selectedPosition keeps its previous value.
     */
    private void setFullModeValues() {

        long sleep_mins = 0;
        long sleep_seconds = 0;

        if (settingData != null && settingData.preferences != null && settingData.preferences.scheduled_sleep != null) {
            sleep_mins = settingData.preferences.scheduled_sleep.sleep / 60;
            sleep_seconds = settingData.preferences.scheduled_sleep.sleep % 60;
        }
        boolean isSelectedSet = false;
        for (int k = 0; k < fullMode.size(); k++) {
            TrackingIntervalModel item = fullMode.get(k);
            if (item != null) {
                if ((interval_value + " " + interval_trackingMeasurement)
                        .equalsIgnoreCase(item.value + " " + item.type)) {
                    selectedPosition = k;
                    isSelectedSet = true;
                    item.selected = true;
                    // Any matched row other than the off row counts as full mode enabled.
                    isFullModeEnabled = interval_value != 0;
                    // sleep / 60 is integer division: sleep 150 gives 2, so a saved rate of 0 or 2
                    // sets IS_BATTERY_MODE_ENABLED true and marks the off row; sleep 90 gives 1
                    // and keeps the matched row marked.
                    if (sleep_mins >= 2 && (interval_value == 0 || interval_value == 2)) {
                        baseActivity.store.setBoolean("IS_BATTERY_MODE_ENABLED", true);
                        item.selected = false;
                        TrackingIntervalModel item2 = fullMode.get(0);
                        item2.selected = true;
                        fullMode.set(0, item2);
                    } else {
                        baseActivity.store.setBoolean("IS_BATTERY_MODE_ENABLED", false);
                        fullMode.set(k, item);
                        isSelectedSet = true;
                    }
                    Log.i("xxx", "xxx Selected " + item.value + " spinner_item_minutes " + interval_value +
                            " index " + k + " type=" + item.type);
                    button_save.setText(baseActivity.getString(R.string.save) + " & " + item.name);
                    button_save2.setText(baseActivity.getString(R.string.save) + " & " + item.name);
                } else {
                    item.selected = false;
                    fullMode.set(k, item);
                }
            }
        }
        // initFullMode, which runs just before this method, always adds the off row, so get(0) has
        // an element here.
        if (!isSelectedSet) {
            TrackingIntervalModel item2 = fullMode.get(0);
            item2.selected = true;
            fullMode.set(0, item2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the device's settings, then rebuilds and marks the rows. Only status 200 changes
     * state; 401 shows a not-authorised message and calls setNotificationToken(false), and other
     * statuses only close the progress dialog. Runs at start, when the first main tab is selected
     * and at the end of each save chain.
     */
    private void getDeviceSettings() {

        baseActivity.startProgressDialog();

        baseActivity.retrofitClient.getDeviceSettings(
                baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                settings_id
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();
                try {
                    int code = response.code();
                    if (code == 200) {
                        // The body is turned to text and parsed by org.json before Gson maps it
                        // onto SettingData; any exception here, including a missing preferences or
                        // trackingMode, is caught below and leaves the previous rows and values.
                        JSONObject jsonObject = new JSONObject(response.body() != null ? response.body().toString() : null);

                        // Read json
                        Gson gson = new Gson();
                        settingData = gson.fromJson(String.valueOf(jsonObject), SettingData.class);
                        interval_value = settingData.preferences.trackingMode.sampleRate;
                        interval_trackingMeasurement = settingData.preferences.trackingMode.trackingMeasurment;
                        // Order matters: initFullMode puts the new unit on the off row, and
                        // setFullModeValues matches against these fresh rows.
                        initFullMode();
                        setFullModeValues();

                    } else if (code == 401) {
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry restarts the whole load.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getDeviceSettings();
                    }
                });
            }
        });
    }

    /**
     * Tap callback passed to TrackingIntervalAdapter; the fragment's implementation treats
     * position as an index into fullMode.
     */
    public interface ClickTrackingModeListener {
        void onClick(int position);
    }

    /**
     * Sets up the battery-mode ViewPager2 and its tab strip. Swiping is disabled, so pages change
     * through the tabs or code; titles come from the pager adapter's tabTitles, and each page
     * change is stored as the sub tab for onResume.
     */
    private void setupBatteryModeTabs(View view) {
        viewPager = view.findViewById(R.id.pager);
        viewPager.setUserInputEnabled(false);

        tabLayout = view.findViewById(R.id.tab_layout);
        // Pages receive the device, settings object and settings id known at this point.
        collectionPagerAdapter = new BatteryModesTabPagerAdapter(baseActivity, getLifecycle(), device, settingData, settings_id);
        collectionPagerAdapter.baseActivity = baseActivity;
        viewPager.setAdapter(collectionPagerAdapter);
        collectionPagerAdapter.notifyDataSetChanged();

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        String tabsName[] = {"Hibernate", "Timer", "Scheduler"};

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {

                        View tabView = LayoutInflater.from(baseActivity).inflate(R.layout.item_tab, null, false);
                        TextView txtTab = tabView.findViewById(R.id.textView_tabTitle);
                        txtTab.setText(collectionPagerAdapter.tabTitles[position]);
                        FrameLayout frameLayout = new FrameLayout(baseActivity);
                        frameLayout.addView(tabView);
                        tab.setCustomView(tabView);
                    }
                });
        // attach links the strip to the pager and creates one tab per adapter item, each given the
        // custom title view above.
        tabLayoutMediator.attach();

        ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                baseActivity.store.setInt("TRACKING_MODE_SELECTED_SUB_TAB", position);
            }
        };
        viewPager.registerOnPageChangeCallback(callback);
    }

    /**
     * The Date holds the current instant; the UTC calendar affects only its calendar fields, not
     * the returned value.
     */
    private Date getUtcTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return calendar.getTime();
    }

    /**
     * Builds the scheduled_sleep update body. It also refreshes interval_value, the unit and the
     * isBatteryModeEnabled field from settingData, and stores SLEEP_MODE true and NIGHT_MODE false
     * keyed by the tracker name. settingData is read below even when the null check fails; without
     * a scheduled_sleep only the enable flag is sent.
     */
    private JsonObject getValues(boolean isBatteryModeEnabled) {
        JsonObject input = new JsonObject();

        input.addProperty("id", settings_id);
        JsonObject preferences = new JsonObject();
        JsonObject scheduledSleep = new JsonObject();

        baseActivity.store.setBoolean(input_tracker_name + "SLEEP_MODE", true);
        baseActivity.store.setBoolean(input_tracker_name + "NIGHT_MODE", false);

        // enable comes from the parameter, which shadows the field of the same name updated just
        // below.
        scheduledSleep.addProperty("enable", isBatteryModeEnabled);
        if (settingData != null) {
            interval_value = settingData.preferences.trackingMode.sampleRate;
            interval_trackingMeasurement = settingData.preferences.trackingMode.trackingMeasurment;
            this.isBatteryModeEnabled = settingData.preferences.scheduled_sleep != null && settingData.preferences.scheduled_sleep.enable;
        }
        // Gson's JsonObject keeps the references, so the values added below are still sent.
        input.add("preferences", preferences);
        preferences.add("scheduled_sleep", scheduledSleep);
        if (settingData.preferences.scheduled_sleep == null) return input;
        // start is multiplied by 1000L, so the milliseconds are computed as a long before
        // formatting.
        String date = baseActivity.getDate(settingData.preferences.scheduled_sleep.start * 1000L, "MM/dd/yy");
        String time = baseActivity.getDate(settingData.preferences.scheduled_sleep.start * 1000L, "hh:mm a");
        // A start of 0 or a null formatting result falls back to formattedDate, and the time below
        // to formattedTime; dateValue and timeValue stay in fields and are not added to the body.
        if (date != null && settingData.preferences.scheduled_sleep.start != 0)
            dateValue = date;
        else
            dateValue = formattedDate;

        if (time != null && settingData.preferences.scheduled_sleep.start != 0)
            timeValue = time;
        else
            timeValue = formattedTime;

        // Sends sleep plus awake, e.g. sleep 120 and awake 5 give 125.
        scheduledSleep.addProperty("wakeup_every_x_minutes",
                settingData.preferences.scheduled_sleep.sleep + settingData.preferences.scheduled_sleep.awake);

        return input;
    }

    /**
     * Sends the scheduled_sleep update from getValues and continues on status 200 only. With
     * is2MinutesSetForBatteryModeButton true it restores interval_value from SELECTED_FULL_MODE
     * and sends the tracking_mode update for the row at selectedPosition with a reload; otherwise
     * it reloads settings directly. Other statuses only close the dialog.
     */
    private void saveBatteryModeTracking(boolean isBatteryModeEnabled, boolean is2MinutesSetForBatteryModeButton) {
        baseActivity.startProgressDialog();
        try {
            // getValues runs inside the try before anything is sent, so an exception while
            // building the body closes the dialog and no request goes out.
            baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"),
                    settings_id, getValues(isBatteryModeEnabled)).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 200) {
                        log("updateSettings" + String.valueOf(response.body()));

                        if (is2MinutesSetForBatteryModeButton) {
                            // SELECTED_FULL_MODE was stored by updateList; this undoes the reset
                            // getValues made from settingData.
                            interval_value = baseActivity.store.getInt("SELECTED_FULL_MODE");
                            Log.i("xxx", "xxx last set minutes " + interval_value);
                            // On the path from updateList selectedPosition is 0, so item's type is
                            // not read and the rate goes out as minutes.
                            saveFullModeTracking(true, false, fullMode.get(selectedPosition));
                        } else {
                            getDeviceSettings();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();

                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            saveBatteryModeTracking(isBatteryModeEnabled, is2MinutesSetForBatteryModeButton);
                        }
                    });
                }
            });

        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }
}

/*
 * Shows a list of battery-saver tracking intervals for one tracker, preselects the row that
 * matches the tracker's saved scheduled-sleep settings, and saves the user's choice to the server.
 * Settings arrive as fragment arguments in onViewCreated. onResume then rebuilds the shared static
 * row list and adapter, and setBatteryModeValues maps the saved sleep-plus-awake minutes to a row.
 * A save button passes the selected row to updateList: row 0 turns scheduled sleep off, and any
 * other row turns it on with that row's interval, after which a 200 reply triggers a fresh
 * settings fetch that is applied again. Turning a row on also opens a warning dialog whose
 * Continue button sends a second update that sets the tracking sample rate to 2 minutes.
 */
package com.obvoza.android.fragment.trackingmode;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.TrackingIntervalAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.TrackingIntervalModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses baseActivity, the message helpers and the click dispatch from BaseFragment, since each
 * clickable view registers this fragment as its listener. The host activity must be a
 * MainActivity, because onViewCreated casts to it.
 */
public class HibernateFragment extends BaseFragment {

    // controls
    private TextView textView_info;
    private ImageView imageView_expandBatterySaverInfo;
    private ImageView imageView_automationUpdatesInfo;
    private ImageView imageView_hibernationInfo;
    private LinearLayout linearLayout_saveModeReadMoreText;
    private LinearLayout linearLayout_batteryAutomationUpdatesReadMoreText;
    private LinearLayout linearLayout_hibernationReadMoreText;
    private RecyclerView recyclerView_hibernate;
    private Button button_save;
    private Button button_save2;

    /**
     * Filled by setBatteryModeValues with the scheduled sleep start as MM/dd/yy and hh:mm a text,
     * or with a near-future fallback.
     */
    private String dateValue;
    private String timeValue;
    /**
     * Starts as the saved tracking sample rate. A successful battery-mode save sets it to 2, and
     * saveFullModeTracking sends whatever it holds as sample_rate.
     */
    private int spinner_item_minutes = 0;
    private String formattedDate = "";
    private String formattedTime = "";
    /**
     * The combined date and time text passed through convertToMilli, kept as a string.
     */
    private String dateee = "";

    // flag
    private boolean isFullModeEnabled;
    /**
     * Follows scheduled_sleep.enable from the latest settings, but updateList changes it before
     * the server replies and restoreBatteryModeFlags sets it back on a rejected or failing save.
     */
    private boolean isBatteryModeEnabled;

    // param
    private Device2 device;
    private SettingData settingData;
    private String settings_id;
    private String input_tracker_name, input_tracker_id;

    /**
     * These defaults are replaced whenever setBatteryModeValues sees a scheduled_sleep block.
     * After that, sleepTimeHH and sleepTimeMM split sleep plus awake into hours and remainder
     * minutes, and awakeTimeHH and awakeTimeMM split awake the same way.
     */
    private int sleepTimeHH = 11;
    private int sleepTimeMM = 55;
    private int awakeTimeHH = 0;
    private int awakeTimeMM = 5;
    /**
     * Total minutes. For a matched interval they come from convertToMinutes on the whole hours and
     * on 0:05. Otherwise they keep the raw sleep plus awake and awake values.
     */
    private int sleepp = 0;
    private int awakee = 0;
    private int sleeppp = 355;
    private int awakeee = 5;
    private int selectReadMorePosition = 0;
    /**
     * Static so that the static clearSelection can refresh it. It is replaced on each onResume and
     * cleared in onDestroyView only when it still belongs to this fragment's list.
     */
    public static TrackingIntervalAdapter adapter;
    /**
     * Shared by all instances and rebuilt from scratch on each onResume. Index 0 is the turn-off
     * row, and indices 1 to 7 are the intervals that the switch in setBatteryModeValues selects by
     * position.
     */
    private static ArrayList<TrackingIntervalModel> batteryMode = new ArrayList<>();
    /**
     * Set by a tap in the list or to the row selected from the settings. Both save buttons send
     * this value to updateList.
     */
    private int selectedPosition = -1;

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them. Every
     * input comes through the arguments bundle instead.
     */
    public HibernateFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_battery_hibernate, container, false);
    }

    @Override
    public void onDestroyView() {
        // The identity check keeps a newer instance's adapter, already attached to another list,
        // from being cleared by this fragment's teardown.
        if (recyclerView_hibernate != null && adapter == recyclerView_hibernate.getAdapter()) {
            adapter = null;
        }
        super.onDestroyView();
    }


    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.transparent));
        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.tracking_modes), false, false);

        // Without arguments, device, settingData and settings_id stay null. Every later request
        // would then go out without a settings id, and setBatteryModeValues would do nothing.
        if (getArguments() != null) {
            device = getArguments().getParcelable("device");
            settingData = getArguments().getParcelable("SETTINGS");
            settings_id = getArguments().getString("SETTINGS_ID", "");

            if (settingData != null) {
                // Assumes preferences and trackingMode are present whenever the settings object
                // is.
                spinner_item_minutes = settingData.preferences.trackingMode.sampleRate;
                // Gives the initial flag that onResume checks to rename row 0. A missing
                // scheduled_sleep block counts as disabled.
                isBatteryModeEnabled = settingData.preferences.scheduled_sleep != null && settingData.preferences.scheduled_sleep.enable;
            }
        }

        textView_info = view.findViewById(R.id.textView_info);
        imageView_expandBatterySaverInfo = view.findViewById(R.id.imageView_expandBatterySaverInfo);
        imageView_automationUpdatesInfo = view.findViewById(R.id.imageView_automationUpdatesInfo);
        imageView_hibernationInfo = view.findViewById(R.id.imageView_hibernationInfo);
        linearLayout_saveModeReadMoreText = view.findViewById(R.id.linearLayout_saveModeReadMoreText);
        linearLayout_batteryAutomationUpdatesReadMoreText = view.findViewById(R.id.linearLayout_batteryAutomationUpdatesReadMoreText);
        linearLayout_hibernationReadMoreText = view.findViewById(R.id.linearLayout_hibernationReadMoreText);
        recyclerView_hibernate = view.findViewById(R.id.recyclerView_hibernate);

        // All three headers and both save buttons are dispatched through onClick below.
        view.findViewById(R.id.linearLayout_expandBatterySaverInfo).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_automationUpdatesInfo).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_hibernationInfo).setOnClickListener(this);

        button_save = view.findViewById(R.id.button_save);
        button_save2 = view.findViewById(R.id.button_save2);
        button_save.setOnClickListener(this);
        button_save2.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is built here rather than in onViewCreated, so each return to the screen resets
        // the rows and reapplies the current settingData.
        initBatterySaverMode();

        // With battery saving on, row 0 is relabelled from the turn-off text to the full tracking
        // mode text, and the adapter is redrawn. The button captions set during
        // initBatterySaverMode still carry the old row name.
        if (isBatteryModeEnabled) {
            TrackingIntervalModel trackingIntervalModel = batteryMode.get(0);
            trackingIntervalModel.name = baseActivity.getString(R.string.full_tracking_mode);
            trackingIntervalModel.description = baseActivity.getString(R.string.restore_tracker_to_receive_normal_automatic_updates);
            batteryMode.set(0, trackingIntervalModel);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows must exist before the adapter is created. The adapter and the buttons must exist before
     * setBatteryModeValues, because setSelectedBatteryOption redraws the adapter and sets the
     * button captions.
     */
    private void initBatterySaverMode() {
        batteryMode.clear();
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.turn_off_battery_save_mode), getString(R.string.restore_tracker_to_receive_normal_automatic_updates), 0, 0, 0, 0, 0));
        // Keep this order aligned with the switch in setBatteryModeValues: 2, 3, 4, 6, 8, 12 and
        // 24 hours map to indices 1 to 7. Inserting or reordering rows would preselect the wrong
        // interval.
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), baseActivity.getString(R.string.days_battery_life_12_to_15), 120, 0, 1320, 2, 0));
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_3_hours), baseActivity.getString(R.string.days_battery_life_15_to_18), 180, 0, 1260, 3, 0));
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), baseActivity.getString(R.string.days_battery_life_18_to_22), 240, 0, 1200, 4, 0));
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_6_hours), baseActivity.getString(R.string.days_battery_life_22_to_26), 360, 0, 1080, 6, 0));
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_8_hours), baseActivity.getString(R.string.days_battery_life_26_to_30), 480, 0, 960, 8, 0));
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_12_hours), baseActivity.getString(R.string.days_battery_life_50_to_60), 720, 0, 720, 12, 0));
        batteryMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_24_hours), baseActivity.getString(R.string.days_battery_life_75_to_90), 1440, 0, 0, 24, 0));

        adapter = new TrackingIntervalAdapter(baseActivity, batteryMode, new TrackingModeFragment.ClickTrackingModeListener() {
            @Override
            public void onClick(int position) {

                // The row's sleepTimeHH is stored as SELECTED_BATTERY_MODE on the tap itself,
                // before any save. A later failed save does not undo it.
                baseActivity.store.setInt("SELECTED_BATTERY_MODE", batteryMode.get(position).sleepTimeHH);

                selectedPosition = position;
                // Only the tapped row keeps selected set to true. The position is also remembered
                // for the save buttons.
                HibernateFragment.clearSelection(position);
                button_save.setText(HibernateFragment.this.baseActivity.getString(R.string.save) + " & " + batteryMode.get(position).name);
                button_save2.setText(HibernateFragment.this.baseActivity.getString(R.string.save) + " & " + batteryMode.get(position).name);
            }
        });
        // A vertical linear layout gives one interval per row.
        recyclerView_hibernate.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        recyclerView_hibernate.setItemAnimator(new DefaultItemAnimator());
        recyclerView_hibernate.setAdapter(adapter);
        // Preselects the saved interval. This does nothing when settingData or its scheduled_sleep
        // block is null, and selectedPosition then keeps its previous value.
        setBatteryModeValues(settingData);
    }

    /**
     * Updates the store flag and isBatteryModeEnabled before the request, so the screen reflects
     * the choice at once. The save callbacks revert them when the server rejects the update or the
     * call throws.
     */
    private void updateList(int poss) {
        if (poss == 0) {
            baseActivity.store.setBoolean("IS_BATTERY_MODE_ENABLED", false);
            isBatteryModeEnabled = false;
            // Turning scheduled sleep off sends enable false and skips the warning dialog, so a
            // 200 reply just shows the saved message.
            saveBatteryModeTracking(poss, false, false);
        } else {
            baseActivity.store.setBoolean("IS_BATTERY_MODE_ENABLED", true);
            isBatteryModeEnabled = true;
            // A position of -1, when nothing was ever selected, makes batteryMode.get throw inside
            // getValues. The catch in saveBatteryModeTracking then restores the flags and shows
            // the error.
            saveBatteryModeTracking(poss, true, true);
        }
    }

    /**
     * Rebuilds the flag from the last fetched settings, not from the list, so the store matches
     * what the server last reported.
     */
    private void restoreBatteryModeFlags() {
        isBatteryModeEnabled = settingData != null && settingData.preferences.scheduled_sleep != null && settingData.preferences.scheduled_sleep.enable;
        baseActivity.store.setBoolean("IS_BATTERY_MODE_ENABLED", isBatteryModeEnabled);
    }


    /**
     * Static because it only touches the static list and adapter. The adapter must be non-null
     * when this runs.
     */
    public static void clearSelection(int poss) {
        for (int ii = 0; ii < batteryMode.size(); ii++) {
            TrackingIntervalModel trackingIntervalModel = batteryMode.get(ii);
            trackingIntervalModel.selected = false;
            batteryMode.set(ii, trackingIntervalModel);
            if (poss == ii) {
                trackingIntervalModel.selected = true;
                batteryMode.set(ii, trackingIntervalModel);
            }
        }
        // One full redraw is enough because the selected flags of every row may have changed.
        adapter.notifyDataSetChanged();
    }


    /**
     * The returned Date is an instant five minutes ahead of now. Calendar zones do not change the
     * instant, so the text it later produces depends on the formatter's zone.
     */
    private Date getUtcTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.MINUTE, 5);
        return calendar.getTime();
    }

    /**
     * Also runs after every settings fetch, so it must leave the list, buttons and fields
     * consistent with the given settings. Nothing changes when the settings or their
     * scheduled_sleep block are null.
     */
    public void setBatteryModeValues(SettingData fetchSetting) {
        if (fetchSetting != null) {
            if (fetchSetting.preferences.scheduled_sleep != null) {
                isBatteryModeEnabled = fetchSetting.preferences.scheduled_sleep.enable;

                // Either a disabled schedule or a stored false flag resets SELECTED_BATTERY_MODE
                // to 0, the turn-off row's value.
                if (!isBatteryModeEnabled) {
                    baseActivity.store.setInt("SELECTED_BATTERY_MODE", 0);
                }

                if (!baseActivity.store.getBoolean("IS_BATTERY_MODE_ENABLED")) {
                    baseActivity.store.setInt("SELECTED_BATTERY_MODE", 0);
                }

                Date currentDate = Calendar.getInstance().getTime();
                // The fallback date is now plus 5 minutes, while the fallback time is now plus 10
                // minutes. Near an hour or day boundary, the two can describe different moments.
                formattedDate = new SimpleDateFormat("MM/dd/yy").format(getUtcTime());
                Date newDateObject = new Date(System.currentTimeMillis() + 1000 * 60 * 10L);
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a");
                formattedTime = simpleTimeFormat.format(newDateObject);

                // start is in seconds, so it is scaled to milliseconds before formatting.
                String getSelectedDate = baseActivity.getDate((fetchSetting.preferences.scheduled_sleep.start * 1000L), "MM/dd/yy");
                String getSelectedTime = baseActivity.getDate((fetchSetting.preferences.scheduled_sleep.start * 1000L), "hh:mm a");

                // A start of 0 means no scheduled start, and the fallback is used even when
                // formatting succeeded.
                if (getSelectedDate != null && fetchSetting.preferences.scheduled_sleep.start != 0) {
                    dateValue = getSelectedDate;
                } else {
                    dateValue = formattedDate;
                }

                if (getSelectedTime != null && fetchSetting.preferences.scheduled_sleep.start != 0) {
                    timeValue = getSelectedTime;
                } else {
                    timeValue = formattedTime;
                }

                timeValue = timeValue.trim();
                // timeValue is trimmed so convertToMilli gets exactly one space between the date
                // and the time.
                dateee = String.valueOf(baseActivity.convertToMilli(dateValue.concat(" ").concat(timeValue)));

                // Integer division keeps whole hours. For example, sleep 115 and awake 5 give 120
                // minutes, hence 2 hours and 0 minutes. Sleep 170 and awake 5 give 175 minutes,
                // hence 2 hours and 55 minutes, which still selects the 2-hour row.
                long sleepHours = ((fetchSetting.preferences.scheduled_sleep.sleep + fetchSetting.preferences.scheduled_sleep.awake) / 60);
                long sleepMinutes = ((fetchSetting.preferences.scheduled_sleep.sleep + fetchSetting.preferences.scheduled_sleep.awake) % 60);
                sleepp = (int) (fetchSetting.preferences.scheduled_sleep.sleep + fetchSetting.preferences.scheduled_sleep.awake);
                awakee = (int) (fetchSetting.preferences.scheduled_sleep.awake);

                int hr = 0;
                // A disabled schedule forces hr to 0, which falls to the default case and selects
                // the turn-off row.
                hr = (int) (fetchSetting.preferences.scheduled_sleep.enable ? sleepHours : 0);

                // Only whole-hour totals of 2, 3, 4, 6, 8, 12 or 24 select an interval row. Any
                // other value selects row 0. In each matched case, only sleepp and awakee outlast
                // the switch, because the time fields are reassigned right after it.
                switch (hr) {
                    default:
                        setSelectedBatteryOption(0);
                        break;
                    case 2:
                        setSelectedBatteryOption(1);
                        sleepTimeHH = 2;
                        sleepTimeMM = 0;
                        awakeTimeHH = 0;
                        awakeTimeMM = 5;
                        sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                        awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                        break;
                    case 3:
                        setSelectedBatteryOption(2);
                        sleepTimeHH = 3;
                        sleepTimeMM = 0;
                        awakeTimeHH = 0;
                        awakeTimeMM = 5;
                        sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                        awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                        break;
                    case 4:
                        setSelectedBatteryOption(3);
                        sleepTimeHH = 4;
                        sleepTimeMM = 0;
                        awakeTimeHH = 0;
                        awakeTimeMM = 5;
                        sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                        awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                        break;
                    case 6:
                        setSelectedBatteryOption(4);
                        sleepTimeHH = 6;
                        sleepTimeMM = 0;
                        awakeTimeHH = 0;
                        awakeTimeMM = 5;
                        sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                        awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                        break;
                    case 8:
                        setSelectedBatteryOption(5);
                        sleepTimeHH = 8;
                        sleepTimeMM = 0;
                        awakeTimeHH = 0;
                        awakeTimeMM = 5;
                        sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                        awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                        break;
                    case 12:
                        setSelectedBatteryOption(6);
                        sleepTimeHH = 12;
                        sleepTimeMM = 0;
                        awakeTimeHH = 0;
                        awakeTimeMM = 5;
                        sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                        awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                        break;
                    case 24:
                        setSelectedBatteryOption(7);
                        sleepTimeHH = 24;
                        sleepTimeMM = 0;
                        awakeTimeHH = 0;
                        awakeTimeMM = 5;
                        sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                        awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                        break;
                }
                // Overwrites the per-case values with the split of sleep plus awake, for example 2
                // and 55 for a 175-minute total.
                sleepTimeHH = hr;
                sleepTimeMM = (int) sleepMinutes;

                // Awake is split on its own. For example, 5 minutes gives 0 hours and 5 minutes.
                long awakeHours = (fetchSetting.preferences.scheduled_sleep.awake / 60);
                long awakeMinutes = (fetchSetting.preferences.scheduled_sleep.awake % 60);
                awakeTimeHH = (int) awakeHours;
                awakeTimeMM = (int) awakeMinutes;
            }
        }
    }

    /**
     * Builds the body {id, preferences: {scheduled_sleep: {enable, wakeup_every_x_minutes}}}. The
     * interval is the chosen row's sleepTimeHH and sleepTimeMM converted to minutes. posss must be
     * a valid index into batteryMode.
     */
    private JsonObject getValues(int posss, boolean enable_schedule) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", settings_id);

        JsonObject jsonObjectPreferences = new JsonObject();
        JsonObject jsonObjectScheduledSleep = new JsonObject();

        // These store writes happen each time a body is built, even if the request later fails.
        // The keys are prefixed with input_tracker_name as it stands.
        baseActivity.store.setBoolean(input_tracker_name + "SLEEP_MODE", true);
        baseActivity.store.setBoolean(input_tracker_name + "NIGHT_MODE", false);

        jsonObjectScheduledSleep.addProperty("enable", enable_schedule);
        // Refreshes spinner_item_minutes from the settings, but that value is not part of this
        // body. A successful save replaces it with 2 anyway.
        if (settingData != null)
            spinner_item_minutes = settingData.preferences.trackingMode.sampleRate;
        jsonObjectScheduledSleep.addProperty("wakeup_every_x_minutes", baseActivity.convertToMinutes(batteryMode.get(posss).sleepTimeHH, batteryMode.get(posss).sleepTimeMM));

        // preferences is attached before scheduled_sleep is added to it. JsonObject keeps the
        // reference, so the later add still appears in the sent body.
        jsonObject.add("preferences", jsonObjectPreferences);
        jsonObjectPreferences.add("scheduled_sleep", jsonObjectScheduledSleep);

        return jsonObject;
    }

    /**
     * When openWarningDialog is true, a 200 response sets spinner_item_minutes to 2 and opens the warning dialog.
     * If the user continues, saveFullModeTracking sends that 2 as sample_rate.
     */
    private void saveBatteryModeTracking(int bmPosition, boolean enable_schedule, boolean openWarningDialog) {
        // The progress dialog is stopped on every path: the response, the failure, and the
        // synchronous catch.
        baseActivity.startProgressDialog();
        try {

            // The access token and account id come from the activity's store, and settings_id is
            // sent both as a path argument and inside the body.
            baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), settings_id, getValues(bmPosition, enable_schedule)).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 200) {
                        log("updateSettings" + response.body());
                        // Fetches the settings again so the list and fields are rebuilt from what
                        // the server now holds.
                        getDeviceSettings();
                        if (openWarningDialog) {
                            spinner_item_minutes = 2;
                            Log.i("xxx", "xxx last set minutes " + spinner_item_minutes);
                            showAlertDialog();
                        } else showMessage(baseActivity.getString(R.string.saved_successfully), 2000);
                    } else {
                        // The rollback below covers only a reply that is not 200. A transport
                        // failure goes to onFailure, which leaves the optimistic flags in place.
                        showMessage("Error updating");
                        // A non-200 reply redraws the list. The local selection stays as tapped,
                        // and the battery-mode flags return to the last known server settings.
                        restoreBatteryModeFlags();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            // Retry repeats the same call with the captured position and flags.
                            // The body is rebuilt, so it uses the list as it is at retry time.
                            saveBatteryModeTracking(bmPosition, enable_schedule, openWarningDialog);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached when building the body or the call throws before the request is queued, for
            // example on an invalid position.
            baseActivity.stopProgressDialog();
            e.printStackTrace();
            restoreBatteryModeFlags();
            showMessage("Error updating");
        }
    }

    /**
     * Clears every row, then marks one. pos itself is chosen only when the full-mode flag is off
     * or battery saving is on. Otherwise row 0 is chosen. Either way, selectedPosition and both
     * button captions follow the chosen row.
     */
    private void setSelectedBatteryOption(int pos) {
        for (int ii = 0; ii < batteryMode.size(); ii++) {
            TrackingIntervalModel trackingIntervalModel = batteryMode.get(ii);
            trackingIntervalModel.selected = false;
            batteryMode.set(ii, trackingIntervalModel);
        }

        // pos must be a valid index here. The callers pass 0 to 7.
        if (!isFullModeEnabled || isBatteryModeEnabled) {
            TrackingIntervalModel trackingIntervalModel = batteryMode.get(pos);
            trackingIntervalModel.selected = true;
            batteryMode.set(pos, trackingIntervalModel);
            selectedPosition = pos;
            adapter.notifyDataSetChanged();

            button_save.setText(baseActivity.getString(R.string.save_and) + " " + trackingIntervalModel.name);
            button_save2.setText(baseActivity.getString(R.string.save_and) + " " + trackingIntervalModel.name);
        }

        // This branch is the complement of the one above, so exactly one of the two marks a row.
        if (isFullModeEnabled && !isBatteryModeEnabled) {
            TrackingIntervalModel trackingIntervalModel = batteryMode.get(0);
            trackingIntervalModel.selected = true;
            batteryMode.set(0, trackingIntervalModel);
            selectedPosition = 0;
            button_save.setText(baseActivity.getString(R.string.save_and) + " " + trackingIntervalModel.name);
            button_save2.setText(baseActivity.getString(R.string.save_and) + " " + trackingIntervalModel.name);
        }

        // Redraws once more, so the second branch is also shown. The adapter must be non-null at
        // this point.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows its own progress dialog. It runs after a successful battery-mode save and again on
     * retry.
     */
    private void getDeviceSettings() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getDeviceSettings(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), settings_id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();
                try {
                    if (response.code() == 200) {
                        // The body is converted to text and parsed twice before Gson maps it onto
                        // SettingData. An empty body makes the parse throw, and the catch below
                        // only prints the error.
                        JSONObject jsonObject = new JSONObject(response.body() != null ? response.body().toString() : null);
                        Gson gson = new Gson();
                        settingData = gson.fromJson(String.valueOf(jsonObject), SettingData.class);
                        // Replaces settingData, so later rollbacks and getValues use the fetched
                        // settings.
                        setBatteryModeValues(settingData);
                    } else if (response.code() == 401) {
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
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        // Retry repeats the same fetch.
                        getDeviceSettings();
                    }
                });
            }
        });
    }

    /**
     * Reuses a shared custom dialog layout. The positive button is hidden, so only Cancel and
     * Continue appear.
     */
    public void showAlertDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(baseActivity);
        View convertView = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(convertView);
        Button positiveBT = convertView.findViewById(R.id.positiveBT);
        positiveBT.setVisibility(View.GONE);

        TextView titleTv = convertView.findViewById(R.id.titleTv);
        titleTv.setText(baseActivity.getString(R.string.warning));
        TextView messageTV = convertView.findViewById(R.id.messageTV);
        messageTV.setText(baseActivity.getString(R.string.battery_saver_mode_save_warning));
        TextView cancelTV = convertView.findViewById(R.id.cancelTV);
        cancelTV.setText(baseActivity.getString(R.string.cancel));
        TextView leaveTV = convertView.findViewById(R.id.leaveTV);
        leaveTV.setText(baseActivity.getString(R.string.continue_));

        // The dialog must exist before the click listeners below, because they capture it to
        // dismiss it.
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        leaveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Continue sends the full-mode update with the sample rate set when the
                // battery-mode save succeeded.
                saveFullModeTracking();
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, and the battery-mode update already saved stays
                // in effect.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds {id, device_name, device_id, preferences: {tracking_mode: {sample_rate,
     * samples_per_report: 1, tracking_measurment: "minutes"}}} and sends it with updateSettings.
     * Unlike the battery-mode save, a rejection here leaves the local flags unchanged.
     */
    public void saveFullModeTracking() {
        baseActivity.startProgressDialog();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", settings_id);
            jsonObject.addProperty("device_name", input_tracker_name);
            jsonObject.addProperty("device_id", input_tracker_id);

            JsonObject jsonObjectPreferences = new JsonObject();
            JsonObject jsonObjectTrackingMode = new JsonObject();
            // After a battery-mode save, this value is 2, so the body asks for a sample every 2
            // minutes with one sample per report.
            jsonObjectTrackingMode.addProperty("sample_rate", spinner_item_minutes);
            jsonObjectTrackingMode.addProperty("samples_per_report", 1);
            // The key is sent with the spelling the request uses, so it must stay as written here.
            jsonObjectTrackingMode.addProperty("tracking_measurment", "minutes");

            jsonObject.add("preferences", jsonObjectPreferences);
            jsonObjectPreferences.add("tracking_mode", jsonObjectTrackingMode);

            Log.i("xxx", "xxx fullMode " + new Gson().toJson(jsonObject));
            baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), settings_id, jsonObject).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    int responseCode = response.code();
                    log("updateSettings" + response.body());
                    if (responseCode == 200) {
                        showMessage(baseActivity.getString(R.string.saved_successfully), 2000);
                    } else {
                        showMessage("Error updating");
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            // Retry reopens the warning dialog rather than resending directly, so
                            // the user confirms again.
                            showAlertDialog();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only failures that occur while building or queuing the request reach this catch. No
            // message is shown.
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on the view id. The three info headers toggle their panels, and both save
        // buttons lead to the same save.
        switch (v.getId()) {
            case R.id.linearLayout_expandBatterySaverInfo:
                resetInfoExpander();
                // Each panel toggles on its own, and its icon changes between plus and minus to
                // match its visibility.
                if (linearLayout_saveModeReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_saveModeReadMoreText.setVisibility(View.GONE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_saveModeReadMoreText.setVisibility(View.VISIBLE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.minus);
                }
                // Records which info panel was clicked last, as 0, 1 or 2 in header order.
                selectReadMorePosition = 0;
                break;

            case R.id.linearLayout_automationUpdatesInfo:
                resetInfoExpander();
                if (linearLayout_batteryAutomationUpdatesReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_batteryAutomationUpdatesReadMoreText.setVisibility(View.GONE);
                    imageView_automationUpdatesInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_batteryAutomationUpdatesReadMoreText.setVisibility(View.VISIBLE);
                    imageView_automationUpdatesInfo.setImageResource(R.drawable.minus);
                }
                selectReadMorePosition = 1;
                break;

            case R.id.linearLayout_hibernationInfo:
                resetInfoExpander();
                if (linearLayout_hibernationReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_hibernationReadMoreText.setVisibility(View.GONE);
                    imageView_hibernationInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_hibernationReadMoreText.setVisibility(View.VISIBLE);
                    imageView_hibernationInfo.setImageResource(R.drawable.minus);
                }
                selectReadMorePosition = 2;
                break;

            case R.id.button_save:
            case R.id.button_save2:
                // Saves whatever selectedPosition holds, set either by a tap or by the
                // preselection from settings.
                updateList(selectedPosition);
                break;
        }
    }

    private void resetInfoExpander() {

    }
}

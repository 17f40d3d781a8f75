/*
 * Shows a list of device notifications or, when a history list is passed in, one device's tracker
 * history points. In both cases the records are filtered by device, time range and event type.
 * Records are loaded into list, either from the all-notifications endpoint or page by page from
 * the tracker-history endpoint. filterEventType then copies the wanted, in-range records into
 * notiHistoryList, which backs the RecyclerView adapter. The device spinner, the time-range
 * spinner with its date pickers, and the event filter dialog each change shared fields
 * (selectedDeviceID, selectedHours, mFromCal and mToCal, and the event flags) and then reload or
 * refilter. Whether HISTORY_LIST is in the arguments fixes the mode for the whole fragment, and
 * the mode changes spinner indexing and the time units of from_date and to_date.
 */
package com.obvoza.android.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.NotificationAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.NotiHistoryModel;
import com.obvoza.android.presenter.EventClickListener;
import com.obvoza.android.utils.DecimalDigitsInputFilter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements EventClickListener so the adapter, which is given this fragment, can pass row taps to
 * onClick(NotiHistoryModel).
 */
public class NHFragment extends BaseFragment implements View.OnClickListener, EventClickListener {

    private RecyclerView notificationRV;
    private NotificationAdapter notificationAdapter;

    /**
     * These checkboxes belong to the event filter dialog. They stay null until
     * showEventsFilterDialog first binds them, and each later opening rebinds them to that
     * dialog's views.
     */
    private CheckBox showAllCB, startMovingCB, geoFenceCB, speedAlertCB, sosCB, historyPointsCB, stopMovingCB, lowBatteryAlertCB, leftButtonPressedCB, rightButtonPressedCB;
    /**
     * fromTV, toTV, timeSP and rangeLL are first bound to the fragment layout. showIntervalsDialog
     * rebinds them to its own views, and getDateRangeInterval reads whichever views they point at
     * last.
     */
    private TextView fromTV, toTV, no_record_CBTV, alertsTitleTV, eventsTV, clearTV;
    private ImageView close_dialog, micIV, ivToHourUp, ivToHourDown, ivFromHourUp, ivFromHourDown;
    private LinearLayout historyIV, rangeLL;
    private Spinner timeSP, deviceSP;
    private RadioGroup radioGroup;
    private Button viewHistoryBtn;
    private EditText etToHour, etFromHour;
    private Space spacer;
    private RadioButton radioWifi, radioGPS, radioboth;

    /**
     * Date listeners for the from and to labels; each writes the picked day into myCalendar and
     * then sets its label.
     */
    private DatePickerDialog.OnDateSetListener date1, date2;
    /**
     * Both date pickers share myCalendar, so each picker opens on the day the other one last set.
     */
    private Calendar myCalendar;

    /**
     * Pads hour values to two digits, so 7 becomes "07"; the hour arrow buttons rely on this
     * format.
     */
    private DecimalFormat formatter = new DecimalFormat("00");

    /**
     * 0 means a custom date range read from the date labels; any other value is the number of
     * hours back from now.
     */
    private int selectedHours = 0;
    /**
     * The adapter receives selectedDeviceName's value when it is built; reassigning the field
     * later does not reach the adapter.
     */
    private String selectedEvent = "", selectedDeviceName = "";

    /**
     * -1 means no single device, that is, all devices; historyIV refuses to open the range dialog
     * in that state.
     */
    private int selectedDeviceID = -1;
    /**
     * page and isData_available drive paging in getDeviceHistory; validateTimeInterval resets both
     * before a new history load.
     */
    private int page;
    private boolean isData_available;
    /**
     * getDateRangeInterval stores these in seconds when fromhistory is set and in milliseconds
     * otherwise, while onViewCreated and selectDeviceNotIndexZero set them in seconds.
     */
    private long from_date = 0;
    private long to_date = 0;
    private boolean fromhistory = false;
    /**
     * historyMarkers holds only the latest history page, list all loaded records, historyList a
     * scratch copy used by filterEventType, and notiHistoryList the records the adapter shows.
     */
    private ArrayList<NotiHistoryModel> historyMarkers = new ArrayList<>();
    private ArrayList<NotiHistoryModel> list = new ArrayList<>();
    private ArrayList<NotiHistoryModel> historyReportList = new ArrayList<>();
    private ArrayList<NotiHistoryModel> historyList = new ArrayList<>();

    private ArrayList<NotiHistoryModel> notiHistoryList = new ArrayList<>();
    /**
     * mFromCal and mToCal are the bounds filterEventType compares against; they stay null until
     * getDateRangeInterval first computes a range.
     */
    private Calendar mAlertItemCal, mFromCal, mToCal;

    /**
     * type holds the TYPE argument and is mapped to the filter value that getDeviceHistory sends.
     */
    private int type = 0;
    private int TYPE_GPS = 0;
    private int TYPE_WIFI = 1;
    private int TYPE_GPS_AND_WIFI = 2;

    /**
     * Event type flags that mirror the filter checkboxes. They outlive the dialog, so restoreState
     * can show them again the next time it opens.
     */
    private boolean startMoving = false;
    private boolean geoFence = false;
    private boolean speedAlert = false;
    private boolean singleDevice = false;
    private boolean showAllEvents = false;
    private boolean showAllDevice = true;
    private boolean sos = false;
    private boolean historyPoints = false;
    private boolean stopMoving = false;
    private boolean lowBatteryAlert = false;
    private boolean leftButton = false;
    private boolean rightButton = false;
    /**
     * True only between a history-mode start and the first device selection, which then skips a
     * reload.
     */
    private boolean onFirstLoadFromHistory = false;
    private ArrayList<Device2> deviceList = new ArrayList<>();
    /**
     * Becomes true after the first time spinner setup and is never set back to false here. Once it
     * is true, picking a preset reloads at once.
     */
    private boolean isInitInterval = false;

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // HISTORY_LIST switches the fragment to history mode. Its records are also added to list,
        // so they take part in filtering like loaded records.
        if (getArguments() != null) {
            if (getArguments().getParcelableArrayList("HISTORY_LIST") != null) {
                historyReportList = getArguments().getParcelableArrayList("HISTORY_LIST");
                fromhistory = true;
                if (historyReportList != null) {
                    list.addAll(getArguments().getParcelableArrayList("HISTORY_LIST"));
                }
                // getInt returns 0 when TYPE is absent, which equals TYPE_GPS.
                type = getArguments().getInt("TYPE");
                onFirstLoadFromHistory = true;
            }
        }

        // Devices come from LOCATION_LIST when present and otherwise from the dashboard. If
        // neither source applies, the empty list created with the field is kept.
        if (getArguments() != null && getArguments().getParcelableArrayList("LOCATION_LIST") != null) {
            deviceList = getArguments().getParcelableArrayList("LOCATION_LIST");
        } else if (baseActivity.mDashboard2 != null) {
            List<Device2> DevicesList = baseActivity.mDashboard2.getDevices();
            deviceList = (ArrayList<Device2>) DevicesList;
        }

        // The argument only acts as a switch: the id itself comes from the stored currentDeviceId
        // value with default "-1", and parseInt throws if that value is not an integer.
        if (getArguments() != null && getArguments().getString("currentDeviceId") != null) {
            selectedDeviceID = Integer.parseInt(baseActivity.store.getString("currentDeviceId", "-1"));
        }

        page = 1;
        isData_available = true;
        // 86400000 ms is 24 hours, so these first bounds cover the last day in seconds.
        Long tsLong = System.currentTimeMillis();
        Long ts = tsLong - 86400000;
        from_date = ts / 1000;
        to_date = tsLong / 1000;

        notificationRV = (RecyclerView) view.findViewById(R.id.notificationRV);
        no_record_CBTV = (TextView) view.findViewById(R.id.no_record_CBTV);
        alertsTitleTV = (TextView) view.findViewById(R.id.alertsTitleTV);
        eventsTV = (TextView) view.findViewById(R.id.eventsTV);
        spacer = (Space) view.findViewById(R.id.spacer);
        close_dialog = (ImageView) view.findViewById(R.id.close_dialog);
        clearTV = (TextView) view.findViewById(R.id.clearTV);

        deviceSP = (Spinner) view.findViewById(R.id.deviceSP);
        historyIV = (LinearLayout) view.findViewById(R.id.historyIV);
        timeSP = (Spinner) view.findViewById(R.id.timeSP);
        rangeLL = (LinearLayout) view.findViewById(R.id.rangeLL);
        fromTV = (TextView) view.findViewById(R.id.fromTV);
        toTV = (TextView) view.findViewById(R.id.toTV);
        timeSP = (Spinner) view.findViewById(R.id.timeSP);
        rangeLL = (LinearLayout) view.findViewById(R.id.rangeLL);

        ivFromHourUp = (ImageView) view.findViewById(R.id.ivFromHourUp);
        ivFromHourUp.setOnClickListener(this);
        ivFromHourDown = (ImageView) view.findViewById(R.id.ivFromHourDown);
        ivFromHourDown.setOnClickListener(this);
        ivToHourUp = (ImageView) view.findViewById(R.id.ivToHourUp);
        ivToHourUp.setOnClickListener(this);
        ivToHourDown = (ImageView) view.findViewById(R.id.ivToHourDown);
        ivToHourDown.setOnClickListener(this);
        etFromHour = (EditText) view.findViewById(R.id.etFromHour);
        etToHour = (EditText) view.findViewById(R.id.etToHour);
        etToHour.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});

        eventsTV.setVisibility(fromhistory ? View.GONE : View.VISIBLE);
        spacer.setVisibility(fromhistory ? View.GONE : View.VISIBLE);

        // The bounds are then set again to the last hour, in seconds.
        Calendar cal = Calendar.getInstance();
        to_date = cal.getTimeInMillis() / 1000;
        cal.add(Calendar.HOUR_OF_DAY, -1);
        from_date = cal.getTimeInMillis() / 1000;

        myCalendar = Calendar.getInstance();

        // These fragment-level listeners reload right after the label changes, unlike the
        // listeners that showIntervalsDialog creates.
        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
                onclickbuttonMethod();
            }

        };

        date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();
                onclickbuttonMethod();
            }

        };

        fromTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(baseActivity, 4, date1, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show();
            }
        });
        toTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(baseActivity, 4, date2, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show();
            }
        });
        // The adapter shares notiHistoryList, so every change to that list must be followed by
        // notifyDataSetChanged to be shown.
        notificationRV.setLayoutManager(new LinearLayoutManager(baseActivity));

        notificationAdapter = new NotificationAdapter(notiHistoryList, baseActivity, selectedDeviceName,this);
        notificationRV.setAdapter(notificationAdapter);

        eventsTV.setOnClickListener(this);
        close_dialog.setOnClickListener(this);
        clearTV.setOnClickListener(this);
        historyIV.setOnClickListener(this);

        // Order matters here. The device spinner is set up first, then the all-devices load starts
        // when not in history mode, and the time spinner comes last. Its listener needs
        // notificationAdapter, which already exists at this point.
        if (deviceList != null) {
            setUpDeviceSpinner();
        }
        if (fromhistory == false) {
            getAllDevicesEvents();
        }
        setUpTimeSpinner();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "notification_back", "Notification", "Click", "Back arrow, go to \u201cMain Map\u201d screen");
        // Drops the history records received in the arguments.
        historyReportList.clear();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each hour field is parsed only by its own arrow buttons, which need it to hold a whole
        // number.
        int fromHour = 0;
        int toHour = 0;

        switch (v.getId()) {

            case R.id.close_dialog:
                ((MainActivity) baseActivity).onBackPressed();
                break;

            case R.id.clearTV:
                showClearNotificationDialog();
                break;

            case R.id.historyIV:
                // The range dialog needs a single device, because history requests are made per
                // device id.
                if (selectedDeviceID == -1) {
                    showMessage(baseActivity.getResources().getString(R.string.please_select_any_device));
                } else {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "notification_time_range", "Notification", "click", "Calendar icon, opens \u201cNotification Time Range Popup\u201d screen");
                    showIntervalsDialog();

                }
                break;

            case R.id.eventsTV:
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "notification_event_filter", "Notification", "click", "Event Types, opens \u201cEvent Filter Popup\u201d screen");
                showEventsFilterDialog();
                break;

            case R.id.ivFromHourUp:
                // The hour text must parse as an integer. An example: "09" becomes 9, and the up
                // arrow writes "10", while "23" stays unchanged. In either case the range is
                // recomputed and data reloads.
                fromHour = Integer.parseInt(etFromHour.getText().toString());
                if (fromHour < 23) {
                    etFromHour.setText("" + formatter.format(fromHour + 1));
                }
                getDateRangeInterval();
                break;

            case R.id.ivFromHourDown:
                // The down arrow stops at 0, so "00" stays "00", but the range is still
                // recomputed.
                fromHour = Integer.parseInt(etFromHour.getText().toString());
                if (fromHour > 0) {
                    etFromHour.setText("" + formatter.format(fromHour - 1));
                }
                getDateRangeInterval();
                break;

            case R.id.ivToHourUp:
                toHour = Integer.parseInt(etToHour.getText().toString());
                if (toHour < 23) {
                    etToHour.setText("" + formatter.format(toHour + 1));
                }
                getDateRangeInterval();
                break;

            case R.id.ivToHourDown:
                toHour = Integer.parseInt(etToHour.getText().toString());
                if (toHour > 0) {
                    etToHour.setText("" + formatter.format(toHour - 1));
                }
                getDateRangeInterval();
                break;
        }
    }

    private void showClearNotificationDialog() {
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "notification_clear", "Notification", "click", "Clear all and clears the unread notifications", "");

        // Asks the user to confirm before every notification on the account is deleted.
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.are_you_sure_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        Display display = baseActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The dialog takes 90% of the screen width; a 1080 px wide display gives 972 px.
        int width = (int) (outMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the dialog's own buttons close it; a touch outside is ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView text = ((TextView) dialog.findViewById(R.id.textTV));
        text.setText(getString(R.string.are_you_sure_want_to_clear_all_notifications));
        ImageView close = ((ImageView) dialog.findViewById(R.id.closeIV));
        Button delete = ((Button) dialog.findViewById(R.id.okayBT));
        Button dontDelete = ((Button) dialog.findViewById(R.id.no_BT));

        delete.setText(baseActivity.getString(R.string.delete));
        dontDelete.setText(baseActivity.getString(R.string.dont_delete));

        delete.setVisibility(View.VISIBLE);

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is queued; the lists are updated
                // later, in deleteNotification's callback.
                deleteNotification();
                dialog.dismiss();
            }
        });
        dontDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showEventsFilterDialog() {
        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(),"Click", "Notifications/History - Show Events Filter");
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation2;
        final Display display = baseActivity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The filter dialog fills the full screen width and height.
        final int width = outMetrics.widthPixels;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        final TextView apply = (TextView) dialog.findViewById(R.id.applyTV);
        final TextView cancel = (TextView) dialog.findViewById(R.id.cancelTV);
        final ImageView close = (ImageView) dialog.findViewById(R.id.closeReportIV);
        // The checkbox fields are rebound to this dialog's views every time it opens.
        showAllCB = ((CheckBox) dialog.findViewById(R.id.showAllCB));
        startMovingCB = ((CheckBox) dialog.findViewById(R.id.startMovingCB));
        geoFenceCB = ((CheckBox) dialog.findViewById(R.id.geoFenceCB));
        speedAlertCB = ((CheckBox) dialog.findViewById(R.id.speedAlertCB));
        sosCB = ((CheckBox) dialog.findViewById(R.id.sosCB));
        historyPointsCB = ((CheckBox) dialog.findViewById(R.id.historyPointsCB));
        stopMovingCB = ((CheckBox) dialog.findViewById(R.id.stopMovingCB));
        lowBatteryAlertCB = ((CheckBox) dialog.findViewById(R.id.lowBatteryAlertCB));
        leftButtonPressedCB = ((CheckBox) dialog.findViewById(R.id.leftButtonPressedCB));
        rightButtonPressedCB = ((CheckBox) dialog.findViewById(R.id.rightButtonPressedCB));
        // restoreState runs before any listener is attached, so its setChecked calls do not
        // trigger the stopMoving change listener.
        restoreState();

        // Flags change as soon as boxes are clicked. Closing or cancelling keeps those changes,
        // and only Apply refilters the list.
        close.setOnClickListener(view -> {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_notification_filter", "Event Filter Popup", "click", "X and go back to \u201cNotification\u201d screen", "");
        });
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "cancel_notification_filter", "Event Filter Popup", "click", "Cancel and go back to \u201cNotification\u201d screen", "");
        });

        // Checking Show all clears every specific event flag and box, while unchecking it only
        // clears showAllEvents.
        showAllCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showAllCB.isChecked()) {
                    showAllEvents = true;
                    UncheckBox();
                } else {
                    showAllEvents = false;
                }
            }
        });

        // Calling setChecked on showAllCB does not fire its click listener, so each specific box
        // clears showAllEvents itself.
        startMovingCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (startMovingCB.isChecked()) {
                    showAllEvents = false;
                    showAllCB.setChecked(false);
                }
                startMoving = startMovingCB.isChecked();
            }
        });

        geoFenceCB.setOnClickListener(view -> {
            if (geoFenceCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            geoFence = geoFenceCB.isChecked();
        });

        speedAlertCB.setOnClickListener(view -> {
            if (speedAlertCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            speedAlert = speedAlertCB.isChecked();
        });
        sosCB.setOnClickListener(view -> {
            if (sosCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            sos = sosCB.isChecked();
        });
        historyPointsCB.setOnClickListener(view -> {
            if (historyPointsCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            historyPoints = historyPointsCB.isChecked();
        });
        // Unlike the others, this box uses a checked-change listener, which also fires on
        // programmatic setChecked calls such as those in UncheckBox.
        stopMovingCB.setOnCheckedChangeListener((button, isChecked) -> {
            if (stopMovingCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            stopMoving = stopMovingCB.isChecked();
        });
        lowBatteryAlertCB.setOnClickListener(view -> {
            if (lowBatteryAlertCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            lowBatteryAlert = lowBatteryAlertCB.isChecked();
        });
        leftButtonPressedCB.setOnClickListener(view -> {
            if (leftButtonPressedCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            leftButton = leftButtonPressedCB.isChecked();
        });
        rightButtonPressedCB.setOnClickListener(view -> {
            if (rightButtonPressedCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            rightButton = rightButtonPressedCB.isChecked();
        });

        // Apply refilters the records already in list and makes no network request.
        apply.setOnClickListener(view -> {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "apply_notification_filter", "Event Filter Popup", "click", "Apply and the selected events will filter the results", "");
            filterEventType();
        });
    }

    private void showIntervalsDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nh_interval_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation2;
        final Display display = baseActivity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final int width = outMetrics.widthPixels;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        // These assignments point the shared view fields at this dialog, so later range reads use
        // the dialog's labels and spinner. The hour fields are not rebound and still point at the
        // fragment layout.
        radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        fromTV = (TextView) dialog.findViewById(R.id.fromTV);
        toTV = (TextView) dialog.findViewById(R.id.toTV);
        timeSP = (Spinner) dialog.findViewById(R.id.timeSP);
        rangeLL = (LinearLayout) dialog.findViewById(R.id.rangeLL);
        viewHistoryBtn = (Button) dialog.findViewById(R.id.viewHistoryBtn);
        final ImageView close = (ImageView) dialog.findViewById(R.id.closeIntervaldialog);

        close.setOnClickListener(view -> {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_notification_time_range", "Notification Time Range Popup", "click", "X and go back to \u201cNotification\u201d screen", "");
        });

        // Resets the bounds to the last hour, in seconds, each time the dialog opens.
        Calendar cal = Calendar.getInstance();
        to_date = cal.getTimeInMillis() / 1000;
        cal.add(Calendar.HOUR_OF_DAY, -1);
        from_date = cal.getTimeInMillis() / 1000;

        // isInitInterval is already true from the first setup, so picking a preset in this spinner
        // reloads at once.
        setUpTimeSpinner();

        myCalendar = Calendar.getInstance();

        // These listeners only set the date labels; the reload waits for the view history button.
        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();
            }

        };

        fromTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(baseActivity, date1, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show();
            }
        });
        toTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(baseActivity, date2, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show();
            }
        });

        // Clears the loaded and shown records before the range is recomputed and data reloads.
        viewHistoryBtn.setOnClickListener(view -> {
            list.clear();
            notiHistoryList.clear();
            onclickbuttonMethod();
            dialog.dismiss();
        });
    }

    private void onclickbuttonMethod() {
        getDateRangeInterval();
    }


    /**
     * Turns the current range choice into from_date, to_date, mFromCal and mToCal, then validates
     * the result. A valid range leads to a refilter or to a fresh history load.
     */
    private void getDateRangeInterval() {

        if (selectedHours == 0) {
            // A custom range with either date label empty returns without any message or reload.
            if (TextUtils.isEmpty(fromTV.getText().toString()) || TextUtils.isEmpty(toTV.getText().toString())) {
                return;
            }
            String fromdate = fromTV.getText().toString().trim();
            // convertToMilli2's result is used as milliseconds, since it also feeds
            // setTimeInMillis. History mode divides it by 1000 for the history request.
            if (!fromhistory) {
                from_date = baseActivity.convertToMilli2(fromdate);
            } else {
                from_date = baseActivity.convertToMilli2(fromdate) / 1000;
            }
            mFromCal = Calendar.getInstance();
            mFromCal.setTimeInMillis(baseActivity.convertToMilli2(fromdate));
            // When the hour row is visible, the typed hour replaces the hour of the picked day.
            // For example, "08" puts mFromCal at hour 8 of the from date.
            if (rangeLL.getVisibility() == View.VISIBLE) {
                mFromCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(etFromHour.getText().toString()));
                from_date = fromhistory ? mFromCal.getTimeInMillis() / 1000 : mFromCal.getTimeInMillis();
            }

            String todate = toTV.getText().toString().trim();
            if (!fromhistory) {
                to_date = baseActivity.convertToMilli2(todate);
            } else {
                to_date = baseActivity.convertToMilli2(todate) / 1000;
            }
            mToCal = Calendar.getInstance();
            mToCal.setTimeInMillis(baseActivity.convertToMilli2(todate));
            if (rangeLL.getVisibility() == View.VISIBLE) {
                mToCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(etToHour.getText().toString()));
                to_date = fromhistory ? mToCal.getTimeInMillis() / 1000 : mToCal.getTimeInMillis();
            }
        } else {
            // A preset counts back from now. With selectedHours 48, to is now and from is 48 hours
            // earlier, both in seconds in history mode and in milliseconds otherwise.
            Calendar calendar = Calendar.getInstance();
            if (!fromhistory) {
                to_date = calendar.getTimeInMillis();
            } else {
                to_date = calendar.getTimeInMillis() / 1000;
            }
            mToCal = Calendar.getInstance();
            mToCal.setTimeInMillis(calendar.getTimeInMillis());

            calendar.add(Calendar.HOUR_OF_DAY, -selectedHours);
            if (!fromhistory) {
                from_date = calendar.getTimeInMillis();
            } else {
                from_date = calendar.getTimeInMillis() / 1000;
            }
            mFromCal = Calendar.getInstance();
            mFromCal.setTimeInMillis(calendar.getTimeInMillis());
        }

        Log.d("NHFragment", "xxx getHistoryByInterval: dataFrom " + baseActivity.getDate(mFromCal.getTimeInMillis(), "MMM dd, yyyy hh:mm a") + ", dateTo " + baseActivity.getDate(mToCal.getTimeInMillis(), "MMM dd, yyyy hh:mm a"));
        validateTimeInterval(to_date, from_date);
    }

    /**
     * The parameters shadow the fields of the same name.
     */
    private void validateTimeInterval(long to_date, long from_date) {

        // Rejects a missing bound or an empty or reversed range. For example, from 10:00 and to
        // 10:00 fails because from_date >= to_date.
        if (to_date == 0 || from_date == 0 || (from_date >= to_date)) {
            new AlertDialog.Builder(baseActivity, R.style.Theme_AppCompat_Dialog_Alert).setTitle(getString(R.string.error)).setMessage(getString(R.string.invalid_time_range)).setNegativeButton(getString(R.string.ok), null).show();
        } else {
            // Notification mode refilters records already loaded. History mode drops them and
            // restarts paging from page 1.
            if (fromhistory == false) {
                filterEventType();
            } else {
                list.clear();
                isData_available = true;
                page = 1;
                getDeviceHistory("" + selectedDeviceID, from_date, to_date, type);
            }
        }

    }

    /**
     * Builds spinner labels from the hour values in the array resource. For example, 168, 48 and
     * 720 get the week, 2-day and 30-day labels, 1 becomes last hour, 0 becomes date range, and
     * any other value above 1 gets the last-x-hours label.
     */
    private void setUpTimeSpinner() {
        final int[] hoursOffsetValues = baseActivity.getResources().getIntArray(R.array.get_history_options_hours2);
        final String[] hoursOffsets = new String[hoursOffsetValues.length];
        for (int i = 0; i < hoursOffsetValues.length; i++) {
            int hoursValue = hoursOffsetValues[i];
            if (hoursValue == 168) {
                hoursOffsets[i] = baseActivity.getString(R.string.last_week);
            } else if (hoursValue == 48) {
                hoursOffsets[i] = baseActivity.getString(R.string.last_2_days);
            } else if (hoursValue == 720) {
                hoursOffsets[i] = baseActivity.getString(R.string.last_30_days);
            } else {
                if (hoursValue > 1) {
                    hoursOffsets[i] = baseActivity.getString(R.string.last_x_hours, hoursValue);
                } else if (hoursValue == 1) {
                    hoursOffsets[i] = baseActivity.getString(R.string.last_hour);
                } else if (hoursValue == 0) {
                    hoursOffsets[i] = baseActivity.getString(R.string.date_range);
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(baseActivity, R.layout.custom_spinner_item, hoursOffsets);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "select_notification_time_range", "Notification Time Range Popup", "click", "Last Hour, opens dropdown list with the different time range options", "");

                // Zeroing both bounds means validateTimeInterval rejects any check until a new
                // range is computed.
                selectedHours = hoursOffsetValues[position];
                from_date = 0;
                to_date = 0;
                // Choosing a custom range empties the shown list and waits for dates, without
                // loading anything.
                if (selectedHours == 0) {
                    rangeLL.setVisibility(View.VISIBLE);
                    notiHistoryList.clear();
                    historyList.clear();
                    notificationAdapter.notifyDataSetChanged();
                } else {
                    rangeLL.setVisibility(View.GONE);
                    if (isInitInterval) {
                        onclickbuttonMethod();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        timeSP.setAdapter(adapter);
        Arrays.binarySearch(hoursOffsetValues, selectedHours);
        timeSP.setSelection(11);
        isInitInterval = true;
    }

    /**
     * Copies the persisted flags into the freshly bound checkboxes; it must run after
     * showEventsFilterDialog binds them.
     */
    private void restoreState() {
        showAllCB.setChecked(showAllEvents);
        startMovingCB.setChecked(startMoving);
        geoFenceCB.setChecked(geoFence);
        speedAlertCB.setChecked(speedAlert);
        sosCB.setChecked(sos);
        historyPointsCB.setChecked(historyPoints);
        stopMovingCB.setChecked(stopMoving);
        lowBatteryAlertCB.setChecked(lowBatteryAlert);
        leftButtonPressedCB.setChecked(leftButton);
        rightButtonPressedCB.setChecked(rightButton);

    }

    /**
     * Unchecks each specific event box and clears its flag, leaving showAllEvents to the caller.
     */
    private void UncheckBox() {
        startMovingCB.setChecked(false);
        startMoving = false;
        geoFenceCB.setChecked(false);
        geoFence = false;
        speedAlertCB.setChecked(false);
        speedAlert = false;
        sosCB.setChecked(false);
        sos = false;
        historyPointsCB.setChecked(false);
        historyPoints = false;
        stopMovingCB.setChecked(false);
        stopMoving = false;
        lowBatteryAlertCB.setChecked(false);
        lowBatteryAlert = false;
        leftButtonPressedCB.setChecked(false);
        leftButton = false;
        rightButtonPressedCB.setChecked(false);
        rightButton = false;
    }

    /**
     * Clears the event flags without touching the checkboxes. The device spinner uses it because
     * those boxes may be null before the filter dialog has opened.
     */
    private void UncheckBox2() {

        startMoving = false;

        geoFence = false;

        speedAlert = false;

        sos = false;

        historyPoints = false;

        stopMoving = false;

        lowBatteryAlert = false;

        leftButton = false;

        rightButton = false;
    }

    /**
     * Builds the device spinner. When not in history mode, slot 0 is Show all and device i sits at
     * position i+1; in history mode device i sits at position i.
     */
    private void setUpDeviceSpinner() {

        // For example, 3 devices give 4 options in notification mode and 3 in history mode.
        String[] options = new String[fromhistory == false ? deviceList.size() + 1 : deviceList.size()];
        if (!fromhistory) {
            options[0] = baseActivity.getString(R.string.show_all);
        }

        for (int i = 0; i < deviceList.size(); i++) {
            // A device with a null or empty name is listed by its numeric id.
            if (deviceList.get(i).getDevice_name() != null && !deviceList.get(i).getDevice_name().equalsIgnoreCase("")) {
                if (!fromhistory) {
                    options[i + 1] = deviceList.get(i).getDevice_name();
                } else {
                    options[i] = deviceList.get(i).getDevice_name();
                }
            } else {
                if (!fromhistory) {
                    options[i + 1] = String.valueOf(deviceList.get(i).getDevice_id());
                } else {
                    options[i] = String.valueOf(deviceList.get(i).getDevice_id());
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(baseActivity, R.layout.custom_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Show all returns to all devices: it resets the device selection and flags,
                // empties both lists and fetches every device's events again.
                if (position == 0 && !fromhistory) {
                    selectedDeviceName = "";
                    selectedDeviceID = -1;
                    filterDeviceList();
                    showAllEvents = true;
                    UncheckBox2();
                    singleDevice = false;
                    notiHistoryList.clear();
                    list.clear();
                    getAllDevicesEvents();
                } else {
                    // A device shows all of its events, so the type flags are cleared as for slot 0.
                    showAllEvents = true;
                    UncheckBox2();
                    selectDeviceNotIndexZero(options, position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        deviceSP.setAdapter(adapter);
        // When FILTER_NOTIFICATION is stored, the spinner is moved to the stored device, with the
        // same index offset as the options. If no device matches, no selection is set here.
        if (baseActivity.store.getBoolean("FILTER_NOTIFICATION")) {
            for (int i = 0; i < deviceList.size(); i++) {
                if (selectedDeviceID == deviceList.get(i).getDevice_id()) {
                    if (!fromhistory) {
                        deviceSP.setSelection(i + 1);
                    } else {
                        deviceSP.setSelection(i);
                    }
                }
            }
        } else {
            deviceSP.setSelection(0);
        }

    }

    /**
     * position is a spinner index, so a device index is position-1 in notification mode and
     * position in history mode.
     */
    private void selectDeviceNotIndexZero(String[] options, int position) {
        notiHistoryList.clear();
        selectedDeviceName = options[position];
        if (!fromhistory) {
            selectedDeviceID = deviceList.get(position - 1).getDevice_id();
        } else {
            selectedDeviceID = deviceList.get(position).getDevice_id();
        }
        singleDevice = true;
        if (fromhistory) {
            Log.i("xxx", "xxx deviceSP setOnItemSelectedListener");
            // In history mode the first selection only clears onFirstLoadFromHistory and refreshes
            // the empty label, because the passed-in records are already in list. Later selections
            // recompute the range and reload the history.
            if (!onFirstLoadFromHistory) {
                getDateRangeInterval();
            } else {
                onFirstLoadFromHistory = false;
                checkEventsListsize();
            }
        }
        if (fromhistory == false) {
            // The range is computed first, so mFromCal and mToCal are set for the filter that runs
            // after the fetch. The from and to fields are then reset to the last 24 hours in
            // seconds, and all events are fetched again.
            getDateRangeInterval();
            Long tsLong = System.currentTimeMillis();
            Long ts = tsLong - 86400000;
            from_date = ts / 1000;
            to_date = tsLong / 1000;
            list.clear();
            getAllDevicesEvents();
        }
    }


    private void deleteNotification() {
        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(),"Click", "Notifications/History - Clear Notifications");
        // The access token and account id are read from the store on every attempt, including
        // retries.
        Call<Void> call = baseActivity.retrofitClient.deleteAllNotifications(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"));
        call.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Only a successful response clears the local lists. An error status keeps them,
                // and a transport failure keeps them and offers a retry.
                if (!response.isSuccessful()) {
                    showSnackBar(baseActivity.getString(R.string.server_error));
                    return;
                }
                list.clear();
                notiHistoryList.clear();
                notificationAdapter.notifyDataSetChanged();
                showSnackBar(baseActivity.getResources().getString(R.string.all_notifications_are_deleted));
                checkEventsListsize();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        deleteNotification();
                    }
                });
            }
        });
    }

    /**
     * Only redraws the adapter and the empty label; it removes nothing.
     */
    private void filterDeviceList() {
        notificationAdapter.notifyDataSetChanged();
        checkEventsListsize();
    }

    /**
     * Rebuilds notiHistoryList from list. It keeps records that match the device, fall inside the
     * range from mFromCal to mToCal, and pass at least one event rule.
     */
    private void filterEventType() {
        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(),"Click", "Notifications/History - Apply Events Filters");
        baseActivity.startProgressDialog();

        notiHistoryList.clear();
        historyList.clear();
        // The first pass collects the selected device's records, matching either by id or by a
        // device name equal to the id text, which getDeviceHistory stores on history points.
        for (int i = 0; i < list.size(); i++) {
            if (selectedDeviceID != 0 && (selectedDeviceID == list.get(i).getDevice_id() || String.valueOf(selectedDeviceID).equals(list.get(i).getDevice_name()))) {
                historyList.add(list.get(i));
            }
        }
        // Without a single selected device, every loaded record is added as well.
        if (!singleDevice) {
            historyList.addAll(list);
        }
        for (int i = 0; i < historyList.size(); i++) {
            mAlertItemCal = Calendar.getInstance();
            if (fromhistory) {
                // History point times are in seconds and are multiplied by 1000; notification
                // created times are used as milliseconds.
                mAlertItemCal.setTimeInMillis(historyList.get(i).getTime() * 1000);
            } else {
                mAlertItemCal.setTimeInMillis(historyList.get(i).getCreated());
            }
            // Without a computed range there is nothing to compare against, so the method stops
            // the progress dialog and returns with the lists already cleared.
            if (mFromCal == null || mToCal == null) {
                baseActivity.stopProgressDialog();
                return;
            }

            Log.d("NHFragment", "xxx check date in between: date " + baseActivity.getDate(mAlertItemCal.getTimeInMillis(), "MMM dd, yyyy hh:mm a") + " dataFrom " + baseActivity.getDate(mFromCal.getTimeInMillis(), "MMM dd, yyyy hh:mm a") + ", dateTo " + baseActivity.getDate(mToCal.getTimeInMillis(), "MMM dd, yyyy hh:mm a"));

            // The range includes from and excludes to. For example, with from 10:00 and to 11:00,
            // a record at 10:00 is kept and one at 11:00 is dropped.
            if ((mAlertItemCal.equals(mFromCal) || mAlertItemCal.after(mFromCal)) && mAlertItemCal.before(mToCal)) {

                // Show all keeps every in-range record for the selected device, or for all devices
                // in notification mode.
                if (showAllEvents) {
                    if (singleDevice) {

                        if (selectedDeviceID == historyList.get(i).getDevice_id()) {
                            notiHistoryList.add(historyList.get(i));
                        }
                    } else {
                        if (!fromhistory) {
                            notiHistoryList.add(historyList.get(i));
                        }
                    }
                }

                // Movement records are split into start and stop by a case-insensitive search of
                // the message text.
                if (startMoving && historyList.get(i).getAlarm_type().contains("MOVEMENT") && historyList.get(i).getMessage().toLowerCase().contains("start moving")) {
                    notiHistoryList.add(historyList.get(i));
                }

                if (stopMoving && historyList.get(i).getAlarm_type().contains("MOVEMENT") && historyList.get(i).getMessage().toLowerCase().contains("stop moving")) {
                    notiHistoryList.add(historyList.get(i));
                }

                if (geoFence && historyList.get(i).isNotification() && historyList.get(i).getAlarm_type().contains("GEOZONE")) {
                    notiHistoryList.add(historyList.get(i));
                }

                // A speed record is kept only above the stored SPEED_LIMIT, which defaults to
                // "500" and must parse as an integer.
                if (speedAlert && historyList.get(i).isNotification() && historyList.get(i).getAlarm_type().contains("SPEED") && historyList.get(i).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
                    notiHistoryList.add(historyList.get(i));
                }

                if (historyList.get(i).isNotification() && lowBatteryAlert && (historyList.get(i).getAlarm_type().contains("BATTERY") || historyList.get(i).getMessage().equalsIgnoreCase("Low battery alarm triggered"))) {
                    notiHistoryList.add(historyList.get(i));
                }

                // The SOS match is case-sensitive on the message, unlike the start and stop moving
                // checks.
                if (sos && historyList.get(i).isNotification() && historyList.get(i).getMessage().contains("SOS")) {
                    notiHistoryList.add(historyList.get(i));
                }

                if (leftButton && historyList.get(i).isNotification() && historyList.get(i).getAlarm_type().equalsIgnoreCase("Left")) {
                    notiHistoryList.add(historyList.get(i));
                }

                if (rightButton && historyList.get(i).isNotification() && historyList.get(i).getAlarm_type().equalsIgnoreCase("Right")) {
                    notiHistoryList.add(historyList.get(i));
                }

                // In history mode each in-range history point is kept, whatever the checkboxes
                // say.
                if (fromhistory && historyList.get(i).isIshistory()) {
                    notiHistoryList.add(historyList.get(i));
                }
            }
        }
        baseActivity.stopProgressDialog();
        notificationAdapter.notifyDataSetChanged();
        checkEventsListsize();
    }

    /**
     * Fetches one request of notifications for all types, with 500 and 1 as the last arguments.
     * Each record is marked as a notification, stored in list and notiHistoryList, and then
     * filterEventType runs over it.
     */
    private void getAllDevicesEvents() {
        baseActivity.startProgressDialog();
        Call<ArrayList<NotiHistoryModel>> call = baseActivity.retrofitClient.getAllNotificationsTypes(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), "all", 500, 1);
        call.enqueue(new Callback<ArrayList<NotiHistoryModel>>() {

            @Override
            public void onResponse(Call<ArrayList<NotiHistoryModel>> call, Response<ArrayList<NotiHistoryModel>> response) {
                // Both lists are cleared only on status 200, so a failed request leaves the
                // previous records in place.
                if (response.code() == 200) {
                    list.clear();
                    notiHistoryList.clear();

                    if (response.body() != null) {
                        // With FILTER_NOTIFICATION stored, only the selected device's records are
                        // kept, or every record when selectedDeviceID is -1.
                        if (baseActivity.store.getBoolean("FILTER_NOTIFICATION")) {

                            for (int i = 0; i < response.body().size(); i++) {
                                NotiHistoryModel notiHistoryModel = response.body().get(i);
                                notiHistoryModel.setNotification(true);
                                if (notiHistoryModel.getDevice_id() == selectedDeviceID || selectedDeviceID == -1) {
                                    list.add(notiHistoryModel);
                                    notiHistoryList.add(notiHistoryModel);
                                }
                            }

                            // In history mode the passed-in history records are appended after the
                            // notifications.
                            if (fromhistory) {
                                if (historyReportList.size() > 0) {
                                    list.addAll(historyReportList);
                                    notiHistoryList.addAll(historyReportList);
                                }
                                baseActivity.stopProgressDialog();
                            } else {
                                baseActivity.stopProgressDialog();
                            }
                        } else {
                            for (int i = 0; i < response.body().size(); i++) {
                                NotiHistoryModel notiHistoryModel = response.body().get(i);
                                notiHistoryModel.setNotification(true);

                                list.add(notiHistoryModel);
                                notiHistoryList.add(notiHistoryModel);
                            }
                        }
                    }
                    baseActivity.stopProgressDialog();
                    Log.e("EVENTS_LIST", "" + list.size());
                    notificationAdapter.notifyDataSetChanged();
                    checkEventsListsize();
                    // The raw list is shown first and then narrowed right away by the current
                    // device, range and event flags.
                    filterEventType();
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                    Log.e("EVENTS", "" + response.message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NotiHistoryModel>> call, Throwable t) {
                baseActivity.stopProgressDialog();
                Log.e("FAILED", "EVENTS " + t);
                // The retry button dismisses the snackbar and repeats the whole request.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getAllDevicesEvents();
                    }
                });
            }
        });
    }

    /**
     * Loads one page of tracker history for a device and range, then hands off to checkdatalimit,
     * which either asks for the next page or filters. The i parameter is used only to repeat the
     * call on retry; the filter value comes from the type field.
     */
    private void getDeviceHistory(String currentDeviceId, long from_date, long to_date, int i) {

        // After the last page sets isData_available to false, calls do nothing until
        // validateTimeInterval sets it back to true.
        if (isData_available) {
                        // historyMarkers is cleared per request, so checkdatalimit sees only the
                        // size of the latest page.
                        historyMarkers.clear();
                        try {
                            baseActivity.startProgressDialog();
                            String authorization_token = baseActivity.store.getString("access_token", null);

                            // type picks the value sent in both filter parameters: TYPE_GPS and
                            // TYPE_GPS_AND_WIFI send 0, TYPE_WIFI sends -1, and any other type
                            // keeps -1.
                            int filterValue = -1;
                            if (type == TYPE_GPS) {
                                filterValue = 0;
                            } else if (type == TYPE_WIFI) {
                                filterValue = -1;
                            } else if (type == TYPE_GPS_AND_WIFI) {
                                filterValue = 0;
                            }
                            // The page size "100" must match the limit that checkdatalimit tests.
                            Call<ArrayList<NotiHistoryModel>> call = baseActivity.retrofitClient.getTrackerHistory2(authorization_token, baseActivity.store.getString("accountId"), currentDeviceId, String.valueOf(from_date), String.valueOf(to_date), "100", page, String.valueOf(filterValue), String.valueOf(filterValue));

                            Log.i("xxx", "xxx call " + call.request().url().toString());
                            call.enqueue(new Callback<ArrayList<NotiHistoryModel>>() {

                                @Override
                                public void onResponse(Call<ArrayList<NotiHistoryModel>> call, Response<ArrayList<NotiHistoryModel>> response) {
                                    baseActivity.stopProgressDialog();
                                    if (response.code() == 200) {
                                        if (response.body() != null && response.body().size() > 0) {
                                            page++;
                                            isData_available = true;
                                            for (int i = 0; i < response.body().size(); i++) {
                                                NotiHistoryModel markerModel = response.body().get(i);
                                                markerModel.setIshistory(true);
                                                // The device name is replaced by the id text so
                                                // filterEventType's first pass can match history
                                                // points to selectedDeviceID.
                                                markerModel.setDevice_name(currentDeviceId);
                                                list.add(markerModel);
                                                historyMarkers.add(markerModel);
                                            }

                                            checkdatalimit();
                                        } else {
                                            // An empty page clears the shown list and, past page
                                            // 1, resets paging and filters the points already
                                            // loaded.
                                            if (page == 1) {
                                                baseActivity.stopProgressDialog();
                                                notiHistoryList.clear();
                                                notificationAdapter.notifyDataSetChanged();
                                            } else {
                                                baseActivity.stopProgressDialog();
                                                page = 1;
                                                isData_available = true;
                                                notiHistoryList.clear();
                                                notificationAdapter.notifyDataSetChanged();
                                                filterEventType();
                                            }
                                        }
                                    } else if (response.code() == 401) {
                                        baseActivity.stopProgressDialog();
                                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                        baseActivity.setNotificationToken(false);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ArrayList<NotiHistoryModel>> call, Throwable t) {
                                    baseActivity.stopProgressDialog();

                                    // The retry repeats the request with the original arguments
                                    // and the current page.
                                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            baseActivity.DismissServerSnackBar();
                                            getDeviceHistory(currentDeviceId, from_date, to_date, i);
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            baseActivity.stopProgressDialog();
                        }
        }

    }

    /**
     * A page shorter than 100 is the last one. For example, 250 points arrive as 100, 100 and 50,
     * and only after the 50-point page is paging stopped and the list filtered.
     */
    private void checkdatalimit() {
        if (historyMarkers.size() < 100) {
            isData_available = false;
            filterEventType();
        } else {
            getDeviceHistory("" + selectedDeviceID, from_date, to_date, type);
        }
    }

    /**
     * Shows the no-records label when nothing is shown. During the first history-mode load it
     * stays hidden if history records were passed in.
     */
    private void checkEventsListsize() {
        if (notiHistoryList.size() == 0) {
            no_record_CBTV.setVisibility(View.VISIBLE);
            if (onFirstLoadFromHistory) {
                if (historyReportList.size() > 0) {
                    no_record_CBTV.setVisibility(View.GONE);
                }
            }
        } else {
            no_record_CBTV.setVisibility(View.GONE);
        }
    }


    /**
     * Both labels use a two-digit month/day/year pattern in Locale.US, which must be a form that
     * convertToMilli2 reads back.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        fromTV.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateLabel2() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        toTV.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Opens the record's position in the maps app package named on the intent. If no app can
     * handle it, a message asks the user to install it.
     */
    @Override
    public void onClick(NotiHistoryModel historyModel) {
        try {
            String labelName = "";

            // Locale.US keeps a decimal point in the coordinates, and %f gives six decimals. For
            // example, 1.5 and 2.25 become "geo:0,0?q=1.500000,2.250000()".
            Uri mapUri = Uri.parse(String.format(Locale.US, "geo:0,0?q=%f,%f(%s)", historyModel.getLat(), historyModel.getLng(), labelName));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            showMessage(getString(R.string.please_install_google_app));
        }
    }

}

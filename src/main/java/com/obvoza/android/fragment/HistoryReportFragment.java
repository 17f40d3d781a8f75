/*
 * Shows a trip report for one tracked device over a date range. It takes HistoryMarker points from
 * the fragment arguments and turns them into summary figures, a speed chart, a battery chart, a
 * scrollable point log and a list of notification events fetched on demand. onViewCreated reads
 * the arguments, binds the views, builds both recycler views and the battery chart, then setValues
 * walks the markers once to compute the distance, stop time, speed and battery figures and to
 * build the speed chart. Two copies of the markers are kept: historyReportList is filtered and
 * reversed in place for the log and for viewing the log on the map, while historyReportList2 keeps
 * the full set for the battery chart, the CSV export and viewing everything on the map.
 * Notification events follow the same split with list (shown) and notiList (as fetched), and each
 * filter dialog keeps its choices in boolean fields that outlive the dialog.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.maps.model.LatLng;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.ViewLogAdapter;
import com.obvoza.android.adapters.ViewNotificationAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.BeanModel;
import com.obvoza.android.model.HistoryInfo;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.NotiHistoryModel;
import com.obvoza.android.model.NotificationInfo;
import com.obvoza.android.utils.GoogleApisHandle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.supercsv.cellprocessor.ParseDouble;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the click listener for every control wired in onViewCreated, and onClick
 * tells the controls apart by comparing view identity.
 */
public class HistoryReportFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backIV, closeIV, summaryIV, speedIV, notificationIV, historyIV, batteryIV, HcloseReportIV, NcloseReportIV;
    /**
     * Markers shown in the log list and handed on by viewLogOnMapTV. onViewCreated replaces this
     * list with the argument list, and the history filter and sort then change its contents in
     * place with clear and add rather than by assigning a new list.
     */
    private ArrayList<HistoryMarker> historyReportList = new ArrayList<>();
    /**
     * Full copy made once in onViewCreated and not filtered or reordered afterwards.
     * FilterHistoryType rebuilds historyReportList from it, and the battery chart, the CSV export
     * and viewAllOnMapTV all read it.
     */
    private ArrayList<HistoryMarker> historyReportList2 = new ArrayList<>();
    /**
     * Markers whose speed is strictly above the stored speed limit, kept in marker order.
     * setValues clears and refills it, and only its first two entries are ever put on screen.
     */
    private ArrayList<HistoryMarker> maxSpeedList = new ArrayList<>();
    /**
     * One entry per marker with speed 0 found by setValues, so its size is the stop count.
     * getAverageSpeedMoving also subtracts that size from the sample count.
     */
    private ArrayList<HistoryMarker> maxDurationList;
    private TextView estimatedDistanceUnitTV, powerOffAddressTV, deviceNameTV, totalDurationTV,
            movementDurationTV, averageSpeedMovTV, averageSpeedMovUnit2, averageSpeedMovUnit, averageSpeedMovTV2, stopTimeTV,
            estimatedDistanceTV, maxSpeedTV;

    private TextView averageSpeedUnit, maxSpeedUnit, maxSpeedUnit2, fromTV, toTV, no_record_CBTV2, speed_alert_TV, low_btry_tv, maxSpeedTV2,
            no_record_CBTV, averageSpeedTV, totalStopsTV, notiSortTV, historySortTV, btryStartLevelTV, lowestLevelTV,
            lowBatteryAlertAddressTV, lowBatteryAlertTV, powerOffTV, speedAlertAddress1TV, speedAlert1TV, speedAlertAddress2TV,
            speedAlert2TV, notiFilterTV, historyFilterTV, HapplyTV, HcancelTV, NapplyTV, NcancelTV;
    private RecyclerView notificationRV, historyRV;
    private RelativeLayout summaryRL, speedRL, notificationRL, historyRL,
            batteryRL, titleRL;
    private LinearLayout summaryLL, speedLL, notificationLL, historyLL,
            batteryLL, from_to_LL, historySortByLL, notiSortByLL;

    private LineChart batteryLineChart, speedLineChart;
    /**
     * One speed and one battery value per marker. setValues and setUpSpeedLineChart sort both
     * arrays in place, so once setup is done their order is by value, not by time.
     */
    private int speedList[], batteryList[];
    private String timeList[], fromDate, toDate;
    private ViewLogAdapter viewLogAdapter;
    private ViewNotificationAdapter viewNotificationAdapter;
    private Button exportReportTV, viewLogOnMapTV, notiOnMapTV, viewAllOnMapTV;
    private CheckBox showAllCB, startMovingCB, geoFenceCB, speedAlertCB, sosCB, historyPointsCB, stopMovingCB, lowBatteryAlertCB, leftButtonPressedCB, rightButtonPressedCB,
            showAllCBH, startMovingCBH, geoFenceCBH, speedAlertCBH, sosCBH, historyPointsCBH, stopMovingCBH, lowBatteryAlertCBH, leftButtonPressedCBH, rightButtonPressedCBH;
    /**
     * totalDistance is a running sum in meters that setValues adds to. The lat and lng fields only
     * carry the two endpoints of the current pair inside that loop.
     */
    private double totalDistance = 0, lat = 0, lat2 = 0, lng = 0, lng2 = 0;
    private int totalDistanceInt = 0;
    /**
     * list is what the notification RecyclerView shows and what the filter and sort rewrite.
     * notiList keeps the events as fetched for the current device, so each filter run starts again
     * from it.
     */
    private ArrayList<NotiHistoryModel> list = new ArrayList<>();
    private ArrayList<NotiHistoryModel> notiList = new ArrayList<>();
    private RadioButton NnewFirstGB, NoldFirstGB, HnewFirstGB, HoldFirstGB;
    private RadioGroup NsortbyRG, HsortbyRG;
    /**
     * Last chosen sort order for each panel, where true means the "Newest first" button. The sort
     * panels read these flags to decide which radio button to pre-check.
     */
    private boolean historySort = true, notiSort = true;

    /**
     * Choices made in the notification filter dialog. The click listeners write them at once,
     * restoreState copies them back into the boxes, and FilterNotiType reads them.
     */
    private boolean startMoving = false,
            geoFence = false,
            speedAlert = false,
            singleDevice = false,
            showAllEvents = false,
            showAllDevice = true,
            sos = false,
            historyPoints = false,
            stopMoving = false,
            lowBatteryAlert = false,
            leftButton = false,
            rightButton = false;

    /**
     * The same kind of choices for the history filter dialog, kept apart from the notification
     * ones so the two dialogs do not disturb each other.
     */
    private boolean startMovingH = false,
            geoFenceH = false,
            speedAlertH = false,
            singleDeviceH = false,
            showAllEventsH = false,
            showAllDeviceH = true,
            sosH = false,
            historyPointsH = false,
            stopMovingH = false,
            lowBatteryAlertH = false,
            leftButtonH = false,
            rightButtonH = false;

    /**
     * totalHours and totalMinutes accumulate stop time through AddDateDifference. elapsedHours and
     * elapsedMinutes hold the span from the first marker to the last, set by getTotalDuration.
     * getMovementDuration subtracts the first pair from the second.
     */
    private long totalHours = 0, totalMinutes = 0, elapsedHours = 0, elapsedMinutes = 0;


    /**
     * The toolbar is hidden while the report is up. The three send methods call showToolbar again
     * before moving to a map screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).hideToolbar();
        return inflater.inflate(R.layout.fragment_history_report, container, false);
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        // These accumulators are fields on the fragment instance, and setValues and
        // AddDateDifference add to them with +=. If they were not reset here, a second
        // onViewCreated on the same instance would add the new trip on top of the old totals.
        totalDistance = 0;
        lat = 0;
        lat2 = 0;
        lng = 0;
        lng2 = 0;
        totalHours = 0;
        totalMinutes = 0;
        elapsedHours = 0;
        elapsedMinutes = 0;
        fromDate = "";
        toDate = "";

        if (getArguments() != null) {

            // The dates and the marker list are taken only when FROM_DATE is present. Without it,
            // historyReportList keeps its current contents, which start out as an empty list.
            if (getArguments().getString("FROM_DATE") != null) {
                fromDate = getArguments().getString("FROM_DATE");
                toDate = getArguments().getString("TO_DATE");
                historyReportList = getArguments().getParcelableArrayList("HISTORY_LIST");
            }
        }
        // historyReportList2 is filled before setUpBatteryLineChart runs, because that chart reads
        // the copy. speedList gets one slot per marker, and setValues fills those slots.
        if (historyReportList != null) {
            historyReportList2.clear();
            historyReportList2.addAll(historyReportList);
            speedList = new int[historyReportList.size()];
        }

        estimatedDistanceTV = view.findViewById(R.id.estimatedDistanceTV);
        estimatedDistanceUnitTV = view.findViewById(R.id.estimatedDistanceUnitTV);
        fromTV = view.findViewById(R.id.fromTV);
        from_to_LL = view.findViewById(R.id.from_to_LL);
        titleRL = view.findViewById(R.id.titleRL);
        low_btry_tv = view.findViewById(R.id.low_btry_tv);
        speed_alert_TV = view.findViewById(R.id.speed_alert_TV);
        toTV = view.findViewById(R.id.toTV);
        backIV = view.findViewById(R.id.backIV);
        closeIV = view.findViewById(R.id.closeIV);
        maxSpeedTV = view.findViewById(R.id.maxSpeedTV);
        maxSpeedTV2 = view.findViewById(R.id.maxSpeedTV2);
        maxSpeedUnit2 = view.findViewById(R.id.maxSpeedUnit2);
        maxSpeedUnit = view.findViewById(R.id.maxSpeedUnit);
        averageSpeedTV = view.findViewById(R.id.averageSpeedTV);
        historySortByLL = view.findViewById(R.id.historySortByLL);
        notiSortByLL = view.findViewById(R.id.notiSortByLL);
        totalDurationTV = view.findViewById(R.id.totalDurationTV);
        movementDurationTV = view.findViewById(R.id.movementDurationTV);
        averageSpeedMovTV = view.findViewById(R.id.averageSpeedMovTV);
        averageSpeedMovUnit2 = view.findViewById(R.id.averageSpeedMovUnit2);
        averageSpeedMovTV2 = view.findViewById(R.id.averageSpeedMovTV2);
        averageSpeedMovUnit = view.findViewById(R.id.averageSpeedMovUnit);
        averageSpeedUnit = view.findViewById(R.id.averageSpeedUnit);
        totalStopsTV = view.findViewById(R.id.totalStopsTV);
        stopTimeTV = view.findViewById(R.id.stopTimeTV);
        no_record_CBTV = view.findViewById(R.id.no_record_CBTV);
        no_record_CBTV2 = view.findViewById(R.id.no_record_CBTV2);

        btryStartLevelTV = view.findViewById(R.id.btryStartLevelTV);
        lowestLevelTV = view.findViewById(R.id.lowestLevelTV);
        lowBatteryAlertAddressTV = view.findViewById(R.id.lowBatteryAlertAddressTV);
        lowBatteryAlertTV = view.findViewById(R.id.lowBatteryAlertTV);
        powerOffAddressTV = view.findViewById(R.id.powerOffAddressTV);
        powerOffTV = view.findViewById(R.id.powerOffTV);
        speedAlertAddress1TV = view.findViewById(R.id.speedAlertAddress1TV);
        speedAlertAddress2TV = view.findViewById(R.id.speedAlertAddress2TV);

        speedAlert1TV = view.findViewById(R.id.speedAlert1TV);
        speedAlert2TV = view.findViewById(R.id.speedAlert2TV);

        notiFilterTV = view.findViewById(R.id.notiFilterTV);
        notiSortTV = view.findViewById(R.id.notiSortTV);
        notiSortTV.setOnClickListener(this);

        HapplyTV = view.findViewById(R.id.HapplyTV);
        HapplyTV.setOnClickListener(this);
        HcancelTV = view.findViewById(R.id.HcancelTV);
        HcancelTV.setOnClickListener(this);
        HcloseReportIV = view.findViewById(R.id.HcloseReportIV);
        HcloseReportIV.setOnClickListener(this);
        HnewFirstGB = view.findViewById(R.id.HnewFirstGB);
        HoldFirstGB = view.findViewById(R.id.HoldFirstGB);
        HsortbyRG = view.findViewById(R.id.HsortbyRG);


        NapplyTV = view.findViewById(R.id.NapplyTV);
        NapplyTV.setOnClickListener(this);
        NcancelTV = view.findViewById(R.id.NcancelTV);
        NcancelTV.setOnClickListener(this);
        NcloseReportIV = view.findViewById(R.id.NcloseReportIV);
        NcloseReportIV.setOnClickListener(this);
        NnewFirstGB = view.findViewById(R.id.NnewFirstGB);
        NoldFirstGB = view.findViewById(R.id.NoldFirstGB);
        NsortbyRG = view.findViewById(R.id.NsortbyRG);

        exportReportTV = view.findViewById(R.id.exportReportTV);
        historyFilterTV = view.findViewById(R.id.historyFilterTV);
        historySortTV = view.findViewById(R.id.historySortTV);
        historySortTV.setOnClickListener(this);

        viewLogOnMapTV = view.findViewById(R.id.viewLogOnMapTV);
        notiOnMapTV = view.findViewById(R.id.notiOnMapTV);
        viewAllOnMapTV = view.findViewById(R.id.viewAllOnMapTV);

        fromTV.setText(fromDate);
        toTV.setText(toDate);
        deviceNameTV = view.findViewById(R.id.deviceNameTV);
        // The device name comes from the shared store rather than from the arguments. The same
        // store key is passed to both list adapters.
        deviceNameTV.setText(baseActivity.store.getString("currentDeviceName"));
        batteryLineChart = view.findViewById(R.id.batteryLineChart);
        speedLineChart = view.findViewById(R.id.speedLineChart);

        summaryRL = view.findViewById(R.id.summaryRL);
        summaryLL = view.findViewById(R.id.summaryLL);
        summaryIV = view.findViewById(R.id.summaryIV);

        speedRL = view.findViewById(R.id.speedRL);
        speedLL = view.findViewById(R.id.speedLL);
        speedIV = view.findViewById(R.id.speedIV);

        notificationRL = view.findViewById(R.id.notificationRL);
        notificationLL = view.findViewById(R.id.notificationLL);
        notificationIV = view.findViewById(R.id.notificationIV);
        notificationRV = view.findViewById(R.id.notificationRV);


        historyRL = view.findViewById(R.id.historyRL);
        historyLL = view.findViewById(R.id.historyLL);
        historyIV = view.findViewById(R.id.historyIV);
        historyRV = view.findViewById(R.id.historyRV);

        batteryRL = view.findViewById(R.id.batteryRL);
        batteryLL = view.findViewById(R.id.batteryLL);
        batteryIV = view.findViewById(R.id.batteryIV);

        summaryRL.setOnClickListener(this);
        speedRL.setOnClickListener(this);
        notificationRL.setOnClickListener(this);
        historyRL.setOnClickListener(this);
        batteryRL.setOnClickListener(this);
        backIV.setOnClickListener(this);
        closeIV.setOnClickListener(this);
        notiFilterTV.setOnClickListener(this);
        historyFilterTV.setOnClickListener(this);
        viewLogOnMapTV.setOnClickListener(this);
        notiOnMapTV.setOnClickListener(this);
        exportReportTV.setOnClickListener(this);
        viewAllOnMapTV.setOnClickListener(this);


        // APP_THEME picks the tint of the title bar and the date strip. Values 1 and 4 give the
        // same colour, and 0 or any unlisted value falls back to the default branch.
        int id = baseActivity.store.getInt("APP_THEME", 0);
        switch (id) {

            case 1:
                titleRL.setBackgroundResource(R.color.teleAlpha);
                from_to_LL.setBackgroundResource(R.color.teleAlpha);
                break;
            case 2:
                titleRL.setBackgroundResource(R.color.blueAlpha);
                from_to_LL.setBackgroundResource(R.color.blueAlpha);
                break;

            case 3:
                titleRL.setBackgroundResource(R.color.leicaAlpha);
                from_to_LL.setBackgroundResource(R.color.leicaAlpha);
                break;
            case 4:
                titleRL.setBackgroundResource(R.color.teleAlpha);
                from_to_LL.setBackgroundResource(R.color.teleAlpha);
                break;
            case 5:
                titleRL.setBackgroundResource(R.color.pinkAlpha);
                from_to_LL.setBackgroundResource(R.color.pinkAlpha);
                break;
            default:
                titleRL.setBackgroundResource(R.color.greenAlpha);
                from_to_LL.setBackgroundResource(R.color.greenAlpha);
                break;
        }


        // The recycler views and the battery chart are built before setValues. The speed chart is
        // built inside setValues, because its axis maximum needs speedList to be filled first.
        setUpHistoryRecyclerView();
        setUpNotificationRecyclerView();
        setUpBatteryLineChart();

        // setValues closes this progress dialog as its last step, so the two calls belong
        // together.
        baseActivity.startProgressDialog();
        setValues();
    }

    private void setValues() {
        // A new stop list is made and the over-limit list is cleared on each run. That keeps the
        // stop count and the alerts from piling up when the method runs again.
        maxDurationList = new ArrayList<>();
        maxSpeedList.clear();

        // The limit is stored as text and defaults to "500". Integer.parseInt throws
        // NumberFormatException if the stored text is not a whole number.
        int speedLimit = Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"));
        timeList = new String[historyReportList.size()];
        batteryList = new int[historyReportList.size()];
        int speedListG[] = new int[historyReportList.size()];
        int batteryList2[] = new int[historyReportList.size()];
        HistoryMarker lowMarker = null;
        boolean lowBtry = false;
        boolean powerOff = false;
        // The loop stops one short of the end so that marker i can be paired with marker i+1.
        // Example with 4 markers: i takes 0, 1 and 2, giving three distance legs and three
        // possible stop gaps. The last marker's speed and battery slots are written after the
        // loop.
        for (int i = 0; i < historyReportList.size() - 1; i++) {
            speedList[i] = historyReportList.get(i).getSpeed();
            lat = historyReportList.get(i).getLat();
            lng = historyReportList.get(i).getLng();
            lat2 = historyReportList.get(i + 1).getLat();
            lng2 = historyReportList.get(i + 1).getLng();
            // Each leg is the distance in meters between two consecutive markers, from
            // Location.distanceTo. The sum follows list order, so it matches the travelled path
            // only while the markers are in time order.
            totalDistance = totalDistance + getTotalDistance(lat, lng, lat2, lng2);

            batteryList[i] = historyReportList.get(i).getBattery();

            speedListG[i] = historyReportList.get(i).getSpeed();
            batteryList2[i] = historyReportList.get(i).getBattery();

            // A zero-speed marker counts as one stop, and the time until the next marker is added
            // to the stop total. Example: speeds 0, 30, 50, 0 five minutes apart give one stop of
            // 5 minutes. The final 0 is not counted, because the loop never reaches it.
            if (historyReportList.get(i).getSpeed() == 0) {
                AddDateDifference(historyReportList.get(i), historyReportList.get(i + 1));
                maxDurationList.add(historyReportList.get(i));
            }

            // The comparison is strictly greater, so with a limit of 80 a speed of exactly 80
            // raises no alert. Markers are added in list order, and that order decides which two
            // the speed section shows.
            if (historyReportList.get(i).getSpeed() > speedLimit) {
                maxSpeedList.add(historyReportList.get(i));
            }

            //power off
            if (historyReportList.get(i).getBattery() == 0) {
                // Once a marker at zero has been seen, later markers above zero leave both views
                // alone, so the text left after the loop comes from the last zero marker visited.
                powerOff = true;
                String time_ = baseActivity.getDate(historyReportList.get(i).getTime() * 1000, " hh:mm a");
                powerOffTV.setText("Power off at " + time_);
                String locationAdd = baseActivity.getResources().getString(R.string.lat) + historyReportList.get(i).getLat() +
                        "  " + baseActivity.getResources().getString(R.string.lng) + historyReportList.get(i).getLng();
                powerOffAddressTV.setText(locationAdd);
            } else if (!powerOff) {
                powerOffTV.setText("Power off at  N/A");
                powerOffAddressTV.setText("Address: N/A");
            }


            //low battery alert
            if (historyReportList.get(i).getBattery() <= 10 && !lowBtry) {
                // Only the first marker at 10 or below is kept, and lowBtry stops later markers
                // from replacing it. The last marker is outside the loop and is not checked.
                lowBtry = true;
                lowMarker = historyReportList.get(i);
            }
        }

        // The lat and lng text built here is not put on screen. The address line shows the result
        // of the reverse geocode lookup instead.
        if (lowBtry && lowMarker != null) {
            String time_ = baseActivity.getDate(lowMarker.getTime() * 1000, " hh:mm a");
            lowBatteryAlertTV.setText("Low battery alert - " + lowMarker.getBattery() + " at " + time_);
            String locationAdd = baseActivity.getResources().getString(R.string.lat) + " " + lowMarker.getLat() +
                    "  "+baseActivity.getResources().getString(R.string.lng)+" " + lowMarker.getLng();
            String add = GoogleApisHandle.with(baseActivity)
                    .decodeAddressFromLatLng(baseActivity, lowMarker.getLat(), lowMarker.getLng(), null);
            lowBatteryAlertAddressTV.setText("Address: " + add);
        } else {
            // Without a low marker, only the heading text changes and both detail lines are
            // hidden. So one run with no alert followed by a run with an alert would leave the
            // detail lines hidden.
            low_btry_tv.setText("No low battery alerts");

            lowBatteryAlertTV.setVisibility(View.GONE);
            lowBatteryAlertAddressTV.setVisibility(View.GONE);
        }


        // The last marker's speed goes into the last slot here. The ternary only matters for an
        // empty list, and in that case speedList.length is 0 and the write is skipped anyway.
        int speed2 = 0;
        if (historyReportList.size() > 0)
            speed2 = historyReportList.get(historyReportList.size() - 1).getSpeed();
        // The loop never writes the last slot, so it is filled here with the last marker's speed
        // and battery before the chart, the maximum and the minimum read speedList and batteryList.
        if (speedList.length > 0)
            speedList[historyReportList.size() <= 0 ? 0 : historyReportList.size() - 1] = speed2;
        if (batteryList.length > 0)
            batteryList[batteryList.length - 1] = historyReportList.get(historyReportList.size() - 1).getBattery();
        // setUpSpeedLineChart sorts speedList and uses its top value as the y-axis maximum. It has
        // to run after the last slot is filled, or the last marker's speed could be missing from
        // that maximum.
        setUpSpeedLineChart();

        // Stop time is shown as hours, then "h", then minutes with no padding. Example: 1 hour 5
        // minutes shows as "1h5".
        stopTimeTV.setText(totalHours + "h" + totalMinutes);
        // After sorting, the last element is the top speed and the first element is the lowest
        // battery. Example: speeds 0, 30, 50, 0 sort to 0, 0, 30, 50, giving a maximum of 50.
        Arrays.sort(speedList);
        Arrays.sort(batteryList);

        int maxSpeed = 0;
        if (speedList.length > 0)
            maxSpeed = speedList[speedList.length - 1];

        int minBtry = 0;
        if (batteryList.length > 0)
            minBtry = batteryList[0];

        // The average takes every marker into account, stops included, and uses integer division.
        // Example: 0, 0, 30, 50 gives 80 / 4 = 20.
        int averageSpeed = getAverageSpeed(speedList);
        // Over 999 meters the distance is shown in kilometres or miles; otherwise in meters or
        // feet. The choice depends on whether the first marker's speed unit is "kph", ignoring
        // case.
        if (totalDistance > 999) {

            if (historyReportList.get(0).getSpeed_unit().equalsIgnoreCase("kph")) {
                // The cast binds before the division, so the meters are truncated and then divided
                // as integers. Example: 2500.7 becomes 2500, and 2500 / 1000 = 2 km.
                totalDistanceInt = (int) totalDistance / 1000;
                estimatedDistanceUnitTV.setText("Km");
            } else {
                // getMiles multiplies meters by 0.000621371192 and the result is truncated.
                // Example: 2500 m gives about 1.55, shown as 1 mile.
                totalDistanceInt = (int) getMiles(totalDistance);
                estimatedDistanceUnitTV.setText("Miles");

            }

        } else {

            if (historyReportList.get(0).getSpeed_unit().equalsIgnoreCase("kph")) {
                totalDistanceInt = (int) totalDistance;
                estimatedDistanceUnitTV.setText("m");
            } else {
                totalDistanceInt = (int) getFeet(totalDistance);
                estimatedDistanceUnitTV.setText("ft");
            }
        }


        // getTotalDuration sets elapsedHours and elapsedMinutes, and getMovementDuration reads
        // them. It also reads the stop totals that the loop above has built, so these calls must
        // stay in this order after the loop.
        getTotalDuration();
        getMovementDuration();

        averageSpeedTV.setText("" + averageSpeed);
        // The moving average divides by the number of markers minus the number of stops. Example:
        // 0, 0, 30, 50 with one stop gives 80 / 3 = 26.
        averageSpeedMovTV.setText("" + getAverageSpeedMoving(speedList));
        averageSpeedMovTV2.setText("" + getAverageSpeedMoving(speedList));
        maxSpeedTV.setText("" + maxSpeed);
        // All unit labels come from the first marker's speed unit text. The speed alert lines
        // further down use the store's speed_unit flag instead.
        maxSpeedUnit.setText(historyReportList.get(0).getSpeed_unit());
        maxSpeedUnit2.setText(historyReportList.get(0).getSpeed_unit());
        averageSpeedUnit.setText(historyReportList.get(0).getSpeed_unit());
        averageSpeedMovUnit.setText(historyReportList.get(0).getSpeed_unit());
        averageSpeedMovUnit2.setText(historyReportList.get(0).getSpeed_unit());
        maxSpeedTV2.setText("" + maxSpeed);
        estimatedDistanceTV.setText("" + totalDistanceInt);
        // The stop count is the number of zero-speed markers among all but the last marker.
        totalStopsTV.setText("" + maxDurationList.size());
        // A start level of zero or less is shown as "N/A" rather than as a number.
        if (historyReportList.get(0).getBattery() <= 0) {
            btryStartLevelTV.setText("N/A");
        } else {
            btryStartLevelTV.setText("" + historyReportList.get(0).getBattery());
        }
        // This is the lowest battery value over every marker, taken from the sorted array. It can
        // be 0, which is the same value that sets the power-off line.
        lowestLevelTV.setText("" + minBtry);


        // Alerts appear only when SPEED_ALERT is on in the store. With two or more over-limit
        // markers, the first two in list order are shown; with exactly one, the second line is
        // hidden; otherwise a "No speed alerts" heading replaces the lines.
        if (maxSpeedList.size() > 1 && baseActivity.store.getBoolean("SPEED_ALERT")) {


            // The store's speed_unit flag only chooses between the Kph and Mph labels. The number
            // shown is the marker's raw speed either way.
            if (baseActivity.store.getBoolean("speed_unit")) {


                String time_ = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000, " hh:mm a");
                String lat1 = baseActivity.getResources().getString(R.string.lat);

                double mLat = maxSpeedList.get(0).getLat();
                String lng1 = baseActivity.getResources().getString(R.string.lng);

                double mLng = maxSpeedList.get(0).getLng();

                // The excess is the speed minus the stored limit. Example: limit 80 and speed 95
                // give "95 Kph (+15 kph) at" followed by the formatted time.
                int speedExcess = maxSpeedList.get(0).getSpeed() - speedLimit;
                speedAlert1TV.setText(maxSpeedList.get(0).getSpeed() + " Kph (+" + speedExcess + " kph)" + " at " + time_);
                String add = GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, maxSpeedList.get(0).getLat(), maxSpeedList.get(0).getLng());
                speedAlertAddress1TV.setText("Address: " + add);


                // The second line is made visible again here, because an earlier run of this
                // method may have hidden it.
                speedAlert2TV.setVisibility(View.VISIBLE);
                speedAlertAddress2TV.setVisibility(View.VISIBLE);


                String time_2 = baseActivity.getDate(maxSpeedList.get(1).getTime() * 1000, " hh:mm a");
                String lat2 = baseActivity.getResources().getString(R.string.lat);

                double mLat2 = maxSpeedList.get(1).getLat();
                String lng2 = baseActivity.getResources().getString(R.string.lng);

                double mLng2 = maxSpeedList.get(1).getLng();

                int speedExcess2 = maxSpeedList.get(1).getSpeed() - speedLimit;
                speedAlert2TV.setText(maxSpeedList.get(1).getSpeed() + " Kph (+" + speedExcess2 + " kph)" + " at " + time_2);
                String add2 = GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, maxSpeedList.get(1).getLat(), maxSpeedList.get(1).getLng());
                speedAlertAddress2TV.setText("Address: " + add2);

            } else {


                String time_ = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000, " hh:mm a");
                String lat1 = baseActivity.getResources().getString(R.string.lat);

                double mLat = maxSpeedList.get(0).getLat();
                String lng1 = baseActivity.getResources().getString(R.string.lng);

                double mLng = maxSpeedList.get(0).getLng();

                int speedExcess = maxSpeedList.get(0).getSpeed() - speedLimit;
                speedAlert1TV.setText(maxSpeedList.get(0).getSpeed() + " Mph (+" + speedExcess + " Mph)" + " at " + time_);
                String add = GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, maxSpeedList.get(0).getLat(), maxSpeedList.get(0).getLng());
                speedAlertAddress1TV.setText("Address: " + add);


                speedAlert2TV.setVisibility(View.VISIBLE);
                speedAlertAddress2TV.setVisibility(View.VISIBLE);


                String time_2 = baseActivity.getDate(maxSpeedList.get(1).getTime() * 1000, " hh:mm a");
                String lat2 = baseActivity.getResources().getString(R.string.lat);

                double mLat2 = maxSpeedList.get(1).getLat();
                String lng2 = baseActivity.getResources().getString(R.string.lng);

                double mLng2 = maxSpeedList.get(1).getLng();

                int speedExcess2 = maxSpeedList.get(1).getSpeed() - speedLimit;
                speedAlert2TV.setText(maxSpeedList.get(1).getSpeed() + " Mph (+" + speedExcess2 + " Mph)" + " at " + time_2);
                String add2 = GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, maxSpeedList.get(1).getLat(), maxSpeedList.get(1).getLng());
                speedAlertAddress2TV.setText("Address: " + add2);
            }
        } else if (maxSpeedList.size() == 1 && baseActivity.store.getBoolean("SPEED_ALERT")) {


            // With exactly one over-limit marker, the first line is filled and the second line and
            // its address are hidden.
            if (baseActivity.store.getBoolean("speed_unit")) {

                String time_ = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000, " hh:mm a");
                String lat1 = baseActivity.getResources().getString(R.string.lat);

                double mLat = maxSpeedList.get(0).getLat();
                String lng1 = baseActivity.getResources().getString(R.string.lng);

                double mLng = maxSpeedList.get(0).getLng();

                int speedExcess = maxSpeedList.get(0).getSpeed() - speedLimit;
                speedAlert1TV.setText(maxSpeedList.get(0).getSpeed() + " Kph (+" + speedExcess + " kph)" + " at " + time_);
                String add = GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, maxSpeedList.get(0).getLat(), maxSpeedList.get(0).getLng());
                speedAlertAddress1TV.setText("Address: " + add);


                speedAlert2TV.setVisibility(View.GONE);
                speedAlertAddress2TV.setVisibility(View.GONE);



            } else {

                String time_ = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000, " hh:mm a");
                String lat1 = baseActivity.getResources().getString(R.string.lat);

                double mLat = maxSpeedList.get(0).getLat();
                String lng1 = baseActivity.getResources().getString(R.string.lng);

                double mLng = maxSpeedList.get(0).getLng();

                int speedExcess = maxSpeedList.get(0).getSpeed() - speedLimit;
                speedAlert1TV.setText(maxSpeedList.get(0).getSpeed() + " Mph (+" + speedExcess + " Mph)" + " at " + time_);
                String add = GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, maxSpeedList.get(0).getLat(), maxSpeedList.get(0).getLng());
                speedAlertAddress1TV.setText("Address: " + add);


                speedAlert2TV.setVisibility(View.GONE);
                speedAlertAddress2TV.setVisibility(View.GONE);
            }

        } else {
            // The heading text replaces the alert, and all four detail views are hidden.
            speed_alert_TV.setText("No speed alerts");

            speedAlert1TV.setVisibility(View.GONE);
            speedAlertAddress1TV.setVisibility(View.GONE);

            speedAlert2TV.setVisibility(View.GONE);
            speedAlertAddress2TV.setVisibility(View.GONE);
        }


        // This closes the progress dialog that onViewCreated opened just before calling setValues.
        baseActivity.stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each section header toggles its body. The arrow turns to 270 degrees when the body opens
        // and to 90 degrees when it closes.
        if (v == summaryRL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Summary Details");
            if (summaryLL.getVisibility() == View.GONE) {
                summaryIV.setRotation(270);
                summaryLL.setVisibility(View.VISIBLE);
            } else {
                summaryIV.setRotation(90);
                summaryLL.setVisibility(View.GONE);
            }
        } else if (v == speedRL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Speed Details");
            if (speedLL.getVisibility() == View.GONE) {
                speedIV.setRotation(270);
                speedLL.setVisibility(View.VISIBLE);
            } else {
                speedIV.setRotation(90);
                speedLL.setVisibility(View.GONE);
            }

        } else if (v == notificationRL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Notifications Details");
            if (notificationLL.getVisibility() == View.GONE) {
                notificationIV.setRotation(270);
                notificationLL.setVisibility(View.VISIBLE);
                // Events are fetched again every time the notification section opens. Each fetch
                // replaces both event lists and shows everything, even if filter flags are still
                // set.
                getEventsAPI();
            } else {
                notificationIV.setRotation(90);
                notificationLL.setVisibility(View.GONE);
            }

        } else if (v == historyRL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "History Details");
            if (historyLL.getVisibility() == View.GONE) {
                historyIV.setRotation(270);
                historyLL.setVisibility(View.VISIBLE);
            } else {
                historyIV.setRotation(90);
                historyLL.setVisibility(View.GONE);
            }

        } else if (v == batteryRL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Battery Details");
            if (batteryLL.getVisibility() == View.GONE) {
                batteryIV.setRotation(270);
                batteryLL.setVisibility(View.VISIBLE);
            } else {
                batteryIV.setRotation(90);
                batteryLL.setVisibility(View.GONE);
            }

        } else if (v == backIV || v == closeIV) {
            // Back and close do the same thing and leave through the activity's back handling.
            baseActivity.onBackPressed();

        } else if (v == notiFilterTV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Show Events Dialog");
            showEventsDialog();
        } else if (v == historyFilterTV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Show History Dialog");
            showHistoryDialog();
        } else if (v == viewLogOnMapTV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "View logs on Map");
            sendHistoryData();
        } else if (v == viewAllOnMapTV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "View all logs on Map");
            sendHistoryData2();
        } else if (v == notiOnMapTV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Go to Notifications Screen");
            sendNotiData();
        } else if (v == exportReportTV) {

            ExportMethod();

        } else if (v == notiSortTV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "Notification Sort Dialog");
            setUpNotiSortByDialog();
        } else if (v == historySortTV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                    getClass(), "Click", "History Sort Dialog");
            setUpHistorySortByDialog();
        } else if (v == HcloseReportIV) {
            // The close and cancel buttons only hide the sort panel. The order chosen through the
            // radio buttons has already been applied by then.
            historySortByLL.setVisibility(View.GONE);
        } else if (v == HcancelTV) {
            historySortByLL.setVisibility(View.GONE);
        } else if (v == HapplyTV) {
            // The radio listener has already applied the chosen order, so Apply closes the panel.
            historySortByLL.setVisibility(View.GONE);
        } else if (v == NcloseReportIV) {
            notiSortByLL.setVisibility(View.GONE);
        } else if (v == NcancelTV) {
            notiSortByLL.setVisibility(View.GONE);
        } else if (v == NapplyTV) {
            notiSortByLL.setVisibility(View.GONE);
        }


    }

    /**
     * Export always uses historyReportList2, so the CSV holds every marker in its original order
     * whatever filter or sort the log shows. Any exception from ExportCSV is printed here and not
     * passed further up.
     */
    private void ExportMethod() {
        ArrayList<BeanModel> beanModelArrayList = new ArrayList<>();
        for (int i = 0; i < historyReportList2.size(); i++) {

            BeanModel model = new BeanModel();
            // The marker time is multiplied by 1000, treating it as seconds, and written with a
            // four-digit year and a 24-hour clock.
            model.setDate(baseActivity.getDate(historyReportList2.get(i).getTime() * 1000, "MM/dd/yyyy HH:mm:ss"));
            model.setLatitude(String.valueOf(historyReportList2.get(i).getLat()));
            model.setLongitude(String.valueOf(historyReportList2.get(i).getLng()));
            model.setSpeed(String.valueOf(historyReportList2.get(i).getSpeed()));
            // Each row carries a map search URL built from the marker's latitude and longitude,
            // joined by a comma.
            model.setLink("http://maps.google.com/maps?q=" + historyReportList2.get(i).getLat() + "," + historyReportList2.get(i).getLng());
            beanModelArrayList.add(model);
        }

        try {
            ExportCSV(beanModelArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one CSV row per bean into a single file per device. The user sees a success or
     * failure message from the finally block whatever happens.
     */
    private void ExportCSV(ArrayList<BeanModel> beanModelArrayList) throws Exception {

        ICsvBeanWriter beanWriter = null;
        boolean saved = false;
        try {
            String root = baseActivity.getExternalFilesDir(null).getAbsolutePath();
            String deviceId = baseActivity.store.getString("currentDeviceId");
            // The file name depends only on the current device id, so a new export for the same
            // device replaces the previous file.
            String name = "export_" + deviceId + ".csv";
            String fullPath = root + File.separator + name;
            File test = new File(fullPath);

            String canonicalPath = test.getCanonicalPath();
            if (!test.getCanonicalPath().startsWith(canonicalPath)) {
                throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
            }


            String csvPath = fullPath;
            // The processors line up with the header columns by position. Latitude and longitude
            // are parsed as doubles, and the other three only have to be non-null.
            final CellProcessor[] processors = new CellProcessor[]{

                    new NotNull(), // Date
                    new ParseDouble(),// Latitude
                    new ParseDouble(), // Longitude
                    new NotNull(), // Speed
                    new NotNull() // Link

            };

            // FileWriter(String) truncates an existing file. STANDARD_PREFERENCE writes
            // comma-separated values with quotes where a value needs them.
            beanWriter = new CsvBeanWriter(new FileWriter(csvPath),
                    CsvPreference.STANDARD_PREFERENCE);

            // The header array is used both as the first row and as the name mapping. So each name
            // must match a getter on BeanModel, for example "Latitude" reading the latitude
            // property.
            final String[] header = new String[]{

                    "Date", "Latitude", "Longitude", "Speed", "Link"

            };


            // The header goes first, then the rows in the order of beanModelArrayList.
            beanWriter.writeHeader(header);
            for (final BeanModel model : beanModelArrayList) {
                beanWriter.write(model, header, processors);
            }
            // saved becomes true only after every row has been written without an exception.
            saved = true;


        } catch (IOException ex) {
            // Only IOException is caught here. Other exceptions, such as a failing cell processor,
            // pass through the finally block, which reports the failure, and then reach
            // ExportMethod.
            ex.printStackTrace();
        } finally {
            // The success message appears only when every row was written and the writer was then
            // closed without error; otherwise the user is told the export failed.
            if (beanWriter != null) {
                try {
                    beanWriter.close();
                } catch (IOException ex) {
                    saved = false;
                    System.err.println("Error closing the writer: " + ex);
                }
            }
            showMessage(saved ? "File saved successfully" : "Export failed");
        }

    }

    /**
     * Sends historyReportList, which is the filtered and sorted log, to the history map through
     * the activity's historyInfo field.
     */
    private void sendHistoryData() {
        ((MainActivity) baseActivity).showToolbar();
        if (historyReportList.size() > 0) {
            // The device id is stored as text and parsed into an int; text that is not a number
            // throws NumberFormatException before navigation.
            int deviceId = Integer.valueOf(baseActivity.store.getString("currentDeviceId"));


            baseActivity.historyInfo = new HistoryInfo();
            baseActivity.historyInfo.setDateFrom(fromDate);
            baseActivity.historyInfo.setDateTo(toDate);
            baseActivity.historyInfo.setDevice_id(String.valueOf(deviceId));
            baseActivity.historyInfo.setHistoryMarkers(historyReportList);

            gotoFragmentWithStack(new HistoryMapFragment());

        } else {
            baseActivity.showSnackBar("No logs found!");
        }
    }

    /**
     * Sends the currently shown events in list to the notification map through the activity's
     * notiHistoryModelInfo field. With no events, only a snackbar appears.
     */
    private void sendNotiData() {
        ((MainActivity) baseActivity).showToolbar();
        if (list.size() > 0) {
            int deviceId = Integer.valueOf(baseActivity.store.getString("currentDeviceId"));


            baseActivity.notiHistoryModelInfo = new NotificationInfo();
            baseActivity.notiHistoryModelInfo.setDateFrom(fromDate);
            baseActivity.notiHistoryModelInfo.setDateTo(toDate);
            baseActivity.notiHistoryModelInfo.setDevice_id(String.valueOf(deviceId));
            baseActivity.notiHistoryModelInfo.setNotiHistoryModels(list);

            gotoFragmentWithStack(new NotificationMapFragment());

        } else {
            baseActivity.showSnackBar("No logs found!");
        }
    }

    /**
     * Sends the unfiltered historyReportList2 to the history map through the activity, in the same
     * way sendHistoryData sends the filtered log.
     */
    private void sendHistoryData2() {
        ((MainActivity) baseActivity).showToolbar();
        if (historyReportList2.size() > 0) {
            int deviceId = Integer.valueOf(baseActivity.store.getString("currentDeviceId"));


            baseActivity.historyInfo = new HistoryInfo();
            baseActivity.historyInfo.setDateFrom(fromDate);
            baseActivity.historyInfo.setDateTo(toDate);
            baseActivity.historyInfo.setDevice_id(String.valueOf(deviceId));
            baseActivity.historyInfo.setHistoryMarkers(historyReportList2);

            gotoFragmentWithStack(new HistoryMapFragment());

        } else {
            baseActivity.showSnackBar("No logs found!");
        }
    }


    /**
     * The battery chart plots one point per marker of the full list. Battery values are drawn
     * against a fixed 0 to 100 axis.
     */
    private void setUpBatteryLineChart() {
        batteryLineChart.setBackgroundColor(baseActivity.getResources().getColor(R.color.dark_gray));
        batteryLineChart.getDescription().setEnabled(false);
        batteryLineChart.setTouchEnabled(true);
        batteryLineChart.setPinchZoom(true);
        XAxis xAxis = batteryLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setAxisMinimum(0);
        // The x range runs from 0 to the marker count, so every index has room, plus one slot to
        // the right of the last point.
        xAxis.setAxisMaximum(historyReportList2.size());
        xAxis.setTextColor(Color.WHITE);
        xAxis.setLabelRotationAngle(-50);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The label value is the point's index truncated to int. An index past the end of
                // the list gets an empty label instead of an exception.
                int index = (int) value;
                if (index < historyReportList2.size()) {
                    return baseActivity.getDate(historyReportList2.get(index).getTime() * 1000, "MMM dd hh:mm a");
                }
                return "";
            }
        });
        YAxis leftAxis = batteryLineChart.getAxisLeft();
        YAxis rightAxis = batteryLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(Color.WHITE);

        // The dashed line at 15 on the y axis marks the low battery level on the chart.
        LimitLine ll2 = new LimitLine(15f, "Low battery level");
        ll2.setLineWidth(4f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll2.setTextSize(10f);
        leftAxis.addLimitLine(ll2);

        // The two arguments are passed to setData, which plots the markers from
        // historyReportList2.
        setData(45, 180f);
        batteryLineChart.animateX(1500);
        Legend legend = batteryLineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * The speed chart plots the markers in historyReportList. setValues calls it after filling the
     * last slot of speedList.
     */
    private void setUpSpeedLineChart() {
        int speedLimit = Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"));
        speedLineChart.setBackgroundColor(baseActivity.getResources().getColor(R.color.dark_gray));
        speedLineChart.getDescription().setEnabled(false);
        speedLineChart.setTouchEnabled(true);
        speedLineChart.setPinchZoom(true);
        XAxis xAxis = speedLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();
        // The x range is 0 to the marker count, the same scheme the battery chart uses.
        xAxis.setAxisMaximum(historyReportList.size());
        xAxis.setAxisMinimum(0);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setLabelRotationAngle(-50);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if (index < historyReportList.size()) {
                    return baseActivity.getDate(historyReportList.get(index).getTime() * 1000, "MMM dd hh:mm a");
                }
                return "";
            }
        });
        YAxis leftAxis = speedLineChart.getAxisLeft();
        YAxis rightAxis = speedLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.disableGridDashedLine();
        Arrays.sort(speedList);
        // After the sort, the last element is the highest speed, and it becomes the top of the y
        // axis. Example: a top speed of 50 makes the axis run from 0 to 50.
        leftAxis.setAxisMaximum(speedList[speedList.length - 1]);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(Color.WHITE);

        // The limit line appears only when speed alerts are turned on. It is drawn at the stored
        // limit, so a limit above the top speed lies outside the axis range set above.
        if (baseActivity.store.getBoolean("SPEED_ALERT")) {

            LimitLine ll2 = new LimitLine(speedLimit, "Speed Limit");
            ll2.setLineWidth(4f);
            ll2.enableDashedLine(10f, 10f, 0f);
            ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll2.setTextSize(10f);
            leftAxis.addLimitLine(ll2);
        }
        // The two arguments are passed to setSpeedData, which plots the speed of each marker in
        // historyReportList.
        setSpeedData(5, 18f);
        speedLineChart.animateX(1500);
        Legend legend = speedLineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Each entry's x is the marker index and its y is the battery value, so points are spaced
     * evenly by index rather than by time.
     */
    private void setData(int count, float range) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < historyReportList2.size(); i++) {
            long time = historyReportList2.get(i).getTime();
            float val = (float) historyReportList2.get(i).getBattery();
            // Each entry carries an icon, but setDrawIcons(false) on a new data set keeps the
            // icons from being drawn.
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.ic_star_border_black_24dp)));
        }

        LineDataSet set1;
        // If the chart already holds a data set, only its values are replaced and the chart is
        // notified. Otherwise a styled data set is created and set on the chart.
        if (batteryLineChart.getData() != null &&
                batteryLineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) batteryLineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            batteryLineChart.getData().notifyDataChanged();
            batteryLineChart.notifyDataSetChanged();

        } else {
            set1 = new LineDataSet(values, "Battery level");

            set1.setDrawIcons(false);
            set1.enableDashedLine(10f, 5f, 0f);

            set1.setColor(baseActivity.getResources().getColor(R.color.colorPrimary));
            set1.setCircleColor(baseActivity.getResources().getColor(R.color.colorPrimary));
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            // A value text size of zero keeps the number labels at each point from showing.
            set1.setValueTextSize(0f);


            set1.enableDashedHighlightLine(10f, 5f, 0f);


            set1.setDrawFilled(false);
            // The fill formatter returns the left axis minimum as the fill base. Filling is turned
            // off just above, so it only matters if filling is enabled.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return batteryLineChart.getAxisLeft().getAxisMinimum();
                }
            });
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            batteryLineChart.setData(data);


        }
    }


    /**
     * Builds speed entries the same way setData builds battery entries. The speed limit read here
     * is not used for the entries.
     */
    private void setSpeedData(int count, float range) {
        ArrayList<Entry> values = new ArrayList<>();
        int speedLimit = Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"));
        for (int i = 0; i < historyReportList.size(); i++) {
            float val = historyReportList.get(i).getSpeed();
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.ic_star_border_black_24dp)));
        }

        LineDataSet set1;
        if (speedLineChart.getData() != null &&
                speedLineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) speedLineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            speedLineChart.getData().notifyDataChanged();
            speedLineChart.notifyDataSetChanged();

        } else {
            set1 = new LineDataSet(values, "Speed level");
            set1.setDrawIcons(false);
            set1.setColor(baseActivity.getResources().getColor(R.color.colorPrimary));
            set1.setCircleColor(baseActivity.getResources().getColor(R.color.colorPrimary));
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            set1.setValueTextSize(0f);


            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(false);
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return speedLineChart.getAxisLeft().getAxisMinimum();
                }
            });
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            speedLineChart.setData(data);
        }


    }

    /**
     * The adapter is built with the historyReportList object itself. FilterHistoryType and
     * reverseHistoryList change that same object and then call notifyDataSetChanged on this
     * adapter.
     */
    private void setUpHistoryRecyclerView() {
        historyRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        historyRV.setItemAnimator(new DefaultItemAnimator());
        viewLogAdapter = new ViewLogAdapter(baseActivity, baseActivity.store.getString("currentDeviceName"), historyReportList);
        historyRV.setAdapter(viewLogAdapter);
        viewLogAdapter.notifyDataSetChanged();

    }

    /**
     * The notification adapter is built with list, which getEventsAPI, FilterNotiType and
     * reverseNotiList refill in place before notifying it.
     */
    private void setUpNotificationRecyclerView() {
        notificationRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        notificationRV.setItemAnimator(new DefaultItemAnimator());
        viewNotificationAdapter = new ViewNotificationAdapter(baseActivity, baseActivity.store
                .getString("currentDeviceName"), list);
        notificationRV.setAdapter(viewNotificationAdapter);

    }

    /**
     * Returns the distance between the two points in meters, as given by Location.distanceTo. The
     * LatLng objects only hold the coordinates on their way into the Location objects.
     */
    private double getTotalDistance(double latitude, double longitude, double latitude2, double longitude2) {
        LatLng latlngA = new LatLng(latitude, longitude);
        LatLng latlngB = new LatLng(latitude2, longitude2);

        Location locationA = new Location("point A");
        locationA.setLatitude(latlngA.latitude);
        locationA.setLongitude(latlngA.longitude);
        Location locationB = new Location("point B");
        locationB.setLatitude(latlngB.latitude);
        locationB.setLongitude(latlngB.longitude);
        return locationA.distanceTo(locationB);
    }

    /**
     * Sums a copy of the speeds and divides with integer division, so the fraction is dropped. An
     * empty array makes the divisor zero, which throws ArithmeticException.
     */
    private int getAverageSpeed(int speedList[]) {
        int array[] = new int[speedList.length];
        int avg = 0;
        for (int x = 0; x < speedList.length; x++) {
            array[x] = speedList[x];
        }

        for (int x = 0; x < array.length; x++) {
            avg += array[x];
        }
        return avg / speedList.length;
    }

    /**
     * The divisor is the marker count minus the stop count. Stops come only from the first n-1
     * markers, so a non-empty list leaves a divisor of at least 1.
     */
    private int getAverageSpeedMoving(int speedList[]) {
        int array[] = new int[speedList.length];
        int avg = 0;
        int realLength = speedList.length - maxDurationList.size();
        for (int x = 0; x < speedList.length; x++) {
            array[x] = speedList[x];
        }

        for (int x = 0; x < array.length; x++) {
            avg += array[x];
        }

        // An empty array makes the divisor 0. The ArithmeticException that follows is caught here
        // and 0 is returned.
        try {
            return avg / realLength;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Measures the span between the first and the last marker by formatting each time as text and
     * parsing it back. Seconds are the finest unit that survives the round trip.
     */
    private void getTotalDuration() {


        String startTime = baseActivity.getDate(historyReportList.get(historyReportList.size() - 1).getTime() * 1000, "dd/M/yyyy HH:mm:ss");
        String endTime1 = baseActivity.getDate(historyReportList.get(0).getTime() * 1000, "dd/M/yyyy HH:mm:ss");
        //--------dates -----------
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date2 = format.parse(endTime1);
            date1 = format.parse(startTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The absolute difference is taken, so the span comes out the same whether the list is
        // oldest-first or newest-first.
        long difference = 0;
        //----get the duration
        if (date1.getTime() > date2.getTime()) {
            difference = date1.getTime() - date2.getTime();

        } else {
            difference = date2.getTime() - date1.getTime();
        }

        // Whole hours, then the minutes left over. Example: 5,400,000 ms gives 1 hour and 30
        // minutes, shown as "1h30".
        long hours = difference / (60 * 60 * 1000);
        long minutes = difference / (1000 * 60) % 60;


        long seconds = difference / 1000 % 60;

        // These two fields are what getMovementDuration subtracts the stop time from.
        elapsedHours = hours;
        elapsedMinutes = minutes;
        totalDurationTV.setText(hours + "h" + minutes);


    }

    /**
     * Adds the gap between a stopped marker and the next marker to the running stop total. Like
     * getTotalDuration, it measures the gap as an absolute difference.
     */
    private void AddDateDifference(HistoryMarker hisPrevMarker, HistoryMarker hisNextMarker) {


        String startTime = baseActivity.getDate(hisPrevMarker.getTime() * 1000, "dd/M/yyyy HH:mm:ss");
        String endTime = baseActivity.getDate(hisNextMarker.getTime() * 1000, "dd/M/yyyy HH:mm:ss");

        //--------dates -----------
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(startTime);
            date2 = format.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = 0;
        //----get the duration
        if (date2.getTime() > date1.getTime()) {
            difference = date2.getTime() - date1.getTime();

        } else {
            difference = date1.getTime() - date2.getTime();
        }

        long hours = difference / (60 * 60 * 1000);
        long minutes = difference / (1000 * 60) % 60;
        long seconds = difference / 1000 % 60;
        // Seconds are dropped for each gap before adding, and minutes past 59 are carried into
        // hours. Example: a total of 0h50 plus a 20-minute gap gives 70 minutes, which becomes
        // 1h10. Two gaps of 90 seconds each add up to 2 minutes, not 3.
        totalHours += hours;
        totalMinutes += minutes;
        if (totalMinutes > 59) {
            totalHours += totalMinutes / 60;
            totalMinutes = totalMinutes % 60;
        }

    }

    /**
     * Movement time is the total span minus the stop time, both counted in minutes. Example: 2h15
     * elapsed and 0h40 stopped give 135 - 40 = 95, shown as "1h35".
     */
    private void getMovementDuration() {
        long elapsedH = (elapsedHours * 60);
        long totalS = (totalHours * 60);
        long diff = (elapsedH + elapsedMinutes) - (totalS + totalMinutes);

        long hours = diff / 60;
        long minutes = diff % 60;

        movementDurationTV.setText(hours + "h" + minutes);

    }

    /**
     * Both event lists are cleared before the request goes out, so the list is empty until the
     * response arrives.
     */
    private void getEventsAPI() {
        baseActivity.startProgressDialog();
        list.clear();
        notiList.clear();
        // The request uses the stored access token and account id. The other arguments are fixed
        // values written into the call.
        baseActivity.retrofitClient.events2(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"),
                "all", 20, 1).enqueue(new Callback<ArrayList<NotiHistoryModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NotiHistoryModel>> call,
                                   Response<ArrayList<NotiHistoryModel>> response) {
                // On 200, every returned event is marked as a notification, but only events whose
                // device id equals the current device are kept. Each kept event goes into both the
                // shown list and the source list.
                if (response.code() == 200) {
                    int deviceId = Integer.valueOf(baseActivity.store.getString("currentDeviceId"));
                    if (response.body() != null) {
                        for (int i = 0; i < response.body().size(); i++) {
                            NotiHistoryModel model = response.body().get(i);
                            model.setNotification(true);
                            // The current device id is parsed from stored text once per response
                            // and compared as an int with each event's device id.
                            if (model.getDevice_id() == deviceId) {
                                list.add(model);
                                notiList.add(model);
                            }
                        }
                    }

                    baseActivity.stopProgressDialog();
                    viewNotificationAdapter.notifyDataSetChanged();
                    checkEventsListsize();
                } else if (response.code() == 401) {
                    // On 401 the user sees the not-authorised message and the notification token
                    // flag is set to false. Any other status only closes the progress dialog.
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources()
                            .getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                }
            }

            // On a network failure, the server error snackbar offers a retry that runs
            // getEventsAPI again with the same arguments.
            @Override
            public void onFailure(Call<ArrayList<NotiHistoryModel>> call, Throwable t) {
                baseActivity.stopProgressDialog();

                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getEventsAPI();
                    }
                });
            }
        });
    }

    /**
     * Shows the empty-state text in place of the list when list is empty, and the list otherwise.
     */
    private void checkEventsListsize() {
        if (list.size() == 0) {
            no_record_CBTV.setVisibility(View.VISIBLE);
            notificationRV.setVisibility(View.GONE);
        } else {
            notificationRV.setVisibility(View.VISIBLE);
            no_record_CBTV.setVisibility(View.GONE);
        }
    }

    /**
     * Each call inflates a new dialog that is as wide as the screen and as tall as its parent. The
     * checkbox fields are pointed at this dialog's views, which replace those of any earlier
     * dialog.
     */
    private void showEventsDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation2;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView applyTV = dialog.findViewById(R.id.applyTV);
        TextView cancelTV = dialog.findViewById(R.id.cancelTV);
        ImageView closeReportIV = dialog.findViewById(R.id.closeReportIV);
        showAllCB = dialog.findViewById(R.id.showAllCB);
        startMovingCB = dialog.findViewById(R.id.startMovingCB);
        geoFenceCB = dialog.findViewById(R.id.geoFenceCB);
        speedAlertCB = dialog.findViewById(R.id.speedAlertCB);
        sosCB = dialog.findViewById(R.id.sosCB);
        historyPointsCB = dialog.findViewById(R.id.historyPointsCB);
        stopMovingCB = dialog.findViewById(R.id.stopMovingCB);
        lowBatteryAlertCB = dialog.findViewById(R.id.lowBatteryAlertCB);
        leftButtonPressedCB = dialog.findViewById(R.id.leftButtonPressedCB);
        rightButtonPressedCB = dialog.findViewById(R.id.rightButtonPressedCB);

        // The saved flags are copied into the boxes before any listener is attached. So restoring
        // them fires none of the listeners, including the checked-change listener on stopMovingCB.
        restoreState();

        closeReportIV.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Cancel and close only dismiss the dialog. Flags already changed by the box listeners
        // stay changed and show up the next time the dialog opens and on the next Apply.
        cancelTV.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Ticking "show all" clears every other box and flag. Ticking any other box clears "show
        // all", so the two kinds of choice exclude each other.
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

        geoFenceCB.setOnClickListener(v -> {
            if (geoFenceCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            geoFence = geoFenceCB.isChecked();
        });

        speedAlertCB.setOnClickListener(v -> {
            if (speedAlertCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            speedAlert = speedAlertCB.isChecked();
        });

        sosCB.setOnClickListener(v -> {
            if (sosCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            sos = sosCB.isChecked();
        });

        historyPointsCB.setOnClickListener(v -> {
            if (historyPointsCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            historyPoints = historyPointsCB.isChecked();
        });

        // Unlike the other boxes, stopMovingCB uses a checked-change listener. That listener also
        // fires on setChecked calls made by code, such as the one in UncheckBox, and each time it
        // reads the box state into stopMoving.
        stopMovingCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (stopMovingCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            stopMoving = stopMovingCB.isChecked();
        });

        lowBatteryAlertCB.setOnClickListener(v -> {
            if (lowBatteryAlertCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            lowBatteryAlert = lowBatteryAlertCB.isChecked();
        });

        leftButtonPressedCB.setOnClickListener(v -> {
            if (leftButtonPressedCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            leftButton = leftButtonPressedCB.isChecked();
        });

        rightButtonPressedCB.setOnClickListener(v -> {
            if (rightButtonPressedCB.isChecked()) {
                showAllEvents = false;
                showAllCB.setChecked(false);
            }
            rightButton = rightButtonPressedCB.isChecked();
        });


        // The history points box is shown only when singleDevice is true.
        if (!singleDevice) {
            historyPointsCB.setVisibility(View.GONE);
        } else {
            historyPointsCB.setVisibility(View.VISIBLE);
        }

        // Apply dismisses the dialog first and then rebuilds list from notiList with the current
        // flags.
        applyTV.setOnClickListener(v -> {
            dialog.dismiss();
            FilterNotiType();
        });

    }

    /**
     * Copies each saved flag into its box in the dialog that was just inflated.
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
     * Clears every box except "show all" and every matching flag, both on screen and in the
     * fields.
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
     * Rebuilds the shown event list from notiList. The sort panel is reset to newest first, and
     * the rebuilt list follows the order of notiList.
     */
    private void FilterNotiType() {
        baseActivity.startProgressDialog();
        // If the sort panel was opened before, its listener is attached, so checking "Newest
        // first" here may fire it and reverse the old list. That reversal has no lasting effect,
        // because the list is cleared on the next step.
        NnewFirstGB.setChecked(true);
        NoldFirstGB.setChecked(false);
        list.clear();
        // An entry is added once, at the first ticked condition it matches. With no box ticked,
        // list ends up empty and the empty-state text is shown.
        for (int i = 0; i < notiList.size(); i++) {

            // The conditions are tried in this fixed order, with the limit read from the store for
            // each event. Example: with "start moving" and "stop moving" both ticked, a speed-0
            // event fails the first test and is added by the stop test. The fence and SOS checks
            // are case-sensitive substring matches; the low battery, left and right checks ignore
            // case.
            if (showAllEvents)
                list.add(notiList.get(i));
            else if (startMoving && notiList.get(i).getSpeed() > 0)
                list.add(notiList.get(i));
            else if (speedAlert && notiList.get(i).getSpeed() >
                    Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
                list.add(notiList.get(i));
            }
            else if (stopMoving && notiList.get(i).getSpeed() == 0)
                list.add(notiList.get(i));
            else if (lowBatteryAlert && notiList.get(i).getMessage().equalsIgnoreCase("Low battery alarm triggered")) {
                list.add(notiList.get(i));
            }
            else if (geoFence && notiList.get(i).getMessage().contains("fence"))
                list.add(notiList.get(i));
            else if (sos && notiList.get(i).getMessage().contains("SOS"))
                list.add(notiList.get(i));
            else if (leftButton && notiList.get(i).getAlarm_type().equalsIgnoreCase("Left"))
                list.add(notiList.get(i));
            else if (rightButton && notiList.get(i).getAlarm_type().equalsIgnoreCase("Right"))
                list.add(notiList.get(i));
        }
        baseActivity.stopProgressDialog();
        viewNotificationAdapter.notifyDataSetChanged();
        checkEventsListsize();
    }

    /**
     * The panel's radio buttons are set from notiSort before the listener is attached. So the
     * first opening does not reverse the list, but on later openings the listener from an earlier
     * opening is already in place and reacts to any change made here.
     */
    private void setUpNotiSortByDialog() {

        notiSortByLL.setVisibility(View.VISIBLE);

        //initialize check box states from previous state

        if (notiSort) {
            NnewFirstGB.setChecked(true);
            NoldFirstGB.setChecked(false);
        } else {
            NnewFirstGB.setChecked(false);
            NoldFirstGB.setChecked(true);

        }

        // The choice is made by comparing the button text with "Newest first", ignoring case; any
        // other text counts as oldest first. RadioGroup calls this only when the checked button
        // changes, so each change flips the current order once.
        NsortbyRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton rb = NsortbyRG.findViewById(id);
                String value = "" + rb.getText();
                if (value.equalsIgnoreCase("Newest first")) {
                    notiSort = true;
                    reverseNotiList(0);
                } else {
                    notiSort = false;
                    reverseNotiList(1);
                }
            }
        });
    }

    /**
     * As in reverseHistoryList, x is not read and each call reverses the current order of list; the
     * radio listener calls it once per change.
     */
    private void reverseNotiList(int x) {

        ArrayList<NotiHistoryModel> temp = new ArrayList<>(list);
        list.clear();
        // reverse the current order of the list

        for (int i = temp.size() - 1; i >= 0; i--) {
            list.add(temp.get(i));
        }

        viewNotificationAdapter.notifyDataSetChanged();
        checkEventsListsize();
    }

    /**
     * Uses the same layout as the event dialog but hides the boxes for fence, SOS, history points,
     * low battery and the left and right buttons. What is left is "show all", start moving, speed
     * alert and stop moving, bound to the history flags.
     */
    private void showHistoryDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation2;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        TextView applyTV = dialog.findViewById(R.id.applyTV);
        TextView cancelTV = dialog.findViewById(R.id.cancelTV);
        ImageView closeReportIV = dialog.findViewById(R.id.closeReportIV);
        showAllCBH = dialog.findViewById(R.id.showAllCB);
        startMovingCBH = dialog.findViewById(R.id.startMovingCB);
        geoFenceCBH = dialog.findViewById(R.id.geoFenceCB);
        speedAlertCBH = dialog.findViewById(R.id.speedAlertCB);
        sosCBH = dialog.findViewById(R.id.sosCB);
        historyPointsCBH = dialog.findViewById(R.id.historyPointsCB);
        stopMovingCBH = dialog.findViewById(R.id.stopMovingCB);
        lowBatteryAlertCBH = dialog.findViewById(R.id.lowBatteryAlertCB);
        leftButtonPressedCBH = dialog.findViewById(R.id.leftButtonPressedCB);
        rightButtonPressedCBH = dialog.findViewById(R.id.rightButtonPressedCB);

        restoreHistoryState();

        closeReportIV.setOnClickListener(v -> {
            dialog.dismiss();
        });

        cancelTV.setOnClickListener(v -> {
            dialog.dismiss();
        });

        showAllCBH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showAllCBH.isChecked()) {
                    showAllEventsH = true;
                    UncheckBoxHistory();
                } else {
                    showAllEventsH = false;
                }
            }
        });

        startMovingCBH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (startMovingCBH.isChecked()) {
                    showAllEventsH = false;
                    showAllCBH.setChecked(false);
                }
                startMovingH = startMovingCBH.isChecked();
            }
        });

        // Hidden boxes keep whatever state restoreHistoryState gave them. Their flags still take
        // part in FilterHistoryType.
        geoFenceCBH.setVisibility(View.GONE);

        speedAlertCBH.setOnClickListener(v -> {
            if (speedAlertCBH.isChecked()) {
                showAllEventsH = false;
                showAllCBH.setChecked(false);
            }
            speedAlertH = speedAlertCBH.isChecked();
        });

        sosCBH.setVisibility(View.GONE);

        historyPointsCBH.setVisibility(View.GONE);

        // As in the event dialog, stop moving uses a checked-change listener, so
        // UncheckBoxHistory's setChecked(false) call also runs it.
        stopMovingCBH.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (stopMovingCBH.isChecked()) {
                showAllEventsH = false;
                showAllCBH.setChecked(false);
            }
            stopMovingH = stopMovingCBH.isChecked();
        });

        lowBatteryAlertCBH.setVisibility(View.GONE);

        leftButtonPressedCBH.setVisibility(View.GONE);

        rightButtonPressedCBH.setVisibility(View.GONE);


        // Here the filter runs before the dialog is dismissed, the reverse of the event dialog's
        // Apply.
        applyTV.setOnClickListener(v -> {
            FilterHistoryType();
            dialog.dismiss();
        });

    }

    /**
     * Copies each saved history flag into its box in the dialog that was just inflated.
     */
    private void restoreHistoryState() {
        showAllCBH.setChecked(showAllEventsH);
        startMovingCBH.setChecked(startMovingH);
        geoFenceCBH.setChecked(geoFenceH);
        speedAlertCBH.setChecked(speedAlertH);
        sosCBH.setChecked(sosH);
        historyPointsCBH.setChecked(historyPointsH);
        stopMovingCBH.setChecked(stopMovingH);
        lowBatteryAlertCBH.setChecked(lowBatteryAlertH);
        leftButtonPressedCBH.setChecked(leftButtonH);
        rightButtonPressedCBH.setChecked(rightButtonH);
    }

    /**
     * Rebuilds historyReportList from the full copy using the history flags and resets the sort
     * panel to newest first. The summary figures and charts from setValues are not computed again.
     */
    private void FilterHistoryType() {
        baseActivity.startProgressDialog();
        HnewFirstGB.setChecked(true);
        HoldFirstGB.setChecked(false);
        historyReportList.clear();
        for (int i = 0; i < historyReportList2.size(); i++) {

            // The first matching condition adds the marker, so each marker appears at most once.
            // Example: with speed alert ticked and a limit of 80, a marker at 95 is kept and one
            // at 80 is dropped. The low battery test here is strictly below 10, while setValues
            // uses 10 or below.
            if (showAllEventsH)
                historyReportList.add(historyReportList2.get(i));
            else if (startMovingH && historyReportList2.get(i).getSpeed() > 0)
                historyReportList.add(historyReportList2.get(i));
            else if (speedAlertH && historyReportList2.get(i).getSpeed() >
                    Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
                historyReportList.add(historyReportList2.get(i));
            }
            else if (stopMovingH && historyReportList2.get(i).getSpeed() == 0)
                historyReportList.add(historyReportList2.get(i));

            else if (lowBatteryAlertH && historyReportList2.get(i).getBattery() < 10)
                historyReportList.add(historyReportList2.get(i));
        }


        // The adapter built with historyReportList is told to redraw, and the empty-state text is
        // updated to match.
        baseActivity.stopProgressDialog();
        viewLogAdapter.notifyDataSetChanged();
        checkEventsListsizeH();
    }

    /**
     * Clears the history boxes other than "show all" together with their flags.
     */
    private void UncheckBoxHistory() {
        startMovingCBH.setChecked(false);
        startMovingH = false;
        geoFenceCBH.setChecked(false);
        geoFenceH = false;
        speedAlertCBH.setChecked(false);
        speedAlertH = false;
        sosCBH.setChecked(false);
        sosH = false;
        historyPointsCBH.setChecked(false);
        historyPointsH = false;
        stopMovingCBH.setChecked(false);
        stopMovingH = false;
        lowBatteryAlertCBH.setChecked(false);
        lowBatteryAlertH = false;
        leftButtonPressedCBH.setChecked(false);
        leftButtonH = false;
        rightButtonPressedCBH.setChecked(false);
        rightButtonH = false;
    }

    /**
     * Works like the notification sort panel. The buttons are set from historySort first, and the
     * group listener is attached afterwards.
     */
    private void setUpHistorySortByDialog() {

        historySortByLL.setVisibility(View.VISIBLE);

        //initialize check box states from previous state

        if (historySort) {
            HnewFirstGB.setChecked(true);
            HoldFirstGB.setChecked(false);
        } else {
            HoldFirstGB.setChecked(true);
            HnewFirstGB.setChecked(false);

        }

        // Compares the button text with "Newest first", ignoring case, stores the choice in
        // historySort and reverses the log once per change.
        HsortbyRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton rb = HsortbyRG.findViewById(id);
                String value = "" + rb.getText();
                if (value.equalsIgnoreCase("Newest first")) {
                    historySort = true;
                    reverseHistoryList(0);
                } else {
                    historySort = false;
                    reverseHistoryList(1);
                }
            }
        });
    }

    /**
     * Copies historyReportList, clears it and adds the copy back from the end. Example: markers A,
     * B, C become C, B, A. The result depends on the current order, not on x.
     */
    private void reverseHistoryList(int x) {

        ArrayList<HistoryMarker> temp = new ArrayList<>(historyReportList);
        historyReportList.clear();
        // reverse the current order of the list

        for (int i = temp.size() - 1; i >= 0; i--) {
            historyReportList.add(temp.get(i));
        }

        viewLogAdapter.notifyDataSetChanged();
        checkEventsListsizeH();
    }

    /**
     * Shows the log's empty-state text in place of the list when the filtered log has no markers,
     * and the list otherwise.
     */
    private void checkEventsListsizeH() {
        if (historyReportList.size() == 0) {
            no_record_CBTV2.setVisibility(View.VISIBLE);
            historyRV.setVisibility(View.GONE);
        } else {
            historyRV.setVisibility(View.VISIBLE);
            no_record_CBTV2.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides the base conversion and returns meters multiplied by 0.000621371192. Example:
     * 1609.344 meters gives about 1.0 mile.
     */
    @Override
    protected double getMiles(double meters) {
        return meters * 0.000621371192;
    }


}

/*
 * Lets the user pick a tracked device's history window, data source (GPS, Wi-Fi or both) and
 * report kind, then fetches the matching records from the server and either opens a report screen
 * or writes them to a GPX or CSV file and shares it. A button click enters viewHistory, which
 * reads both radio groups and the spinner-driven selectedHours, computes dateFrom and dateTo in
 * Unix seconds and passes them to one of five numbered check, fetch, checkdatalimit and
 * sendHistoryData chains. Each chain's asynchronous Retrofit callback appends the records to
 * fields of this fragment and then either navigates or, when isExportOnly was set by an export
 * button, hands the list to processExportToFile. The chains share state: the date pickers share
 * one Calendar, the time window and export flags are written before a request and read again in
 * its callback, and the detailed report, trip report and history log chains all fill
 * historyMarkers5.
 */
package com.obvoza.android.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.opencsv.CSVWriter;
import com.shawnlin.numberpicker.NumberPicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.ViewHistoryAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.HistoryInfo;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.NotiHistoryModel;
import com.obvoza.android.model.SettingData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import me.himanshusoni.gpxparser.GPXWriter;
import me.himanshusoni.gpxparser.modal.GPX;
import me.himanshusoni.gpxparser.modal.Route;
import me.himanshusoni.gpxparser.modal.Waypoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Host fragment for the history screen; every path from a click to a report screen or exported
 * file runs through the numbered method chains below, which differ mainly in the request, the list
 * they fill and the fragment they open.
 */
public class ViewHistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Hour offset chosen in the spinner: 0 selects the from/to date range, 25 selects a single
     * date with from/to hours, and any other value counts back that many hours from now.
     */
    private int selectedHours = 0;
    /**
     * currentDeviceId and currentDeviceName are filled from the store only when the arguments
     * carry LOCATION_LIST; otherwise requests and file names use the empty strings.
     */
    private String accountId, currentDeviceId = "",currentDeviceName = "", settings_id = "", filterType = "TimeStamp";
    /**
     * Records for the map view; replaced with a new list before each map request, so a list
     * already handed to the activity's HistoryInfo is not modified by a later request.
     */
    private ArrayList<HistoryMarker> historyMarkers;
    private RadioGroup radioGroup,radioGroup1;
    /**
     * Window bounds in Unix seconds, set before every request and read again after the response to
     * build the date labels passed to the report screens.
     */
    private long dateTo, dateFrom;
    /**
     * Page number sent with every request; each button path resets it to 1, and on page 1 an empty
     * response ends in the no-results alert instead of navigation.
     */
    private int page = 1;
    /**
     * Source chosen in the first radio group; the three TYPE constants are 0, 1 and 2, so until
     * viewHistory matches a button label the field's default of 0 means GPS.
     */
    private int type, TYPE_GPS = 0, TYPE_WIFI = 1, TYPE_GPS_AND_WIFI = 2;
    private ViewHistoryAdapter viewHistoryAdapter;
    private Calendar myCalendar;
    private static final String TAG = "HistoryDialogFragment";
    /**
     * dateTV holds the single date used with selectedHours 25, while fromTV and toTV hold the
     * range ends used with selectedHours 0.
     */
    private TextView dateTV,fromTV,toTV;
    /**
     * Whole-hour strings in "HH:00" form appended to the dateTV text to bound a single-date
     * window; both stay "01:00" until a number picker changes.
     */
    private String fromTimeHH = "01:00", toTimeHH = "01:00";
    /**
     * Three listeners, one per date label; each writes the picked day into the shared myCalendar
     * and refreshes only its own label.
     */
    private DatePickerDialog.OnDateSetListener date1,date2,date3;
    /**
     * Gate checked at the top of every getDeviceHistory method; it is set true by each button path
     * and by each checkdatalimit method, and false only when a later page comes back empty.
     */
    private boolean isData_available;
    /**
     * historyMarkers5 is shared by the detailed report, trip report and history log requests. Each
     * of these requests empties it before it is sent.
     */
    private ArrayList<HistoryMarker> historyMarkers2 = new ArrayList<>();
    private ArrayList<HistoryMarker> historyMarkers5 = new ArrayList<>();
    /**
     * Alert history records; historyMarkers3 is replaced per request and handed to NHFragment,
     * while historyMarkers4 is cleared and receives the same objects.
     */
    private ArrayList<NotiHistoryModel> historyMarkers3 = new ArrayList<>();
    private ArrayList<NotiHistoryModel> historyMarkers4 = new ArrayList<>();
    /**
     * Input sections shown or hidden by the spinner listener: rangeLL for selectedHours 0,
     * specificTimeLL for 25, neither for a fixed offset.
     */
    private LinearLayout specificTimeLL,rangeLL;
    private RadioButton onMapRB,detailedReportRB,onReportRB,radioButton_historyLogs, onTripRB;
    private SettingData settingData;
    private TextView alertsTitleTV;
    /**
     * Forwarded unchanged to NHFragment under the same LOCATION_LIST key it arrived with.
     */
    private ArrayList<Device2> locationList = new ArrayList<>();
    /**
     * Set by viewHistory from its export argument and read by every sendHistoryData method to
     * choose between navigating and writing a file.
     */
    private boolean isExportOnly = false;
    private static final int FILE_TYPE_GPX = 0;
    private static final int FILE_TYPE_CSV = 1;
    /**
     * Chosen file format; -1 until an export button sets GPX or CSV, and processExportToFile
     * refuses to write while it is still -1.
     */
    private int export_file_type = -1;

    public ViewHistoryFragment() {
        // Required empty public constructor
    }
    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity; the
     * toolbar is shown here because the alert history and history log paths hide it before
     * navigating away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).showToolbar();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_history, container, false);
    }

    /**
     * Binds the views, reads the device context from the arguments and store, and wires every
     * listener; the order matters because the spinner setup and the listeners use the layouts and
     * labels found first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup1 = view.findViewById(R.id.radioGroup1);
        onMapRB    =  view.findViewById(R.id.onMapRB);
        detailedReportRB    =  view.findViewById(R.id.detailedReportRB);
        onReportRB    =  view.findViewById(R.id.onReportRB);
        radioButton_historyLogs    =  view.findViewById(R.id.radioButton_historyLogs);
        onTripRB    =  view.findViewById(R.id.onTripRB);

        fromTV = view.findViewById(R.id.fromTV);
        dateTV = view.findViewById(R.id.dateTV);
        NumberPicker fromTimeNP = view.findViewById(R.id.fromTimeNP);
        NumberPicker toTimeNP = view.findViewById(R.id.toTimeNP);

        specificTimeLL = view.findViewById(R.id.specificTimeLL);
        rangeLL = view.findViewById(R.id.rangeLL);

        toTV = view.findViewById(R.id.toTV);

        // The device id and name come from the store only together with a location list, so a
        // fragment opened without LOCATION_LIST keeps empty device fields.
        if(getArguments()!=null && getArguments().getParcelableArrayList("LOCATION_LIST") != null){
            locationList = getArguments().getParcelableArrayList("LOCATION_LIST");
            currentDeviceId = baseActivity.store.getString("currentDeviceId");
            currentDeviceName = baseActivity.store.getString("currentDeviceName");
        }
        // Loads the standard spinner options first; the detailed report radio button swaps in a
        // different option set later.
        initHistorySpinnerOptions(view);
        page = 1;
        isData_available = true;
        historyMarkers = new ArrayList<>();
        accountId = baseActivity.store.getString("accountId");
        view.findViewById(R.id.viewHistoryBtn).setOnClickListener(this);
        view.findViewById(R.id.button_export_gpx).setOnClickListener(this);
        view.findViewById(R.id.button_export_csv).setOnClickListener(this);
        // One Calendar backs all three date pickers, so a date picked in one dialog becomes the
        // starting date of the next dialog opened from any label.
        myCalendar = Calendar.getInstance();

        // Fills fromTV, the start of the range used when selectedHours is 0.
        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        // Fills toTV, the end of the range used when selectedHours is 0.
        date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();
            }

        };
        // Fills dateTV, the single day used when selectedHours is 25.
        date3 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel3();
            }

        };
        // Each picker opens on the date currently held in myCalendar rather than on today, as the
        // labels share that calendar.
        dateTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new DatePickerDialog(baseActivity, android.R.style.Theme_Material_Dialog_Alert, date3, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        fromTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new DatePickerDialog(baseActivity, android.R.style.Theme_Material_Dialog_Alert, date1, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        toTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new DatePickerDialog(baseActivity, android.R.style.Theme_Material_Dialog_Alert, date2, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        // Stores the picked hour as a zero-padded whole-hour string, so a value of 7 becomes
        // "07:00" and 13 becomes "13:00".
        fromTimeNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fromTimeHH =  String.format("%02d:00", newVal);
            }
        });

        toTimeNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                toTimeHH =  String.format("%02d:00", newVal);
            }
        });

        // Fields survive while the fragment sits on the back stack and only its view is rebuilt,
        // so records from an earlier report are dropped here.
        if(historyMarkers5.size()>0){
            historyMarkers5.clear();
        }

        // Switching report kind rebuilds the spinner: the detailed report gets its own option set,
        // every other kind gets the standard one, and each rebuild resets the selection to the
        // first entry.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){

                    case R.id.onReportRB:
                        initHistorySpinnerOptions(view);
                        break;
                    case R.id.detailedReportRB:
                        // The explanatory dialog appears each time the detailed report is picked
                        // until the user ticks its checkbox and presses OK, which stores
                        // REPORT_DIALOG as true.
                        if (!baseActivity.store.getBoolean("REPORT_DIALOG", false))
                            showDialog();
                        initHistorySpinnerOptions2(view);
                        break;
                    case R.id.onMapRB:
                        initHistorySpinnerOptions(view);
                        break;
                    case R.id.onTripRB:
                        initHistorySpinnerOptions(view);
                        break;
                    case R.id.radioButton_historyLogs:
                        initHistorySpinnerOptions(view);
                        break;
                }
            }
        });

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * Routes the three buttons; each resets paging state before calling viewHistory, and only the
     * two export buttons set the file format first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.viewHistoryBtn){
            // Viewing history passes false, so isExportOnly is cleared and any previously chosen
            // export format is ignored for this request.
            page = 1;
            isData_available = true;
            viewHistory(v,false);
        }
        else if(v.getId() == R.id.button_export_gpx){
            proceedExportGPX(v);
        }
        else if(v.getId() == R.id.button_export_csv){
            proceedExportCSV(v);
        }
    }

    /**
     * Records CSV as the format before the request so the response callback, via
     * processExportToFile, knows what to write.
     */
    private void proceedExportCSV(View v) {
        export_file_type = FILE_TYPE_CSV;
        page = 1;
        isData_available = true;
        viewHistory(v,true);
    }
    /**
     * Same as the CSV path but for GPX; the format is read later inside the response callback, not
     * here.
     */
    private void proceedExportGPX(View v) {
        export_file_type = FILE_TYPE_GPX;
        page = 1;
        isData_available = true;
        viewHistory(v,true);
    }

    /**
     * Shows the notice that the detailed report covers at most 7 days, sized to 90 percent of the
     * screen width, e.g. 972 pixels on a 1080-pixel-wide display.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gsm_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside are ignored so the dialog closes only through OK, which can persist the
        // choice, or the close icon, which cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        CheckBox i_understand_CB = dialog.findViewById(R.id.i_understand_CB);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        Button okayBT = dialog.findViewById(R.id.okayBT);
        okayBT.setVisibility(View.VISIBLE);
        okayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved only from OK with the box ticked; closing with the icon
                // leaves the dialog due again next time.
                if (i_understand_CB.isChecked()) {
                    baseActivity.store.setBoolean("REPORT_DIALOG", true);
                }
                dialog.dismiss();
            }
        });

        TextView textMessage = dialog.findViewById(R.id.textTV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);

        // LinkMovementMethod makes any links in the message text tappable.
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        titleTV.setText(baseActivity.getResources().getString(R.string.history_detail_report));
        textMessage.setText(baseActivity.getResources().getString(R.string.detail_report_is_available_for_last_7_days));

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Formats the shared calendar as two-digit month, day and year with US rules, e.g. month 3 and
     * day 7 give "03/07/" followed by the two-digit year.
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
    private void updateLabel3() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateTV.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Builds spinner labels from an integer resource array of hour offsets and installs a listener
     * that records the chosen offset. The special values are tested before the generic branch, so
     * 25 gets the specific-date label instead of "last 25 hours" and 168, 48 and 720 get named
     * labels, while e.g. 12 falls to last_x_hours with 12.
     */
    private void initHistorySpinnerOptions(View view) {
        Spinner eventSP = view.findViewById(R.id.timeSP);
        final int[] hoursOffsetValues = baseActivity.getResources().getIntArray(R.array.get_history_options_hours);
        final String[] spinner_options = new String[hoursOffsetValues.length];

        for (int i = 0; i < hoursOffsetValues.length; i++) {
            int time_offset = hoursOffsetValues[i];
            if (time_offset == 168) {
                spinner_options[i] = baseActivity.getString(R.string.last_week);
            } else if (time_offset == 25) {
                spinner_options[i] = baseActivity.getString(R.string.specific_date);
            } else if (time_offset == 48) {
                spinner_options[i] = baseActivity.getString(R.string.last_2_days);
            } else if (time_offset == 720) {
                spinner_options[i] = baseActivity.getString(R.string.last_30_days);
            } else if (time_offset > 1) {
                spinner_options[i] = baseActivity.getString(R.string.last_x_hours, time_offset);
            } else if (time_offset == 1) {
                spinner_options[i] = baseActivity.getString(R.string.last_hour);
            } else if (time_offset == 0) {
                spinner_options[i] = baseActivity.getString(R.string.date_range);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(baseActivity, R.layout.custom_spinner_item, spinner_options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each selection stores the offset from the same array that produced the labels, so
        // positions always line up; the listener also shows the input section that offset needs.
        eventSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                selectedHours = hoursOffsetValues[position];
                if(selectedHours == 0){
                    rangeLL.setVisibility(View.VISIBLE);
                    specificTimeLL.setVisibility(View.GONE);
                }
                else if(selectedHours == 25){
                    rangeLL.setVisibility(View.GONE);
                    specificTimeLL.setVisibility(View.VISIBLE);
                }
                else{
                    rangeLL.setVisibility(View.GONE);
                    specificTimeLL.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Resets to the first option whenever the list is rebuilt, so a report-kind change never
        // keeps an offset from the other option set.
        eventSP.setAdapter(adapter);
        Arrays.binarySearch(hoursOffsetValues, selectedHours);
        eventSP.setSelection(0);
    }
    /**
     * Same as initHistorySpinnerOptions but reads get_history_options_hours3, the option set used
     * only for the detailed report.
     */
    private void initHistorySpinnerOptions2(View view) {
        Spinner eventSP = view.findViewById(R.id.timeSP);
        final int[] hoursOffsetValues = baseActivity.getResources().getIntArray(R.array.get_history_options_hours3);
        final String[] spinner_options = new String[hoursOffsetValues.length];

        for (int i = 0; i < hoursOffsetValues.length; i++) {
            int time_offset = hoursOffsetValues[i];
            if (time_offset == 168) {
                spinner_options[i] = baseActivity.getString(R.string.last_week);
            } else if (time_offset == 25) {
                spinner_options[i] = baseActivity.getString(R.string.specific_date);
            } else if (time_offset == 48) {
                spinner_options[i] = baseActivity.getString(R.string.last_2_days);
            } else if (time_offset == 720) {
                spinner_options[i] = baseActivity.getString(R.string.last_30_days);
            } else if (time_offset > 1) {
                spinner_options[i] = baseActivity.getString(R.string.last_x_hours, time_offset);
            } else if (time_offset == 1) {
                spinner_options[i] = baseActivity.getString(R.string.last_hour);
            } else if (time_offset == 0) {
                spinner_options[i] = baseActivity.getString(R.string.date_range);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(baseActivity, R.layout.custom_spinner_item, spinner_options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eventSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                selectedHours = hoursOffsetValues[position];
                if(selectedHours == 0){
                    rangeLL.setVisibility(View.VISIBLE);
                    specificTimeLL.setVisibility(View.GONE);
                }
                else if(selectedHours == 25){
                    rangeLL.setVisibility(View.GONE);
                    specificTimeLL.setVisibility(View.VISIBLE);
                }
                else{
                    rangeLL.setVisibility(View.GONE);
                    specificTimeLL.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        eventSP.setAdapter(adapter);
        Arrays.binarySearch(hoursOffsetValues, selectedHours);
        eventSP.setSelection(0);
    }

    /**
     * Computes the map view window. With offset 0 it converts the range labels with the activity's
     * convertToMilli2 and divides by 1000 to get seconds; otherwise it ends the window now and
     * starts it selectedHours earlier.
     */
    private void getHistoryByInterval() {
        if (selectedHours == 0) {
            String dateText = fromTV.getText().toString().trim();
            dateFrom = baseActivity.convertToMilli2(dateText) / 1000;

            dateText = toTV.getText().toString().trim();
            dateTo = baseActivity.convertToMilli2(dateText) / 1000;

            checkTimeInterval(dateTo, dateFrom);
        }
        else {
            Calendar calendar = Calendar.getInstance();
            dateTo = calendar.getTimeInMillis() / 1000;
            // Example: with selectedHours 48 and a current time of T seconds, dateFrom becomes T
            // minus 172800.
            calendar.add(Calendar.HOUR_OF_DAY, -selectedHours);
            dateFrom = calendar.getTimeInMillis() / 1000;
            checkTimeInterval(dateTo, dateFrom);
        }
    }
    /**
     * Same window calculation, leading to the alert history request.
     */
    private void getHistoryByInterval2() {
        if (selectedHours == 0) {
            String dateText = fromTV.getText().toString().trim();
            dateFrom = baseActivity.convertToMilli2(dateText) / 1000;

            dateText = toTV.getText().toString().trim();
            dateTo = baseActivity.convertToMilli2(dateText) / 1000;

            checkTimeInterval2(dateTo, dateFrom);
        }
        else {
            Calendar calendar = Calendar.getInstance();
            dateTo = calendar.getTimeInMillis() / 1000;
            calendar.add(Calendar.HOUR_OF_DAY, -selectedHours);
            dateFrom = calendar.getTimeInMillis() / 1000;
            checkTimeInterval2(dateTo, dateFrom);
        }
    }
    /**
     * Same window calculation, leading to the detailed report request.
     */
    private void getHistoryByInterval3() {
        if (selectedHours == 0) {
            String dateText = fromTV.getText().toString().trim();
            dateFrom = baseActivity.convertToMilli2(dateText) / 1000;

            dateText = toTV.getText().toString().trim();
            dateTo = baseActivity.convertToMilli2(dateText) / 1000;
            checkTimeInterval3(dateTo, dateFrom);
        }
        else {
            Calendar calendar = Calendar.getInstance();
            dateTo = calendar.getTimeInMillis() / 1000;
            calendar.add(Calendar.HOUR_OF_DAY, -selectedHours);
            dateFrom = calendar.getTimeInMillis() / 1000;
            checkTimeInterval3(dateTo, dateFrom);
        }
    }

    /**
     * Same window calculation, leading to the trip report request.
     */
    private void getHistoryByInterval4() {
        if (selectedHours == 0) {
            String dateText = fromTV.getText().toString().trim();
            dateFrom = baseActivity.convertToMilli2(dateText) / 1000;

            dateText = toTV.getText().toString().trim();
            dateTo = baseActivity.convertToMilli2(dateText) / 1000;
            checkTimeInterval4(dateTo, dateFrom);
        }
        else {
            Calendar calendar = Calendar.getInstance();
            dateTo = calendar.getTimeInMillis() / 1000;
            calendar.add(Calendar.HOUR_OF_DAY, -selectedHours);
            dateFrom = calendar.getTimeInMillis() / 1000;
            checkTimeInterval4(dateTo, dateFrom);
        }
    }

    /**
     * Same window calculation, leading to the history log request.
     */
    private void getHistoryByInterval5() {
        if (selectedHours == 0) {
            String dateText = fromTV.getText().toString().trim();
            dateFrom = baseActivity.convertToMilli2(dateText) / 1000;

            dateText = toTV.getText().toString().trim();
            dateTo = baseActivity.convertToMilli2(dateText) / 1000;
            checkTimeInterval5(dateTo, dateFrom);
        }
        else {
            Calendar calendar = Calendar.getInstance();
            dateTo = calendar.getTimeInMillis() / 1000;
            calendar.add(Calendar.HOUR_OF_DAY, -selectedHours);
            dateFrom = calendar.getTimeInMillis() / 1000;
            checkTimeInterval5(dateTo, dateFrom);
        }
    }

    /**
     * Takes the end first and the start second, matching how callers pass dateTo then dateFrom,
     * and hands them to the request in start, end order. Either bound being 0 or a start at or
     * after the end shows the invalid range alert, e.g. equal bounds of 1000 and 1000 are
     * rejected.
     */
    private void checkTimeInterval(long date1, long date2) {

        if (date1 == 0 || date2 == 0 || date2 >= date1) {
            showAlert();
        } else {
            // Both map lists are reset so records from an earlier window are not mixed into this
            // one.
            historyMarkers = new ArrayList<>();
            historyMarkers2.clear();
            getDeviceHistory(accountId, currentDeviceId, date2, date1, type);
        }
    }
    private void checkTimeInterval2(long date1, long date2) {

        if (date1 == 0 || date2 == 0 || date2 >= date1) {
            showAlert();
        } else {
            // historyMarkers3 gets a new list, leaving any list already bundled for NHFragment
            // untouched, while historyMarkers4 is emptied in place.
            historyMarkers3 = new ArrayList<>();
            historyMarkers4.clear();
            getDeviceHistory2(accountId, currentDeviceId, date2, date1, type);
        }
    }
    private void checkTimeInterval3(long date1, long date2) {

        if (date1 == 0 || date2 == 0 || date2 >= date1) {
            showAlert();
        } else {
            // historyMarkers5 is shared with the trip and history log chains, so it is emptied
            // before this request appends to it.
            historyMarkers5.clear();
            getDeviceHistory3(accountId, currentDeviceId, date2, date1, type);
        }
    }

    private void checkTimeInterval4(long date1, long date2) {

        if (date1 == 0 || date2 == 0 || date2 >= date1) {
            showAlert();
        } else {
            // Same reset of the shared list before the trip report request.
            historyMarkers5.clear();
            getDeviceHistory4(accountId, currentDeviceId, date2, date1, type);
        }
    }

    /**
     * No list is cleared here because getDeviceHistory5 clears historyMarkers5 itself just before
     * sending, which also covers its retry path.
     */
    private void checkTimeInterval5(long date1, long date2) {

        if (date1 == 0 || date2 == 0 || date2 >= date1) {
            showAlert();
        } else {
            getDeviceHistory5(accountId, currentDeviceId, date2, date1, type);
        }
    }

    /**
     * Shows the invalid time range error in the custom alert layout, hiding its rl section and
     * wiring only the positive button to dismiss.
     */
    private void showAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(baseActivity);
        View customView = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(customView);
        Button positiveBT = (Button) customView.findViewById(R.id.positiveBT);
        RelativeLayout rl = (RelativeLayout) customView.findViewById(R.id.rl);
        rl.setVisibility(View.GONE);
        TextView titleTv = customView.findViewById(R.id.titleTv);
        titleTv.setText(baseActivity.getResources().getString(R.string.error));
        TextView messageTV = customView.findViewById(R.id.messageTV);
        messageTV.setText(baseActivity.getResources().getString(R.string.invalid_time_range));
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Requests map view records for the window and appends them to both map lists. The request
     * runs only while isData_available is true; the progress dialog started here is stopped in
     * every callback branch and in the catch block.
     */
    private void getDeviceHistory(final String accountId, final String currentDeviceId,
                                  final long dateFrom, final long dateTo, int type) {
        if(isData_available) {
            try {
                baseActivity.startProgressDialog();
                String accessToken = baseActivity.store.getString("access_token", null);
                int gpsFlag = 0;
                int wifiFlag = -1;
                // The source type is turned into the two flag strings the server call expects; an
                // unknown type keeps wifiFlag at its starting -1 and sets gpsFlag to -1.
                if (type == TYPE_GPS) {
                    gpsFlag = 0;
                    wifiFlag = -1;
                } else if (type == TYPE_WIFI) {
                    gpsFlag = -1;
                    wifiFlag = 2;
                } else if (type == TYPE_GPS_AND_WIFI) {
                    gpsFlag = 0;
                    wifiFlag = 2;
                } else {
                    gpsFlag = -1;
                }
                // The start, end and flags go as strings, with the fixed "2000" and the current
                // page passed alongside.
                Call<ArrayList<HistoryMarker>> callHistory =
                        baseActivity.retrofitClient.getTrackerHistory(accessToken, accountId,
                                currentDeviceId, String.valueOf(dateFrom), String.valueOf(dateTo), "2000",
                                page,String.valueOf(gpsFlag),String.valueOf(wifiFlag));
                callHistory.enqueue(new Callback<ArrayList<HistoryMarker>>() {
                    @Override
                    public void onResponse(Call<ArrayList<HistoryMarker>> call,
                                           Response<ArrayList<HistoryMarker>> response) {
                        baseActivity.stopProgressDialog();
                        int rc = response.code();

                        // A 2xx response with records appends them and moves on through
                        // checkdatalimit; an empty body on page 1 shows the no-results alert, on
                        // later pages it closes paging and still sends what was gathered.
                        if (rc >= 200 && rc < 300) {
                            if (response.body() != null && response.body().size() > 0) {
                                isData_available = true;
                                // The same response objects go into both lists; only
                                // historyMarkers is handed on by sendHistoryData.
                                historyMarkers.addAll(response.body());
                                historyMarkers2.addAll(response.body());
                                checkdatalimit();
                            } else {
                                if (page == 1) {
                                    baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), baseActivity.getResources().getString(R.string.no_history_results));
                                } else {
                                    isData_available = false;
                                    sendHistoryData();
                                }
                            }
                        }  else if (response.code() == 404) {
                            // Only this request handles 404; like 401 it reports the problem and
                            // calls setNotificationToken(false), while any other non-2xx code just
                            // closes the progress dialog.
                            baseActivity.stopProgressDialog();
                            showSnackBar("Device is not found");
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<HistoryMarker>> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        // The retry button reruns the same request with the captured window and
                        // type, using whatever page and isData_available hold when it is pressed.
                        baseActivity.serverSnackBar2("Call 1 " + t.getMessage(),baseActivity.getString(R.string.retry), new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                getDeviceHistory(accountId, currentDeviceId, dateFrom, dateTo, type);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // Catches exceptions raised while building or enqueueing the call, so the progress
                // dialog does not stay open.
                e.printStackTrace();
                baseActivity.stopProgressDialog();
            }
        }
    }
    /**
     * Requests alert history records using the same window and flags as the map request but a
     * different server call returning NotiHistoryModel items, then continues through
     * checkdatalimit2.
     */
    private void getDeviceHistory2(final String accountId, final String currentDeviceId,
                                   final long dateFrom, final long dateTo, int type) {
        if(isData_available) {
            try {
                baseActivity.startProgressDialog();
                String accessToken = baseActivity.store.getString("access_token", null);
                int gpsFlag = 0;
                int wifiFlag = -1;
                if (type == TYPE_GPS) {
                    gpsFlag = 0;
                    wifiFlag = -1;
                } else if (type == TYPE_WIFI) {
                    gpsFlag = -1;
                    wifiFlag = 2;
                } else if (type == TYPE_GPS_AND_WIFI) {
                    gpsFlag = 0;
                    wifiFlag = 2;
                } else {
                    gpsFlag = -1;
                }
                Call<ArrayList<NotiHistoryModel>> callHistory =
                        baseActivity.retrofitClient.getTrackerHistory2(accessToken, accountId,
                                currentDeviceId, String.valueOf(dateFrom), String.valueOf(dateTo), "2000",
                                page,String.valueOf(gpsFlag),String.valueOf(wifiFlag));
                callHistory.enqueue(new Callback<ArrayList<NotiHistoryModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NotiHistoryModel>> call,
                                           Response<ArrayList<NotiHistoryModel>> response) {
                        baseActivity.stopProgressDialog();
                        int rc = response.code();
                        if (rc >= 200 && rc < 300) {
                            if (response.body() != null && response.body().size() > 0) {
                                isData_available = true;
                                // Each record is marked as history and stamped with the current
                                // device name before being added to both alert lists, so
                                // NHFragment receives that context with every item.
                                for(int i=0;i<response.body().size();i++){
                                    NotiHistoryModel notiHistoryModel = response.body().get(i);
                                    notiHistoryModel.setIshistory(true);
                                    notiHistoryModel.setDevice_name(currentDeviceName);
                                    historyMarkers3.add(notiHistoryModel);
                                    historyMarkers4.add(notiHistoryModel);
                                }

                                checkdatalimit2();
                            } else {
                                if (page == 1) {
                                    baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), baseActivity.getResources().getString(R.string.no_history_results));
                                } else {
                                    isData_available = false;
                                    sendHistoryData2();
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
                        baseActivity.serverSnackBar2("Call 2 " + t.getMessage(),baseActivity.getString(R.string.retry), new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                getDeviceHistory2(accountId, currentDeviceId, dateFrom, dateTo, type);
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
     * Requests detailed report records into historyMarkers5; unlike the first two requests the
     * flags come from the type field, and the type parameter only travels to the retry.
     */
    private void getDeviceHistory3(final String accountId, final String currentDeviceId,
                                   final long dateFrom, final long dateTo, int type) {
        if(isData_available) {
            try {
                baseActivity.startProgressDialog();
                String accessToken = baseActivity.store.getString("access_token", null);
                int gpsFlag = 0;
                int wifiFlag = -1;
                if (this.type == TYPE_GPS) {
                    gpsFlag = 0;
                    wifiFlag = -1;
                } else if (this.type == TYPE_WIFI) {
                    gpsFlag = -1;
                    wifiFlag = 2;
                } else if (this.type == TYPE_GPS_AND_WIFI) {
                    gpsFlag = 0;
                    wifiFlag = 2;
                } else {
                    gpsFlag = -1;
                }
                Call<ArrayList<HistoryMarker>> callHistory =
                        baseActivity.retrofitClient.getTrackerHistory(accessToken, accountId,
                                currentDeviceId, String.valueOf(dateFrom), String.valueOf(dateTo), "2000",
                                page,String.valueOf(gpsFlag),String.valueOf(wifiFlag));
                callHistory.enqueue(new Callback<ArrayList<HistoryMarker>>() {
                    @Override
                    public void onResponse(Call<ArrayList<HistoryMarker>> call,
                                           Response<ArrayList<HistoryMarker>> response) {
                        baseActivity.stopProgressDialog();
                        int rc = response.code();
                        if (rc >= 200 && rc < 300) {
                            if (response.body() != null && response.body().size() > 0) {
                                isData_available = true;
                                for(int i=0;i<response.body().size();i++){
                                    HistoryMarker historyMarker = response.body().get(i);
                                    // The device name, not the id, is written into each marker's
                                    // device_id field before it is stored.
                                    historyMarker.setDevice_id(currentDeviceName);
                                    historyMarkers5.add(historyMarker);
                                }
                                checkdatalimit3();
                            } else {
                                if (page == 1) {
                                    baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), baseActivity.getResources().getString(R.string.no_history_results));
                                } else {
                                    isData_available = false;
                                    sendHistoryData3();
                                }
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<HistoryMarker>> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2("Call 3 " + t.getMessage(),baseActivity.getString(R.string.retry), new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                getDeviceHistory3(accountId, currentDeviceId, dateFrom, dateTo, type);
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
     * Same as getDeviceHistory3 but finishes through checkdatalimit4, which opens the trip report.
     */
    private void getDeviceHistory4(final String accountId, final String currentDeviceId,
                                   final long dateFrom, final long dateTo, int type) {
        if(isData_available) {
            try {
                baseActivity.startProgressDialog();
                String accessToken = baseActivity.store.getString("access_token", null);
                int gpsFlag = 0;
                int wifiFlag = -1;
                if (this.type == TYPE_GPS) {
                    gpsFlag = 0;
                    wifiFlag = -1;
                } else if (this.type == TYPE_WIFI) {
                    gpsFlag = -1;
                    wifiFlag = 2;
                } else if (this.type == TYPE_GPS_AND_WIFI) {
                    gpsFlag = 0;
                    wifiFlag = 2;
                } else {
                    gpsFlag = -1;
                }
                Call<ArrayList<HistoryMarker>> callHistory =
                        baseActivity.retrofitClient.getTrackerHistory(accessToken, accountId,
                                currentDeviceId, String.valueOf(dateFrom), String.valueOf(dateTo), "2000",
                                page,String.valueOf(gpsFlag),String.valueOf(wifiFlag));
                callHistory.enqueue(new Callback<ArrayList<HistoryMarker>>() {
                    @Override
                    public void onResponse(Call<ArrayList<HistoryMarker>> call,
                                           Response<ArrayList<HistoryMarker>> response) {
                        baseActivity.stopProgressDialog();
                        int rc = response.code();

                        if (rc >= 200 && rc < 300) {
                            if (response.body() != null && response.body().size() > 0) {
                                isData_available = true;
                                for(int i=0;i<response.body().size();i++){
                                    HistoryMarker historyMarker = response.body().get(i);
                                    historyMarker.setDevice_id(currentDeviceName);
                                    historyMarkers5.add(historyMarker);
                                }

                                checkdatalimit4();
                            } else {
                                if (page == 1) {
                                    baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), baseActivity.getResources().getString(R.string.no_history_results));
                                } else {
                                    isData_available = false;
                                    sendHistoryData4();
                                }
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<HistoryMarker>> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2("Call 4 " + t.getMessage(),baseActivity.getString(R.string.retry), new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                getDeviceHistory4(accountId, currentDeviceId, dateFrom, dateTo, type);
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
     * Same as getDeviceHistory3 but finishes through checkdatalimit5, which opens the history log
     * report.
     */
    private void getDeviceHistory5(final String accountId, final String currentDeviceId,
                                   final long dateFrom, final long dateTo, int type) {
        if(isData_available) {
            try {
                baseActivity.startProgressDialog();
                String accessToken = baseActivity.store.getString("access_token", null);
                int gpsFlag = 0;
                int wifiFlag = -1;
                if (this.type == TYPE_GPS) {
                    gpsFlag = 0;
                    wifiFlag = -1;
                } else if (this.type == TYPE_WIFI) {
                    gpsFlag = -1;
                    wifiFlag = 2;
                } else if (this.type == TYPE_GPS_AND_WIFI) {
                    gpsFlag = 0;
                    wifiFlag = 2;
                } else {
                    gpsFlag = -1;
                }
                // Cleared here rather than in checkTimeInterval5, so the list is empty before each
                // send, including a retry.
                historyMarkers5.clear();
                Call<ArrayList<HistoryMarker>> callHistory =
                        baseActivity.retrofitClient.getTrackerHistory(accessToken, accountId,
                                currentDeviceId, String.valueOf(dateFrom), String.valueOf(dateTo), "2000",
                                page,String.valueOf(gpsFlag),String.valueOf(wifiFlag));
                callHistory.enqueue(new Callback<ArrayList<HistoryMarker>>() {
                    @Override
                    public void onResponse(Call<ArrayList<HistoryMarker>> call,
                                           Response<ArrayList<HistoryMarker>> response) {
                        baseActivity.stopProgressDialog();
                        int rc = response.code();
                        if (rc >= 200 && rc < 300) {
                            if (response.body() != null && response.body().size() > 0) {
                                isData_available = true;
                                for(int i=0;i<response.body().size();i++){
                                    HistoryMarker historyMarker = response.body().get(i);
                                    historyMarker.setDevice_id(currentDeviceName);
                                    historyMarkers5.add(historyMarker);
                                }

                                checkdatalimit5();
                            } else {
                                if (page == 1) {
                                    baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), baseActivity.getResources().getString(R.string.no_history_results));
                                } else {
                                    isData_available = false;
                                    sendHistoryData5();
                                }
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<HistoryMarker>> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2("Call 5 " + t.getMessage(),baseActivity.getString(R.string.retry), new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                getDeviceHistory5(accountId, currentDeviceId, dateFrom, dateTo, type);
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
     * Re-opens the paging gate and hands straight on to sendHistoryData; the four numbered
     * versions below do the same for their chains.
     */
    private void checkdatalimit() {
        isData_available = true;
        sendHistoryData();
    }
    private void checkdatalimit2() {
        isData_available = true;
        sendHistoryData2();
    }
    private void checkdatalimit3() {
        isData_available = true;
        sendHistoryData3();
    }
    private void checkdatalimit4() {
        isData_available = true;
        sendHistoryData4();
    }
    private void checkdatalimit5() {
        isData_available = true;
        sendHistoryData5();
    }

    /**
     * In export mode writes the map records to a file; otherwise stores them with formatted dates
     * and the device id in the activity's shared HistoryInfo, which HistoryMapFragment is opened
     * to read.
     */
    private void sendHistoryData() {
        if(isExportOnly){
            processExportToFile(export_file_type,historyMarkers);
        }
        else {
            baseActivity.historyInfo = new HistoryInfo();
            // dateFrom and dateTo hold seconds, so they are multiplied by 1000 back to
            // milliseconds for formatting.
            baseActivity.historyInfo.setDateFrom(String.valueOf(baseActivity.getDate(dateFrom * 1000, "MMM dd,yyyy hh:mm a")));
            baseActivity.historyInfo.setDateTo(String.valueOf(baseActivity.getDate(dateTo * 1000, "MMM dd,yyyy hh:mm a")));
            baseActivity.historyInfo.setDevice_id(currentDeviceId);
            baseActivity.historyInfo.setHistoryMarkers(historyMarkers);

            gotoFragmentWithStack(new HistoryMapFragment());
        }
    }
    /**
     * Alert history records cannot be exported; in export mode the user is told which report kinds
     * support it instead.
     */
    private void sendHistoryData2() {
        if(isExportOnly){
            baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history),
                    "Use options: Map View, Up to 7 days detailed report, History Log Report to export GPX.");
        }
        else {
            ((MainActivity) baseActivity).hideToolbar();
            // Passes the alert records, location list, device id and source type through the
            // bundle rather than through shared activity state.
            NHFragment nhFragment = new NHFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("HISTORY_LIST", historyMarkers3);
            bundle.putParcelableArrayList("LOCATION_LIST", locationList);
            bundle.putString("IDD", currentDeviceId);
            bundle.putInt("TYPE", type);
            nhFragment.setArguments(bundle);

            gotoFragmentWithStack(nhFragment);
        }
    }

    /**
     * Needs at least three records to open the detailed report, e.g. two records show the
     * no-results alert; export mode writes any non-empty list without that limit.
     */
    private void sendHistoryData3() {
        if(isExportOnly){
            processExportToFile(export_file_type,historyMarkers5);
        }
        else{
            if (historyMarkers5.size()<3) {
                baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), baseActivity.getResources().getString(R.string.no_history_results));
            } else {

                HistoryReportFragment historyReportFragment = new HistoryReportFragment();
                Bundle bundle = new Bundle();
                // The detailed report gets dates with hour and minute, while the trip and log
                // reports get the date only.
                bundle.putString("FROM_DATE", String.valueOf(baseActivity.getDate(dateFrom * 1000, "MM/dd/yyyy, HH:mm")));
                bundle.putString("TO_DATE", String.valueOf(baseActivity.getDate(dateTo * 1000, "MM/dd/yyyy, HH:mm")));
                bundle.putParcelableArrayList("HISTORY_LIST", historyMarkers5);
                bundle.putString("IDD", currentDeviceId);
                historyReportFragment.setArguments(bundle);

                gotoFragmentWithStack(historyReportFragment);
            }
        }
    }

    /**
     * Opens the trip report with historyMarkers5 and date-only labels, or exports the same list.
     */
    private void sendHistoryData4() {
        if(isExportOnly){
            processExportToFile(export_file_type,historyMarkers5);
        }
        else {
            HistoryTripFragment historyTripFragment = new HistoryTripFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FROM_DATE", String.valueOf(baseActivity.getDate(dateFrom * 1000, "MM/dd/yyyy")));
            bundle.putString("TO_DATE", String.valueOf(baseActivity.getDate(dateTo * 1000, "MM/dd/yyyy")));
            bundle.putParcelableArrayList("HISTORY_LIST", historyMarkers5);
            bundle.putString("IDD", currentDeviceId);
            historyTripFragment.setArguments(bundle);

            gotoFragmentWithStack(historyTripFragment);
        }
    }

    /**
     * Opens the history log report; besides the labels it passes the raw second values, so that
     * screen gets the exact window bounds.
     */
    private void sendHistoryData5() {
        if(isExportOnly){
            processExportToFile(export_file_type,historyMarkers5);
        }
        else {
            ((MainActivity) baseActivity).hideToolbar();
            HistoryLogsFragment historyLogsFragment = new HistoryLogsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FROM_DATE", String.valueOf(baseActivity.getDate(dateFrom * 1000, "MM/dd/yyyy")));
            bundle.putLong("FROM_DATE_LONG", dateFrom);
            bundle.putString("TO_DATE", String.valueOf(baseActivity.getDate(dateTo * 1000, "MM/dd/yyyy")));
            bundle.putLong("TO_DATE_LONG", dateTo);
            bundle.putString("IDD", currentDeviceId);
            bundle.putParcelableArrayList("HISTORY_LIST", historyMarkers5);
            historyLogsFragment.setArguments(bundle);

            gotoFragmentWithStack(historyLogsFragment);
        }
    }

    /**
     * Entry point for every button. It records export mode, maps the checked source button to
     * type, then matches the checked report button against its label and either builds a
     * single-date window or calls the matching getHistoryByInterval method. Analytics events are
     * logged per report kind before the window is computed.
     */
    private void viewHistory(View v,boolean export) {
        isExportOnly = export;
        int radioButtonID = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = radioGroup.findViewById(radioButtonID);
        if (radioButtonID == -1) {
            showSnackBar("No history type is selected!");
        }
        else {
            // Matching is done on the visible label against string resources; a label matching
            // none leaves type at its previous value.
            String type_ = "" + radioButton.getText();
            if (baseActivity.getString(R.string.gps).equals(type_)) {
                type = TYPE_GPS;
            } else if (baseActivity.getString(R.string.wi_fi).equals(type_)) {
                type = TYPE_WIFI;
            } else if (baseActivity.getString(R.string.gps_wifi).equals(type_)) {
                type = TYPE_GPS_AND_WIFI;
            }

            int radioButtonID1 = radioGroup1.getCheckedRadioButtonId();
            RadioButton radioButton1 = radioGroup1.findViewById(radioButtonID1);
            if (radioButtonID1 == -1) {
                showSnackBar(baseActivity.getString(R.string.no_history_view_is_selected));
            }
            else {
                String view_ = "" + radioButton1.getText();
                // Every report branch below follows the same pattern and differs only in the
                // analytics label and the check method it calls.
                if (baseActivity.getString(R.string.alert_history_report).equals(view_)) {
                    FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(),"Click","Alert History Report");
                    // For a specific date both bounds come from dateTV plus a time, e.g. a date
                    // label followed by " 09:00" for the end and " 01:00" for the start, converted
                    // with convertToMilli3 and divided to seconds.
                    if (selectedHours == 25) {

                        String dateText = dateTV.getText().toString().trim();
                        // Without a picked date no request is made and the user is asked to choose
                        // one first.
                        if(!dateText.isEmpty()){
                            dateText += " " + toTimeHH;

                            // The end comes from toTimeHH and the start from fromTimeHH, so an end
                            // hour at or before the start hour fails the later range check.
                            dateTo = baseActivity.convertToMilli3(dateText) / 1000;

                            dateText = dateTV.getText().toString().trim();
                            dateText += " " + fromTimeHH;

                            dateFrom = baseActivity.convertToMilli3(dateText) / 1000;
                            checkTimeInterval2(dateTo, dateFrom);
                        }
                        else{
                            showSnackBar(baseActivity.getString(R.string.please_select_date_first));
                        }
                    } else {
                        getHistoryByInterval2();
                    }
                }
                else if (baseActivity.getString(R.string.up_to_7_days_detailed_report).equals(view_)) {
                    FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(),"Click","Up to 7 days detailed report");
                    if (selectedHours == 25) {

                        String dateText = dateTV.getText().toString().trim();
                        if(!dateText.isEmpty()){
                            dateText += " " + toTimeHH;

                            dateTo = baseActivity.convertToMilli3(dateText) / 1000;

                            dateText = dateTV.getText().toString().trim();
                            dateText += " " + fromTimeHH;

                            dateFrom = baseActivity.convertToMilli3(dateText) / 1000;
                            checkTimeInterval3(dateTo, dateFrom);
                        }
                        else{
                            showSnackBar(baseActivity.getString(R.string.please_select_date_first));
                        }
                    } else {
                        getHistoryByInterval3();
                    }
                }
                else if (baseActivity.getString(R.string.map_view).equals(view_)) {
                    FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(),"Click","Map View");
                    if (selectedHours == 25) {

                        String dateText = dateTV.getText().toString().trim();
                        if(!dateText.isEmpty()){
                            dateText += " " + toTimeHH;

                            dateTo = baseActivity.convertToMilli3(dateText) / 1000;

                            dateText = dateTV.getText().toString().trim();
                            dateText += " " + fromTimeHH;

                            dateFrom = baseActivity.convertToMilli3(dateText) / 1000;
                            checkTimeInterval(dateTo, dateFrom);
                        }
                        else{
                            showSnackBar(baseActivity.getString(R.string.please_select_date_first));
                        }
                    } else {
                        getHistoryByInterval();
                    }
                }
                else if ("Trip Report".equals(view_)) {
                    FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(),"Click","Trip Report");
                    if (selectedHours == 25) {

                        String dateText = dateTV.getText().toString().trim();
                        if(!dateText.isEmpty()){
                            dateText += " " + toTimeHH;

                            dateTo = baseActivity.convertToMilli3(dateText) / 1000;

                            dateText = dateTV.getText().toString().trim();
                            dateText += " " + fromTimeHH;

                            dateFrom = baseActivity.convertToMilli3(dateText) / 1000;
                            checkTimeInterval4(dateTo, dateFrom);
                        }
                        else{
                            showSnackBar(baseActivity.getString(R.string.please_select_date_first));
                        }
                    } else {
                        getHistoryByInterval4();
                    }
                }
                else if (baseActivity.getString(R.string.history_log_report).equals(view_)) {
                    FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(),"Click","History Log Report");
                    if (selectedHours == 25) {

                        String dateText = dateTV.getText().toString().trim();
                        if(!dateText.isEmpty()){
                            dateText += " " + toTimeHH;

                            dateTo = baseActivity.convertToMilli3(dateText) / 1000;

                            dateText = dateTV.getText().toString().trim();
                            dateText += " " + fromTimeHH;

                            dateFrom = baseActivity.convertToMilli3(dateText) / 1000;
                            checkTimeInterval5(dateTo, dateFrom);
                        }
                        else{
                            showSnackBar(baseActivity.getString(R.string.please_select_date_first));
                        }
                    } else {
                        getHistoryByInterval5();
                    }
                }
            }
        }
    }

    /**
     * Writes records to the app's external files directory as GPX or CSV, then shares the file. A
     * type of -1 or a null or empty list only shows an alert; the I/O, XML configuration and
     * transformer exceptions show the error text and return before sharing.
     */
    private void processExportToFile(int type,ArrayList<HistoryMarker> historyMarkers) {

        if(type == -1) {
            baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history),
                    "Click Export GPX file or Export CSV file");
        }
        else if(historyMarkers==null || historyMarkers.size()==0){
            baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), baseActivity.getResources().getString(R.string.no_history_results));
        }
        else {
            GPX gpx = new GPX();
            GPXWriter writer = new GPXWriter();

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
            String gpxPath = null;
            try {
                if(type == FILE_TYPE_GPX) {
                    // The file name includes the device id, so each export for the same device
                    // replaces the earlier file after it is deleted.
                    gpxPath = baseActivity.getExternalFilesDir(null).getAbsolutePath() + "/Tracki - GPS log_device" + currentDeviceId + ".gpx";
                    File gpxFile = new File(gpxPath);
                    if (gpxFile.exists()) {
                        gpxFile.delete();
                    }
                    FileOutputStream out = new FileOutputStream(gpxPath);
                    Log.i("xxx", "xxx processing GPX file");
                    gpx.setCreator(baseActivity.getString(R.string.app_name));
                    gpx.setVersion("1.0");
                    me.himanshusoni.gpxparser.modal.Route route = new Route();
                    ArrayList<Waypoint> points = new ArrayList<>();
                    int points_count = 0;
                    // Every marker becomes one waypoint of a single route, named and described by
                    // its position, e.g. the third marker is "#3".
                    for (HistoryMarker rp : historyMarkers) {
                        points_count++;
                        Waypoint waypoint = new Waypoint(rp.lat, rp.lng);
                        try {
                            // The time is formatted to minute precision and parsed back, so
                            // seconds are dropped; a point that fails to parse is skipped but
                            // still advances the counter, leaving a gap in the numbering.
                            Date date = sdf.parse(baseActivity.getDate(rp.getTime() * 1000L, "MMM dd, yyyy hh:mm a"));
                            waypoint.setTime(date);
                            waypoint.setName("#" + points_count);
                            waypoint.setDescription("#" + points_count);
                            points.add(waypoint);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The GPX holds exactly one route in a set and no separate waypoints or
                    // tracks.
                    route.setRoutePoints(points);
                    HashSet<Route> routes = new HashSet<>();
                    routes.add(route);
                    gpx.setRoutes(routes);
                    writer.writeGPX(gpx, out);
                    out.flush();
                    out.close();
                    Log.i("xxx", "xxx done processing GPX file");
                }
                else if(type == FILE_TYPE_CSV) {
                    //export as csv
                    gpxPath = baseActivity.getExternalFilesDir(null).getAbsolutePath() + "/Tracki - GPS log_device" + currentDeviceId + ".csv";
                    // CSV export uses the same path with a .csv extension and the same
                    // delete-before-write step.
                    File f = new File(gpxPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    FileWriter outputWriter = new FileWriter(gpxPath);
                    CSVWriter writer2 = new CSVWriter(outputWriter);
                    // Columns are written by splitting on '#', so the header yields six fields.
                    String data_header = "DateTime#Latitude#Longitude#Speed(KMH)#Battery Level#Link";
                    writer2.writeNext(data_header.split("#"));
                    for(HistoryMarker ht:historyMarkers){
                        try {
                            // Each row is built as one '#'-joined string and split back into
                            // fields; the first column is the parsed Date printed by its toString,
                            // and the last is a spreadsheet HYPERLINK formula to a map query on
                            // the coordinates.
                            String data_line = String.format(Locale.US, "%s#%s#%s#%d#%d#%s",
                                    sdf.parse(baseActivity.getDate(ht.getTime() * 1000L, "MMM dd, yyyy hh:mm a")),
                                    "" + ht.lat, "" + ht.lng,
                                    ht.getSpeed(),
                                    ht.battery,
                                    "=HYPERLINK(\"http://maps.google.com/maps?q=" + ht.lat + "," + ht.lng + " \")");

                            writer2.writeNext(data_line.split("#"));
                        }catch (ParseException e){
                            e.printStackTrace();
                        }
                    }
                    // Closing the CSVWriter also flushes and closes the FileWriter underneath it.
                    writer2.close();
                    Log.i("xxx", "xxx done processing CSV file");
                }
                else{
                    baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history),
                            "Click Export GPX file or Export CSV file");
                }

            } catch (ParserConfigurationException | TransformerException | IOException e) {
                // Only these three exception types are caught; the alert shows the exception text
                // and the method returns so no share is attempted.
                baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), e.toString());
                Log.i("xxx", "xxx error processing GPX file");
                return;
            }

            // gpxPath stays null only when type was neither format, which leads to the error alert
            // instead of sharing.
            if(!TextUtils.isEmpty(gpxPath)) {
                baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), "GPX file is saved in: " + gpxPath);

                // The URI authority is the app's package name plus ".provider", which must match
                // the FileProvider declared for the app or this call throws.
                Uri f = FileProvider.getUriForFile(
                        baseActivity,
                        (baseActivity.getApplicationContext().getPackageName() + ".provider"),
                        new File(gpxPath));

                // Builds a send intent with a subject, body text naming the device, the file as a
                // stream and read/write URI grants.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tracki GPS Logs");

                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.setDataAndType(f, baseActivity.getContentResolver().getType(f));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is the GPS log of device:" + currentDeviceName);
                emailIntent.putExtra(Intent.EXTRA_STREAM, f);
                baseActivity.grantUriPermission("com.obvoza.android.tracki",
                        f, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The final MIME type set here is what the chooser uses to pick target apps.
                emailIntent.setType("message/rfc822");
                baseActivity.startActivity(Intent.createChooser(emailIntent, "Share " + currentDeviceName + " GPS logs"));
            }
            else baseActivity.showAlertDialog(baseActivity.getString(R.string.tracker_history), "Error exporting file");
        }
    }
}

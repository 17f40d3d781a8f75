/*
 * Lets the user view and edit a tracker's flight mode settings, then send them to the server. The
 * settings passed in as arguments fill a switch, an Automatic/Manual radio pair, date and time
 * fields, and hour and minute pickers. User edits update shared fields: dateee holds the start
 * time as epoch milliseconds in string form, sleepTimeHH and sleepTimeMM hold the duration, and
 * isAuto holds the mode. On save, getValues turns those fields into JSON and updateValues sends it
 * through Retrofit's updateSettings. onViewCreated calls disableComponents, then init, then
 * setValues, so stored settings override the defaults and the init listeners see the loaded state.
 */
package com.obvoza.android.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shawnlin.numberpicker.NumberPicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Locations;
import com.obvoza.android.model.ScheduleSleepModel;
import com.obvoza.android.model.SettingData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for both save buttons. Both buttons therefore go through the same
 * validation and upload path.
 */
public class FlightModeFragment extends BaseFragment implements View.OnClickListener {
    private JsonObject jsonObject;
    Gson gson;
    private Button saveBT, saveChangesBT;
    private NumberPicker sleepTimeMMET, sleepTimeET;
    private RadioGroup radioGroup;
    private RadioButton autoRB, manualRB;
    private Locations locations;
    private Switch sleepModeSW, gpsReadSW, repeatSW;
    private TextView timeET, dateET;
    private String settings_id, tracker_name;
    private SettingData settingData;
    /**
     * enableComponents copies these flags back into the GPS-read and repeat switches each time
     * sleep mode is switched on.
     */
    private boolean gpsReadValue = false, repeatValue = false;
    private LinearLayout linearLayout;
    private Dialog dialog;
    /**
     * customBoolean decides whether a save must first check that a time was actually picked.
     */
    private boolean onceBoolean = false, twiceBoolean = false, fourBoolean = false, eightBoolean = false, twenty4Boolean = false, customBoolean = false;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * getValues parses dateee with Long.parseLong, so it must always hold digits. timee starts as
     * a single space, and the save checks read that space as "no time chosen yet".
     */
    private String dateee = "", timee = " ";
    private String formattedDate = "", formattedTime = "";
    private ScheduleSleepModel obj;
    private Calendar myCalendar;
    /**
     * sleepTimeHH and sleepTimeMM mirror the two pickers and make up the duration that is sent.
     * checkValues compares sleepp with sleeppp.
     */
    private int sleepTimeHH = 0, sleepTimeMM = 0, sleepp = 0, sleeppp = 0;
    /**
     * Sent as the "automatic" property by getValues.
     */
    private boolean isAuto = false;

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * Casts the host to MainActivity to clear the toolbar title, so the fragment can only be
     * hosted by that activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        return inflater.inflate(R.layout.fragment_flight_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // Sets the default start to ten minutes from now (600000 ms). The time is formatted to
        // text and then converted back to milliseconds by convertToMilli. The pattern writes the
        // 24-hour hour followed by an AM/PM marker, so 14:00 gives "...14:10 PM".
        String myDate = new SimpleDateFormat("MM/dd/yy HH:mm a").format(new Date(System.currentTimeMillis() + 600000));
        long sdfTime = baseActivity.convertToMilli(myDate);
        dateee = String.valueOf(sdfTime);
        gson = new Gson();
        // Without arguments, settingData stays null, setValues does nothing, and the defaults stay
        // in place.
        if (getArguments() != null) {
            settingData = getArguments().getParcelable("SETTINGS");
            settings_id = getArguments().getString("SETTINGS_ID");
            tracker_name = getArguments().getString("DEVICE_NAME");
        }
        autoRB = view.findViewById(R.id.autoRB);
        manualRB = view.findViewById(R.id.manualRB);
        TextView warningTV = view.findViewById(R.id.warningTV);
        linearLayout = view.findViewById(R.id.linearLayout);
        radioGroup = view.findViewById(R.id.radioGroup);
        sleepModeSW = view.findViewById(R.id.sleepModeSW);
        dateET = view.findViewById(R.id.dateET);
        saveChangesBT = view.findViewById(R.id.saveChangesBT);
        saveBT = view.findViewById(R.id.saveBT);
        saveBT.setOnClickListener(this);
        timeET = view.findViewById(R.id.timeET);
        sleepTimeET = view.findViewById(R.id.sleepTimeET);
        sleepTimeMMET = view.findViewById(R.id.sleepTimeMMET);
        gpsReadSW = view.findViewById(R.id.gpsReadSW);
        TextView clickTV = view.findViewById(R.id.clickTV);
        repeatSW = view.findViewById(R.id.repeatSW);
        myCalendar = Calendar.getInstance();
        // Wraps the warning label in bold tags so only that prefix is bold and the rest of the
        // text is plain.
        warningTV.setText(Html.fromHtml("<b>" + baseActivity.getResources().getString(R.string.warning) + "</b>" + baseActivity.getResources().getString(R.string.this_mode_is_not_for_turning_the_device_to_sleep_at_night_be_aware_that_once_you_turn_this_mode_on_you_will_lose_control_over_the_tracker_till_it_wakes_up_again)));

        // Stores the picked date in myCalendar and shows it in dateET. It leaves dateee alone;
        // dateee is recomputed from the text when a time is picked or when a manual-mode save
        // builds its JSON.
        date = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }
        };
        // The radio group listener is registered only after setValues. The radio checks made by
        // disableComponents and setValues therefore never run the Automatic branch, which would
        // reset the start and duration.
        disableComponents();
        init();
        setValues(settingData);
        clickTV.setMovementMethod(LinkMovementMethod.getInstance());

        // The whole string comes from a format resource. Only its final 8 characters get the click
        // and colour spans below.
        String text = getString(R.string.this_link4, getString(R.string.to_get_6_months_battery_life_in_this_mode_you_can_use_the_optional_magnetic_waterproof_battery_extender));
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // The last 8 characters of the text act as the link
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            // Opens the battery-extender product page inside the app's own
                            // WebViewActivity, passing the address as the "URL" extra.
                            Intent intent = new Intent(baseActivity, WebViewActivity.class);
                            intent.putExtra("URL", "https://shop.example/collections/gps-trackers/products/waterproof-magnetic-box-for-gps-tracker-3500mah-battery");
                            startActivity(intent);
                        }
                    },
                text.length() - 8,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Paints the same 8-character range white so the link stands out.
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE),
                text.length() - 8,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickTV.setText(ssb);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = radioGroup.findViewById(i);

                // If the radiobutton that has changed in check state is now checked...
                if (i != -1) {
                    // Matches on the button's visible label. Labels other than exactly "Manual" or
                    // "Automatic" match neither case and leave the state unchanged.
                    switch (checkedRadioButton.getText().toString().trim()) {
                        case "Manual":
                            isAuto = false;
                            linearLayout.setVisibility(View.VISIBLE);
                            break;
                        case "Automatic":
                            linearLayout.setVisibility(View.GONE);
                            // Choosing Automatic resets the start to ten minutes from now and the
                            // duration to zero hours and zero minutes. sleeppp is then recomputed
                            // from that zero duration.
                            String myDate = new SimpleDateFormat("MM/dd/yy HH:mm a").format(new Date(System.currentTimeMillis() + 600000));
                            long sdfTime = baseActivity.convertToMilli(myDate);
                            dateee = String.valueOf(sdfTime);
                            sleepTimeHH = 0;
                            sleepTimeMM = 0;
                            isAuto = true;
                            sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                            break;
                    }
                }
            }
        });


    }

    /**
     * Wires the pickers, switch, date and time fields, and sets the hints. It runs before
     * setValues, so the sleeppp computed at its end uses sleepTimeHH and sleepTimeMM while both
     * are still zero.
     */
    private void init() {
        sleepTimeET.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the field changes here. sleepp is not touched by picker edits.
                sleepTimeHH = newVal;
            }
        });
        sleepTimeMMET.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sleepTimeMM = newVal;
            }
        });
        saveChangesBT.setOnClickListener(this);
        // Turning the switch off also unchecks GPS-read and repeat, selects Automatic, and hides
        // the manual layout. Turning it back on restores the switches from the saved flags.
        sleepModeSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableComponents();
                } else {
                    disableComponents();
                }
            }
        });
        timeET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time dialog always opens at the current clock time, not at the time picked
                // before.
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(baseActivity,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // timee keeps the 24-hour "HH:mm" form. It is appended to the date
                                // text, giving for example "MM/dd/yy 14:30", for
                                // convertToMilliFlightMode.
                                timee = String.format("%02d:%02d", hourOfDay, minute);
                                dateee = String.valueOf(baseActivity.convertToMilliFlightMode(dateET.getText().toString().trim().concat(" ").concat(timee)));
                                // The picker is in 24-hour mode, so the shown text is converted to
                                // 12-hour form with a suffix, for example "02:30 PM".
                                if (hourOfDay >= 12) {
                                    // Noon stays 12 and later hours drop by 12, so 12:05 shows
                                    // "12:05 PM" and 15:05 shows "03:05 PM".
                                    String shownTime = String.format("%02d:%02d PM", hourOfDay == 12 ? 12 : hourOfDay - 12, minute);
                                    timeET.setText(shownTime);
                                } else {
                                    // Midnight becomes 12, so 00:05 shows "12:05 AM".
                                    String shownTime = String.format("%02d:%02d AM", hourOfDay == 0 ? 12 : hourOfDay, minute);
                                    timeET.setText(shownTime);
                                }
                            }
                        }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");

                timePickerDialog.show();
            }
        });
        dateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the date held in myCalendar, which is the last date picked or today's
                // date.
                new DatePickerDialog(baseActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The hints show today's date and a time ten minutes ahead in "HH:mm". They are also the
        // fallback texts that setValues uses when no start is stored.
        Date currentTime = Calendar.getInstance().getTime();
        formattedDate = new SimpleDateFormat("MM/dd/yy").format(currentTime);
        dateET.setHint(formattedDate);
        Date date = new Date(System.currentTimeMillis() + 600000);
        formattedTime = new SimpleDateFormat("HH:mm").format(date);
        timeET.setHint(formattedTime);
        // Baseline for checkValues, taken before any stored settings are loaded.
        sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When sleep mode is on and customBoolean is set, saving needs timee to be a real time
        // rather than empty or the initial single space. Every other case uploads straight away.
        if (v == saveChangesBT || v == saveBT) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Save");
            if (sleepModeSW.isChecked()) {
                if (customBoolean) {
                    if (!timee.isEmpty() && !timee.equals(" ")) {
                        updateValues();
                    } else {
                        showSnackBar(baseActivity.getResources().getString(R.string.please_select_flight_mode));
                    }
                } else {
                    updateValues();
                }
            } else {
                updateValues();
            }
        }
    }

    /**
     * Formats with Locale.US so the digits and field order stay "MM/dd/yy" whatever the device
     * locale is.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateET.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Besides disabling the inputs, this resets sleepp to 0 and forces the Automatic radio. A save
     * made while sleep mode is off still sends automatic mode.
     */
    private void disableComponents() {
        sleepp = 0;
        dateET.setEnabled(false);
        timeET.setEnabled(false);
        sleepTimeET.setEnabled(false);
        gpsReadSW.setEnabled(false);
        gpsReadSW.setChecked(false);
        repeatSW.setEnabled(false);
        repeatSW.setChecked(false);
        autoRB.setEnabled(false);
        autoRB.setChecked(true);
        manualRB.setEnabled(false);
        manualRB.setChecked(false);
        linearLayout.setVisibility(View.GONE);

    }

    /**
     * Only enables the inputs. It leaves the radio selection and the manual layout visibility as
     * they are.
     */
    private void enableComponents() {
        dateET.setEnabled(true);
        dateET.setClickable(true);
        timeET.setEnabled(true);
        timeET.setClickable(true);
        sleepTimeET.setEnabled(true);
        sleepTimeET.setClickable(true);
        gpsReadSW.setEnabled(true);
        gpsReadSW.setClickable(true);
        gpsReadSW.setChecked(gpsReadValue);
        repeatSW.setEnabled(true);
        repeatSW.setClickable(true);
        repeatSW.setChecked(repeatValue);
        manualRB.setEnabled(true);
        autoRB.setEnabled(true);
    }


    /**
     * The stored start is in seconds, and multiplying by 1000L keeps the arithmetic in long. A
     * start of zero, or a null formatted string, falls back to the hint texts.
     */
    private void setValues(SettingData settingData) {
        if (settingData != null && settingData.preferences.flightModeModel != null) {
            String date = baseActivity.getDate(settingData.preferences.flightModeModel.getStart() * 1000L, "MM/dd/yy");
            String timee = baseActivity.getDate(settingData.preferences.flightModeModel.getStart() * 1000L, "hh:mm a");
            sleepModeSW.setChecked(settingData.preferences.flightModeModel.isEnable());

            if (date == null || settingData.preferences.flightModeModel.getStart() == 0) {
                dateET.setText(formattedDate);
            } else {
                dateET.setText(date);
            }
            if (timee == null || settingData.preferences.flightModeModel.getStart() == 0) {
                timeET.setText(formattedTime);
            } else {
                timeET.setText(timee);
            }
            // Copies the shown time into timee so the save checks see that a time is present.
            this.timee = timeET.getText().toString().trim();
            // Recomputes dateee from the shown text. That text is "hh:mm a" when a start was
            // stored, or the "HH:mm" hint otherwise.
            dateee = String.valueOf(baseActivity.convertToMilli(dateET.getText().toString().trim().concat(" ").concat(timeET.getText().toString().trim())));
            // Splits the stored duration in minutes. For example, 135 gives hours 2 and minute 15.
            long hours = settingData.preferences.flightModeModel.getDuration() / 60;
            long minute = settingData.preferences.flightModeModel.getDuration() % 60;
            sleepp = settingData.preferences.flightModeModel.getDuration();
            isAuto = settingData.preferences.flightModeModel.isAutomatic();
            linearLayout.setVisibility(View.GONE);
            if(isAuto)
            {
                linearLayout.setVisibility(View.GONE);
                autoRB.setChecked(true);
                manualRB.setChecked(false);
                sleepTimeHH = 0;
                sleepTimeMM = 0;
                sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);

            }
            else {
                linearLayout.setVisibility(View.VISIBLE);
                autoRB.setChecked(false);
                manualRB.setChecked(true);
            }
            // Both branches end here, so the pickers and sleepTimeHH and sleepTimeMM always take
            // the stored duration, even after the Automatic branch zeroed them.
            sleepTimeET.setValue((int) hours);
            sleepTimeHH = (int) hours;
            sleepTimeMMET.setValue((int) minute);
            sleepTimeMM = (int) minute;
            // Runs after the switch is set, so the component state matches the stored enable flag.
            // If that flag is off, disableComponents re-selects Automatic.
            if (sleepModeSW.isChecked()) {
                enableComponents();
            } else {
                disableComponents();
            }
        }
    }

    /**
     * Builds {"id", "preferences": {"flight_mode": {enable, start, duration, automatic}}}. In
     * Manual mode the start comes from the date and time text. In Automatic mode it comes from the
     * dateee set earlier.
     */
    private JsonObject getValues() {
        jsonObject = new JsonObject();
        jsonObject.addProperty("id", settings_id);
        JsonObject preferencess = new JsonObject();
        JsonObject flightModeModel = new JsonObject();
        flightModeModel.addProperty("enable", sleepModeSW.isChecked());
        if(manualRB.isChecked())
        {
            dateee = String.valueOf(baseActivity.convertToMilli(dateET.getText().toString().trim().concat(" ").concat(timeET.getText().toString().trim())));
        }

        // A non-numeric dateee throws NumberFormatException here. updateValues calls getValues
        // inside its try, so the exception ends up in its catch block.
        long sdfTime = Long.parseLong(dateee);
        int min = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
        // Milliseconds are divided by 1000, so the server receives seconds. For example,
        // 1700000000000 ms becomes 1700000000.
        flightModeModel.addProperty("start", sdfTime / 1000);
        flightModeModel.addProperty("duration", min);
        flightModeModel.addProperty("automatic", isAuto);
        // The preferences object is attached before it is filled. Gson keeps the reference, so the
        // flight_mode entry added next still appears in the output.
        jsonObject.add("preferences", preferencess);
        preferencess.add("flight_mode", flightModeModel);

        return jsonObject;
    }


    private JsonObject getuserInput() {
        jsonObject = new JsonObject();
        jsonObject.addProperty("id", settings_id);
        JsonObject preferencess = new JsonObject();
        JsonObject flightModeModel = new JsonObject();
        flightModeModel.addProperty("enable", sleepModeSW.isChecked());
        if(manualRB.isChecked())
        {
            dateee = String.valueOf(baseActivity.convertToMilli(dateET.getText().toString().trim().concat(" ").concat(timeET.getText().toString().trim())));
        }
        long sdfTime = Long.parseLong(dateee);
        int min = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
        flightModeModel.addProperty("start", sdfTime / 1000);
        flightModeModel.addProperty("duration", min);
        flightModeModel.addProperty("automatic", autoRB.isChecked());
        jsonObject.add("preferences", preferencess);
        preferencess.add("scheduled_sleep", flightModeModel);
        return flightModeModel;
    }

    /**
     * Returns whether sleepp and sleeppp hold the same minute count.
     */
    public boolean checkValues() {
        return sleepp == sleeppp;
    }

    /**
     * Dismisses any showing dialog before building a new one, so at most one of these dialogs is
     * visible at a time.
     */
    public void saveSettingsDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_settings);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog is 90% of the screen width. For example, 1080 px becomes 972 px, and the
        // height wraps its content.
        int width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button black_dialog = dialog.findViewById(R.id.no_dialog);
        Button cyan_dialog = dialog.findViewById(R.id.yesbtn);
        cyan_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Repeats the same checks as onClick, so confirming here behaves exactly like
                // pressing a save button.
                if (sleepModeSW.isChecked()) {
                    if (customBoolean) {
                        if (!timee.isEmpty() && !timee.equals(" ")) {
                            updateValues();
                        } else {
                            showSnackBar(baseActivity.getResources().getString(R.string.please_select_flight_mode));
                        }
                    } else {
                        updateValues();
                    }
                } else {
                    updateValues();
                }
                dialog.dismiss();
            }
        });
        black_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Setting both to the same value makes checkValues return true before the back
                // press.
                sleepp = 715;
                sleeppp = 715;
                ((MainActivity) baseActivity).onBackPressed();
            }
        });
    }


    /**
     * Shows a progress dialog, then sends the JSON from getValues asynchronously, using the access
     * token and account id from the store. The progress dialog is closed on response, on failure,
     * or if building the request throws.
     */
    private void updateValues() {
        baseActivity.startProgressDialog();
        try {
            baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), settings_id, getValues()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    // Only status 200 counts as success. Every other code shows the
                    // internal-server-error message.
                    if (response.code() == 200) {
                        showSnackBar(baseActivity.getString(R.string.saved_successfully));
                    } else {
                        showSnackBar(baseActivity.getString(R.string.internal_server_error));
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable e) {
                    baseActivity.stopProgressDialog();
                    // The retry action calls updateValues again. That rebuilds the JSON from the
                    // current UI state rather than resending the failed body.
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            updateValues();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Closes the progress dialog so it does not stay open when building the request throws
            // before anything is sent.
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }
}

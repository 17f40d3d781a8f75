/*
 * Shows and saves a tracker's scheduled sleep settings: whether scheduled sleep is on, a start
 * date and time, and how long the device sleeps and then stays awake in each cycle. onViewCreated
 * reads the SettingData passed in the arguments, wires the views, and calls disableComponents,
 * init and setValues in that order before it registers the preset radio listener, so loading
 * stored values fires neither the preset logic nor the confirmation dialog. The preset radios and
 * the custom number pickers write the shared sleepTimeHH/MM and awakeTimeHH/MM fields, and dateee
 * holds the start time in milliseconds as text. Either save button opens a dialog that checks
 * these fields and calls updateValues, which sends the JSON built by getValues through the
 * activity's Retrofit client.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.obvoza.android.utils.CustomTvLight;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that edits the scheduled_sleep block of one tracker's settings and handles clicks on
 * its own save buttons through onClick.
 */
public class ExtendedBatteryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Hour and minute pickers for the sleep and awake lengths. The listeners set in init copy each
     * change into sleepTimeHH, sleepTimeMM, awakeTimeHH and awakeTimeMM, and those fields, not the
     * pickers, are what validation and getValues read.
     */
    private NumberPicker awakeTimeMMET,awakeTimeET, sleepTimeET, sleepTimeMMET;
    /**
     * Preset radios plus customRB. Only customRB changes how getValues works: when it is checked,
     * the start time is rebuilt from the date and time text fields.
     */
    private RadioButton  customRB, onceRB, twiceRB, triceRB, fourRB, eightRB, hourRB;
    private Switch sleepModeSW, repeatSW, gpsReadSW;
    private RelativeLayout modeLL;
    private RadioGroup radioGroup;
    /**
     * gpsReadValue and repeatValue keep the stored switch states so that enableComponents can
     * restore them after disableComponents has cleared the switches. Of the preset flags, only
     * customBoolean is read elsewhere, where it makes saving require a chosen time.
     */
    private boolean gpsReadValue = false,repeatValue = false, onceBoolean = false, twiceBoolean = false, triceBoolean = false, fourBoolean = false, eightBoolean = false, twenty4Boolean = false, customBoolean = false;
    private Button saveChangesBT,saveBT;
    private SettingData settingData;
    private Locations locations;
    private TextView dateET, timeET;
    private Calendar myCalendar;
    /**
     * Date picker callback, built in onViewCreated. It writes the picked day into myCalendar and
     * the date field.
     */
    private DatePickerDialog.OnDateSetListener date;
    /**
     * dateee is the start time in milliseconds, kept as a decimal string, and getValues parses it
     * with Long.parseLong. timee starts as a single space, and the save checks treat that space or
     * an empty string as meaning no time has been chosen. formattedDate and formattedTime are the
     * fallback texts that setValues uses when the stored start is 0.
     */
    private String dateee = "", timee = " ", settings_id, tracker_name,formattedDate = "",formattedTime = "";
    /**
     * Only saveSettingsDialog stores its dialog here. The other dialog methods use locals that
     * shadow this field.
     */
    private Dialog dialog;
    private JsonObject jsonObject;
    Gson gson;
    /**
     * Stored scheduled_sleep values, parsed at the end of setValues from the object that
     * getuserInput builds.
     */
    private ScheduleSleepModel obj;
    /**
     * The four HH/MM fields are what gets saved. sleepp/awakee hold the loaded or reset totals,
     * and sleeppp/awakeee hold the preset totals. checkValues compares the two pairs. init
     * replaces the 355 default of sleeppp before the user can change anything.
     */
    private int sleepTimeHH = 11, sleepTimeMM = 55, awakeTimeHH = 0, awakeTimeMM = 5, sleepp = 0, awakee = 0, sleeppp = 355,  awakeee = 5;
    private boolean isNoPressed = false;
    /**
     * Container that is made visible only when the custom option is chosen or loaded.
     */
    private LinearLayout linearLayout;
    /**
     * True until setValues has applied the stored enable flag, so loading a saved "on" state does
     * not open the confirmation dialog. If there is no scheduled_sleep, setValues still clears it
     * once loading is done.
     */
    private boolean isInitializing = true;

    /**
     * Clears the toolbar title through MainActivity and inflates the layout. The cast throws if
     * the host activity is not a MainActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        return inflater.inflate(R.layout.fragment_extended_battery, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Logs this screen as a view event before any view is wired.
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());
        // The default start is now plus 600000 ms (ten minutes). It is formatted to minute
        // precision and turned back into milliseconds by convertToMilli, so any seconds are
        // dropped before the value is stored in dateee.
        String myFormat = "MM/dd/yy HH:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        Date currentDate = new Date();
        dateee  = String.valueOf(baseActivity.convertToMilli(sdf.format(new Date(currentDate.getTime() + 600000))));
        gson = new Gson();
        // Without arguments, settingData stays null, setValues skips loading, and settings_id and
        // tracker_name stay null for the save request and the store keys.
        if (getArguments() != null) {
            settingData = getArguments().getParcelable("SETTINGS");
            settings_id = getArguments().getString("SETTINGS_ID");
            tracker_name = getArguments().getString("DEVICE_NAME");
        }
        onceRB = v.findViewById(R.id.onceRB);
        twiceRB = v.findViewById(R.id.twiceRB);
        triceRB = v.findViewById(R.id.triceRB);
        fourRB = v.findViewById(R.id.fourRB);
        eightRB = v.findViewById(R.id.eightRB);
        TextView warningTV = v.findViewById(R.id.warningTV);
        linearLayout = v.findViewById(R.id.linearLayout);
        modeLL = v.findViewById(R.id.modeLL);
        hourRB = v.findViewById(R.id.hourRB);
        customRB = v.findViewById(R.id.customRB);
        radioGroup = v.findViewById(R.id.radioGroup);
        sleepModeSW = v.findViewById(R.id.sleepModeSW);
        dateET = v.findViewById(R.id.dateET);
        saveChangesBT = v.findViewById(R.id.saveChangesBT);
        saveBT = v.findViewById(R.id.saveBT);
        saveBT.setOnClickListener(this);
        timeET = v.findViewById(R.id.timeET);
        sleepTimeET = v.findViewById(R.id.sleepTimeET);
        awakeTimeET = v.findViewById(R.id.awakeTimeET);
        sleepTimeMMET = v.findViewById(R.id.sleepTimeMMET);
        awakeTimeMMET = v.findViewById(R.id.awakeTimeMMET);
        gpsReadSW = v.findViewById(R.id.gpsReadSW);
        TextView clickTV = v.findViewById(R.id.clickTV);
        repeatSW = v.findViewById(R.id.repeatSW);
        myCalendar = Calendar.getInstance();
        // The warning resource text is bolded by wrapping it in b tags and passing it through
        // Html.fromHtml, and the message text follows it.
        warningTV.setText(Html.fromHtml("<b>" + baseActivity.getResources().getString(R.string.warning) + "</b>" + baseActivity.getResources().getString(R.string.this_mode_is_not_for_turning_the_device_to_sleep_at_night_be_aware_that_once_you_turn_this_mode_on_you_will_lose_control_over_the_tracker_till_it_wakes_up_again)));
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        // Order matters here. disableComponents first locks the controls. init then registers the
        // switch and picker listeners and takes the default preset totals. setValues can then load
        // stored values while isInitializing keeps the switch listener from opening the
        // confirmation dialog.
        disableComponents();
        init();
        setValues(settingData);
        // LinkMovementMethod is required for the ClickableSpan below to receive taps.
        clickTV.setMovementMethod(LinkMovementMethod.getInstance());
        String myString = getString(R.string.this_link4, getString(R.string.to_get_6_months_battery_life_in_this_mode_you_can_use_the_optional_magnetic_waterproof_battery_extender));
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(myString);
        // Only the final 8 characters of the formatted string become the link, so the resource
        // text must end with exactly the words meant to be tapped. A tap opens WebViewActivity
        // with a fixed page address in the URL extra.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseActivity, WebViewActivity.class);
                intent.putExtra("URL", "https://shop.example/collections/gps-trackers/products/waterproof-magnetic-box-for-gps-tracker-3500mah-battery");
                startActivity(intent);
            }
        }, myString.length() - 8, myString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same final 8 characters white so that they stand out as the link.
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), myString.length() - 8, myString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickTV.setText(spanTxt);
        // Registered after setValues, so the radio checks that setValues makes while loading do
        // not reach this listener and do not overwrite dateee, sleeppp or awakeee.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared. findViewById then returns null, so
                // the check below must stay before getText.
                RadioButton checkedButton = radioGroup.findViewById(checkedId);
                if (checkedId != -1) {

                    String value = checkedButton.getText().toString().trim();
                    String myFormat = "MM/dd/yy HH:mm a";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                    Date currentDate = new Date();
                    // Choosing any preset resets the start to now plus ten minutes, the same way
                    // onViewCreated does.
                    dateee = String.valueOf(baseActivity.convertToMilli(sdf.format(new Date(currentDate.getTime() + 600000))));

                    // The match is on the trimmed button text. A label that equals none of these
                    // cases changes no flag or time. Each preset's sleep and awake pairs add up to
                    // a cycle of 1, 3, 6, 8, 12 or 24 hours. For example, 2:55 plus 0:05 is 3
                    // hours, which gives 8 cycles a day.
                    switch (value) {
                        case "Tracking 24 times a day":
                            onceBoolean = false;
                            twiceBoolean = false;
                            triceBoolean = false;
                            fourBoolean = false;
                            eightBoolean = false;
                            twenty4Boolean = true;
                            customBoolean = false;
                            linearLayout.setVisibility(View.GONE);
                            sleepTimeHH = 0;
                            sleepTimeMM = 55;
                            awakeTimeHH = 0;
                            awakeTimeMM = 5;
                            sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                            awakeee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                            break;
                        case "Tracking 8 times a day":
                            onceBoolean = false;
                            twiceBoolean = false;
                            triceBoolean = false;
                            fourBoolean = false;
                            eightBoolean = true;
                            twenty4Boolean = false;
                            customBoolean = false;
                            linearLayout.setVisibility(View.GONE);
                            sleepTimeHH = 2;
                            sleepTimeMM = 55;
                            awakeTimeHH = 0;
                            awakeTimeMM = 5;
                            sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                            awakeee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                            break;
                        case "Tracking 4 times a day":

                            onceBoolean = false;
                            twiceBoolean = false;
                            triceBoolean = false;
                            fourBoolean = true;
                            eightBoolean = false;
                            twenty4Boolean = false;
                            customBoolean = false;
                            linearLayout.setVisibility(View.GONE);
                            sleepTimeHH = 5;
                            sleepTimeMM = 55;
                            awakeTimeHH = 0;
                            awakeTimeMM = 5;
                            sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                            awakeee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                            break;
                        case "Tracking 3 times a day":

                            onceBoolean = false;
                            twiceBoolean = false;
                            triceBoolean = true;
                            fourBoolean = false;
                            eightBoolean = false;
                            twenty4Boolean = false;
                            customBoolean = false;
                            linearLayout.setVisibility(View.GONE);
                            sleepTimeHH = 7;
                            sleepTimeMM = 55;
                            awakeTimeHH = 0;
                            awakeTimeMM = 5;
                            sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                            awakeee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                            break;
                        case "Tracking 2 times a day":

                            onceBoolean = false;
                            twiceBoolean = true;
                            triceBoolean = false;
                            fourBoolean = false;
                            eightBoolean = false;
                            twenty4Boolean = false;
                            customBoolean = false;
                            linearLayout.setVisibility(View.GONE);
                            sleepTimeHH = 11;
                            sleepTimeMM = 55;
                            awakeTimeHH = 0;
                            awakeTimeMM = 5;
                            sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                            awakeee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                            break;
                        case "Tracking 1 time a day":
                            linearLayout.setVisibility(View.GONE);
                            onceBoolean = true;
                            twiceBoolean = false;
                            triceBoolean = false;
                            fourBoolean = false;
                            eightBoolean = false;
                            twenty4Boolean = false;
                            customBoolean = false;
                            sleepTimeHH = 23;
                            sleepTimeMM = 55;
                            awakeTimeHH = 0;
                            awakeTimeMM = 5;
                            sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                            awakeee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                            break;
                        // Custom leaves the HH/MM fields as they are, because from here on the
                        // pickers drive them through the listeners from init.
                        case "Custom Settings":

                            onceBoolean = false;
                            twiceBoolean = false;
                            triceBoolean = false;
                            fourBoolean = false;
                            eightBoolean = false;
                            twenty4Boolean = false;
                            customBoolean = true;
                            linearLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
        // Theme index from the store, 0 if unset. Values 1 to 5 pick a header colour, and any
        // other value uses the default colour. Case 4 uses a literal colour string instead of a
        // resource.
        int them = baseActivity.store.getInt("APP_THEME",0);
        switch (them) {
            case 1:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_tele));
                break;
            case 2:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_blue));
                break;
            case 3:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_leica));
                break;
            case 4:
                modeLL.setBackgroundColor(Color.parseColor("#B01f1f1f"));
                break;
            case 5:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_pink));
                break;
            default:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color));
                break;
        }


    }

    /**
     * Wires the pickers, the sleep switch, the date and time fields and the save button, then sets
     * the hints and snapshots the default preset totals. It must run before setValues, which
     * relies on these listeners already being in place.
     */
    private void init() {
        // The four picker listeners only mirror values into fields. setValues also assigns the
        // fields itself after calling setValue, so the fields are correct whether or not setValue
        // notifies the listener.
        sleepTimeET.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sleepTimeHH = newVal;
            }
        });
        sleepTimeMMET.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sleepTimeMM = newVal;
            }
        });
        awakeTimeET.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                awakeTimeHH = newVal;
            }
        });
        awakeTimeMMET.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                awakeTimeMM = newVal;
            }
        });
        saveChangesBT.setOnClickListener(this);
        sleepModeSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on outside of loading asks for confirmation, and the controls are
                // enabled only if the user confirms. Switching off, or any change made while
                // loading, goes through disableComponents instead.
                if (isChecked && !isInitializing) {
                    showConfirmDialog();
                } else {
                    disableComponents();
                }
            }
        });
        timeET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time picker opens at the current local time, in 24-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // timee is 24-hour "HH:mm". The displayed text is 12-hour with an AM/PM
                        // suffix, and dateee is rebuilt from the date field plus timee.
                        timee = String.format("%02d:%02d", selectedHour, selectedMinute);
                        dateee = String.valueOf(baseActivity.convertToMilli(dateET.getText().toString().trim().concat(" ").concat(timee)));
                        // For example, selectedHour 0 shows as 12 AM, 12 shows as 12 PM, and 15
                        // shows as 03 PM with the same minutes.
                        if (selectedHour >= 12) {
                            timeET.setText(String.format("%02d:%02d PM", selectedHour == 12 ? 12 : selectedHour - 12, selectedMinute));
                        } else {
                            timeET.setText(String.format("%02d:%02d AM", selectedHour == 0 ? 12 : selectedHour, selectedMinute));
                        }
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        dateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker opens on the date last held in myCalendar, which starts as
                // today.
                new DatePickerDialog(baseActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // The hints show today's date and now plus ten minutes, matching the default in dateee.
        // setValues also uses these texts as the field values when the stored start is 0.
        formattedDate = new SimpleDateFormat("MM/dd/yy").format(date);
        dateET.setHint(formattedDate);
        Date time = new Date(System.currentTimeMillis() + 600000);
        formattedTime = new SimpleDateFormat("hh:mm a").format(time);
        timeET.setHint(formattedTime);
        // Takes the 11:55 and 0:05 defaults as the preset totals. The radio listener replaces them
        // when a preset is chosen.
        sleeppp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
        awakeee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);

    }

    /**
     * Dialog shown on save when sleep mode is off. It only tells the user how the tracker behaves
     * once it wakes. Pressing okay runs the same checks as the other save dialogs and then
     * dismisses.
     */
    private void showAlert() {
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        CustomTvLight titleTV = dialog.findViewById(R.id.titleTV);
        CustomTvLight textView = dialog.findViewById(R.id.msgTV);
        // The title and cancel button are hidden, so okay is the only way to act on this dialog.
        titleTV.setVisibility(View.GONE);
        textView.setText(baseActivity.getResources().getString(R.string.once_device_wakes_up_it_will_stay_on_all_the_time_and_will_track_according_the_tracking_time_you_set));
        Button logoutBT = dialog.findViewById(R.id.logout_btn);
        Button cancelBT = dialog.findViewById(R.id.cancel_logout_dialog);
        cancelBT.setVisibility(View.GONE);
        logoutBT.setText(baseActivity.getResources().getString(R.string.okay));
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        logoutBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A sleep or awake total below 3 stops the save with a message. When sleep mode is
                // on with the custom option, a time must also have been picked, which means timee
                // is neither empty nor the single space it starts as.
                if (baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM)<3){
                    showSnackBar(baseActivity.getResources().getString(R.string.sleep_time_should_not_be_less_than_3_minutes));
                }else if (baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM)<3){
                    showSnackBar(baseActivity.getResources().getString(R.string.awake_time_should_not_be_less_than_3_minutes));
                } else {
                    if (sleepModeSW.isChecked()) {
                        if (customBoolean) {
                            if (timee.isEmpty() || timee.equals(" ")){
                                showSnackBar(baseActivity.getResources().getString(R.string.please_select_sleep_mode));
                            }else {
                                updateValues();
                            }
                        } else {
                            updateValues();
                        }
                    } else {
                        updateValues();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Both save buttons take the same path. With the switch off, the informational dialog opens;
     * with it on, the hibernation confirmation opens. Both then reach updateValues through the
     * same checks.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view==saveChangesBT || view==saveBT){
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,getClass(),"Click","Save Changes");
            if (!sleepModeSW.isChecked()) {
                showAlert();
            } else {
                showAlert2();
            }
        }
    }

    /**
     * Confirmation shown on save while sleep mode is on. Cancel only closes it. The confirm button
     * closes it first and then runs the minimum-length and custom-time checks before saving.
     */
    private void showAlert2() {
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.night_mode_dialog_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        CustomTvLight titleTV = dialog.findViewById(R.id.titleTV);
        CustomTvLight textView = dialog.findViewById(R.id.msgTV);
        Button logoutBT = dialog.findViewById(R.id.logout_btn);
        Button cancelBT = dialog.findViewById(R.id.cancel_logout_dialog);
        logoutBT.setText(baseActivity.getResources().getString(R.string.yes_i_understand_switch_on_hibernation_mode));
        textView.setText(baseActivity.getResources().getString(R.string.are_you_sure_you_want_to_place_the_tracker_into_scheduled_hibernation_mode_once_scheduled_hibernation_mode_is_on_tracker_will_go_off_the_air_till_it_wakes_up));
        cancelBT.setText(baseActivity.getResources().getString(R.string.cancel_don_t_switch_on_hibernation_mode));
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        logoutBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM)<3){
                    showSnackBar(baseActivity.getResources().getString(R.string.sleep_time_should_not_be_less_than_3_minutes));
                }else if (baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM)<3){
                    showSnackBar(baseActivity.getResources().getString(R.string.awake_time_should_not_be_less_than_3_minutes));
                } else {
                    if (sleepModeSW.isChecked()) {
                        if (customBoolean) {
                            if (timee.isEmpty()|| timee.equals(" ")){
                                showSnackBar(baseActivity.getResources().getString(R.string.please_select_sleep_mode));
                            }else {
                                updateValues();
                            }
                        } else {
                            updateValues();
                        }
                    } else {
                        updateValues();
                    }
                }
            }
        });
    }

    /**
     * Asks the user to confirm turning sleep mode on. Touching outside does not close it. Yes
     * enables the controls. Cancel and the close icon uncheck the switch, which makes the switch
     * listener run disableComponents.
     */
    private void showConfirmDialog() {
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.are_you_sure_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView textTV = dialog.findViewById(R.id.textTV);
        textTV.setText(R.string.sleep_mode_confirmation_message);

        ImageView closeIV = dialog.findViewById(R.id.closeIV);

        Button okayBT = dialog.findViewById(R.id.okayBT);
        Button noBT = dialog.findViewById(R.id.no_BT);
        okayBT.setText("Yes continue");
        okayBT.setVisibility(View.VISIBLE);
        noBT.setText(getString(R.string.cancel));

        okayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableComponents();
                dialog.dismiss();
            }
        });

        noBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sleepModeSW.setChecked(false);
            }
        });

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sleepModeSW.setChecked(false);
            }
        });

    }

    /**
     * Returns the current time formatted with the default locale's time style in the UTC zone, not
     * the device zone.
     */
    private String getUtcTime() {
        DateFormat dateFormat = DateFormat.getTimeInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    /**
     * Shows the picked date as MM/dd/yy. It does not update dateee; the date only reaches the
     * saved start when the time picker rebuilds dateee or when getValues rebuilds it for the
     * custom option.
     */
    private void updateLabel() {
        dateET.setText(new SimpleDateFormat("MM/dd/yy").format(myCalendar.getTime()));
    }

    /**
     * Locks the schedule controls and resets sleepp and awakee to 715 and 5. setValues splits
     * totals with /60 and %60, so 715 reads back as 11 h 55 min. The switches are unchecked but
     * gpsReadValue and repeatValue keep their values. The hour pickers are disabled, but the
     * minute pickers are not touched here, and of the radios only twiceRB is unchecked.
     */
    private void disableComponents() {
        awakee = 5;
        sleepp = 715;
        dateET.setEnabled(false);
        timeET.setEnabled(false);
        sleepTimeET.setEnabled(false);
        awakeTimeET.setEnabled(false);
        gpsReadSW.setEnabled(false);
        gpsReadSW.setChecked(false);
        repeatSW.setEnabled(false);
        repeatSW.setChecked(false);
        onceRB.setEnabled(false);
        twiceRB.setEnabled(false);
        twiceRB.setChecked(false);
        triceRB.setEnabled(false);
        fourRB.setEnabled(false);
        eightRB.setEnabled(false);
        hourRB.setEnabled(false);
        customRB.setEnabled(false);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Unlocks the controls and puts the GPS and repeat switches back to the values last loaded by
     * setValues. It does not show the custom container; only the radio listener and setValues do
     * that.
     */
    private void enableComponents() {
        dateET.setEnabled(true);
        dateET.setClickable(true);
        timeET.setEnabled(true);
        timeET.setClickable(true);
        sleepTimeET.setEnabled(true);
        sleepTimeET.setClickable(true);
        awakeTimeET.setEnabled(true);
        awakeTimeET.setClickable(true);
        gpsReadSW.setEnabled(true);
        gpsReadSW.setClickable(true);
        gpsReadSW.setChecked(gpsReadValue);
        repeatSW.setEnabled(true);
        repeatSW.setClickable(true);
        repeatSW.setChecked(repeatValue);
        onceRB.setEnabled(true);
        twiceRB.setEnabled(true);
        triceRB.setEnabled(true);
        fourRB.setEnabled(true);
        eightRB.setEnabled(true);
        hourRB.setEnabled(true);
        customRB.setEnabled(true);

    }

    /**
     * Copies a stored scheduled_sleep block into the views and fields. If settingData is non-null,
     * its preferences must be non-null too, because preferences is dereferenced before the
     * scheduled_sleep null check.
     */
    private void setValues(SettingData settingData) {
        if (settingData != null && settingData.preferences.scheduled_sleep != null) {
            // The stored start is in seconds. Multiplying by 1000L gives milliseconds in long
            // arithmetic for getDate.
            String dateValue = baseActivity.getDate((settingData.preferences.scheduled_sleep.start * 1000L), "MM/dd/yy");
            String timeValue = baseActivity.getDate((settingData.preferences.scheduled_sleep.start * 1000L), "hh:mm a");
            // While isInitializing is still true, a change to the switch here only runs
            // disableComponents, with no dialog. The flag is cleared right after, so every later
            // change asks for confirmation.
            sleepModeSW.setChecked(settingData.preferences.scheduled_sleep.enable);
            isInitializing = false;
            // A start of 0 counts as unset, and the fields then show the now-based fallback texts.
            if (dateValue != null && settingData.preferences.scheduled_sleep.start != 0) {
                dateET.setText(dateValue);
            } else {
                dateET.setText(formattedDate);
            }

            if (timeValue != null && settingData.preferences.scheduled_sleep.start != 0) {
                timeET.setText(timeValue);
            } else {
                timeET.setText(formattedTime);
            }
            Log.i("xxx", "xxx dateValue " + dateET.getText().toString().trim().concat(" ").concat(timeET.getText().toString().trim()));
            timee = timeET.getText().toString().trim();
            // After loading, dateee is rebuilt from the displayed 12-hour text, so it agrees with
            // what the fields show.
            dateee = String.valueOf(baseActivity.convertToMilli(dateET.getText().toString().trim().concat(" ").concat(timeET.getText().toString().trim())));
            // For example, a stored sleep of 715 gives sleepHour 11 and sleepMinute 55, and the
            // switch below then selects twiceRB.
            long sleepHour = settingData.preferences.scheduled_sleep.sleep / 60;
            long sleepMinute = settingData.preferences.scheduled_sleep.sleep % 60;
            sleepp = (int) settingData.preferences.scheduled_sleep.sleep;
            awakee = (int) settingData.preferences.scheduled_sleep.awake;
            linearLayout.setVisibility(View.GONE);

            // Only the hour part picks the preset: 0, 2, 5, 7, 11 or 23 select a preset radio, and
            // any other hour selects custom and shows the pickers. A preset case only chooses the
            // radio and flags; the lines after the switch overwrite the HH/MM fields with the
            // stored values.
            switch ((int) sleepHour) {
                case 0:
                    onceBoolean = false;
                    twiceBoolean = false;
                    triceBoolean = false;
                    fourBoolean = false;
                    eightBoolean = true;
                    linearLayout.setVisibility(View.GONE);
                    onceRB.setChecked(false);
                    twiceRB.setChecked(false);
                    fourRB.setChecked(false);
                    eightRB.setChecked(false);
                    hourRB.setChecked(true);
                    customRB.setChecked(false);
                    sleepTimeHH = 0;
                    sleepTimeMM = 55;
                    awakeTimeHH = 0;
                    awakeTimeMM = 5;
                    sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                    awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                    break;

                case 2:
                    onceBoolean = false;
                    twiceBoolean = false;
                    triceBoolean = false;
                    fourBoolean = false;
                    eightBoolean = true;
                    linearLayout.setVisibility(View.GONE);
                    onceRB.setChecked(false);
                    twiceRB.setChecked(false);
                    fourRB.setChecked(false);
                    hourRB.setChecked(false);
                    eightRB.setChecked(true);
                    customRB.setChecked(false);
                    sleepTimeHH = 2;
                    sleepTimeMM = 55;
                    awakeTimeHH = 0;
                    awakeTimeMM = 5;
                    sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                    awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                    break;

                case 5:
                    onceBoolean = false;
                    twiceBoolean = false;
                    triceBoolean = false;
                    fourBoolean = true;
                    eightBoolean = false;
                    linearLayout.setVisibility(View.GONE);
                    onceRB.setChecked(false);
                    twiceRB.setChecked(false);
                    fourRB.setChecked(true);
                    eightRB.setChecked(false);
                    hourRB.setChecked(false);
                    customRB.setChecked(false);
                    sleepTimeHH = 5;
                    sleepTimeMM = 55;
                    awakeTimeHH = 0;
                    awakeTimeMM = 5;
                    sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                    awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                    break;

                case 7:
                    onceBoolean = false;
                    twiceBoolean = false;
                    triceBoolean = true;
                    fourBoolean = false;
                    eightBoolean = false;
                    linearLayout.setVisibility(View.GONE);
                    onceRB.setChecked(false);
                    twiceRB.setChecked(false);
                    triceRB.setChecked(true);
                    fourRB.setChecked(false);
                    eightRB.setChecked(false);
                    hourRB.setChecked(false);
                    customRB.setChecked(false);
                    sleepTimeHH = 7;
                    sleepTimeMM = 55;
                    awakeTimeHH = 0;
                    awakeTimeMM = 5;
                    sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                    awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
                    break;
                case 11:

                    onceBoolean = false;
                    twiceBoolean = true;
                    triceBoolean = false;
                    fourBoolean = false;
                    eightBoolean = false;
                    linearLayout.setVisibility(View.GONE);
                    onceRB.setChecked(false);
                    twiceRB.setChecked(true);
                    fourRB.setChecked(false);
                    eightRB.setChecked(false);
                    hourRB.setChecked(false);
                    customRB.setChecked(false);
                    sleepTimeHH = 11;
                    sleepTimeMM = 55;
                    awakeTimeHH = 0;
                    awakeTimeMM = 5;
                    sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                    awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);

                    break;

                case 23:
                    onceBoolean = true;
                    twiceBoolean = false;
                    triceBoolean = false;
                    fourBoolean = false;
                    eightBoolean = false;
                    twenty4Boolean = false;
                    customBoolean = false;
                    linearLayout.setVisibility(View.GONE);
                    onceRB.setChecked(true);
                    twiceRB.setChecked(false);
                    fourRB.setChecked(false);
                    eightRB.setChecked(false);
                    hourRB.setChecked(false);
                    customRB.setChecked(false);
                    sleepTimeHH = 23;
                    sleepTimeMM = 55;
                    awakeTimeHH = 0;
                    awakeTimeMM = 5;
                    sleepp = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
                    awakee = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);

                    break;
                default:
                    onceRB.setChecked(false);
                    twiceRB.setChecked(false);
                    fourRB.setChecked(false);
                    eightRB.setChecked(false);
                    hourRB.setChecked(false);
                    customRB.setChecked(true);
                    customBoolean = true;
                    linearLayout.setVisibility(View.VISIBLE);
                    break;
            }

            // The pickers and HH/MM fields take the stored hours and minutes even when a preset
            // was matched, so a stored 11 h 40 min keeps its 40 minutes.
            sleepTimeET.setValue((int) sleepHour);
            sleepTimeHH = (int) sleepHour;
            sleepTimeMMET.setValue((int) sleepMinute);
            sleepTimeMM = (int) sleepMinute;
            long awakeHour = settingData.preferences.scheduled_sleep.awake / 60;
            long awakeMinute = settingData.preferences.scheduled_sleep.awake % 60;
            awakeTimeET.setValue((int) awakeHour);
            awakeTimeHH = (int) awakeHour;
            awakeTimeMMET.setValue((int) awakeMinute);
            awakeTimeMM = (int) awakeMinute;
            gpsReadSW.setChecked(settingData.preferences.scheduled_sleep.send_gps);
            gpsReadValue = settingData.preferences.scheduled_sleep.send_gps;
            repeatSW.setChecked(settingData.preferences.scheduled_sleep.repeat);
            repeatValue = settingData.preferences.scheduled_sleep.repeat;
            // The controls stay enabled only if both repeat and the sleep switch are on. When
            // repeat is off, the switch is forced off, which also runs disableComponents through
            // the switch listener.
            if (settingData.preferences.scheduled_sleep.repeat) {
                if (sleepModeSW.isChecked()) {
                    enableComponents();
                } else {
                    disableComponents();
                }
            } else {
                sleepModeSW.setChecked(false);
                disableComponents();
            }
        }
        // Cleared here as well, so the switch asks for confirmation even when nothing was loaded.
        isInitializing = false;
        // Builds the current values with getuserInput and parses them into obj. That call also
        // writes the SLEEP_MODE and NIGHT_MODE store entries during loading.
        obj = gson.fromJson(getuserInput(), ScheduleSleepModel.class);
    }

    /**
     * Builds the request body: id plus preferences.scheduled_sleep with enable, send_gps, repeat,
     * start in seconds, and the sleep and awake totals. It also records the switch state under the
     * tracker name in the store as a side effect.
     */
    private JsonObject getValues() {
        jsonObject = new JsonObject();
        jsonObject.addProperty("id", settings_id);
        JsonObject jsonObject1 = new JsonObject();
        JsonObject jsonObject2 = new JsonObject();
        baseActivity.store.setBoolean(tracker_name + "SLEEP_MODE", sleepModeSW.isChecked());
        baseActivity.store.setBoolean(tracker_name + "NIGHT_MODE", false);
        jsonObject2.addProperty("enable", sleepModeSW.isChecked());
        // send_gps and repeat are always sent as true, whatever the GPS and repeat switches show.
        jsonObject2.addProperty("send_gps", true);
        jsonObject2.addProperty("repeat", true);
        // With the custom option checked, the start time comes from the date and time text fields
        // and not from the value picked earlier.
        if (customRB.isChecked()) {
            dateee = String.valueOf(baseActivity.convertToMilli(dateET.getText().toString().trim().concat(" ").concat(timeET.getText().toString().trim())));
        }
        // dateee must hold a decimal integer, or parseLong throws, which updateValues catches.
        // Integer division turns milliseconds into whole seconds; for example, 1234567 ms becomes
        // 1234.
        long start = Long.parseLong(dateee) / 1000;
        int sleep = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
        int awake = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
        jsonObject2.addProperty("start", start);
        jsonObject2.addProperty("sleep", sleep);
        jsonObject2.addProperty("awake", awake);
        jsonObject.add("preferences", jsonObject1);
        jsonObject1.add("scheduled_sleep", jsonObject2);
        return jsonObject;
    }

    /**
     * Builds the same scheduled_sleep values as getValues, with the same store writes, but returns
     * only the inner object, which setValues parses into obj.
     */
    private JsonObject getuserInput() {
        jsonObject = new JsonObject();
        jsonObject.addProperty("id", settings_id);
        JsonObject jsonObject1 = new JsonObject();
        JsonObject jsonObject2 = new JsonObject();
        baseActivity.store.setBoolean(tracker_name + "SLEEP_MODE", sleepModeSW.isChecked());
        baseActivity.store.setBoolean(tracker_name + "NIGHT_MODE", false);
        jsonObject2.addProperty("enable", sleepModeSW.isChecked());
        jsonObject2.addProperty("send_gps", true);
        jsonObject2.addProperty("repeat", true);
        if (customRB.isChecked()) {
            dateee = String.valueOf(baseActivity.convertToMilli(dateET.getText().toString().trim().concat(" ").concat(timeET.getText().toString().trim())));
        }
        long start = Long.parseLong(dateee);
        int sleep = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
        int awake = baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);
        jsonObject2.addProperty("start", start / 1000);
        jsonObject2.addProperty("sleep", sleep);
        jsonObject2.addProperty("awake", awake);
        jsonObject.add("preferences", jsonObject1);
        jsonObject1.add("scheduled_sleep", jsonObject2);
        return jsonObject2;
    }

    /**
     * True only when both the sleep and the awake totals match. Reaching this path from
     * saveSettingsDialog's no button makes it true, because that button sets both pairs to 715 and
     * 5.
     */
    public boolean checkValues() {
        if (sleepp != sleeppp) {
            return false;
        }
        return awakee == awakeee;
    }

    /**
     * Closes any save-settings dialog already showing, so only one exists through the dialog
     * field. Yes runs the usual checks and saves. No resets the compared totals and leaves through
     * the host activity's back handling.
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
        int width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button noBT = dialog.findViewById(R.id.no_dialog);
        Button yesBT = dialog.findViewById(R.id.yesbtn);
        yesBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM)<3){
                    showSnackBar(baseActivity.getResources().getString(R.string.sleep_time_should_not_be_less_than_3_minutes));
                }else if (baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM)<3){
                    showSnackBar(baseActivity.getResources().getString(R.string.awake_time_should_not_be_less_than_3_minutes));
                } else {
                    if (sleepModeSW.isChecked()) {
                        if (customBoolean) {
                            if (timee.isEmpty() || timee.equals(" ")){
                                showSnackBar(baseActivity.getResources().getString(R.string.please_select_sleep_mode));
                            }else {
                                updateValues();
                            }
                        } else {
                            updateValues();
                        }
                    } else {
                        updateValues();
                    }
                }
                dialog.dismiss();
            }
        });

        noBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Setting both pairs to the same values makes checkValues return true after
                // leaving.
                sleepp = 715;
                awakee = 5;
                sleeppp = 715;
                awakeee = 5;
                ((MainActivity) baseActivity).onBackPressed();

            }
        });
    }
    /**
     * Shows progress and sends getValues as the body of an asynchronous update call, using the
     * stored access token and account id. The progress dialog is stopped on every outcome:
     * response, failure, or an exception while building or enqueuing the call.
     */
    private void updateValues() {
        baseActivity.startProgressDialog();
        try {
            Call<Void> call = baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), settings_id, getValues());
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    // Only status 200 shows a message, which differs by the sleep switch state.
                    // Any other code closes the progress dialog silently.
                    if (response.code() == 200) {
                        log("updateSettings" + response.body());
                        if (sleepModeSW.isChecked()) {
                            showSnackBar(baseActivity.getString(R.string.saved_successfully));
                        } else {
                            showSnackBar("        " + baseActivity.getResources().getString(R.string.save_mode_turned_off_successfully_once_tracker_wakes_up_it_will_stay_on));
                        }
                    }
                }
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    // The retry action calls updateValues again, which rebuilds the body from the
                    // current view state instead of resending the old request.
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
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Empty because all setup happens in onViewCreated.
     */
    @Override
    protected void initFragmentImpl() {
    }

    @Override
    protected void initDataBinding() {

    }
}

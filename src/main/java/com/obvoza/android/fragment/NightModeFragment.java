/*
 * Lets the user turn a tracker's scheduled sleep on or off, pick a sleep length and send that
 * choice to the server. onViewCreated reads the settings, settings ID and device name from the
 * arguments, binds the views, tints the banner by the stored theme and fills the controls through
 * setValues. The radio group listener turns the checked label into sleepTimeHH and sleepTimeMM and
 * moves the start time to ten minutes from now. Either save button opens a confirmation dialog
 * whose confirm button calls updateValues, which builds a JSON body from those fields and sends it
 * through retrofitClient.updateSettings. The wake and sleep labels open a wheel time picker
 * dialog.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.super_rabbit.wheel_picker.OnValueChangeListener;
import com.super_rabbit.wheel_picker.WheelPicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.adapters.AmPmWheelAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Locations;
import com.obvoza.android.model.SettingData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NightModeFragment extends BaseFragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    /**
     * Parsed from the "SETTINGS" argument. It stays null when the fragment has no arguments, and
     * setValues then leaves every control as it is.
     */
    private SettingData settingData;
    private TextView wakeTV, sleepTV;
    private RadioButton minutesRB, sixteenRB, forteenRB, tweleveRB, eightRB, tenRB;
    private Switch sleepModeSW;
    /**
     * gpsReadValue and repeatValue are copied from the stored schedule in setValues.
     */
    private boolean gpsReadValue = false, repeatValue = false, onceBoolean = false, twiceBoolean = false, fourBoolean = false, hourBoolean = false, customBoolean = false;
    /**
     * dateee holds the schedule start as epoch milliseconds written as text. It is set in
     * onViewCreated and again on each radio change, and updateValues parses it with
     * Long.parseLong. formattedDate and formattedTime are filled in init.
     */
    private String dateee = "", timee = " ", formattedDate = "", formattedTime = "";
    private Button saveChangesBT, saveBT;
    /**
     * tracker_name is used as the key prefix for the per-tracker flags that updateValues writes to
     * the store.
     */
    private String settings_id, tracker_name;
    private Locations locations;
    private Calendar myCalendar;
    /**
     * Durations split into hours and minutes. Sleep starts at 8 h 0 min and awake at 0 h 0 min.
     * setValues and the radio listener overwrite these fields.
     */
    private int sleepTimeHH = 8, sleepTimeMM = 0, awakeTimeHH = 0, awakeTimeMM = 0;
    private RelativeLayout rl;
    /**
     * The wheels are looked up again each time timeDialog opens, so these fields refer to the most
     * recently shown dialog.
     */
    private WheelPicker hourWP, minWP, amPmWP;

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * Sets an empty toolbar title. The cast requires the host activity to be a MainActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);

        return inflater.inflate(R.layout.fragment_night_mode, container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());


        // The time ten minutes ahead (600000 ms) is formatted as text and converted back through
        // convertToMilli. The result is the default schedule start when the user never changes the
        // radio selection.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm a");
        String date = dateFormat.format(new Date(System.currentTimeMillis() + 600000));
        dateee = String.valueOf(baseActivity.convertToMilli(date));


        // Without arguments, settingData, settings_id and tracker_name all stay null.
        if (getArguments() != null) {
            settingData = getArguments().getParcelable("SETTINGS");
            settings_id = getArguments().getString("SETTINGS_ID");
            tracker_name = getArguments().getString("DEVICE_NAME");
        }
        tenRB = view.findViewById(R.id.tenRB);
        tweleveRB = view.findViewById(R.id.tweleveRB);
        rl = view.findViewById(R.id.rl);

        // Theme values outside 1 to 5 fall to the green tint. Unlike timeDialog, this switch does
        // not write the value back to the store.
        switch (baseActivity.store.getInt("APP_THEME", 0)) {
            case 0:
            default:
                rl.setBackgroundResource(R.color.greenAlpha);

                break;
            case 1:
                rl.setBackgroundResource(R.color.teleAlpha);

                break;
            case 2:
                rl.setBackgroundResource(R.color.blueAlpha);

                break;
            case 3:
                rl.setBackgroundResource(R.color.leicaAlpha);

                break;
            case 4:
                rl.setBackgroundResource(R.color.teleAlpha);

                break;
            case 5:
                rl.setBackgroundResource(R.color.jungleGreenAlpha);

                break;
        }

        wakeTV = view.findViewById(R.id.wakeTV);
        wakeTV.setOnClickListener(this);
        sleepTV = view.findViewById(R.id.sleepTV);
        sleepTV.setOnClickListener(this);
        minutesRB = view.findViewById(R.id.minutesRB);
        forteenRB = view.findViewById(R.id.forteenRB);
        eightRB = view.findViewById(R.id.eightRB);
        sixteenRB = view.findViewById(R.id.sixteenRB);

        TextView textView = view.findViewById(R.id.clickTV);
        // LinkMovementMethod is needed for the ClickableSpan below to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = getString(R.string.this_link4, getString(R.string.to_get_6_months_battery_life_in_this_mode_you_can_use_the_optional_magnetic_waterproof_battery_extender));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The last 8 characters of the text form the clickable link
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the accessory product page in WebViewActivity through the same "URL" extra
                // used elsewhere.
                Intent intent = new Intent(baseActivity, WebViewActivity.class);
                intent.putExtra("URL", "https://vendor.example/collections/gps-trackers/products/waterproof-magnetic-box-for-gps-tracker-3500mah-battery");
                startActivity(intent);
            }
        }, text.length() - 8, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same eight-character range white. Both spans require the formatted text to
        // be at least eight characters long, because a negative start index makes setSpan throw.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), text.length() - 8, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableStringBuilder);

        radioGroup = view.findViewById(R.id.radioGroup);
        sleepModeSW = view.findViewById(R.id.sleepModeSW);

        saveChangesBT = view.findViewById(R.id.saveChangesBT);
        saveBT = view.findViewById(R.id.saveBT);
        saveBT.setOnClickListener(this);

        // Order matters here. disableComponents runs first so the hour buttons start disabled.
        // init registers the switch listener before setValues calls sleepModeSW.setChecked, so
        // restoring a checked switch enables the buttons through that listener.
        myCalendar = Calendar.getInstance();
        disableComponents();
        init();
        setValues(settingData);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedbutton = radioGroup.findViewById(checkedId);

                // checkedId is -1 when the group's selection is cleared, and this guard skips that
                // case.
                if (checkedId != -1) {
                    // The match is on the button's visible text. A label that differs from every
                    // case, such as a translated string, leaves the sleep and awake fields
                    // unchanged.
                    String chk = checkedbutton.getText().toString();
                    chk = chk.trim();

                    // Each new choice also moves the schedule start to ten minutes from now, the
                    // same way onViewCreated sets it.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm a");
                    String date = dateFormat.format(new Date(System.currentTimeMillis() + 600000));
                    dateee = String.valueOf(baseActivity.convertToMilli(date));


                    switch (chk) {
                        // The ten-minute option is the only one that sets minutes instead of
                        // hours: 0 h 10 min.
                        case "10 minutes":
                            sleepTimeHH = 0;
                            sleepTimeMM = 10;
                            awakeTimeHH = 0;
                            awakeTimeMM = 0;
                            break;
                        case "8 hours":
                            sleepTimeHH = 8;
                            sleepTimeMM = 0;
                            awakeTimeHH = 0;
                            awakeTimeMM = 0;
                            break;
                        case "10 hours":
                            sleepTimeHH = 10;
                            sleepTimeMM = 0;
                            awakeTimeHH = 0;
                            awakeTimeMM = 0;
                            break;
                        case "14 hours":
                            sleepTimeHH = 14;
                            sleepTimeMM = 0;
                            awakeTimeHH = 0;
                            awakeTimeMM = 0;
                            break;
                        case "12 hours":
                            sleepTimeHH = 12;
                            sleepTimeMM = 0;
                            awakeTimeHH = 0;
                            awakeTimeMM = 0;
                            break;
                        case "16 hours":
                            sleepTimeHH = 16;
                            sleepTimeMM = 0;
                            awakeTimeHH = 0;
                            awakeTimeMM = 0;
                            break;

                    }
                }
            }
        });


    }

    /**
     * Fills the switch, the hour buttons and the duration fields from the stored schedule. sleep
     * and awake are minute counts split into hours and minutes. For example, sleep = 610 gives 610
     * / 60 = 10 and 610 % 60 = 10, which checks the 10-hour button and sets sleepTimeHH to 10 and
     * sleepTimeMM to 10. A null schedule leaves everything unchanged.
     */
    private void setValues(SettingData settingData) {
        if (settingData != null && settingData.preferences.scheduled_sleep != null) {


            // start is held in seconds. Multiplying by 1000L keeps the product in long arithmetic
            // when converting to milliseconds.
            baseActivity.getDate(settingData.preferences.scheduled_sleep.start * 1000L, "MM/dd/yy");

            baseActivity.getDate(settingData.preferences.scheduled_sleep.start * 1000L, "hh:mm a");

            sleepModeSW.setChecked(settingData.preferences.scheduled_sleep.enable);

            long sleepHH = settingData.preferences.scheduled_sleep.sleep / 60;
            long sleepMM = settingData.preferences.scheduled_sleep.sleep % 60;

            // Hour counts other than 0, 10, 12, 14 and 16 fall to the 8-hour button. For example,
            // sleep = 540 (9 h) checks eightRB, while sleepTimeHH still becomes 9 below.
            switch ((int) sleepHH) {
                case 0:
                    minutesRB.setChecked(true);
                    tenRB.setChecked(false);
                    tweleveRB.setChecked(false);
                    forteenRB.setChecked(false);
                    eightRB.setChecked(false);
                    sixteenRB.setChecked(false);
                    break;
                case 10:
                    tenRB.setChecked(true);
                    tweleveRB.setChecked(false);
                    forteenRB.setChecked(false);
                    eightRB.setChecked(false);
                    sixteenRB.setChecked(false);
                    break;
                case 14:
                    tenRB.setChecked(false);
                    tweleveRB.setChecked(false);
                    forteenRB.setChecked(true);
                    eightRB.setChecked(false);
                    sixteenRB.setChecked(false);
                    break;
                case 12:
                    tenRB.setChecked(false);
                    tweleveRB.setChecked(true);
                    forteenRB.setChecked(false);
                    eightRB.setChecked(false);
                    sixteenRB.setChecked(false);
                    break;
                case 16:
                    tenRB.setChecked(false);
                    tweleveRB.setChecked(false);
                    forteenRB.setChecked(false);
                    eightRB.setChecked(false);
                    sixteenRB.setChecked(true);
                    break;
                case 8:
                default:
                    tenRB.setChecked(false);
                    tweleveRB.setChecked(false);
                    forteenRB.setChecked(false);
                    eightRB.setChecked(true);
                    sixteenRB.setChecked(false);
                    break;
            }


            sleepTimeHH = (int) sleepHH;
            sleepTimeMM = (int) sleepMM;

            long awakeHH = settingData.preferences.scheduled_sleep.awake / 60;
            long awakeMM = settingData.preferences.scheduled_sleep.awake % 60;
            awakeTimeHH = (int) awakeHH;
            awakeTimeMM = (int) awakeMM;


            gpsReadValue = settingData.preferences.scheduled_sleep.send_gps;
            repeatValue = settingData.preferences.scheduled_sleep.repeat;
            // A repeating schedule is shown with the switch off and the hour buttons disabled. A
            // one-off schedule enables the buttons only when its enable flag is true.
            if (!settingData.preferences.scheduled_sleep.repeat) {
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

    }


    /**
     * Only the hour buttons are toggled here; minutesRB is not included in either method.
     */
    private void disableComponents() {
        tenRB.setEnabled(false);
        tweleveRB.setEnabled(false);
        forteenRB.setEnabled(false);
        sixteenRB.setEnabled(false);
        eightRB.setEnabled(false);
    }

    private void enableComponents() {
        tenRB.setEnabled(true);
        tweleveRB.setEnabled(true);
        forteenRB.setEnabled(true);
        eightRB.setEnabled(true);
        sixteenRB.setEnabled(true);
    }


    /**
     * Wires the save-changes button and the switch listener. It also stores today's date and the
     * time ten minutes ahead as text in formattedDate and formattedTime.
     */
    private void init() {

        saveChangesBT.setOnClickListener(this);


        sleepModeSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    enableComponents();
                } else {
                    disableComponents();
                }
            }
        });

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy");
        formattedDate = simpleDateFormat.format(date);

        // 600 * 1000 is 600000 ms, which is ten minutes and fits in int arithmetic.
        Date time = new Date(System.currentTimeMillis() + 600 * 1000);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        formattedTime = timeFormat.format(time);
    }


    /**
     * Confirmation dialog for saving. Only the confirm button calls updateValues, after dismissing
     * the dialog, so cancelling sends nothing.
     */
    private void showAlert2() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.night_mode_dialog_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The dialog takes 90% of the screen width. For example, a 1080-pixel-wide display gives
        // (int) 972.0 = 972 pixels.
        int width = (int) (displaymetrics.widthPixels * 0.9);

        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button btn_confirm = dialog.findViewById(R.id.logout_btn);
        Button btn_cancle2 = dialog.findViewById(R.id.cancel_logout_dialog);

        btn_cancle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateValues();
            }
        });

    }


    /**
     * Both save buttons go through the confirmation dialog. The wake and sleep labels open the
     * time picker with matching titles, and any other view only reaches super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != saveChangesBT && v != saveBT) {
            if (v == wakeTV) {
                timeDialog("Set wake up time");
            } else if (v == sleepTV) {
                timeDialog("Set sleep time");
            }
        } else {
            showAlert2();
        }
    }

    /**
     * Sends the schedule to the server and reports the outcome in a snack bar. The progress dialog
     * starts first and is stopped on every path: a response, a failure, or an exception while the
     * request is being built. enable follows the switch, send_gps is true and repeat is false.
     */
    private void updateValues() {
        baseActivity.startProgressDialog();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", settings_id);

            JsonObject preferenceObject = new JsonObject();
            JsonObject scheduled_sleepObject = new JsonObject();

            // These per-tracker flags are written before the request is sent, so they are stored
            // even when the update later fails. Sleep mode is cleared for the same tracker.
            baseActivity.store.setBoolean(tracker_name + "NIGHT_MODE", sleepModeSW.isChecked());
            baseActivity.store.setBoolean(tracker_name + "SLEEP_MODE", false);

            scheduled_sleepObject.addProperty("enable", sleepModeSW.isChecked());
            scheduled_sleepObject.addProperty("send_gps", true);
            scheduled_sleepObject.addProperty("repeat", false);

            long date = Long.parseLong(dateee);

            int sleepTimeInMinutes = baseActivity.convertToMinutes(sleepTimeHH, sleepTimeMM);
            baseActivity.convertToMinutes(awakeTimeHH, awakeTimeMM);

            // dateee holds milliseconds and the server field takes seconds. For example, 600000 ms
            // becomes 600.
            scheduled_sleepObject.addProperty("start", date / 1000);
            scheduled_sleepObject.addProperty("sleep", sleepTimeInMinutes);
            scheduled_sleepObject.addProperty("awake", 5);

            // preferenceObject is added before it is filled. JsonObject keeps the reference, so
            // the scheduled_sleep entry added next still appears in the body.
            jsonObject.add("preferences", preferenceObject);
            preferenceObject.add("scheduled_sleep", scheduled_sleepObject);

            // Credentials come from the store under "access_token" and "accountId". Retrofit on
            // Android delivers these callbacks on the main thread, so they update the UI directly.
            baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), settings_id, jsonObject).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    // Only 200 counts as success. The message shown depends on the switch state
                    // when the response arrives, not when the request was sent.
                    if (response.code() == 200) {
                        log("updateSettings" + response.body());

                        if (sleepModeSW.isChecked()) {
                            showSnackBar(baseActivity.getString(R.string.saved_successfully));
                        } else {
                            showSnackBar("        Save mode turned off successfully. Once tracker wakes up it will stay on");
                        }
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        showSnackBar("Server Error");
                    }


                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            updateValues();
                        }
                    });
                }
            });

        } catch (Exception ex) {
            // Covers failures while building the request, such as Long.parseLong rejecting dateee,
            // so the progress dialog does not stay on screen.
            baseActivity.stopProgressDialog();
            ex.printStackTrace();
        }

    }

    /**
     * Shows a wheel time picker dialog at 90% of screen width, titled by the caller and tinted by
     * the stored theme. Both Cancel and Done dismiss it.
     */
    private void timeDialog(String title) {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_picker_custom_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (int) (displaymetrics.widthPixels * 0.9);

        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView titleTV = dialog.findViewById(R.id.titleTV);
        TextView cancelTV = dialog.findViewById(R.id.cancelTV);
        TextView doneTV = dialog.findViewById(R.id.doneTV);

        titleTV.setText(title);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        RelativeLayout layout = dialog.findViewById(R.id.directionDialogLL);
        // Opening this dialog also writes APP_THEME back to the store. Any value above 5 is
        // reset to 0 and shown green. Themes 4 and 5 use the same colours as in onViewCreated.
        switch (baseActivity.store.getInt("APP_THEME", 0)) {
            case 0:
                baseActivity.store.setInt("APP_THEME", 0);
                layout.setBackgroundColor(baseActivity.getResources().getColor(R.color.greenAlpha));
                break;
            case 1:
                baseActivity.store.setInt("APP_THEME", 1);
                layout.setBackgroundColor(baseActivity.getResources().getColor(R.color.teleAlpha));
                break;
            case 2:
                baseActivity.store.setInt("APP_THEME", 2);
                layout.setBackgroundColor(baseActivity.getResources().getColor(R.color.blueAlpha));
                break;
            case 3:
                baseActivity.store.setInt("APP_THEME", 3);
                layout.setBackgroundColor(baseActivity.getResources().getColor(R.color.leicaAlpha));
                break;
            case 4:
                baseActivity.store.setInt("APP_THEME", 4);
                layout.setBackgroundColor(baseActivity.getResources().getColor(R.color.teleAlpha));
                break;
            case 5:
                baseActivity.store.setInt("APP_THEME", 5);
                layout.setBackgroundColor(baseActivity.getResources().getColor(R.color.jungleGreenAlpha));
                break;
            default:
                baseActivity.store.setInt("APP_THEME", 0);
                layout.setBackgroundColor(baseActivity.getResources().getColor(R.color.greenAlpha));
        }
        hourWP = dialog.findViewById(R.id.hourWP);
        amPmWP = dialog.findViewById(R.id.amPmWP);
        minWP = dialog.findViewById(R.id.minWP);

        hourWP.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldVal, String newVal) {


            }
        });
        minWP.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldVal, String newVal) {


            }
        });

        // The AM/PM wheel takes its values from AmPmWheelAdapter, while the hour and minute wheels
        // get no adapter here.
        amPmWP.setAdapter(new AmPmWheelAdapter());
        amPmWP.setOnValueChangeListener(new OnValueChangeListener() {
                                            @Override
                                            public void onValueChange(WheelPicker picker, String oldVal,
                                                                      String newVal) {


                                            }
                                        }
        );

    }

}

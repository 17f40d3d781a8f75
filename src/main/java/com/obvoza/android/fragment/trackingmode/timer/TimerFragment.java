/*
 * Shows a battery timer screen with three collapsible info sections and two circular seek bars,
 * and opens TimerSettingsFragment from its settings button. onViewCreated looks up the views and
 * registers the fragment as the click listener, and onClick then toggles each section and records
 * which one was tapped last. TimerSettingsFragment writes the four public hour and minute fields
 * directly and then calls updateCircleTimeGauges, which turns the sleep time into the first bar's
 * maximum in milliseconds. The view fields stay null until onViewCreated runs, so that call must
 * come after it.
 */
package com.obvoza.android.fragment.trackingmode.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.utils.CircleSeekBar;

public class TimerFragment extends BaseFragment {

    private LinearLayout linearLayout_saveModeReadMoreText;
    private LinearLayout linearLayout_batteryAutomationUpdatesReadMoreText;
    private LinearLayout linearLayout_hibernationReadMoreText;
    private CircleSeekBar circletimerview1;
    private CircleSeekBar circletimerview2;
    private ImageView imageView_expandBatterySaverInfo;
    private ImageView imageView_automationUpdatesInfo;
    private ImageView imageView_hibernationInfo;
    private TextView textView_progress1;
    private int selectReadMorePosition = 0; // 0-Save Mode,1-Automation Updates,2-Hibernation
    /**
     * TimerSettingsFragment's Save fills these four fields from outside; in this class only
     * sleepHour and sleepMinute are read, by updateCircleTimeGauges.
     */
    public int sleepHour;
    public int sleepMinute;
    public int wakeupHour;
    public int wakeUpMinute;

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_battery_timer, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        imageView_expandBatterySaverInfo = rootView.findViewById(R.id.imageView_expandBatterySaverInfo);
        imageView_automationUpdatesInfo = rootView.findViewById(R.id.imageView_automationUpdatesInfo);
        imageView_hibernationInfo = rootView.findViewById(R.id.imageView_hibernationInfo);
        linearLayout_saveModeReadMoreText = rootView.findViewById(R.id.linearLayout_saveModeReadMoreText);
        linearLayout_batteryAutomationUpdatesReadMoreText = rootView.findViewById(R.id.linearLayout_batteryAutomationUpdatesReadMoreText);
        linearLayout_hibernationReadMoreText = rootView.findViewById(R.id.linearLayout_hibernationReadMoreText);
        circletimerview1 = rootView.findViewById(R.id.circletimerview1);
        circletimerview2 = rootView.findViewById(R.id.circletimerview2);
        textView_progress1 = rootView.findViewById(R.id.textView_progress1);
        // The fragment itself is the listener for these four views, so their taps arrive in
        // onClick below.
        rootView.findViewById(R.id.linearLayout_expandBatterySaverInfo).setOnClickListener(this);
        rootView.findViewById(R.id.linearLayout_automationUpdatesInfo).setOnClickListener(this);
        rootView.findViewById(R.id.linearLayout_hibernationInfo).setOnClickListener(this);
        rootView.findViewById(R.id.button_settings).setOnClickListener(this);

        // Only the first bar gets a listener, and only its point changes are shown, in
        // textView_progress1.
        circletimerview1.setSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangedListener() {
            @Override
            public void onPointsChanged(CircleSeekBar seekBar, int points, boolean fromUser) {
                // The empty-string prefix passes a String, because setText with a bare int would
                // look the number up as a string resource ID.
                textView_progress1.setText("" + points);
            }

            @Override
            public void onStartTrackingTouch(CircleSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircleSeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_settings:
                // Passes this fragment so the settings screen can write the chosen times back and
                // refresh the gauge, and the back-stack entry lets that screen return here.
                gotoFragmentWithStack(new TimerSettingsFragment(this));
                break;

            case R.id.linearLayout_expandBatterySaverInfo: {
                // Only VISIBLE counts as open: a GONE or INVISIBLE section is shown with the minus
                // icon, and a visible one collapses with the plus icon.
                if (linearLayout_saveModeReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_saveModeReadMoreText.setVisibility(View.GONE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_saveModeReadMoreText.setVisibility(View.VISIBLE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.minus);
                }
                // Set on every tap, whether the section opened or closed, so it holds the section
                // touched last rather than the one that is open.
                selectReadMorePosition = 0;
                break;
            }
            case R.id.linearLayout_automationUpdatesInfo: {
                if (linearLayout_batteryAutomationUpdatesReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_batteryAutomationUpdatesReadMoreText.setVisibility(View.GONE);
                    imageView_automationUpdatesInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_batteryAutomationUpdatesReadMoreText.setVisibility(View.VISIBLE);
                    imageView_automationUpdatesInfo.setImageResource(R.drawable.minus);
                }
                selectReadMorePosition = 1;
                break;
            }
            case R.id.linearLayout_hibernationInfo: {
                if (linearLayout_hibernationReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_hibernationReadMoreText.setVisibility(View.GONE);
                    imageView_hibernationInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_hibernationReadMoreText.setVisibility(View.VISIBLE);
                    imageView_hibernationInfo.setImageResource(R.drawable.minus);
                }
                selectReadMorePosition = 2;
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateCircleTimeGauges(){
        // Converts hours and minutes to milliseconds, e.g. 7 h 30 min gives 7*3,600,000 +
        // 30*60,000 = 27,000,000. The wake-up fields play no part in this gauge, and
        // circletimerview1 must already be bound.
        circletimerview1.setMax(sleepHour*60*60*1000 + sleepMinute*60*1000);
    }
}

/*
 * Lists the stored schedules and lets the user add, edit, delete and switch them on or off.
 * onViewCreated binds the views and routes clicks on the info rows, the settings link and the add
 * link to onClick. It then takes a ScheduleViewModel scoped to the host activity and calls
 * initList, which hands the adapter each list the view model emits and shows an empty-state text
 * when that list has no rows. showScheduleEntry builds one dialog for both adding and editing. A
 * new schedule is inserted first and its weekday rows follow once the insert callback returns its
 * id, while an edited schedule's days are written one at a time as its checkboxes change. Weekday
 * codes 0 to 6 follow checkBox_su through checkBox_sa in that order.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.adapters.ScheduleAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.fragment.trackingmode.TrackingModeFragment;
import com.obvoza.android.presenter.DatabaseInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchedulerFragment extends BaseFragment {

    private ImageView imageView_expandBatterySaverInfo;
    private ImageView imageView_automationUpdatesInfo;
    private ImageView imageView_hibernationInfo;
    private LinearLayout linearLayout_saveModeReadMoreText;
    private LinearLayout linearLayout_batteryAutomationUpdatesReadMoreText;
    private LinearLayout linearLayout_hibernationReadMoreText;
    private RecyclerView recyclerView_schedules;
    private TextView textView_noRecordText;
    /**
     * Replaced by a new dialog on every click of the start-time field; picker2 does the same for
     * the end-time field.
     */
    private TimePickerDialog picker1;
    private TimePickerDialog picker2;

    private ScheduleViewModel viewModel;
    private ScheduleAdapter adapter;
    /**
     * Only used to build the adapter. This class adds nothing to it, and each later list reaches
     * the adapter through setList.
     */
    private ArrayList<ScheduleWithDays> schedules = new ArrayList<>();
    //0 = Save mode, 1 = Automation updates, 2 = Hibernation
    private int selectReadMorePosition = 0;

    /**
     * Both init hooks are left empty; all setup for this screen runs in onViewCreated.
     */
    @Override
    protected void initDataBinding() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_battery_scheduler, container, false);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView_expandBatterySaverInfo = view.findViewById(R.id.imageView_expandBatterySaverInfo);
        imageView_automationUpdatesInfo = view.findViewById(R.id.imageView_automationUpdatesInfo);
        imageView_hibernationInfo = view.findViewById(R.id.imageView_hibernationInfo);
        linearLayout_saveModeReadMoreText = view.findViewById(R.id.linearLayout_saveModeReadMoreText);
        linearLayout_batteryAutomationUpdatesReadMoreText = view.findViewById(R.id.linearLayout_batteryAutomationUpdatesReadMoreText);
        linearLayout_hibernationReadMoreText = view.findViewById(R.id.linearLayout_hibernationReadMoreText);
        textView_noRecordText = view.findViewById(R.id.textView_noRecordText);

        // The fragment is the listener for all five views, so their clicks arrive in onClick below
        // and are told apart by view id.
        view.findViewById(R.id.linearLayout_expandBatterySaverInfo).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_automationUpdatesInfo).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_hibernationInfo).setOnClickListener(this);
        view.findViewById(R.id.textView_settings).setOnClickListener(this);
        view.findViewById(R.id.textView_addSchedule).setOnClickListener(this);

        recyclerView_schedules = view.findViewById(R.id.recyclerView_schedules);

        // Scoped to the activity, so every fragment of that activity gets the same instance and it
        // outlives this fragment's view. It must be set before initList, which observes it.
        viewModel = ViewModelProviders.of(baseActivity).get(ScheduleViewModel.class);

        initList(view);
    }

    private void initList(View view) {

        // A row click opens the edit dialog for that position. A row switch writes the new
        // switcher value straight through update, without opening the dialog.
        adapter = new ScheduleAdapter(baseActivity, schedules, new TrackingModeFragment.ClickTrackingModeListener() {
            @Override
            public void onClick(int position) {
                showScheduleEntry(false, position);
            }
        }, new SwithEnableInterface() {
            @Override
            public void toggle(boolean isChecked, int position) {
                // Positions index the adapter's current list, which is the latest one the observer
                // delivered, not the schedules field.
                Schedule schedule = adapter.mList.get(position).schedule;
                schedule.switcher = isChecked;
                viewModel.update(schedule);
            }
        });

        recyclerView_schedules.setAdapter(adapter);

        // Bound to the view's lifecycle, so the observer is dropped when the view is destroyed and
        // the next onViewCreated adds a fresh one instead of stacking observers.
        viewModel.getAllSchedules().observe(getViewLifecycleOwner(), new Observer<List<ScheduleWithDays>>() {
            @Override
            public void onChanged(@Nullable List<ScheduleWithDays> scheduleWithDays) {
                // The cast needs the emitted list to be an ArrayList; any other List type throws
                // ClassCastException here.
                adapter.setList((ArrayList<ScheduleWithDays>) scheduleWithDays);

                // An empty list shows the no-record text, and one or more rows hide it.
                textView_noRecordText.setVisibility(scheduleWithDays.size() > 0 ? View.GONE : View.VISIBLE);

                recyclerView_schedules.setLayoutManager(new LinearLayoutManager(
                        baseActivity, LinearLayoutManager.VERTICAL, false));
                recyclerView_schedules.setItemAnimator(new DefaultItemAnimator());
                // Redraws every row after the list swap.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each info row toggles only its own panel. A visible panel is hidden and its icon set to
        // plus; otherwise the panel is shown with a minus icon. Opening one panel leaves the
        // others as they are.
        switch (v.getId()) {
            case R.id.linearLayout_expandBatterySaverInfo:
                if (linearLayout_saveModeReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_saveModeReadMoreText.setVisibility(View.GONE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_saveModeReadMoreText.setVisibility(View.VISIBLE);
                    imageView_expandBatterySaverInfo.setImageResource(R.drawable.minus);
                }
                selectReadMorePosition = 0;
                break;

            case R.id.linearLayout_automationUpdatesInfo:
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
                if (linearLayout_hibernationReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_hibernationReadMoreText.setVisibility(View.GONE);
                    imageView_hibernationInfo.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_hibernationReadMoreText.setVisibility(View.VISIBLE);
                    imageView_hibernationInfo.setImageResource(R.drawable.minus);
                }
                selectReadMorePosition = 2;
                break;

            case R.id.textView_settings:
                gotoFragmentWithStack(new SchedulerSettingsFragment());
                break;

            case R.id.textView_addSchedule:
                // -1 marks a new record. Only the edit branches and the delete button read
                // position, and the delete button is made visible only when editing.
                showScheduleEntry(true, -1);
                break;
        }
    }

    /**
     * Builds the add or edit dialog. With isNewRecord true, position is not used to prefill
     * anything. With false, position must be a valid index into the adapter's current list, and
     * that entry prefills every field.
     */
    private void showScheduleEntry(boolean isNewRecord, int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(baseActivity);
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own container once setView
        // is applied.
        View dialogView = inflater.inflate(R.layout.popup_add_schedule, null);
        dialogBuilder.setView(dialogView);

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTv);
        TextView deleteTextView = (TextView) dialogView.findViewById(R.id.textViewDelete);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.textViewCancel);
        TextView okTextView = (TextView) dialogView.findViewById(R.id.textView_ok);
        TextView textView_from = (TextView) dialogView.findViewById(R.id.textView_from);
        TextView textView_to = (TextView) dialogView.findViewById(R.id.textView_to);
        EditText editText_scheduleLabel = (EditText) dialogView.findViewById(R.id.editText_scheduleLabel);
        Spinner spinner_switchOptions = (Spinner) dialogView.findViewById(R.id.spinner_switchOptions);

        CheckBox checkBox_su = (CheckBox) dialogView.findViewById(R.id.checkBox_su);
        CheckBox checkBox_mo = (CheckBox) dialogView.findViewById(R.id.checkBox_mo);
        CheckBox checkBox_tu = (CheckBox) dialogView.findViewById(R.id.checkBox_tu);
        CheckBox checkBox_we = (CheckBox) dialogView.findViewById(R.id.checkBox_we);
        CheckBox checkBox_th = (CheckBox) dialogView.findViewById(R.id.checkBox_th);
        CheckBox checkBox_fr = (CheckBox) dialogView.findViewById(R.id.checkBox_fr);
        CheckBox checkBox_sa = (CheckBox) dialogView.findViewById(R.id.checkBox_sa);

        ScheduleWithDays schedule = null;

        if (!isNewRecord) {
            titleTextView.setText(R.string.update_schedule);
            deleteTextView.setVisibility(View.VISIBLE);
            // Taken from the adapter's current list, so position must still point at the schedule
            // the user tapped.
            schedule = adapter.mList.get(position);

            textView_from.setText(schedule.schedule.timeStart);
            textView_to.setText(schedule.schedule.timeEnd);
            // option is stored as the spinner's item position, so it is fed straight back to
            // setSelection.
            spinner_switchOptions.setSelection(schedule.schedule.option);
            editText_scheduleLabel.setText(schedule.schedule.label);

            // Each stored day ticks its matching box; a code outside 0 to 6 ticks nothing.
            for (ScheduleDay day : schedule.schedulesDays) {
                if (day.day == 0) {
                    checkBox_su.setChecked(true);
                } else if (day.day == 1) {
                    checkBox_mo.setChecked(true);
                } else if (day.day == 2) {
                    checkBox_tu.setChecked(true);
                } else if (day.day == 3) {
                    checkBox_we.setChecked(true);
                } else if (day.day == 4) {
                    checkBox_th.setChecked(true);
                } else if (day.day == 5) {
                    checkBox_fr.setChecked(true);
                } else if (day.day == 6) {
                    checkBox_sa.setChecked(true);
                }
            }
        }

        // Listeners are attached only in edit mode and only after the prefill above, so those
        // setChecked calls run no listener. For a new record the boxes have no listener and are
        // read once, when OK is pressed.
        if (!isNewRecord) {
            checkBoxUpdateData(checkBox_su, schedule, 0);
            checkBoxUpdateData(checkBox_mo, schedule, 1);
            checkBoxUpdateData(checkBox_tu, schedule, 2);
            checkBoxUpdateData(checkBox_we, schedule, 3);
            checkBoxUpdateData(checkBox_th, schedule, 4);
            checkBoxUpdateData(checkBox_fr, schedule, 5);
            checkBoxUpdateData(checkBox_sa, schedule, 6);
        }

        spinner_switchOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only spinner option 2 uses an end time, so the end field is shown for it and
                // hidden for every other option.
                if (i == 2) {
                    textView_to.setVisibility(View.VISIBLE);
                } else {
                    textView_to.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //For Time
        Calendar cldr = Calendar.getInstance();
        // Read once when the dialog opens. Both pickers always start at this time, not at the time
        // already shown in the fields.
        int hour = cldr.get(Calendar.HOUR_OF_DAY);
        int minutes = cldr.get(Calendar.MINUTE);

        textView_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // time picker dialog
                picker1 = new TimePickerDialog(baseActivity, R.style.CustomDatePickerDialogTheme2,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                                // The picked time is set on a current Calendar so its 12-hour
                                // fields can be read. Example: 14:05 gives AM_PM 1 and HOUR 2, so
                                // the text is "2:5 PM". 00:30 gives HOUR 0, shown as "12:30 AM".
                                // Minutes are not zero-padded, and the text is in 12-hour form
                                // even when the picker runs in 24-hour mode.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, sHour);
                                calendar.set(Calendar.MINUTE, sMinute);

                                String a, m;

                                // AM_PM is only ever 0 or 1, so the empty-string branch is not
                                // reached.
                                a = (calendar.get(Calendar.AM_PM) == 0) ? "AM" : (calendar.get(Calendar.AM_PM) == 1) ? "PM" : "";
                                m = (calendar.get(Calendar.HOUR) == 0) ? "12" : "" + calendar.get(Calendar.HOUR);

                                textView_from.setText(m + ":" + calendar.get(Calendar.MINUTE) + " " + a);
                            }
                        }, hour, minutes, baseActivity.store.getBoolean("IS_24_HOUR_FORMAT", false));
                picker1.show();
            }
        });

        // Works like the start picker but writes the end time into textView_to.
        textView_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // time picker dialog
                picker2 = new TimePickerDialog(baseActivity, R.style.CustomDatePickerDialogTheme2,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, sHour);
                                calendar.set(Calendar.MINUTE, sMinute);

                                String a, m;

                                // Same format as the start time: 23:45 becomes "11:45 PM".
                                a = (calendar.get(Calendar.AM_PM) == 0) ? "AM" : (calendar.get(Calendar.AM_PM) == 1) ? "PM" : "";
                                m = (calendar.get(Calendar.HOUR) == 0) ? "12" : "" + calendar.get(Calendar.HOUR);

                                textView_to.setText(m + ":" + calendar.get(Calendar.MINUTE) + " " + a);
                            }
                        }, hour, minutes, baseActivity.store.getBoolean("IS_24_HOUR_FORMAT", false));
                picker2.show();
            }
        });

        // alertDialog is final so the button listeners below can dismiss it.
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        //Cancel button click
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        //Done button click
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new schedule saves the spinner position, both flags as false, and the texts
                // exactly as the views hold them. An untouched time field therefore saves its
                // current text.
                if (isNewRecord) {
                    //Add schedule
                    Schedule schedule = new Schedule(spinner_switchOptions.getSelectedItemPosition(),
                            false, false, textView_from.getText().toString(),
                            textView_to.getText().toString(), editText_scheduleLabel.getText().toString());

                    // Day rows need the new schedule's id, so they are inserted only in the
                    // success callback, using the first id returned. The dialog is dismissed as
                    // soon as insert returns, and on failure no day rows are written.
                    viewModel.insert(schedule, new DatabaseInterface() {
                        @Override
                        public void success(List<Long> id) {
                            // Each ticked box adds one ScheduleDay row. With every box ticked this
                            // makes seven rows, codes 0 to 6, all owned by the new id.
                            if (checkBox_su.isChecked()) {
                                ScheduleDay sch = new ScheduleDay(0, id.get(0));
                                viewModel.insertDay(sch, null);
                            }
                            if (checkBox_mo.isChecked()) {
                                ScheduleDay sch = new ScheduleDay(1, id.get(0));
                                viewModel.insertDay(sch, null);
                            }
                            if (checkBox_tu.isChecked()) {
                                ScheduleDay sch = new ScheduleDay(2, id.get(0));
                                viewModel.insertDay(sch, null);
                            }
                            if (checkBox_we.isChecked()) {
                                ScheduleDay sch = new ScheduleDay(3, id.get(0));
                                viewModel.insertDay(sch, null);
                            }
                            if (checkBox_th.isChecked()) {
                                ScheduleDay sch = new ScheduleDay(4, id.get(0));
                                viewModel.insertDay(sch, null);
                            }
                            if (checkBox_fr.isChecked()) {
                                ScheduleDay sch = new ScheduleDay(5, id.get(0));
                                viewModel.insertDay(sch, null);
                            }
                            if (checkBox_sa.isChecked()) {
                                ScheduleDay sch = new ScheduleDay(6, id.get(0));
                                viewModel.insertDay(sch, null);
                            }
                        }

                        @Override
                        public void failed() {

                        }
                    });
                } else {
                    //Update schedule
                    Schedule schedule = new Schedule(adapter.mList.get(position).schedule.scheduleId,
                            spinner_switchOptions.getSelectedItemPosition(),
                            adapter.mList.get(position).schedule.switcher, false, textView_from.getText().toString(),
                            textView_to.getText().toString(), editText_scheduleLabel.getText().toString());
                    // Keeps the existing id and the current switcher value. Day rows are not
                    // touched here because the checkbox listeners already wrote each change, so
                    // day edits stay saved even if the dialog is cancelled.
                    viewModel.update(schedule);
                }
                alertDialog.dismiss();
            }
        });

        //Delete button click
        AlertDialog finalAlertDialog = alertDialog;
        // Closes the dialog, then deletes the schedule at position in the adapter's current list.
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlertDialog.dismiss();
                viewModel.delete(adapter.mList.get(position).schedule);
            }
        });
    }

    /**
     * Writes one weekday of an existing schedule on each tick change. A tick inserts the day if
     * the schedule had no row for it, and an untick deletes the row if one exists. Lookups use the
     * days in the adapter's current list, which the observer refreshes after each change.
     */
    private void checkBoxUpdateData(CheckBox checkBox, final ScheduleWithDays schedule, final int dayIndex) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Falls back to the schedule captured when the dialog opened if no entry in the
                // current list has the same id.
                ScheduleWithDays current = schedule;
                for (ScheduleWithDays item : adapter.mList) {
                    if (item.schedule.scheduleId == schedule.schedule.scheduleId) {
                        current = item;
                        break;
                    }
                }
                // Ticking a day that already has a row, or unticking one that has none, writes
                // nothing. Example: with days 1 and 3 stored, ticking 5 inserts (5, id) and
                // unticking 1 deletes that row.
                ScheduleDay scheduleDay = findScheduleDay(current, (int) schedule.schedule.scheduleId, dayIndex);
                if (scheduleDay != null) {
                    if (!isChecked) {
                        viewModel.deleteDay(scheduleDay);
                    }
                } else if (isChecked) {
                    viewModel.insertDay(new ScheduleDay(dayIndex, schedule.schedule.scheduleId), null);
                }
            }
        });
    }

    /**
     * Returns the first day row that has both the given owner id and day code. It returns null
     * when none match, including when the schedule has no days.
     */
    private ScheduleDay findScheduleDay(ScheduleWithDays scheduleWithDays, int scheduleOwnerId, int dayIndex) {
        for (ScheduleDay day : scheduleWithDays.schedulesDays) {
            if (day.scheduleOwnerId == scheduleOwnerId && day.day == dayIndex) {
                return day;
            }
        }

        return null;
    }
}

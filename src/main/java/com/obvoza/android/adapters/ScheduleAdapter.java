/*
 * Shows tracking-mode schedules as rows with a time range, a week strip that highlights the
 * scheduled days, a label, the tracker action and an enable switch. Switch changes go to
 * SwithEnableInterface.toggle and row taps go to ClickTrackingModeListener.onClick, each with the
 * row position captured at bind time. setList swaps the backing list without notifying, so the
 * rows change only after the caller refreshes the adapter.
 */
package com.obvoza.android.adapters;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.trackingmode.TrackingModeFragment;
import com.obvoza.android.fragment.trackingmode.schedule.ScheduleDay;
import com.obvoza.android.fragment.trackingmode.schedule.ScheduleWithDays;
import com.obvoza.android.fragment.trackingmode.schedule.SwithEnableInterface;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyHolder> {


    /**
     * Only its length is used, as the number of days to scan; each index i is matched against
     * ScheduleDay.day.
     */
    private int[] daysInTheWeek = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Labels indexed by day value, so day 0 is SU and day 6 is SA.
     */
    private String[] daysInTheWeekStrings = {
            "SU",
            "MO",
            "TU",
            "WE",
            "TH",
            "FR",
            "SA"
    };
    private BaseActivity context;
    private TrackingModeFragment.ClickTrackingModeListener listener;
    /**
     * Public and replaced by setList; getItemCount treats null as an empty list.
     */
    public ArrayList<ScheduleWithDays> mList;
    private SwithEnableInterface swithEnableInterface;
    public ScheduleAdapter(BaseActivity context, ArrayList<ScheduleWithDays> mList, TrackingModeFragment.ClickTrackingModeListener clickTrackingModeListener, SwithEnableInterface swithEnableInterface) {
        this.context = context;
        this.mList = mList;
        this.listener = clickTrackingModeListener;
        this.swithEnableInterface = swithEnableInterface;
    }

    public void setList(ArrayList<ScheduleWithDays> schedules) {
        mList = schedules;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        ScheduleWithDays scheduleWith = mList.get(position);
        // A null entry skips binding, leaving the recycled holder's previous content and listeners
        // in place.
        if (scheduleWith != null) {
            // The dash is added only when timeEnd is non-empty; otherwise the row shows just the
            // start time followed by blank slots.
            String dash = !TextUtils.isEmpty(scheduleWith.schedule.timeEnd) ? " - ": "";
            holder.textView_time.setText(String.format("%s %s %s", scheduleWith.schedule.timeStart, dash, scheduleWith.schedule.timeEnd));

            StringBuilder days = new StringBuilder();
            boolean found;
            // Builds the week strip, with each day found in schedulesDays in bold white and the
            // rest in gray. E.g. days 1 and 3 highlight MO and WE and leave the other five gray.
            // The inner break keeps duplicate day entries from adding a label twice, and day
            // values outside 0 to 6 are never shown.
            for (int i = 0; i < daysInTheWeek.length; i++) {
                found = false;
                for (ScheduleDay scheduleDay: scheduleWith.schedulesDays) {
                    if (scheduleDay.day == i) {
                        days.append("<b><font color='white'>").append(daysInTheWeekStrings[i]).append("</font></b>").append(" ");
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    days.append("<font color='gray'>").append(daysInTheWeekStrings[i]).append("</font>").append(" ");
                }
            }
            Spanned spanned = Html.fromHtml(days.toString());
            holder.textView_days.setText(spanned);

            holder.textView_scheduleName.setText(scheduleWith.schedule.label);
            // Option 0 means off, 1 means on, and any other value means off and on.
            if (scheduleWith.schedule.option == 0) {
                holder.textView_action.setText("Turn Tracker Off");
            } else if (scheduleWith.schedule.option == 1) {
                holder.textView_action.setText("Turn Tracker On");
            } else {
                holder.textView_action.setText("Turn Tracker Off and On");
            }
            // Detach the recycled holder's listener so setChecked doesn't toggle the previous row
            holder.switch_enable.setOnCheckedChangeListener(null);
            holder.switch_enable.setChecked(scheduleWith.schedule.switcher);
            holder.switch_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Passes the position captured at bind time; the new state is not written back
                    // to the schedule here.
                    swithEnableInterface.toggle(isChecked, position);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                listener.onClick(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList != null ? mList.size() : 0;
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView textView_time, textView_days;
        TextView textView_scheduleName, textView_action;
        TextView textView_toggle;
        Switch switch_enable;
        MyHolder(View view) {
            super(view);
            textView_time = view.findViewById(R.id.textView_time);
            textView_days  = view.findViewById(R.id.textView_days);
            textView_scheduleName  = view.findViewById(R.id.textView_scheduleName);
            textView_action  = view.findViewById(R.id.textView_action);
            textView_toggle  = view.findViewById(R.id.textView_toggle);
            switch_enable = view.findViewById(R.id.switch_enable);
        }
    }
}

/*
 * Backs a RecyclerView with a list of strings, one custom_device_list_row row for each entry. It
 * also holds a helper that renders a Device2 battery level as percentage text plus a bar icon.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.model.Device2;

import java.util.ArrayList;
import java.util.Locale;

public class UsageListAdapter extends RecyclerView.Adapter<UsageListAdapter.MyHolder> {

    private MainActivity context;

    /**
     * Starts empty; the row count is this list's size.
     */
    private ArrayList<String> deviceList = new ArrayList<>();

    public UsageListAdapter(MainActivity context) {
        this.context = context;
    }

    @Override
    public UsageListAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_device_list_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        String s = deviceList.get(position);
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView deviceName;

        MyHolder(View itemView) {
            super(itemView);
            deviceName = (TextView) itemView.findViewById(R.id.deviceName);

        }
    }

    /**
     * A null device or null battery shows "N/A" with the one-bar icon. Otherwise the text is the
     * level with a percent sign in US locale, so 42 gives "42%". The icon follows the bands 0–15
     * one bar, 16–25 red bar, 26–50 two bars, 51–75 three bars and 76–100 four bars. A level
     * outside 0–100 still gets its text, but the icon is left as it was.
     */
    private void displayBattery(Device2 d, TextView tv, ImageView iv) {
        if (d != null && d.getBattery() != null) {
            iv.setVisibility(View.VISIBLE);

            tv.setText(String.format(Locale.US, "%d%%", d.getBattery()));
            if (d.getBattery() >= 0 && d.getBattery() <= 15) {
                iv.setImageResource(R.drawable.ic_battery_one_bar_black);
            } else if (d.getBattery() > 15 && d.getBattery() <= 25) {
                iv.setImageResource(R.drawable.ic_battery_one_redbar_black);
            } else if (d.getBattery() > 25 && d.getBattery() <= 50) {
                iv.setImageResource(R.drawable.ic_battery_two_bar_black);
            } else if (d.getBattery() > 50 && d.getBattery() <= 75) {
                iv.setImageResource(R.drawable.ic_battery_three_bar_black);
            } else if (d.getBattery() > 75 && d.getBattery() <= 100) {
                iv.setImageResource(R.drawable.ic_battery_four_bar_black);
            }
        } else {
            tv.setText("N/A");
            iv.setImageResource(R.drawable.ic_battery_one_bar_black);
        }
    }
}

/*
 * Lists a device's history points as log rows showing coordinates, date and time, and a moving or
 * stopped line with the speed. onCreateViewHolder inflates the shared notification row layout, and
 * onBindViewHolder fills it from the list entry at the given position. Strings, date formatting
 * and the speed-unit flag all come from the hosting BaseActivity.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.HistoryMarker;

import java.util.ArrayList;

public class ViewLogAdapter extends RecyclerView.Adapter<ViewLogAdapter.Holder> {
    private BaseActivity baseActivity;
    private String selectedDeviceName;
    private ArrayList<HistoryMarker> list;

    public ViewLogAdapter(BaseActivity baseActivity, String selectedDeviceName, ArrayList<HistoryMarker> list) {
        this.baseActivity = baseActivity;
        this.selectedDeviceName = selectedDeviceName;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.notification_row_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every row gets the same icon here. It is set on each bind, so a recycled row shows it
        // too.
        holder.alarm_type_view.setBackgroundResource(R.drawable.history_black);
        // Puts the lat label, the latitude, two spaces, the lng label and the longitude on one
        // line.
        String address = baseActivity.getResources().getString(R.string.lat) + list.get(position).getLat() +
                "  "
                + baseActivity.getResources().getString(R.string.lng) + list.get(position).getLng();
        holder.addressTV.setText(address);
        // Time is stored in seconds and scaled to milliseconds in long math. The time pattern
        // begins with a space, so the joined text has two spaces after "at".
        String date = baseActivity.getDate((list.get(position).getTime() * 1000L), "MMM dd,yyyy");
        String time = baseActivity.getDate((list.get(position).getTime() * 1000L), " hh:mm a");

        holder.dateTV.setText(date + " at " + time);
        // Any speed above 0 reads as moving, with the speed in Kph or Mph according to the
        // "speed_unit" flag. A speed of 0 or less shows the stopped string whatever the unit.
        if (baseActivity.store.getBoolean("speed_unit")) {
            if (list.get(position).getSpeed() > 0) {
                holder.nameTV.setText(baseActivity.getResources().getString(R.string.moving_with_hiphen) + " " + list.get(position).getSpeed() + " Kph");

            } else {
                holder.nameTV.setText(baseActivity.getResources().getString(R.string.stopped));
            }
        } else {
            if (list.get(position).getSpeed() > 0) {
                holder.nameTV.setText(baseActivity.getResources().getString(R.string.moving_with_hiphen) + " " + list.get(position).getSpeed() + " Mph");

            } else {
                holder.nameTV.setText(baseActivity.getResources().getString(R.string.stopped));
            }
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView nameTV, dateTV, addressTV;
        View alarm_type_view;

        Holder(View view) {
            super(view);
            nameTV = (TextView) view.findViewById(R.id.nameTV);
            alarm_type_view = (View) view.findViewById(R.id.alarm_type_view);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            addressTV = (TextView) view.findViewById(R.id.addressTV);
        }
    }
}

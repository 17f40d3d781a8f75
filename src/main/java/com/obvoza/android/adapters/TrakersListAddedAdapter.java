/*
 * Lists added tracker devices, showing each device's name and id. Each row switches between an
 * active layout and an inactive layout with an alert icon, based on the device's active flag.
 */
package com.obvoza.android.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.Device;
import com.obvoza.android.utils.CustomTvLight;

import java.util.ArrayList;

public class TrakersListAddedAdapter extends RecyclerView.Adapter<TrakersListAddedAdapter.MyViewHolder> {

    private BaseActivity baseActivity;
    private ArrayList<Device> list;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(baseActivity).inflate(R.layout.trackers_list_added_row_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Device device = list.get(position);
        // getDeviceName must be non-null; an empty name falls back to the id, so a device with
        // name "" shows its id in both text views.
        if (device.getDeviceName().isEmpty()) {
            holder.device_name.setText(device.getDeviceId());
        } else {
            holder.device_name.setText(device.getDeviceName());
        }
        holder.device_id.setText(device.getDeviceId());
        // Both branches set all three views, so a recycled row never keeps the active or inactive
        // state of the device it showed before.
        if (device.isIs_active()) {
            holder.isActiveLayout.setVisibility(View.VISIBLE);
            holder.not_active_layout.setVisibility(View.GONE);
            holder.alert_image.setVisibility(View.GONE);
        } else {
            holder.isActiveLayout.setVisibility(View.GONE);
            holder.not_active_layout.setVisibility(View.VISIBLE);
            holder.alert_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // No null check: the list must be non-null.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private CustomTvLight device_id, device_name;
        private LinearLayout not_active_layout, isActiveLayout;
        private ImageView alert_image;

        MyViewHolder(View itemView) {
            super(itemView);
            device_id = itemView.findViewById(R.id.device_id);
            device_name = itemView.findViewById(R.id.device_name);
            not_active_layout = itemView.findViewById(R.id.not_active_layout);
            isActiveLayout = itemView.findViewById(R.id.isActiveLayout);
            alert_image = itemView.findViewById(R.id.alert_image);
        }

    }

    /**
     * list.size() in the log call means a null list throws here at construction, not later at
     * first layout.
     */
    public TrakersListAddedAdapter(BaseActivity baseActivity, ArrayList<Device> list) {
        this.baseActivity = baseActivity;
        this.list = list;
        Log.e("LIST_SIZE:", list.size() + "");
    }

}

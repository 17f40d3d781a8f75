/*
 * Lists alarm notifications for a device, each row showing the alarm type, when it was created,
 * its coordinates and an icon chosen by type. onCreateViewHolder inflates the shared notification
 * row layout, and onBindViewHolder fills it from the model at a position. The hosting BaseActivity
 * supplies strings and date formatting.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.NotiHistoryModel;

import java.util.ArrayList;

public class ViewNotificationAdapter extends RecyclerView.Adapter<ViewNotificationAdapter.Holder> {
    private BaseActivity baseActivity;
    private String selectedDeviceName;
    private ArrayList<NotiHistoryModel> list;

    public ViewNotificationAdapter(BaseActivity baseActivity, String selectedDeviceName, ArrayList<NotiHistoryModel> list) {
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
        NotiHistoryModel notification = list.get(position);

        // The raw alarm type string becomes the title, for example "SPEED".
        holder.nameTV.setText(notification.getAlarm_type());
        // The created value goes to getDate as is, with no seconds-to-milliseconds scaling, so it
        // must already be in the unit getDate expects.
        String date = baseActivity.getDate((notification.getCreated()), "MMM dd,yyyy");
        String time = baseActivity.getDate((notification.getCreated()), " hh:mm a");
        holder.dateTV.setText(date + " at " + time);
        String address = baseActivity.getResources().getString(R.string.lat) + list.get(position).getLat() +
                "  "
                + baseActivity.getResources().getString(R.string.lng) + list.get(position).getLng();
        holder.addressTV.setText(address);
        // A string switch throws NullPointerException if the alarm type is null. Each case sets
        // both rotation and icon because rows are recycled: without the reset to 0, a row that
        // last showed a MOVEMENT alarm would keep its 90-degree turn when rebound to, say, SPEED.
        switch (notification.getAlarm_type()) {
            case "MOVEMENT":
                holder.alarm_type_view.setRotation(90);
                holder.alarm_type_view.setBackgroundResource(R.drawable.upload);
                break;
            case "SPEED":
                holder.alarm_type_view.setRotation(0);
                holder.alarm_type_view.setBackgroundResource(R.drawable.ic_speed_black);
                break;
            // SOS and GEOZONE alarms share the same icon.
            case "SOS":
                holder.alarm_type_view.setRotation(0);
                holder.alarm_type_view.setBackgroundResource(R.drawable.ic_geofence);

                break;
            case "GEOZONE":
                holder.alarm_type_view.setRotation(0);
                holder.alarm_type_view.setBackgroundResource(R.drawable.ic_geofence);

                break;
            case "BATTERY":
                holder.alarm_type_view.setRotation(0);
                holder.alarm_type_view.setBackgroundResource(R.drawable.ic_battery);

                break;
            // Any unlisted type looks the same as MOVEMENT, and so does a case mismatch such as
            // "movement", since string cases are case-sensitive.
            default:
                holder.alarm_type_view.setRotation(90);
                holder.alarm_type_view.setBackgroundResource(R.drawable.upload);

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

/*
 * Renders NotiHistoryModel entries into adapter_notification rows, where each entry is either an
 * alert notification or a recorded history point. onBindViewHolder chooses the branch from
 * isNotification and then isIshistory. Notification rows get a reworded message with its date, a
 * device label and an icon chosen from the alarm type. History rows get a timestamp, a battery
 * percentage and a battery-level icon. Both kinds read the speed-unit flag from the activity's
 * store, and a tap on any row passes its model to the EventClickListener given to the constructor.
 */
package com.obvoza.android.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.NotiHistoryModel;
import com.obvoza.android.presenter.EventClickListener;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    private ArrayList<NotiHistoryModel> list;
    private BaseActivity baseActivity;
    private String selectedDeviceName;

    private EventClickListener eventClickListener;

    public NotificationAdapter(ArrayList<NotiHistoryModel> list, BaseActivity baseActivity, String selectedDeviceName, EventClickListener eventClickListener) {
        this.baseActivity = baseActivity;
        this.list = list;
        this.selectedDeviceName = selectedDeviceName;
        this.eventClickListener = eventClickListener;
    }

    @Override
    public NotificationAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(baseActivity).inflate(R.layout.adapter_notification, parent, false);
        return new NotificationAdapter.Holder(v);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.Holder holder, int position) {
        // Notification rows hide the battery block and history rows show it again; both must set
        // it because holders are recycled between the two kinds.
        if (list.get(position).isNotification()) {
            holder.batteryLL.setVisibility(View.GONE);
            String date = baseActivity.getDate(list.get(position).getCreated(), "MMM dd, yyyy hh:mm a");
            // "triggered" is removed and the date appended before "alarm" becomes "alert", e.g.
            // "Speed alarm triggered" becomes "Speed alert  " followed by the formatted date (two
            // spaces, one left by the removed word).
            String message = list.get(position).getMessage().replace("triggered", "") + " " + date;
            holder.messageTV.setText(message.replace("alarm", "alert"));
            holder.latLonTV.setText("View on Map");
            // Only the unit suffix depends on the flag; the speed number is shown as returned,
            // with no conversion.
            if (baseActivity.store.getBoolean("speed_unit")) {
                holder.speedTV.setText(list.get(position).getSpeed() + " Kph");
            } else {
                holder.speedTV.setText(list.get(position).getSpeed() + " Mph");
            }
            // Falls back to the device id when the name is null or empty.
            if (list.get(position).getDevice_name() != null && !TextUtils.isEmpty(list.get(position).getDevice_name())) {
                holder.nameTV.setText("" + list.get(position).getDevice_name());
            } else {
                holder.nameTV.setText("" + list.get(position).getDevice_id());
            }

            String alarm_type = list.get(position).getAlarm_type();
            // Every case sets the rotation because a recycled view keeps the rotation of the row
            // it showed before; SOS and GEOZONE share the geofence icon.
            switch (alarm_type) {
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
                case "MOVEMENT":
                    holder.alarm_type_view.setRotation(90);
                    holder.alarm_type_view.setBackgroundResource(R.drawable.upload);
                    break;
                case "SPEED":
                    holder.alarm_type_view.setRotation(0);
                    holder.alarm_type_view.setBackgroundResource(R.drawable.ic_speed_black);
                    break;
                // Unknown alarm types get the same rotated upload icon as MOVEMENT.
                default:
                    holder.alarm_type_view.setRotation(90);
                    holder.alarm_type_view.setBackgroundResource(R.drawable.upload);
                    break;

            }
        } else {
            if (list.get(position).isIshistory()) {
                holder.alarm_type_view.setRotation(0);
                holder.alarm_type_view.setBackgroundResource(R.drawable.history_black);
                holder.batteryLL.setVisibility(View.VISIBLE);
                // getTime is scaled by 1000 before formatting, whereas notification rows pass
                // getCreated to getDate unscaled.
                String message = "TimeStamp: " + baseActivity.getDate(list.get(position).getTime() * 1000L, "MMM dd, yyyy hh:mm a");
                holder.messageTV.setText(message);
                holder.latLonTV.setText("View on Map");
                holder.batteryTV.setText(list.get(position).getBattery() + "%");
                if (baseActivity.store.getBoolean("speed_unit")) {
                    holder.speedTV.setText(list.get(position).getSpeed() + " Kph");
                } else {
                    holder.speedTV.setText(list.get(position).getSpeed() + " Mph");
                }
                // Battery bands: 0–25 one bar, above 25 to 50 two, above 50 to 75 three, above 75
                // to 100 four; e.g. 60 shows three bars, and a value below 0 or above 100 falls
                // back to one bar.
                if (list.get(position).getBattery()>=0&&list.get(position).getBattery()<=25){
                    holder.hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }else if (list.get(position).getBattery()>25&&list.get(position).getBattery()<=50){
                    holder.hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                }else if (list.get(position).getBattery()>50&&list.get(position).getBattery()<=75){
                    holder.hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                }else if (list.get(position).getBattery()>75&&list.get(position).getBattery()<=100){
                    holder.hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                }else{
                    holder.hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
                // History rows use the device name directly, with no fallback to the device id.
                holder.nameTV.setText("" + list.get(position).getDevice_name());
            }
        }
        // The listener keeps the position from bind time and sends the model at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClickListener.onClick(list.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every row view once per inflated layout so binding only sets values; hbatteryIV is
     * bound to the batteryIV id.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView messageTV;
        TextView batteryTV;
        TextView speedTV;
        TextView latLonTV;
        LinearLayout batteryLL, speedLL;
        ImageView hbatteryIV;
        View alarm_type_view;

        Holder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            messageTV = itemView.findViewById(R.id.messageTV);
            alarm_type_view = itemView.findViewById(R.id.alarm_type_view);
            speedTV = itemView.findViewById(R.id.speedTV);
            speedLL = itemView.findViewById(R.id.speedLL);
            latLonTV = itemView.findViewById(R.id.latLonTV);
            batteryLL = itemView.findViewById(R.id.batteryLL);
            hbatteryIV = itemView.findViewById(R.id.batteryIV);
            batteryTV = itemView.findViewById(R.id.batteryTV);
        }
    }
}

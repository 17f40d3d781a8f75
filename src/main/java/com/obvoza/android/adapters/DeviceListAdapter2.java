/*
 * Binds a RecyclerView of tracked devices for MainActivity. Each row shows the device's name,
 * whether it is connected, its last update time, speed and battery. The rows read from deviceList,
 * and their click handlers read the same list at the holder's current adapter position. What a tap
 * does depends on the device's status and location: expired devices go to the renew-plan screen,
 * located devices open the device view, and the rest show a snackbar. The owning MainActivity
 * provides navigation, date formatting, mph conversion and the stored unit choice.
 */
package com.obvoza.android.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class DeviceListAdapter2 extends RecyclerView.Adapter<DeviceListAdapter2.MyHolder> {
    /**
     * MainActivity rather than a plain Context, because rows call its navigation, snackbar, date
     * and speed-conversion methods.
     */
    private MainActivity context;
    private DeviceDetails deviceDetails;
    /**
     * Starts as the devices from deviceDetails; updateDevices can swap it.
     */
    private ArrayList<Device2> deviceList;

    class MyHolder extends RecyclerView.ViewHolder  {
        TextView deviceName, lastUpdateTV, renewTV, lastspeedTV, batteryTV;
        View indicator, lineV;
        ImageView settingsIV, lastspeedIV, deviceImage, batteryIV;

        MyHolder(View itemView)         {
            super(itemView);

            // IDs...
            deviceName = itemView.findViewById(R.id.deviceName);
            indicator = itemView.findViewById(R.id.indicator);
            renewTV = itemView.findViewById(R.id.renewTV);
            lineV = itemView.findViewById(R.id.lineV);
            lastUpdateTV = itemView.findViewById(R.id.lastUpdateTV);
            settingsIV = itemView.findViewById(R.id.settingsIV);
            lastspeedIV = itemView.findViewById(R.id.lastspeedIV);
            lastspeedTV = itemView.findViewById(R.id.lastspeedTV);
            deviceImage = itemView.findViewById(R.id.deviceImage);
            batteryIV = itemView.findViewById(R.id.imageView_battery);
            batteryTV = itemView.findViewById(R.id.textView_batteryPercent);

            // Click..
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)         {
                    // Expired devices go to renewal even if they have a location; other devices
                    // open the device view only when a latitude is known.
                    if (deviceList.get(getAdapterPosition()).getStatus().equals("expired")) {
                        context.gotoRenewPlanFragment(String.valueOf(deviceList.get(getAdapterPosition()).getDevice_id()));
                    } else {
                        if (deviceList.get(getAdapterPosition()).getLat() != null) {
                            context.gotoHome2(deviceList.get(getAdapterPosition()));
                        } else {
                            context.showSnackBar("Unknown Device Location");
                        }
                    }

                }
            });

            settingsIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)         {
                    // Settings opens for the device at the row's current position, whatever the
                    // device's status.
                    context.gotoHomeSetting2(deviceList.get(getAdapterPosition()));
                }
            });

            renewTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)         {
                    // Passes the numeric device id as a string.
                    context.gotoRenewPlanFragment(String.valueOf(deviceList.get(getAdapterPosition()).getDevice_id()));
                }
            });
        }
    }

    public DeviceListAdapter2(MainActivity context, DeviceDetails deviceDetails)     {
        this.context = context;
        this.deviceDetails = deviceDetails;
        this.deviceList = deviceDetails.getDevices();
    }

    public void updateDevices(ArrayList<Device2> devices)        {
        // Only swaps the list reference and calls no notify method here, so the rows on screen
        // change only when the adapter is next notified or rebound.
        this.deviceList = devices;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)       {
        // Inflates with the parent for layout params but attaches nothing, as RecyclerView
        // requires.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_device_list_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position)     {
        Device2 deviceObject = deviceList.get(position);

        // Last Item Hide Line..
        if (position == deviceList.size() - 1) {
            // Rows are recycled, so the divider is set in both branches; otherwise a row that was
            // once last would stay without its line.
            holder.lineV.setVisibility(View.GONE);
        } else {
            holder.lineV.setVisibility(View.VISIBLE);
        }

        // Device Name..
        holder.lastspeedIV.setVisibility(View.GONE);
        // The speed views are hidden by default and shown again only when the device has
        // coordinates, so a recycled row never keeps an old speed.
        holder.lastspeedTV.setVisibility(View.GONE);
        // Falls back to the device id when the name is null or empty, so every row shows some
        // label.
        if (deviceObject.getDevice_name() != null && deviceObject.getDevice_name().length() > 0) {
            holder.deviceName.setText(deviceObject.getDevice_name());
        } else {
            holder.deviceName.setText(String.valueOf(deviceObject.getDevice_id()));
        }
        // Expired or inactive devices show the renew link in place of the settings icon.
        if (deviceObject.getStatus().equals("expired") || deviceObject.getStatus().equals("inactive")) {
            holder.renewTV.setVisibility(View.VISIBLE);
            holder.settingsIV.setVisibility(View.GONE);
        } else {
            holder.renewTV.setVisibility(View.GONE);
            holder.settingsIV.setVisibility(View.VISIBLE);
        }

        // Both coordinates are needed for the connected state; a device with no latitude but
        // status "active" is shown as not connected, and any other device as having no active
        // plan.
        if (deviceObject.getLat() != null && deviceObject.getLng() != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
            Date myDate = null;
            try {
                Log.i("yyy", "yyy " + deviceObject.getDevice_name() + " time " + deviceObject.getTime() + " loc_type " + deviceObject.getLocation_type());
                // The time is in seconds, so it is multiplied by 1000 as a long to get
                // milliseconds: 1700000000 becomes 1700000000000. MainActivity turns that into
                // text, and the text is parsed back into a Date for PrettyTime.
                myDate = simpleDateFormat.parse(String.valueOf(context.getDate((deviceObject.getTime() * (long) 1000), "MMM dd, yyyy hh:mm a")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            PrettyTime prettyTime = new PrettyTime();
            prettyTime.format(myDate);
            // PrettyTime turns the Date into relative text, which is appended to the last-update
            // label.
            holder.lastUpdateTV.setText(context.getResources().getString(R.string.last_update).concat(" " + prettyTime.format(myDate)));
            holder.indicator.setBackground(context.getResources().getDrawable(R.drawable.active_indicator));

            holder.lastspeedIV.setVisibility(View.VISIBLE);
            holder.lastspeedTV.setVisibility(View.VISIBLE);
            // Only a positive speed counts as moving, and it gets the green icon; zero or less
            // shows the "not moving" text in the chosen unit with the red icon.
            if (deviceObject.getSpeed() > 0) {
                // A stored true for "speed_unit" means kph shown as stored; otherwise MainActivity
                // converts the value to mph.
                if (context.store.getBoolean("speed_unit")) {
                    holder.lastspeedTV.setText(deviceObject.getSpeed() + " kph");
                } else {
                    String s = context.convertToMph(deviceObject.getSpeed()) + " mph";
                    holder.lastspeedTV.setText(s);
                }
                holder.lastspeedIV.setImageResource(R.drawable.ic_speed_2_green);
            } else {
                if (context.store.getBoolean("speed_unit")) {
                    holder.lastspeedTV.setText(context.getResources().getString(R.string.zero_kph_not_moving));
                } else {
                    holder.lastspeedTV.setText(context.getResources().getString(R.string.zero_mph_not_moving));
                }
                holder.lastspeedIV.setImageResource(R.drawable.ic_speed_2_red);
            }
        } else if (deviceObject.getLat() == null && deviceObject.getStatus().equals("active")) {
            holder.lastUpdateTV.setText(context.getResources().getString(R.string.not_connected));
            holder.indicator.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));
        } else {
            holder.lastUpdateTV.setText(context.getResources().getString(R.string.no_active_plan));
            holder.indicator.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));
            holder.settingsIV.setVisibility(View.GONE);
        }

        // Device Icon..
        if (deviceObject.getIcon_url() != null) {
            // Picasso shows the small device icon while the image loads and if loading fails.
            Picasso.get().load(deviceObject.getIcon_url()).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(holder.deviceImage);
        } else {
            Picasso.get().load(deviceObject.getIcon_url()).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(holder.deviceImage);
        }

        // Battery..
        displayBattery(deviceObject, holder.batteryTV, holder.batteryIV);
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Sets the battery text and icon for one row; a null device or a null battery shows "N/A" with
     * the lowest icon.
     */
    private void displayBattery(Device2 deviceObject, TextView batteryTV, ImageView batteryIV)   {
        if (deviceObject != null && deviceObject.getBattery() != null) {
            batteryIV.setVisibility(View.VISIBLE);
            batteryTV.setText(deviceObject.getBattery() + "%");
            // Bands are inclusive at the top: 0–15 one bar, 16–25 one red bar, 26–50 two, 51–75
            // three, 76–100 four. For example, 20 falls in the one-red-bar band.
            if (deviceObject.getBattery() >= 0 && deviceObject.getBattery() <= 15) {
                batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
            } else if (deviceObject.getBattery() > 15 && deviceObject.getBattery() <= 25) {
                batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
            } else if (deviceObject.getBattery() > 25 && deviceObject.getBattery() <= 50) {
                batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
            } else if (deviceObject.getBattery() > 50 && deviceObject.getBattery() <= 75) {
                batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
            } else if (deviceObject.getBattery() > 75 && deviceObject.getBattery() <= 100) {
                batteryIV.setImageResource(R.drawable.ic_battery_four_bar_black);
            }
        } else {
            batteryTV.setText("N/A");
            batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
        }
    }
}

/*
 * Binds each device of a list to one row of a RecyclerView, showing its name, last update time,
 * speed, battery level, status-dependent buttons and a remotely loaded icon. onBindViewHolder
 * resets the row's views and then picks one of three states: located, active but not connected, or
 * no active plan. The nested holder looks up its views once, and its click listeners read the
 * adapter's current list at click time. Navigation, time formatting, unit conversion and the
 * speed-unit preference all come from the MainActivity passed in.
 */
package com.obvoza.android.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.model.Device2;

import java.util.ArrayList;
import java.util.Locale;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.MyHolder> {
    /**
     * The backing list used by binding, the item count and every click listener; a click reads
     * whatever list this field holds at that moment.
     */
    private ArrayList<Device2> deviceList;
    /**
     * Typed as MainActivity because binds and clicks call its helpers: parseUpdatedTime,
     * convertToMph, the store preference and the goto navigation methods.
     */
    private MainActivity context;

    public DeviceListAdapter(MainActivity context, ArrayList<Device2> getDevices) {
        this.context = context;
        this.deviceList = getDevices;
    }

    /**
     * Only swaps the list reference; no notify call is made here, so rows change only when the
     * RecyclerView is notified elsewhere.
     */
    public void updateDevices(ArrayList<Device2> getDevices) {
        this.deviceList = getDevices;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself while still using the parent's
        // layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_device_list_row, parent, false);
        return new MyHolder(v);
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Rows are recycled, so each view touched below is set on every path to avoid keeping the
        // previous device's state.
        Device2 device = deviceList.get(position);

        // Hide the separator line if it is the last device
        if (position == deviceList.size() - 1) {
            holder.lineV.setVisibility(View.GONE);
        } else {
            holder.lineV.setVisibility(View.VISIBLE);
        }

        // Both speed views start hidden and are shown again only in the located branch below.
        holder.lastspeedIV.setVisibility(View.GONE);
        holder.lastspeedTV.setVisibility(View.GONE);

        // A null or empty name falls back to the numeric device id, so a device with name "" shows
        // its id instead.
        if (device.getDevice_name() != null && device.getDevice_name().length() > 0) {
            holder.deviceName.setText(device.getDevice_name());
        }else {
            holder.deviceName.setText(String.valueOf(device.getDevice_id()));
        }

        // Show or Hide settings and renew buttons depending on the device status
        if (device.getStatus().equals("expired") || device.getStatus().equals("inactive")) {
            holder.renewTV.setVisibility(View.VISIBLE);
            holder.settingsIV.setVisibility(View.GONE);
        } else {
            holder.renewTV.setVisibility(View.GONE);
            holder.settingsIV.setVisibility(View.VISIBLE);
        }


            // Located branch: it needs both coordinates; the green or red speed icon tells a
            // moving device from a stopped one.
            if (device.getLat()!=null && device.getLng() != null) {

                holder.lastUpdateTV.setText(context.getResources().getString(R.string.last_update).concat(" "+ context.parseUpdatedTime(device.getTime(),false)));
                holder.indicator.setBackground(context.getResources().getDrawable(R.drawable.active_indicator));

                holder.lastspeedIV.setVisibility(View.VISIBLE);
                holder.lastspeedTV.setVisibility(View.VISIBLE);

                if (device.getSpeed() > 0) {
                    // A true speed_unit preference means kph and the raw speed is shown; otherwise
                    // convertToMph produces the figure.
                    if (context.store.getBoolean("speed_unit")) {
                        holder.lastspeedTV.setText(device.getSpeed() + " " + "kph");
                    } else {
                        String speed = context.convertToMph(device.getSpeed()) + " mph";
                        holder.lastspeedTV.setText(speed);
                    }
                    holder.lastspeedIV.setImageResource(R.drawable.ic_speed_2_green);
                } else {
                    // A zero or negative speed shows a fixed not-moving string in the chosen unit
                    // instead of a number.
                    if (context.store.getBoolean("speed_unit")) {
                        holder.lastspeedTV.setText(context.getResources().getString(R.string.zero_kph_not_moving));
                    } else {
                        holder.lastspeedTV.setText(context.getResources().getString(R.string.zero_mph_not_moving));
                    }
                    holder.lastspeedIV.setImageResource(R.drawable.ic_speed_2_red);
                }


            } else if (device.getLat() == null && device.getStatus().equals("active")) {
                holder.lastUpdateTV.setText(context.getResources().getString(R.string.not_connected));
                holder.indicator.setBackground(context.getDrawable(R.drawable.red_circle_bg));

            } else {
                holder.lastUpdateTV.setText(context.getResources().getString(R.string.no_active_plan));
                holder.indicator.setBackground(context.getDrawable(R.drawable.red_circle_bg));
                // Overrides the settings visibility chosen by the status check above.
                holder.settingsIV.setVisibility(View.GONE);
            }


        // The same small device drawable serves as the placeholder while loading and as the
        // fallback when the URL is null or fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_device_small)
                .error(R.drawable.ic_device_small);
        Glide.with(context)
                .load(device.getIcon_url())
                .apply(requestOptions.dontAnimate())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.deviceImage);

        // The battery row and firmware label are reset on every bind; the firmware label stays
        // hidden whatever the device data.
        displayBattery(device, holder.batteryTV, holder.batteryIV);
        holder.linearLayout_battery_and_speed.setVisibility(View.VISIBLE);
        holder.textView_new_firmware_available_lbl.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Writes the battery percent and picks an icon bucket; for example, 20 shows "20%" with the
     * red one-bar icon. A null device or battery shows "N/A" with the one-bar icon.
     */
    private void displayBattery(Device2 device, TextView batteryTV, ImageView batteryIcon) {
        if (device != null && device.getBattery() != null) {
            batteryIcon.setVisibility(View.VISIBLE);
            String batt = String.format(Locale.US, "%d%%", device.getBattery());
            batteryTV.setText(batt);

            // Buckets are 0 to 15, 16 to 25, 26 to 50, 51 to 75 and 76 to 100; a value outside 0
            // to 100 matches none, and the icon keeps whatever the recycled row showed before.
            if (device.getBattery() >= 0 && device.getBattery() <= 15) {
                batteryIcon.setImageResource(R.drawable.ic_battery_one_bar_black);
            } else if (device.getBattery() > 15 && device.getBattery() <= 25) {
                batteryIcon.setImageResource(R.drawable.ic_battery_one_redbar_black);
            } else if (device.getBattery() > 25 && device.getBattery() <= 50) {
                batteryIcon.setImageResource(R.drawable.ic_battery_two_bar_black);
            } else if (device.getBattery() > 50 && device.getBattery() <= 75) {
                batteryIcon.setImageResource(R.drawable.ic_battery_three_bar_black);
            } else if (device.getBattery() > 75 && device.getBattery() <= 100) {
                batteryIcon.setImageResource(R.drawable.ic_battery_four_bar_black);
            }

        } else {
            batteryTV.setText("N/A");
            batteryIcon.setImageResource(R.drawable.ic_battery_one_bar_black);
        }
    }


    /**
     * Declared as an inner class so its listeners can reach the adapter's deviceList and context
     * directly.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView deviceName, lastUpdateTV, renewTV, lastspeedTV, textView_new_firmware_available_lbl;
        ImageView settingsIV, lastspeedIV;
        LinearLayout linearLayout_battery_and_speed;
        ImageView deviceImage;
        ImageView batteryIV;
        TextView batteryTV;
        View lineV, indicator;

        MyHolder(View itemView) {
            super(itemView);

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
            linearLayout_battery_and_speed = itemView.findViewById(R.id.linearLayout_battery_and_speed);
            textView_new_firmware_available_lbl = itemView.findViewById(R.id.textView_new_firmware_available_lbl);

            itemView.setOnClickListener(v -> {
                // NO_POSITION comes back when the row is being removed or the layout is not yet
                // updated; indexing the list with it would throw.
                int position = getAbsoluteAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only expired devices open the renew screen from a row tap; inactive ones follow
                // the same location check as active ones.
                if (deviceList.get(position).getStatus().equals("expired")) {
                    context.gotoRenewPlanFragment(String.valueOf(deviceList.get(position).getDevice_id()));
                } else {
                    // A device with no latitude cannot be shown on the map, so a snackbar explains
                    // that its location is unknown.
                    if (deviceList.get(position).getLat() != null) {
                        context.gotoHome2(deviceList.get(position));
                    } else {
                        context.showSnackBar(context.getString(R.string.unknown_device_localtion));
                    }
                }

            });

            settingsIV.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Device2 device = deviceList.get(position);
                context.gotoHomeSetting(device);
            });

            renewTV.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                context.gotoRenewPlanFragment(String.valueOf(deviceList.get(position).getDevice_id()));
            });
            // Opens the 4G firmware update for the tapped device.
            textView_new_firmware_available_lbl.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Device2 device = deviceList.get(position);
                context.showUpdate4gFirmware(device);
            });

        }
    }
}

/*
 * Shows a list of Device2 rows for firmware updates, each with its icon, a status line, a battery
 * level and an update button whose tap reports the row position to the ItemClickListener.
 * onCreateViewHolder inflates a data-bound row, and onBindViewHolder fills it from the device at
 * that position. The status text and indicator come from the location and status fields, and
 * displayBattery maps the battery value to one of five icons. getPosition lets callers find a row
 * from a device id embedded in a longer string.
 */
package com.obvoza.android.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.databinding.FotaDeviceListRowItemBinding;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.presenter.ItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class FotaDeviceListAdapter extends RecyclerView.Adapter<FotaDeviceListAdapter.MyHolder> {

    private ArrayList<Device2> deviceList;
    private BaseActivity context;
    /**
     * Set to the most recently inflated row; each MyHolder keeps its own binding, and binding code
     * reads that one rather than this field.
     */
    private FotaDeviceListRowItemBinding binding;
    private ItemClickListener mItemClickListener;
    private DeviceDetails deviceDetails;



    public FotaDeviceListAdapter(BaseActivity context, ArrayList<Device2> deviceList, ItemClickListener itemClickListener) {
        this.context = context;
        this.deviceList = deviceList;
        mItemClickListener = itemClickListener;

    }

    /**
     * Returns the index whose device id, as text, is the longest one occurring in the lower-cased
     * deviceId (the first on ties), or -1 if none matches.
     */
    public int getPosition(String deviceId) {
        // best starts at -1 so a list with no match, or an empty list, returns -1; bestLen at -1
        // lets even an empty key win the first match.
        int best = -1;
        int bestLen = -1;
        for (int i = 0; i < deviceList.size(); i++) {
            Device2 device = deviceList.get(i);
            String key = String.valueOf(device.getDevice_id());
            // deviceId must be non-null whenever the list has entries. For example, with
            // "DEV-1234" lowered to "dev-1234" and ids 12 and 1234, both keys occur, and 1234 wins
            // because it is longer; the strict > keeps the earlier row on equal lengths.
            if (deviceId.toLowerCase().contains(key) && key.length() > bestLen) {
                best = i;
                bestLen = key.length();
            }
        }
        return best;
    }

    /**
     * Only the reference is replaced and no notify call is made here, so rows already on screen
     * change only after a refresh is requested.
     */
    public void updateDevices(ArrayList<Device2> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public FotaDeviceListAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        binding = FotaDeviceListRowItemBinding.inflate(LayoutInflater.from(context), parent, false);

        return new MyHolder(binding);
    }

    @Override
    public void onBindViewHolder(final FotaDeviceListAdapter.MyHolder holder, final int position) {

        Device2 deviceInfo = deviceList.get(position);
        holder.binding.setDevice(deviceInfo);

        // The divider line is hidden on the last row and shown on every other row; both branches
        // are set because holders are recycled between positions.
        if (position == deviceList.size() - 1) {
            holder.binding.lineV.setVisibility(View.GONE);
        } else {
            holder.binding.lineV.setVisibility(View.VISIBLE);
        }

        // Both coordinates present means a last-update time. No latitude with status "active"
        // means not connected, and in that case status must be non-null. Every other case,
        // including a latitude without a longitude, shows the no-active-plan text.
        if (deviceInfo.getLat() != null && deviceInfo.getLng() != null) {
            holder.binding.lastUpdateTV.setText(context.getResources().getString(R.string.last_update).concat( " " +  context.parseUpdatedTime(deviceInfo.getTime(), false)));
            holder.binding.indicator.setBackground(context.getResources().getDrawable(R.drawable.active_indicator));
        }
        else if (deviceInfo.getLat() == null && deviceInfo.getStatus().equals("active")) {
            holder.binding.lastUpdateTV.setText(context.getResources().getString(R.string.not_connected));
            holder.binding.indicator.setBackground(context.getDrawable(R.drawable.red_circle_bg));
        }
        else {
            holder.binding.lastUpdateTV.setText(context.getResources().getString(R.string.no_active_plan));
            holder.binding.indicator.setBackground(context.getDrawable(R.drawable.red_circle_bg));
        }


        // The placeholder and the error drawable are the same device icon, so a missing or failing
        // URL still shows it. dontAnimate stops a fade when a recycled row swaps images.
        Glide.with(context).load(deviceInfo.getIcon_url())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_device_small).error(R.drawable.ic_device_small).dontAnimate())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks leaves Glide's normal handling in
                        // place, so it still sets the loaded or error drawable on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.binding.deviceImage);

        displayBattery(deviceInfo, holder.binding.textViewBatteryPercent, holder.binding.imageViewBattery);
        // The position is captured when the row is bound, so the callback receives the index this
        // row had at that time.
        holder.binding.buttonUpdate.setOnClickListener(v -> mItemClickListener.onItemClick(v, position));
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        FotaDeviceListRowItemBinding binding;

        MyHolder(FotaDeviceListRowItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * A value from 0 to 15 gives one bar, 16 to 25 the red bar, 26 to 50 two bars, 51 to 75 three
     * and 76 to 100 four. For example, 20 selects the red bar icon. A value outside 0 to 100 still
     * prints as a percent, but the icon is left as it was.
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
            } else if (d.getBattery()>75 && d.getBattery() <=100) {
                iv.setImageResource(R.drawable.ic_battery_four_bar_black);
            }
        }
        else {
            // A null device or battery shows "N/A" with the one-bar icon. Visibility is not
            // changed in this branch.
            tv.setText("N/A");
            iv.setImageResource(R.drawable.ic_battery_one_bar_black);
        }
    }
}

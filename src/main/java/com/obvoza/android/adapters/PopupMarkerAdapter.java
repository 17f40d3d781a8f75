/*
 * Lists the devices of a map marker cluster in a popup, pairing each row of listOfValues with the
 * device at the same index of deviceList. The row count follows listOfValues, while all displayed
 * data comes from deviceList, and a position equal to deviceList's size is left blank and hidden.
 * Each device row shows the name or id, plan status, the last update time and speed when a
 * location is known, and a battery icon. Tapping a row may show an unknown-location snackbar and
 * then passes the matching cluster item to the PopupListMarkerClickListener.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.PopupListMarkerClickListener;

import java.util.ArrayList;
import java.util.List;

public class PopupMarkerAdapter extends RecyclerView.Adapter<PopupMarkerAdapter.MyViewHolder> {

    private BaseActivity context;
    /**
     * Cluster items in popup order; its size sets the row count, and the tapped index selects the
     * item sent to the listener.
     */
    private ArrayList<MarkerClusterItem> listOfValues;
    /**
     * Devices aligned by index with listOfValues and read for every row's content; it needs at
     * least listOfValues.size() - 1 entries for binding to stay in range.
     */
    private List<Device2> deviceList;
    private PopupListMarkerClickListener popupListMarkerClickListener;

    public PopupMarkerAdapter(BaseActivity context, ArrayList<MarkerClusterItem> listOfValues, PopupListMarkerClickListener popupListMarkerClickListener, List<Device2> deviceList){
        this.context = context;
        this.listOfValues = listOfValues;
        this.popupListMarkerClickListener = popupListMarkerClickListener;
        this.deviceList = deviceList;
    }

    @NonNull
    @Override
    public PopupMarkerAdapter.MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_device_list_row, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView deviceName, lastUpdateTV,lastspeedTV,renewTV, batteryTV;
        View indicator,lineV;
        ImageView settingsIV,lastspeedIV,deviceImage, batteryIV;

        MyViewHolder(View itemView) {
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
            // onBindViewHolder sets its own click listener on itemView for each device row,
            // replacing this one; this one reads the holder's current adapter position rather than
            // a captured one.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A device that isn't expired and has no latitude gets an unknown-location
                    // message.
                    if(!deviceList.get(getAdapterPosition()).getStatus().equals("expired")
                            && deviceList.get(getAdapterPosition()).getLat()==null){
                        context.showSnackBar("Unknown Device Location");
                    }
                }
            });

            renewTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PopupMarkerAdapter.MyViewHolder holder, final int position) {

        // A position equal to deviceList's size leaves the row unbound and hidden, which allows
        // listOfValues to be one longer than deviceList.
        if(position==deviceList.size()){
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // Visibility is restored explicitly because a recycled holder may previously have been the
        // hidden trailing row.
        holder.itemView.setVisibility(View.VISIBLE);
        Device2 device = deviceList.get(position);

        // The divider line is dropped under the last device row only.
        if(position==deviceList.size()-1){
            holder.lineV.setVisibility(View.GONE);
        }else {
            holder.lineV.setVisibility(View.VISIBLE);
        }

        // Speed views are hidden first and shown again only when a location is known, so recycled
        // rows don't keep old speed text; the settings icon is hidden in every popup row.
        holder.lastspeedIV.setVisibility(View.GONE);
        holder.lastspeedTV.setVisibility(View.GONE);

        holder.settingsIV.setVisibility(View.GONE);

        // Falls back to the device id when the name is null or empty.
        if(device.getDevice_name()!=null&&device.getDevice_name().length()>0)
            holder.deviceName.setText(device.getDevice_name());
        else
            holder.deviceName.setText(String.valueOf(device.getDevice_id()));

        // The renew link shows for expired or inactive plans; the status must be non-null for
        // these equals calls.
        if((device.getStatus().equals("expired") || device.getStatus().equals("inactive"))){

            holder.renewTV.setVisibility(View.VISIBLE);

        } else {

            holder.renewTV.setVisibility(View.GONE);

        }

        // There are three display states. Both coordinates present gives the last update time, the
        // active indicator and speed. No latitude with an active status gives not connected.
        // Anything else gives no active plan, e.g. a set latitude with a null longitude and active
        // status falls to the last branch.
        if (device.getLat() != null && device.getLng() != null) {

            holder.lastUpdateTV.setText(context.getResources().getString(R.string.last_update).concat(" " + context.parseUpdatedTime(device.getTime(), false)));
            holder.indicator.setBackground(context.getResources().getDrawable(R.drawable.active_indicator));
            holder.lastspeedIV.setVisibility(View.VISIBLE);
            holder.lastspeedTV.setVisibility(View.VISIBLE);

            if (device.getSpeed() > 0) {
                // The stored speed_unit flag picks kph with the speed as stored; otherwise the
                // text is the activity's convertToMph result followed by mph.
                if (context.store.getBoolean("speed_unit")) {
                    holder.lastspeedTV.setText(device.getSpeed()+" kph");
                } else {
                    String mph = String.valueOf(context.convertToMph(device.getSpeed()))+ " mph";
                    holder.lastspeedTV.setText(mph);
                }


                holder.lastspeedIV.setImageResource(R.drawable.ic_speed_2_green);

            } else {

                // A speed of zero or below counts as not moving and gets fixed text in the chosen
                // unit with a red icon.
                if (context.store.getBoolean("speed_unit")) {
                    holder.lastspeedTV.setText(context.getResources().getString(R.string.zero_kph_not_moving));
                } else {
                    holder.lastspeedTV.setText(context.getResources().getString(R.string.zero_mph_not_moving));
                }
                holder.lastspeedIV.setImageResource(R.drawable.ic_speed_2_red);
            }
        } else if(device.getLat()==null && device.getStatus().equals("active")){

            holder.lastUpdateTV.setText(context.getResources().getString(R.string.not_connected));

            holder.indicator.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));



        } else {

            holder.lastUpdateTV.setText(context.getResources().getString(R.string.no_active_plan));
            holder.indicator.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));

        }

        if(device.getIcon_url() != null){
            // Picasso shows ic_device_small while loading and again if the load fails.
            Picasso.get()
                    .load(device.getIcon_url())
                    .placeholder(R.drawable.ic_device_small)
                    .error(R.drawable.ic_device_small)
                    .into(holder.deviceImage);
        } else {
            Picasso.get()
                    .load(device.getIcon_url())
                    .placeholder(R.drawable.ic_device_small)
                    .error(R.drawable.ic_device_small)
                    .into(holder.deviceImage);
        }


        // Uses the position and device captured at bind time. The listener call runs on every tap,
        // including taps that also showed the unknown-location snackbar.
        holder.itemView.setOnClickListener(v ->  {

            if(!device.getStatus().equals("expired") && device.getLat()==null){
                context.showSnackBar("Unknown Device Location");
            }
            popupListMarkerClickListener.onMarkerSelected(listOfValues.get(position));

        });
        displayBattery(device, holder.batteryTV, holder.batteryIV);
    }

    @Override
    public int getItemCount() {
        return  listOfValues.size();
    }

    /**
     * Picks text and icon from the battery level; a null device or battery shows N/A with the
     * one-bar icon. The bands are up to 15 one bar, above 15 to 25 one red bar, above 25 to 50 two
     * bars, above 50 to 75 three, and above 75 to 100 four; e.g. a level of 42 gets two bars. A
     * level outside 0 to 100 matches no band and leaves whatever icon the view already held.
     */
    private void displayBattery(Device2 d, TextView textView_batteryPercent, ImageView imageView_battery) {
        if (d == null || d.getBattery() == null) {
            textView_batteryPercent.setText("N/A");
            imageView_battery.setImageResource(R.drawable.ic_battery_one_bar_black);
        } else {
            // The icon is made visible only on this branch.
            imageView_battery.setVisibility(View.VISIBLE);
            textView_batteryPercent.setText(d.getBattery() + "%");
            if (d.getBattery() >= 0 && d.getBattery() <= 15) {
                imageView_battery.setImageResource(R.drawable.ic_battery_one_bar_black);
            } else if (d.getBattery() > 15 && d.getBattery() <= 25) {
                imageView_battery.setImageResource(R.drawable.ic_battery_one_redbar_black);
            } else if (d.getBattery() > 25 && d.getBattery() <= 50) {
                imageView_battery.setImageResource(R.drawable.ic_battery_two_bar_black);
            } else if (d.getBattery() > 50 && d.getBattery() <= 75) {
                imageView_battery.setImageResource(R.drawable.ic_battery_three_bar_black);
            } else if (d.getBattery() > 75 && d.getBattery() <= 100) {
                imageView_battery.setImageResource(R.drawable.ic_battery_four_bar_black);
            }
        }
    }


}

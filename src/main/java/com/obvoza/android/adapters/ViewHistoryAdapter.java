/*
 * Shows history points as list rows with battery level, timestamp, coordinates and speed.
 * RecyclerView inflates each row through onCreateViewHolder, caching its views in MyViewHolder,
 * then fills it from the marker at a position in onBindViewHolder. getItemCount limits positions
 * to the constructor's list. Date formatting and the speed-unit flag come from the hosting
 * BaseActivity.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.HistoryMarker;

import java.util.ArrayList;

public class ViewHistoryAdapter extends RecyclerView.Adapter<ViewHistoryAdapter.MyViewHolder> {
    private ArrayList<HistoryMarker> historyMarkers = new ArrayList<>();
    private BaseActivity context;
    String type;

    public ViewHistoryAdapter(BaseActivity context, ArrayList<HistoryMarker> historyMarkers, String type) {
        this.context = context;
        this.historyMarkers = historyMarkers;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_history_row_layout,
                parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HistoryMarker marker = historyMarkers.get(position);

        // Multiplies the stored seconds by 1000 for getDate. The L suffix makes this long math, so
        // a value like 1,700,000,000 doesn't wrap around as int math would.
        String date = context.getDate((marker.getTime() * 1000L), "MMM dd,yyyy hh:mm a");


        holder.batteryTV.setText(marker.battery + "%");
        holder.lastUpdateTV.setText(date);
        holder.latTV.setText("" + marker.getLat());
        holder.lonTV.setText("" + marker.getLng());
        // A true "speed_unit" flag labels the speed Kph, otherwise Mph; the number itself is not
        // converted.
        if (context.store.getBoolean("speed_unit"))
            holder.speedTV.setText(marker.getSpeed() + " Kph");
        else
            holder.speedTV.setText(marker.getSpeed() + " Mph");
        // Maps battery to icons by quarter: up to 25 is one bar, up to 50 two, up to 75 three and
        // up to 100 four, so 60 shows three bars. Anything below 0 or above 100 gets one bar.
        if (marker.getBattery() >= 0 && marker.getBattery() <= 25) {
            holder.hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
        } else if (marker.battery > 25 && marker.battery <= 50) {
            holder.hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);

        } else if (marker.battery > 50 && marker.battery <= 75) {
            holder.hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);

        } else if (marker.battery > 75 && marker.battery <= 100) {
            holder.hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
        } else {
            holder.hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);

        }

    }


    @Override
    public int getItemCount() {
        return historyMarkers.size();
    }

    /**
     * Looks up the row's views once at creation, so each bind only has to set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView speedTV, lastUpdateTV, latTV, lonTV, batteryTV, nameTV;
        private ImageView hbatteryIV;


        public MyViewHolder(View itemView) {
            super(itemView);
            speedTV = (TextView) itemView.findViewById(R.id.speedTV);
            lastUpdateTV = (TextView) itemView.findViewById(R.id.lastUpdateTV);
            latTV = (TextView) itemView.findViewById(R.id.latTV);
            lonTV = (TextView) itemView.findViewById(R.id.lonTV);
            batteryTV = (TextView) itemView.findViewById(R.id.batteryTV);
            hbatteryIV = (ImageView) itemView.findViewById(R.id.hbatteryIV);
            nameTV = (TextView) itemView.findViewById(R.id.nameTV);
        }
    }
}

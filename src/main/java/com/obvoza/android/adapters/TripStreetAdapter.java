/*
 * Shows a trip's history points as rows, each with a clock time and a marker icon chosen by speed.
 * Tapping either the time or the icon logs an analytics event. It then passes that point's
 * latitude and longitude to TripStreetViewInterface.onDateClick, so the screen can animate the map
 * to it.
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
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.presenter.TripStreetViewInterface;

import java.util.ArrayList;

public class TripStreetAdapter extends RecyclerView.Adapter<TripStreetAdapter.MyViewHolder> {

    private BaseActivity baseActivity;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list.
     */
    private ArrayList<HistoryMarker> historyMarkers=new ArrayList<>();

    @Override
    public TripStreetAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TripStreetAdapter.MyViewHolder(LayoutInflater.from(baseActivity).inflate(R.layout.trip_street_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(TripStreetAdapter.MyViewHolder holder, final int position) {

        // getTime is multiplied by 1000L to turn seconds into milliseconds in long arithmetic, for
        // example 3600 becomes 3600000, then formatted as a 12-hour time with AM/PM.
        String date = baseActivity.getDate(historyMarkers.get(position).getTime() * 1000L, "hh:mm a");
        holder.dateTV.setText(date);

        // Speed 0 gives the stop marker, speed above the stored SPEED_LIMIT (default "500") gives
        // history_marker, and anything else gives markers. With a limit of 80, speed 95 shows
        // history_marker and 40 shows markers. The limit is parsed on each bind, so a non-numeric
        // stored value throws NumberFormatException.
        if (historyMarkers.get(position).getSpeed() == 0) {
            holder.imageView.setImageResource(R.drawable.stop_marker);
        } else if (historyMarkers.get(position).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
            holder.imageView.setImageResource(R.drawable.history_marker);
        } else {
            holder.imageView.setImageResource(R.drawable.markers);
        }
        if (historyMarkers.get(position).getSpeed() == 0) {
            holder.imageView.setImageResource(R.drawable.stop_marker);
        } else if (historyMarkers.get(position).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
            holder.imageView.setImageResource(R.drawable.history_marker);
        } else {
            holder.imageView.setImageResource(R.drawable.markers);
        }

        // Both listeners capture the bind-time position, so the list must be rebound after it
        // changes for taps to reach the right point.
        holder.dateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "StreetView - Animate to marker on map");
                tripStreetViewInterface.onDateClick(historyMarkers.get(position).getLat(), historyMarkers.get(position).getLng());
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "StreetView - Animate to marker on map");
                tripStreetViewInterface.onDateClick(historyMarkers.get(position).getLat(), historyMarkers.get(position).getLng());
            }
        });

    }

    @Override
    public int getItemCount() {
        return historyMarkers.size();
    }

    private TripStreetViewInterface tripStreetViewInterface;

    public TripStreetAdapter(BaseActivity baseActivity, ArrayList<HistoryMarker> historyMarkers, TripStreetViewInterface tripStreetViewInterface) {
        this.baseActivity = baseActivity;
        this.historyMarkers = historyMarkers;
        this.tripStreetViewInterface = tripStreetViewInterface;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTV;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateTV = itemView.findViewById(R.id.dateTV);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}

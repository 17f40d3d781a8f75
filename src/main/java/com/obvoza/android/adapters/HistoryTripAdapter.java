/*
 * Shows one card per recorded trip, each taken from a map that pairs a HistoryTripObject summary
 * with its HistoryMarker points. onBindViewHolder unpacks the map for its position into shared
 * fields, then fills in the dates, distance, duration, addresses and speed icons and wires three
 * actions. Each action re-reads its trip and stores a fresh HistoryInfo on the hosting activity.
 * Replay also stores a copied HistoryTripObject there. The action then swaps a map, street-view or
 * replay screen into content_frame on the back stack, so the trip reaches that screen through
 * activity fields rather than fragment arguments.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.TripStreetViewActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.HistoryMapFragment;
import com.obvoza.android.fragment.HistoryReplayFragment;
import com.obvoza.android.model.HistoryInfo;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.HistoryTripObject;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class HistoryTripAdapter extends RecyclerView.Adapter<HistoryTripAdapter.Holder> {
    /**
     * Markers of the trip most recently unpacked. Every bind and every click overwrites this, so
     * it reflects only the last row touched.
     */
    private ArrayList<HistoryMarker> list = new ArrayList<>();
    private BaseActivity baseActivity;

    /**
     * Summary paired with list. The two are always rewritten together whenever a row's map is
     * unpacked.
     */
    private HistoryTripObject historyTripObject;
    private HistoryMarker historyMarker;
    /**
     * One map per row, indexed by adapter position. getItemCount returns its size.
     */
    private ArrayList<Map<HistoryTripObject, ArrayList<HistoryMarker>>>finalList;
    /**
     * Holds the map last taken from finalList. The LinkedMap created here is replaced on the first
     * bind.
     */
    private Map<HistoryTripObject, ArrayList<HistoryMarker>> filteredMap = new LinkedMap();
    private int serialNumber;
    private String selectedDeviceName;

    /**
     * The adapter keeps a reference to the caller's list, so changes to it appear only after the
     * caller notifies the adapter.
     */
    public HistoryTripAdapter(ArrayList<Map<HistoryTripObject, ArrayList<HistoryMarker>>>finalList, BaseActivity baseActivity, String selectedDeviceName) {
        this.baseActivity = baseActivity;
        this.finalList = finalList;
        this.selectedDeviceName = selectedDeviceName;
    }

    @NonNull
    @Override
    public HistoryTripAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflating against the parent with attachToRoot false gives the row its layout params
        // without adding it to the parent, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.trip_row_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryTripAdapter.Holder holder, final int position) {

        // Unpacks this row's map. If it held several entries, the last one iterated would be kept.
        // The marker list must be non-empty, because the first and last markers supply the dates
        // and icons below.
        filteredMap = finalList.get(position);
        for (Map.Entry<HistoryTripObject, ArrayList<HistoryMarker>> entry : filteredMap.entrySet()) {
            historyTripObject = entry.getKey();
            list = entry.getValue();
        }

        serialNumber = historyTripObject.getNumber();
        holder.avgSpeed.setText(historyTripObject.getAvgSpeed());
        // Marker times are multiplied by 1000L so the product is a long before getDate formats it.
        // The header date comes from the first marker.
        String datenew = baseActivity.getDate(list.get(0).getTime() * 1000L, "EEEE - MMM dd, yyyy");
        holder.dateTV.setText(datenew);
        // The distance is parsed as a double, and anything above 999 is shown in kilometres. For
        // example, 1500 gives "1.50 Km", 1000 gives "1.00 Km" and 999 stays "999.00 m".
        double distance = Double.valueOf(historyTripObject.getDistance());

        if (distance > 999) {
            distance = distance / 1000;
            holder.distanceTV.setText(String.format("%.2f", distance) + " Km");
        } else {
            holder.distanceTV.setText(String.format("%.2f", distance) + " m");
        }

        holder.durationTV.setText(historyTripObject.getDuration());
        holder.startAddress.setText(" - " + historyTripObject.getStartAddress());
        holder.endAddress.setText(" - " + historyTripObject.getEndAddress());

        // Start and end clock times come from the first and last markers in list order.
        String strStart = baseActivity.getDate(list.get(0).getTime() * 1000L, "hh:mm a");
        String strEnd = baseActivity.getDate(list.get(list.size() - 1).getTime() * 1000L, "hh:mm a");

        holder.startDate.setText(strStart);
        holder.endDate.setText(strEnd);

        // The first marker's speed picks the icon for endIV. A speed of 0 shows stop_marker. A
        // speed above the stored SPEED_LIMIT (default "500", parsed with Integer.parseInt, so it
        // must be an integer string) shows history_marker. Any other speed shows markers. For
        // example, speed 600 with no stored limit gives history_marker.
        if (list.get(0).getSpeed() == 0) {
            holder.endIV.setImageResource(R.drawable.stop_marker);
        } else if (baseActivity.store.getString("SPEED_LIMIT", "500") != null
                && list.get(0).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
            holder.endIV.setImageResource(R.drawable.history_marker);
        } else {
            holder.endIV.setImageResource(R.drawable.markers);
        }

        // The same three-way choice, driven by the last marker's speed, sets the icon for startIV.
        if (list.get(list.size() - 1).getSpeed() == 0) {
            holder.startIV.setImageResource(R.drawable.stop_marker);
        } else if (list.get(list.size() - 1).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
            holder.startIV.setImageResource(R.drawable.history_marker);
        } else {
            holder.startIV.setImageResource(R.drawable.markers);
        }

        // Each click re-reads finalList at the bound position instead of relying on the shared
        // fields, which a later bind may already have overwritten.
        holder.viewTripOnMapTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "View Trip on Map");
                filteredMap = finalList.get(position);
                for (Map.Entry<HistoryTripObject, ArrayList<HistoryMarker>> entry : filteredMap.entrySet()) {
                    historyTripObject = entry.getKey();
                    list = entry.getValue();
                }

                // The map screen gets its trip through this HistoryInfo on the activity: the full
                // date range as text, the device id and the marker list itself.
                baseActivity.historyInfo = new HistoryInfo();
                baseActivity.historyInfo.setDateFrom(String.valueOf(baseActivity.getDate(list.get(0).getTime() * 1000L,
                        "MMM dd,yyyy hh:mm a")));
                baseActivity.historyInfo.setDateTo(String.valueOf(baseActivity.getDate(list.get(list.size() - 1).getTime() * 1000L,
                        "MMM dd,yyyy hh:mm a")));

                baseActivity.historyInfo.setDevice_id(historyTripObject.getIDD());
                baseActivity.historyInfo.setHistoryMarkers(list);
                ((MainActivity) baseActivity).showToolbar();

                // The cast above requires the host to be MainActivity. addToBackStack lets Back
                // return to the trip list after content_frame is replaced.
                baseActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,
                        R.anim.slide_out).addToBackStack(null).replace(R.id.content_frame, new HistoryMapFragment()).commit();
            }
        });

        // Street view fills the same HistoryInfo but hides the toolbar before swapping
        // TripStreetViewActivity in as a fragment.
        holder.viewStreetViewIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "View Trip on StreetView");
                filteredMap = finalList.get(position);
                for (Map.Entry<HistoryTripObject, ArrayList<HistoryMarker>> entry : filteredMap.entrySet()) {
                    historyTripObject = entry.getKey();
                    list = entry.getValue();
                }

                baseActivity.historyInfo = new HistoryInfo();
                baseActivity.historyInfo.setDateFrom(String.valueOf(baseActivity.getDate(list.get(0).getTime() * 1000L,
                        "MMM dd,yyyy hh:mm a")));
                baseActivity.historyInfo.setDateTo(String.valueOf(baseActivity.getDate(list.get(list.size() - 1).getTime() * 1000L,
                        "MMM dd,yyyy hh:mm a")));

                baseActivity.historyInfo.setDevice_id(historyTripObject.getIDD());
                baseActivity.historyInfo.setHistoryMarkers(list);
                ((MainActivity) baseActivity).hideToolbar();

                baseActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,
                        R.anim.slide_out).addToBackStack(null).replace(R.id.content_frame, new TripStreetViewActivity()).commit();
            }
        });

        holder.replayTripTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Replay Trip");
                filteredMap = finalList.get(position);
                for (Map.Entry<HistoryTripObject, ArrayList<HistoryMarker>> entry : filteredMap.entrySet()) {
                    historyTripObject = entry.getKey();
                    list = entry.getValue();
                }

                baseActivity.historyInfo = new HistoryInfo();
                baseActivity.historyInfo.setDateFrom(String.valueOf(baseActivity.getDate(list.get(0).getTime() * 1000L,
                        "MMM dd,yyyy hh:mm a")));
                baseActivity.historyInfo.setDateTo(String.valueOf(baseActivity.getDate(list.get(list.size() - 1).getTime() * 1000L,
                        "MMM dd,yyyy hh:mm a")));

                baseActivity.historyInfo.setDevice_id(historyTripObject.getIDD());
                baseActivity.historyInfo.setHistoryMarkers(list);

                // Replay also needs the trip summary, so a new HistoryTripObject on the activity
                // receives a field-by-field copy instead of a reference to the adapter's object.
                baseActivity.historyTripObject = new HistoryTripObject();
                baseActivity.historyTripObject.setIDD(historyTripObject.getIDD());
                baseActivity.historyTripObject.setStartAddress(historyTripObject.getStartAddress());
                baseActivity.historyTripObject.setEndAddress(historyTripObject.getEndAddress());
                baseActivity.historyTripObject.setStartDate(historyTripObject.getStartDate());
                baseActivity.historyTripObject.setEndDate(historyTripObject.getEndDate());
                baseActivity.historyTripObject.setAvgSpeed(historyTripObject.getAvgSpeed());
                baseActivity.historyTripObject.setDuration(historyTripObject.getDuration());
                baseActivity.historyTripObject.setDistance(historyTripObject.getDistance());

                ((MainActivity) baseActivity).showToolbar();
                baseActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,
                        R.anim.slide_out).addToBackStack(null).replace(R.id.content_frame, new HistoryReplayFragment()).commit();
            }

        });

    }

    @Override
    public int getItemCount() {
        return finalList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets text and images.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView dateTV, startDate, viewTripOnMapTV, viewStreetViewIV, replayTripTV,
                startAddress, durationTV, distanceTV, endDate, avgSpeed, endAddress;
        ImageView endIV, startIV;
        Holder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            startDate = (TextView) itemView.findViewById(R.id.startDate);
            viewTripOnMapTV = (TextView) itemView.findViewById(R.id.viewTripOnMapTV);
            viewStreetViewIV = (TextView) itemView.findViewById(R.id.viewStreetViewIV);
            replayTripTV = (TextView) itemView.findViewById(R.id.replayTripTV);
            startAddress = (TextView) itemView.findViewById(R.id.startAddress);
            // A TextView ellipsized as a marquee scrolls only while selected. The end address is
            // set the same way below.
            startAddress.setSelected(true);
            durationTV = (TextView) itemView.findViewById(R.id.durationTV);
            distanceTV = (TextView) itemView.findViewById(R.id.distanceTV);
            endDate = (TextView) itemView.findViewById(R.id.endDate);
            avgSpeed = (TextView) itemView.findViewById(R.id.avgSpeed);
            endAddress = (TextView) itemView.findViewById(R.id.endAddress);
            endAddress.setSelected(true);
            endIV = (ImageView) itemView.findViewById(R.id.endIV);
            startIV = (ImageView) itemView.findViewById(R.id.startIV);
        }
    }
}

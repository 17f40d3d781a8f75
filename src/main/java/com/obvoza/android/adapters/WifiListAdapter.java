/*
 * Shows wifi network entries as a single-choice radio list and reports the picked network's name
 * and hardware address to a WifiListInterface. The selection is kept only as the index
 * lastSelectedPosition. A tap on a row or its radio button stores that index, redraws every row
 * with notifyDataSetChanged so only the matching row is checked, then calls back with the
 * network's details.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.WifiListModel;
import com.obvoza.android.presenter.WifiListInterface;
import com.obvoza.android.utils.CustomTvLight;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.MyViewHolder>{
    private List<WifiListModel> values;
    /**
     * -1 means nothing is selected yet, so no row's radio button is checked at first.
     */
    private int i = 0, lastSelectedPosition = -1;
    private BaseActivity context;
    private WifiListInterface wifiListInterface;
    public WifiListAdapter(List<WifiListModel> DataSet, BaseActivity context, WifiListInterface wifiListInterface) {
        this.context = context;
        this.values = DataSet;
        this.wifiListInterface = wifiListInterface;
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.wifizone_layout, viewGroup, false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        myViewHolder.tv.setText(values.get(position).getName());
        // Both listeners capture the position bound here. notifyDataSetChanged rebinds every
        // visible row, which refreshes them.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics, getClass(), "Click", "Wifi Selected");
                lastSelectedPosition = position;
                notifyDataSetChanged();
                wifiListInterface.onWifiSelected(values.get(position).getName(), values.get(position).getHardware_address());
            }
        });
        myViewHolder.rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics, getClass(), "Click", "Wifi Selected");
                lastSelectedPosition = position;
                notifyDataSetChanged();
                wifiListInterface.onWifiSelected(values.get(position).getName(), values.get(position).getHardware_address());
            }
        });
        // The checked state is derived from the stored index on each bind, because a recycled
        // holder would otherwise keep another row's check. With position 2 selected, rows 0, 1 and
        // 3 are set unchecked.
        myViewHolder.rb.setChecked(lastSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTvLight tv;
        RadioButton rb;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            rb = itemView.findViewById(R.id.rb);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }
}

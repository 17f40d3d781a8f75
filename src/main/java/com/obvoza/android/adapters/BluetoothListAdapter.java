/*
 * Shows a plain list of Bluetooth readings, one row per BluetoothDeviceModel, with its name, RSSI,
 * distance and date shown as stored text. The adapter reads the caller's list by reference, so the
 * caller adds entries and then notifies the adapter.
 */
package com.obvoza.android.adapters;

import android.bluetooth.BluetoothAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.BluetoothDeviceModel;

import java.util.ArrayList;
import java.util.UUID;

public class BluetoothListAdapter extends RecyclerView.Adapter<BluetoothListAdapter.MyViewHolder> {

    private BluetoothAdapter bluetoothAdapter;
    private BaseActivity baseActivity;
    private ArrayList<BluetoothDeviceModel> listOfValues;
    /**
     * Each adapter instance makes its own random UUID, kept both as text and as a parsed UUID.
     */
    private String stringUUID = UUID.randomUUID().toString();
    private UUID default_U = UUID.fromString(stringUUID);

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bluetooth_list_adapter, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Values go to setText unchanged, and TextView treats a null as empty text, so a missing
        // field leaves a blank view.
        holder.nameTV.setText(listOfValues.get(position).bluetooth_name);
        holder.rssiTV.setText(listOfValues.get(position).bluetooth_rssi);
        holder.distanceTV.setText(listOfValues.get(position).distance);
        holder.dateTV.setText(listOfValues.get(position).date);

    }


    @Override
    public int getItemCount() {
        return listOfValues.size();
    }

    public BluetoothListAdapter(BaseActivity baseActivity, ArrayList<BluetoothDeviceModel> listOfValues, BluetoothAdapter bluetoothAdapter) {
        this.baseActivity = baseActivity;
        this.listOfValues = listOfValues;
        this.bluetoothAdapter = bluetoothAdapter;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV, rssiTV, distanceTV, dateTV;

        public MyViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused on every later bind.
            nameTV = (TextView) view.findViewById(R.id.nameTV);
            rssiTV = (TextView) view.findViewById(R.id.rssiTV);
            distanceTV = (TextView) view.findViewById(R.id.distanceTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        }
    }
}

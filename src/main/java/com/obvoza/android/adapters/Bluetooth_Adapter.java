/*
 * Shows discovered Bluetooth devices, placing each row with margins computed from its position
 * instead of stacking the rows evenly. Names containing TRKM get a device icon and have that
 * marker removed. Empty names read "Empty Slots", and rows with a null name are hidden. Tapping a
 * row packs its model into a Bundle and hands a BluetoothDeviceMapFragment carrying it to the host
 * fragment's gotoFragmentWithStack.
 */
package com.obvoza.android.adapters;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.fragment.BluetoothDeviceMapFragment;
import com.obvoza.android.fragment.BluetoothDevicesFragment;
import com.obvoza.android.model.BluetoothDeviceModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

public class Bluetooth_Adapter extends RecyclerView.Adapter<Bluetooth_Adapter.ViewHolder> {

    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<BluetoothDeviceModel> bluetoothDeviceModels;
    private BluetoothDevicesFragment bluetoothDevicesFragment;
    /**
     * These fields are shared across binds, but each bind sets all four before using them, so no
     * value carries from one row to the next.
     */
    private int marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;
    private Random rand = new Random();
    int randomNumber = 0;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bluetooth, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // TextUtils.isEmpty covers both null and "", so contains is never called on a null name.
        if (!TextUtils.isEmpty(bluetoothDeviceModels.get(position).bluetooth_name)
                && bluetoothDeviceModels.get(position).bluetooth_name.contains("TRKM")) {
            holder.ivDevice.setVisibility(View.VISIBLE);
            // Every occurrence of TRKM is removed, so "TRKM Bag" becomes " Bag".
            holder.tvDeviceName.setText(bluetoothDeviceModels.get(position).bluetooth_name.replace("TRKM", ""));
        } else {
            holder.ivDevice.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(bluetoothDeviceModels.get(position).bluetooth_name)) {
                holder.tvDeviceName.setText(bluetoothDeviceModels.get(position).bluetooth_name.replace("TRKM", ""));
            } else {
                holder.tvDeviceName.setText("Empty Slots");
            }
        }
        randomNumber = rand.nextInt(10) + 1;

        //Discovered device
        if (bluetoothDeviceModels.get(position).bluetooth_name != null) {
            // Only a null name hides the row; an empty name stays visible as "Empty Slots".
            holder.rel_root.setVisibility(View.VISIBLE);
        } else {
            holder.rel_root.setVisibility(View.GONE);
        }

        // The pattern repeats every three positions, in pixels. Position 1 gives left 45, top 90,
        // right 3 and bottom 0. Position 2 gives left 20, right 2, bottom 8 and top 0. Position 3
        // gives left 30, top 60, right 3 and bottom 12.
        if (position % 3 == 0) {
            marginLeft = position * 10;
            marginRight = position;
            marginBottom = position * 4;
            marginTop = position * 20;

        } else if (position % 3 == 1) {
            marginLeft = (position + 2) * 15;
            marginRight = (position + 2);
            marginBottom = 0;
            marginTop = (position + 2) * 30;
        } else {
            marginLeft = position * 10;
            marginRight = position;
            marginBottom = position * 4;
            marginTop = 0;
        }
        // Position 0 would get all-zero margins from the first branch, so it is overridden here.
        // Since (0 + 10) % 11 is 10, it gets left 100, right 10, bottom 40 and top 200.
        if (position == 0) {
            marginLeft = ((position + 10) % 11) * 10;
            marginRight = ((position + 10) % 11);
            marginBottom = ((position + 10) % 11) * 4;
            marginTop = ((position + 10) % 11) * 20;
        }
        // A fresh LayoutParams object is set on every bind, so margins left on a recycled holder
        // are replaced.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        holder.rel_root.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return bluetoothDeviceModels.size();
    }

    public Bluetooth_Adapter(BluetoothAdapter bluetoothAdapter, ArrayList<BluetoothDeviceModel> bluetoothDeviceModels, BluetoothDevicesFragment bluetoothDevicesFragment) {
        this.bluetoothDeviceModels = bluetoothDeviceModels;
        this.bluetoothAdapter = bluetoothAdapter;
        this.bluetoothDevicesFragment = bluetoothDevicesFragment;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTV, distanceTV, rssiTV, nameTV;
        TextView tvDeviceName;
        CircleImageView ivDevice;
        ConstraintLayout rel_root;

        ViewHolder(View view) {
            super(view);
            rel_root = (ConstraintLayout) view.findViewById(R.id.rel_root);
            ivDevice = (CircleImageView) view.findViewById(R.id.ivDevice);
            tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to a row, for example while
                    // the row is being removed, so the tap is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The model must implement Parcelable, or this cast throws a
                    // ClassCastException.
                    bundle.putParcelable("bluetoothDeviceModel", (Parcelable) bluetoothDeviceModels.get(adapterPosition));
                    BluetoothDeviceMapFragment bluetoothDeviceMapFragment = new BluetoothDeviceMapFragment();
                    bluetoothDeviceMapFragment.setArguments(bundle);
                    bluetoothDevicesFragment.gotoFragmentWithStack(bluetoothDeviceMapFragment);
                }
            });
        }
    }
}

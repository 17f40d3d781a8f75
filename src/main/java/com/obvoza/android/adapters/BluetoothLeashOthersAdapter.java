/*
 * Lists discovered Bluetooth devices, one row per BluetoothDeviceModel, showing the name, the
 * distance, a signal bar derived from the RSSI text, and connection and bond icons. Rows whose
 * model has a null name are drawn blank with no listeners. The lock icon starts from the model's
 * bond state and afterwards toggles only within the view holder. The menu button opens
 * BluetoothLeashAlertFragment in the host's content frame, and each tap is logged to Firebase
 * Analytics first.
 */
package com.obvoza.android.adapters;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.progressview.ProgressView;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.BluetoothLeashAlertFragment;
import com.obvoza.android.fragment.BluetoothLeashFragment;
import com.obvoza.android.model.BluetoothDeviceModel;
import com.obvoza.android.utils.BluetoothConnectionService;

import java.util.ArrayList;
import java.util.UUID;

public class BluetoothLeashOthersAdapter extends RecyclerView.Adapter<BluetoothLeashOthersAdapter.MyViewHolder> {

    private BluetoothAdapter bluetoothAdapter;
    private BaseActivity baseActivity;
    /**
     * The caller's list is kept by reference, so adding to it and then notifying the adapter
     * updates the rows.
     */
    private ArrayList<BluetoothDeviceModel> bluetoothDeviceModels;
    private BluetoothLeashFragment bluetoothDevicesFragment;
    private BluetoothConnectionService mBluetoothConnection;
    private static final UUID MY_UUID_INSECURE = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bluetooth_leash_row_layout, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        //Discovered device
        if (bluetoothDeviceModels.get(position).bluetooth_name != null) {

            // Text, icons and listeners are set only when the device has a name. Rows with a null
            // name are cleared below.
            holder.bluetoothTV.setText(bluetoothDeviceModels.get(position).bluetooth_name);
            // The distance is concatenated as is, so a null distance shows "Distance: null".
            holder.distanceTV.setText("Distance: " + bluetoothDeviceModels.get(position).distance);


            if(bluetoothDeviceModels.get(position).bluetooth_rssi == null){
                // A missing RSSI empties the bar.
                holder.progressView1.setProgress(0);
            }else{
                // Reads the digits between the sign and the space. For example, an rssi of
                // "-67 dBm" gives 67 and "-105 dBm" gives 105. A value with non-digits there
                // throws.
                int percent = Integer.parseInt(bluetoothDeviceModels.get(position).bluetooth_rssi.substring(1).split(" ")[0]);
                // Stronger signals have smaller magnitudes, so subtracting from 125 makes their
                // bar longer: 67 gives 58 and 105 gives 20. A magnitude above 125 gives a negative
                // value.
                int colorPercent = 125 - percent;
                holder.progressView1.setProgress(colorPercent);
            }




            // A connected device gets the blue icon and any other device the white one.
            if (bluetoothDeviceModels.get(position).connected) {
                holder.btIV.setImageResource(R.drawable.bluetooth_blue);
            } else {
                holder.btIV.setImageResource(R.drawable.bluetooth_white);
            }



            // The lock starts green only for BOND_BONDED. Bonding and unbonded devices both show
            // the plain lock.
            if (bluetoothDeviceModels.get(position).bondState == BluetoothDevice.BOND_BONDED) {
                holder.i = 1;
                holder.bondIV.setImageResource(R.drawable.lock_green);
            } else {
                holder.i = 0;
                holder.bondIV.setImageResource(R.drawable.ic_lock);
            }

            holder.bondIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FirebaseAnalyticsEventLogProvider.logEventString((baseActivity).mFirebaseAnalytics,getClass(),"Click", "Lock");

                    // A tap swaps only the flag and the drawable. It changes neither the model's
                    // bondState nor the device's pairing.
                    if (holder.i == 0) {
                        holder.i = 1;
                        holder.bondIV.setImageResource(R.drawable.lock_green);
                    } else {
                        holder.i = 0;
                        holder.bondIV.setImageResource(R.drawable.ic_lock);
                    }
                }
            });

            holder.moreIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FirebaseAnalyticsEventLogProvider.logEventString((baseActivity).mFirebaseAnalytics,getClass(),"Click", "More");

                    // Swaps content_frame for the alert screen and keeps this list on the back
                    // stack for Back.
                    baseActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                            .addToBackStack(null)
                            .replace(R.id.content_frame, new BluetoothLeashAlertFragment())
                            .commit();
                }
            });
        } else {
            // Every view and listener is reset here, because a recycled holder would otherwise
            // keep the previous row's text, icons and click handlers.
            holder.bluetoothTV.setText("");
            holder.distanceTV.setText("");
            holder.progressView1.setProgress(0);
            holder.btIV.setImageResource(R.drawable.bluetooth_white);
            holder.i = 0;
            holder.bondIV.setImageResource(R.drawable.ic_lock);
            holder.bondIV.setOnClickListener(null);
            holder.moreIV.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        // The count includes unnamed models, and each still takes a blank row.
        return bluetoothDeviceModels.size();
    }

    public BluetoothLeashOthersAdapter(BaseActivity baseActivity, BluetoothAdapter bluetoothAdapter, ArrayList<BluetoothDeviceModel> bluetoothDeviceModels, BluetoothLeashFragment bluetoothDevicesFragment) {
        this.bluetoothDeviceModels = bluetoothDeviceModels;
        this.bluetoothAdapter = bluetoothAdapter;
        this.baseActivity = baseActivity;
        this.bluetoothDevicesFragment = bluetoothDevicesFragment;
    }


    /**
     * Holds one row's views. The field i mirrors the lock drawable, 1 for green and 0 for plain.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bluetoothTV, distanceTV;
        ImageView bondIV, btIV, moreIV;
        ProgressView progressView1;
        int i = 0;

        public MyViewHolder(View view) {
            super(view);
            bluetoothTV = (TextView) view.findViewById(R.id.bluetoothTV);
            distanceTV  = (TextView) view.findViewById(R.id.distanceTV);
            bondIV      = (ImageView) view.findViewById(R.id.bondIV);
            moreIV      = (ImageView) view.findViewById(R.id.moreIV);
            btIV        = (ImageView) view.findViewById(R.id.btIV);
            progressView1 = (ProgressView) view.findViewById(R.id.progressView1);
        }
    }
}

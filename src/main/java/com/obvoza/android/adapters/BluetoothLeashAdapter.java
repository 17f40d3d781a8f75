/*
 * Lists the user's own devices, one row per Device2, each with a name, an icon, a lock toggle and
 * a menu button. Rows read straight from the list passed in, so changes to it appear only after
 * the adapter is notified. Tapping the lock flips a per-row flag and its drawable. Tapping the
 * menu opens BluetoothLeashAlertFragment in the host activity's content frame. Each tap is first
 * logged to Firebase Analytics through the base activity.
 */
package com.obvoza.android.adapters;

import android.bluetooth.BluetoothAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.progressview.ProgressView;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.BluetoothLeashAlertFragment;
import com.obvoza.android.fragment.BluetoothLeashFragment;
import com.obvoza.android.model.BluetoothDeviceModel;
import com.obvoza.android.model.Device2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BluetoothLeashAdapter extends RecyclerView.Adapter<BluetoothLeashAdapter.MyViewHolder> {

    /**
     * This is the caller's list, held by reference, and getItemCount and every bind read it live.
     */
    private ArrayList<Device2> deviceList;
    private BluetoothAdapter bluetoothAdapter;
    private BaseActivity baseActivity;
    private ArrayList<BluetoothDeviceModel> bluetoothDeviceModels;
    private BluetoothLeashFragment bluetoothDevicesFragment;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bluetooth_leash_row_layout, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // A device with no name shows its id, converted with String.valueOf, instead.
        if(deviceList.get(position).getDevice_name() == null){
            holder.bluetoothTV.setText(String.valueOf(deviceList.get(position).getDevice_id()));
        }else{
            holder.bluetoothTV.setText(deviceList.get(position).getDevice_name());
        }

        // Every row gets the white Bluetooth icon and starts locked, with i set to 1 and the green
        // lock shown, whatever the device's state.
        holder.btIV.setImageResource(R.drawable.bluetooth_white);
        holder.bondIV.setImageResource(R.drawable.lock_green);
        holder.i = 1;

        holder.bondIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inside the anonymous listener, getClass() is the listener's own class, so that
                // is the class the logger receives.
                FirebaseAnalyticsEventLogProvider.logEventString((baseActivity).mFirebaseAnalytics,getClass(),"Click", "Lock");

                // The toggle state lives on the holder, not on the device. It is reset on every
                // bind to match the green lock drawn there.
                if (holder.i == 0) {
                    holder.i = 1;
                    holder.bondIV.setImageResource(R.drawable.lock_green);
                } else {
                    holder.i = 0;
                    holder.bondIV.setImageResource(R.drawable.ic_lock);
                }
            }
        });

        if(deviceList.get(position).getIcon_url() != null){
            Picasso.get().load(deviceList.get(position).getIcon_url())
                    .placeholder(R.drawable.ic_device_small)
                    .error(R.drawable.ic_device_small)
                    .into(holder.deviceImage);
        }else{
            Picasso.get().load(deviceList.get(position).getIcon_url())
                    .placeholder(R.drawable.ic_device_small)
                    .error(R.drawable.ic_device_small)
                    .into(holder.deviceImage);
        }



        // A new listener is attached on each bind, replacing the one left from the holder's
        // previous row.
        holder.moreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalyticsEventLogProvider.logEventString((baseActivity).mFirebaseAnalytics,getClass(),"Click", "More");

                // Replaces whatever is in content_frame and adds the transaction to the back
                // stack, so Back returns to this list.
                baseActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .addToBackStack(null)
                        .replace(R.id.content_frame, new BluetoothLeashAlertFragment())
                        .commit();
            }
        });
    }


    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    public BluetoothLeashAdapter(BaseActivity baseActivity, BluetoothAdapter bluetoothAdapter, ArrayList<Device2> deviceList, BluetoothLeashFragment bluetoothDevicesFragment) {

        this.deviceList = deviceList;
        this.bluetoothAdapter = bluetoothAdapter;
        this.baseActivity = baseActivity;
        this.bluetoothDevicesFragment = bluetoothDevicesFragment;
    }


    /**
     * Holds one row's views. The field i is the lock toggle, 1 for the green lock and 0 for the
     * plain one.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bluetoothTV, distanceTV;
        ImageView bondIV, btIV, moreIV;
        ProgressView progressView1;
        LinearLayout ll;
        CircleImageView deviceImage;
        TextView not_inRnageTV, not_inRnageTV2;
        int i = 0;

        public MyViewHolder(View view) {
            super(view);
            bluetoothTV = (TextView) view.findViewById(R.id.bluetoothTV);
            distanceTV  = (TextView) view.findViewById(R.id.distanceTV);
            deviceImage = (CircleImageView) view.findViewById(R.id.deviceImage);
            // These visibilities are set once when the holder is created, not on each bind: the
            // image and both range labels are shown and ll is hidden.
            deviceImage.setVisibility(View.VISIBLE);
            bondIV      = (ImageView) view.findViewById(R.id.bondIV);
            moreIV      = (ImageView) view.findViewById(R.id.moreIV);
            not_inRnageTV = (TextView) view.findViewById(R.id.not_inRnageTV);
            not_inRnageTV.setVisibility(View.VISIBLE);
            not_inRnageTV2 = (TextView) view.findViewById(R.id.not_inRnageTV2);
            not_inRnageTV2.setVisibility(View.VISIBLE);
            ll = (LinearLayout) view.findViewById(R.id.ll);
            ll.setVisibility(View.GONE);
            btIV        = (ImageView) view.findViewById(R.id.btIV);
            progressView1 = (ProgressView) view.findViewById(R.id.progressView1);
        }
    }
}

/*
 * Shows boot log entries in a RecyclerView, with a shimmer placeholder mode used before data
 * arrives. While isShimmer is true, getItemCount reports shimmerNumber rows and onBindViewHolder
 * only starts the shimmer animation; once it is false, each row is bound from bootLogModels. A
 * bound row formats its dates through BaseActivity.getDate and shows or hides sections from the
 * model's values. It also starts a GetAddressTask that turns the row's coordinates into an
 * address, and opens ShowMarkerMapFragment when the map link is tapped. Flipping isShimmer changes
 * both the count and the binding, so the adapter must be notified afterward for rows to rebind.
 */
package com.obvoza.android.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.databinding.BootLogRowLayoutBinding;
import com.obvoza.android.fragment.ShowMarkerMapFragment;
import com.obvoza.android.model.BootLogModel;
import com.obvoza.android.presenter.GetGoogleAddressCallback;
import com.obvoza.android.utils.GoogleApisHandle;

import java.util.List;

public class BootLogAdapter extends RecyclerView.Adapter<BootLogAdapter.MyViewHolder> {
    /**
     * While true, the list ignores bootLogModels and shows placeholder rows only.
     */
    public boolean isShimmer = true;
    private Context context;
    private List<BootLogModel> bootLogModels;
    private BaseActivity baseActivity;
    /**
     * Number of placeholder rows reported while isShimmer is true.
     */
    int shimmerNumber=15;
    /**
     * Overwritten with the coordinates of each row bound with a location; the address task and map
     * click read the model instead.
     */
    private double latitude, longitude;

    public BootLogAdapter(Context context, List<BootLogModel> bootLogModels, BaseActivity baseActivity) {
        // The list is kept by reference, so the caller's later changes appear after a notify call.
        this.bootLogModels = bootLogModels;
        this.context = context;
        this.baseActivity=baseActivity;
    }

    @Override
    public BootLogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BootLogRowLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.boot_log_row_layout, parent, false);
        return new BootLogAdapter.MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BootLogAdapter.MyViewHolder holder, final int position) {
        // In shimmer mode no model is read, so position may be past the end of bootLogModels
        // without error.
        if (isShimmer)
            holder.bootLogRowLayoutBinding.shimmerFrameLayout.startShimmer();
        else {
            holder.bootLogRowLayoutBinding.shimmerFrameLayout.stopShimmer();
            holder.bootLogRowLayoutBinding.shimmerFrameLayout.setShimmer(null);
            holder.bootLogRowLayoutBinding.deviceIdTV.setText(String.valueOf(bootLogModels.get(position).getDevice_id()));
            holder.bootLogRowLayoutBinding.messageTV.setText(bootLogModels.get(position).getMsg_description());
            String dateString = baseActivity.getDate(bootLogModels.get(position).getCreated_at(), "EEEE - MMM dd, yyyy");
            holder.bootLogRowLayoutBinding.timeTV.setText(dateString);
            // Zero or less means no scheduled sleep: the row shows "N/A" and hides timeLL. A
            // positive value goes to getDate with the same pattern as created_at.
            if(bootLogModels.get(position).getScheduled_sleep_period_min()<=0)
            {
                holder.bootLogRowLayoutBinding.sleepPeriodTV.setText("N/A");
                holder.bootLogRowLayoutBinding.timeLL.setVisibility(View.GONE);
            }
            else
            {
                String dateSleepString = baseActivity.getDate(bootLogModels.get(position).getScheduled_sleep_period_min(), "EEEE - MMM dd, yyyy");
                holder.bootLogRowLayoutBinding.sleepPeriodTV.setText(dateSleepString);
                holder.bootLogRowLayoutBinding.timeLL.setVisibility(View.VISIBLE);
            }

            // timeLL is shared with the sleep check above, so its final visibility comes from this
            // awake check, e.g. sleep 0 and awake 30 leaves timeLL visible.
            if(bootLogModels.get(position).getScheduled_sleep_awake_period_min()<=0)
            {
                holder.bootLogRowLayoutBinding.awakePeriodTV.setText("N/A");
                holder.bootLogRowLayoutBinding.timeLL.setVisibility(View.GONE);
            }
            else
            {
                String dateAwakeString = baseActivity.getDate(bootLogModels.get(position).getScheduled_sleep_awake_period_min(), "EEEE - MMM dd, yyyy");
                holder.bootLogRowLayoutBinding.awakePeriodTV.setText(dateAwakeString);
                holder.bootLogRowLayoutBinding.timeLL.setVisibility(View.VISIBLE);
            }

            // A negative battery hides the battery row, while zero still shows "0 %"; the
            // visibility is set again further down.
            if(bootLogModels.get(position).getBattery()>=0) {
                holder.bootLogRowLayoutBinding.batteryTV.setText(String.valueOf(bootLogModels.get(position).getBattery()).concat(" %"));
            }
            else {
                holder.bootLogRowLayoutBinding.batteryLL.setVisibility(View.GONE);
            }
                // Only a latitude other than zero counts as having a location. Anything else hides
                // the map link and the address row.
                if (bootLogModels.get(position).getLatitude()!=0) {
                holder.bootLogRowLayoutBinding.showOnMapLL.setVisibility(View.VISIBLE);
                holder.bootLogRowLayoutBinding.addressTV.setVisibility(View.VISIBLE);
                latitude = bootLogModels.get(position).getLatitude();
                longitude = bootLogModels.get(position).getLongitude();
                // One background lookup runs per bind. The callback compares the holder's current
                // position with the bound one, so a recycled row never takes an address from an
                // older lookup.
                new BootLogAdapter.GetAddressTask(bootLogModels.get(position),new GetGoogleAddressCallback() {
                    @Override
                    public void onRetrieveAddressSuccess(String address) {
                        if (holder.getAdapterPosition() == position)
                            holder.bootLogRowLayoutBinding.addressTV.setText(address);
                    }
                }).execute();
                }
            else
                {
                    holder.bootLogRowLayoutBinding.showOnMapLL.setVisibility(View.GONE);
                    holder.bootLogRowLayoutBinding.addressLL.setVisibility(View.GONE);
                    holder.bootLogRowLayoutBinding.addressTV.setText("");
                }

            // Scheduled sleep messages hide battery, map and address sections whatever their
            // values; other messages recompute these from battery and latitude, overriding the
            // choices made above.
            if(bootLogModels.get(position).getMsg_description().equals("ScheduledSleepMessage")) {
                holder.bootLogRowLayoutBinding.batteryLL.setVisibility(View.GONE);
                holder.bootLogRowLayoutBinding.showOnMapLL.setVisibility(View.GONE);
                holder.bootLogRowLayoutBinding.addressLL.setVisibility(View.GONE);
            }
            else
            {
                holder.bootLogRowLayoutBinding.batteryLL.setVisibility(bootLogModels.get(position).getBattery()>=0 ? View.VISIBLE : View.GONE);
                int locationVisibility = bootLogModels.get(position).getLatitude()!=0 ? View.VISIBLE : View.GONE;
                holder.bootLogRowLayoutBinding.showOnMapLL.setVisibility(locationVisibility);
                holder.bootLogRowLayoutBinding.addressLL.setVisibility(locationVisibility);
            }




            // position is captured at bind time; the coordinates go as strings under "LAT" and
            // "LNG", and the back stack entry lets back return to this list.
            holder.bootLogRowLayoutBinding.showOnMapLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowMarkerMapFragment showMarkerMapFragment = new ShowMarkerMapFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("LAT", String.valueOf(bootLogModels.get(position).getLatitude()));
                    bundle.putString("LNG",String.valueOf(bootLogModels.get(position).getLongitude()));
                    showMarkerMapFragment.setArguments(bundle);
                    baseActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                            .addToBackStack(null)
                            .replace(R.id.content_frame, showMarkerMapFragment).commit();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Must match the binding mode: a count of 15 while shimmering, the real list size after.
        if (isShimmer) {
            return shimmerNumber;
        } else {
            return bootLogModels.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        BootLogRowLayoutBinding bootLogRowLayoutBinding;
        public MyViewHolder(BootLogRowLayoutBinding bootLogRowLayoutBinding) {
            super(bootLogRowLayoutBinding.getRoot());
            this.bootLogRowLayoutBinding = bootLogRowLayoutBinding;
            // Selected state is what lets a TextView with marquee ellipsizing scroll; it is set
            // once per holder.
            bootLogRowLayoutBinding.addressTV.setSelected(true);
        }
    }

    /**
     * Resolves one model's coordinates into an address off the main thread and hands the result to
     * the callback afterwards.
     */
    private class GetAddressTask extends AsyncTask<String, Void, Void> {
        String mAddress;
        BootLogModel marker;
        GetGoogleAddressCallback callback;

        public GetAddressTask(BootLogModel marker, GetGoogleAddressCallback callback) {
            this.marker = marker;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... url) {
            // Uses the model captured at construction, so the result belongs to that entry even if
            // the adapter's fields have changed since.
            mAddress = GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, marker.getLatitude(),marker.getLongitude());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the callback may update views directly.
            callback.onRetrieveAddressSuccess(mAddress);
        }
    }

}

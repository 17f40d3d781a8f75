/*
 * Lists WifiModel entries through a generic data binding, so the row layout reads the model from
 * its item variable. A tap on a row reports the holder's current adapter position to the
 * ItemClickListener. Entries can be appended one at a time or in bulk, and only the bulk call
 * refreshes the list.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.BR;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.databinding.ItemWifiBinding;
import com.obvoza.android.model.WifiModel;
import com.obvoza.android.presenter.ItemClickListener;

import java.util.ArrayList;

public class FotaWifiListAdapter extends RecyclerView.Adapter<FotaWifiListAdapter.DeviceViewHolder> {


    public ArrayList<WifiModel> items = new ArrayList<WifiModel>();
    private BaseActivity context;
    private ItemClickListener mItemClickListener;

    public FotaWifiListAdapter(BaseActivity context, ArrayList<WifiModel> items, ItemClickListener itemClickListener) {
        this.context = context;
        // The list passed in replaces the initial empty one and is shared with the caller, so the
        // add methods change the caller's list as well.
        this.items = items;
        mItemClickListener = itemClickListener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemWifiBinding itemBinding = ItemWifiBinding.inflate(LayoutInflater.from(context), parent, false);
        return new DeviceViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(FotaWifiListAdapter.DeviceViewHolder holder, int position) {

        WifiModel deviceItem = items.get(position);
        // 9 is the generated data binding id of the row's model variable
        holder.binding.setVariable(BR.item, deviceItem);
        // Applies the new item to the views right away instead of on the next frame, so a recycled
        // row never briefly shows its previous network.
        holder.binding.executePendingBindings();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than at bind time, so it
                // follows later inserts. It can be -1 if the row is being removed.
                mItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder to hold the views in the recyclerview adapter
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        ItemWifiBinding binding;

        DeviceViewHolder(ItemWifiBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Public method to add a wifi entry to the List
     */
    public void addDevice(WifiModel wifiModel) {
        // No notify call is made, so the new entry appears only after the caller refreshes the
        // adapter.
        items.add(wifiModel);
    }

    /**
     * Public method to add wifi entries to the List and refresh it
     */
    public void addDevices(ArrayList<WifiModel> wifiModels) {
        items.addAll(wifiModels);
        notifyDataSetChanged();
    }
}

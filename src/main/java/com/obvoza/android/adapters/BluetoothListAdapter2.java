/*
 * Binds discovered BTModel entries to item_bluetooth rows through data binding, one row per
 * element of the public items list. addDevice appends to that list but does not notify the
 * RecyclerView, so the caller must signal the insert for the new row to appear.
 */
package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.BR;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.ble.BTModel;
import com.obvoza.android.databinding.ItemBluetoothBinding;

import java.util.ArrayList;

public class BluetoothListAdapter2 extends RecyclerView.Adapter<BluetoothListAdapter2.DeviceViewHolder>
{
    public ArrayList<BTModel> items = new ArrayList<>();
    private BaseActivity context;

    public BluetoothListAdapter2(BaseActivity context)
    {
        this.context = context;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the activity passed to the constructor rather than with the parent's
        // context.
        ItemBluetoothBinding b = ItemBluetoothBinding.inflate(LayoutInflater.from(context), parent, false);
        return new DeviceViewHolder(b);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position)
    {
        BTModel btModel = items.get(position);
        // 9 is the generated binding id of the model variable
        holder.binding.setVariable(BR.item, btModel);
        // Forces the binding to apply right away, so the row holds the new model's values before
        // RecyclerView measures it.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void addDevice(BTModel btModel)
    {
        items.add(btModel);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder
    {
        ItemBluetoothBinding binding;

        DeviceViewHolder(ItemBluetoothBinding binding)
        {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

package com.obvoza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.databinding.ItemDeviceTypeBinding;
import com.obvoza.android.model.DeviceType;

import java.util.List;

/**
 * Rows of the supported tracker types (icon, name, description); a tap reports the row's position.
 */
public class DeviceTypeListAdapter extends RecyclerView.Adapter<DeviceTypeListAdapter.MyViewHolder> {
    private final Context context;
    private final List<DeviceType> deviceTypes;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DeviceTypeListAdapter(Context context, List<DeviceType> deviceTypes, OnItemClickListener listener) {
        this.context = context;
        this.deviceTypes = deviceTypes;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDeviceTypeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_device_type, parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DeviceType deviceType = deviceTypes.get(position);
        holder.binding.ivIcon.setImageResource(deviceType.icon);
        holder.binding.tvName.setText(deviceType.name);
        holder.binding.tvDesc.setText(deviceType.desc);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) listener.onItemClick(pos);
        });
    }

    @Override
    public int getItemCount() {
        return deviceTypes == null ? 0 : deviceTypes.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final ItemDeviceTypeBinding binding;

        MyViewHolder(ItemDeviceTypeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

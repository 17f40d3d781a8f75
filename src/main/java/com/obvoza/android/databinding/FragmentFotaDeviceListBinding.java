package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.obvoza.android.R;

/**
 * Typed view handles for R.layout.fragment_fota_device_list. The layout declares no variables;
 * the rows are bound by FotaDeviceListRowItemBinding.
 */
public abstract class FragmentFotaDeviceListBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonUpdate;
    @NonNull
    public final TextView lblOutdatedTracker;
    @NonNull
    public final RecyclerView recyclerViewList;
    @NonNull
    public final ShimmerFrameLayout shimmerViewContainer;
    @NonNull
    public final TextView textViewNewfirmAwareUpdateLbl;
    @NonNull
    public final TextView textViewNoRecordText;
    @NonNull
    public final TextView textViewWhatsInTheUpdate;

    /**
     * Four parameters are TextView, so a swap compiles but wires the wrong views; the subclass
     * passes them in this order.
     */
    protected FragmentFotaDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button buttonUpdate, TextView lblOutdatedTracker, RecyclerView recyclerViewList,
            ShimmerFrameLayout shimmerViewContainer, TextView textViewNewfirmAwareUpdateLbl,
            TextView textViewNoRecordText, TextView textViewWhatsInTheUpdate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonUpdate = buttonUpdate;
        this.lblOutdatedTracker = lblOutdatedTracker;
        this.recyclerViewList = recyclerViewList;
        this.shimmerViewContainer = shimmerViewContainer;
        this.textViewNewfirmAwareUpdateLbl = textViewNewfirmAwareUpdateLbl;
        this.textViewNoRecordText = textViewNoRecordText;
        this.textViewWhatsInTheUpdate = textViewWhatsInTheUpdate;
    }

    @NonNull
    public static FragmentFotaDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentFotaDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentFotaDeviceListBinding>inflateInternal(inflater, R.layout.fragment_fota_device_list, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the view is returned detached.
     */
    @NonNull
    public static FragmentFotaDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentFotaDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentFotaDeviceListBinding>inflateInternal(inflater, R.layout.fragment_fota_device_list, null, false, component);
    }

    public static FragmentFotaDeviceListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentFotaDeviceListBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentFotaDeviceListBinding)bind(component, view, R.layout.fragment_fota_device_list);
    }
}

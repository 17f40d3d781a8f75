/*
 * Wraps the views of the fragment_bluetooth_device_list layout in one object, so a fragment
 * reaches the scan button, the two guidelines, the progress indicator, the list and the status
 * text through typed final fields instead of view lookups. An instance is only obtained through
 * the static inflate and bind methods. Each of those either inflates the layout or wraps an
 * existing tree, and hands the layout id to ViewDataBinding. A concrete subclass then supplies the
 * located views to the protected constructor, which is the only place the fields are assigned.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomTvLight;

public abstract class FragmentBluetoothDeviceListBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonScan;
    @NonNull
    public final Guideline guidelineSuccessPageMarginEnd;
    @NonNull
    public final Guideline guidelineSuccessPageMarginStart;
    @NonNull
    public final LinearProgressIndicator progressHorizontal;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CustomTvLight textViewListStatus;

    /**
     * The base constructor gets the binding component, the root view and the number of observed
     * local fields before any view field is stored. The view arguments must be the views found in
     * this layout's tree, in this parameter order.
     */
    protected FragmentBluetoothDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button buttonScan, Guideline guidelineSuccessPageMarginEnd, Guideline guidelineSuccessPageMarginStart,
            LinearProgressIndicator progressHorizontal, RecyclerView recyclerView,
            CustomTvLight textViewListStatus) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonScan = buttonScan;
        this.guidelineSuccessPageMarginEnd = guidelineSuccessPageMarginEnd;
        this.guidelineSuccessPageMarginStart = guidelineSuccessPageMarginStart;
        this.progressHorizontal = progressHorizontal;
        this.recyclerView = recyclerView;
        this.textViewListStatus = textViewListStatus;
    }

    /**
     * Uses DataBindingUtil's process-wide default component. As with LayoutInflater, attachToRoot
     * true adds the new tree to root, while false uses root only to build layout parameters.
     */
    @NonNull
    public static FragmentBluetoothDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentBluetoothDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Both inflateInternal calls in this class pass the same layout id,
        // R.layout.fragment_bluetooth_device_list, which is what ties this binding type to that
        // layout.
        return ViewDataBinding.<FragmentBluetoothDeviceListBinding>inflateInternal(inflater, R.layout.fragment_bluetooth_device_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBluetoothDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root is neither attached nor given container layout
        // parameters, so the caller must add it to a hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentBluetoothDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentBluetoothDeviceListBinding>inflateInternal(inflater, R.layout.fragment_bluetooth_device_list, null, false, component);
    }

    /**
     * Wraps a view tree that was already inflated from this layout instead of inflating a new one.
     */
    public static FragmentBluetoothDeviceListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBluetoothDeviceListBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind result is cast to this type, so the view has to come from
        // fragment_bluetooth_device_list.
        return (FragmentBluetoothDeviceListBinding)bind(component, view, R.layout.fragment_bluetooth_device_list);
    }
}

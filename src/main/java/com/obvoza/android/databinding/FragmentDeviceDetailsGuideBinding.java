/*
 * Gives typed access to the views of the fragment_device_details_guide layout and holds one
 * bindable value, a Device2.DEVICE_TYPE. Callers obtain an instance from the static inflate or
 * bind methods, which all pass R.layout.fragment_device_details_guide to ViewDataBinding, then
 * call setDeviceType. The concrete subclass implements that setter, and getDeviceType reads back
 * the same protected field. The view fields are fixed by the protected constructor, while the
 * device type can change over the binding's life.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.model.Device2;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

public abstract class FragmentDeviceDetailsGuideBinding extends ViewDataBinding {
    @NonNull
    public final CustomBoldTV titleTv;
    @NonNull
    public final CustomTvLight tvActivateDesc;
    @NonNull
    public final CustomBoldTV tvNumber1;
    @NonNull
    public final CustomBoldTV tvNumber2;
    @NonNull
    public final CustomTvLight tvTrackiUniversal;
    /**
     * The device type used by the layout's binding expressions. It stays null until setDeviceType
     * is called, and the subclass writes it.
     */
    @Bindable
    protected Device2.DEVICE_TYPE mDeviceType;

    /**
     * Stores the five located views after the base class has received the component, root and
     * observed-field count. A subclass must pass them in this parameter order.
     */
    protected FragmentDeviceDetailsGuideBinding(Object _bindingComponent, View _root,
            int _localFieldCount, CustomBoldTV titleTv, CustomTvLight tvActivateDesc,
            CustomBoldTV tvNumber1, CustomBoldTV tvNumber2, CustomTvLight tvTrackiUniversal) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.tvActivateDesc = tvActivateDesc;
        this.tvNumber1 = tvNumber1;
        this.tvNumber2 = tvNumber2;
        this.tvTrackiUniversal = tvTrackiUniversal;
    }

    /**
     * Implemented by the concrete binding, which stores the value in mDeviceType. null is
     * accepted.
     */
    public abstract void setDeviceType(@Nullable Device2.DEVICE_TYPE deviceType);

    @Nullable
    public Device2.DEVICE_TYPE getDeviceType() {
        return mDeviceType;
    }

    @NonNull
    public static FragmentDeviceDetailsGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. attachToRoot decides whether the tree is added
        // to root or only takes its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDeviceDetailsGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDeviceDetailsGuideBinding>inflateInternal(inflater, R.layout.fragment_device_details_guide, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDeviceDetailsGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and the caller must add it to a view
        // hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDeviceDetailsGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentDeviceDetailsGuideBinding>inflateInternal(inflater, R.layout.fragment_device_details_guide, null, false, component);
    }

    /**
     * Wraps an already inflated fragment_device_details_guide tree rather than inflating a new
     * one.
     */
    public static FragmentDeviceDetailsGuideBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDeviceDetailsGuideBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The base result is cast to this type, so the view must come from this layout.
        return (FragmentDeviceDetailsGuideBinding)bind(component, view, R.layout.fragment_device_details_guide);
    }
}

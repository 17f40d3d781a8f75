package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;

/**
 * Typed view handles for R.layout.fragment_device_types. The layout declares no variables, so this
 * class exposes only views.
 */
public abstract class FragmentDeviceTypesBinding extends ViewDataBinding {
    @NonNull
    public final Button btnStore;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final RecyclerView recyclerViewPlans;

    protected FragmentDeviceTypesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnStore, ImageView ivClose, RecyclerView recyclerViewPlans) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStore = btnStore;
        this.ivClose = ivClose;
        this.recyclerViewPlans = recyclerViewPlans;
    }

    @NonNull
    public static FragmentDeviceTypesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDeviceTypesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDeviceTypesBinding>inflateInternal(inflater, R.layout.fragment_device_types, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDeviceTypesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDeviceTypesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentDeviceTypesBinding>inflateInternal(inflater, R.layout.fragment_device_types, null, false, component);
    }

    public static FragmentDeviceTypesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDeviceTypesBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentDeviceTypesBinding)bind(component, view, R.layout.fragment_device_types);
    }
}

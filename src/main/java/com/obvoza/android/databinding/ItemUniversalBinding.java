package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

/**
 * Binding for R.layout.item_universal, which add_tracker_flow includes. The layout has no views with ids and
 * no variables; callers use only getRoot().
 */
public abstract class ItemUniversalBinding extends ViewDataBinding {

    protected ItemUniversalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemUniversalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemUniversalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemUniversalBinding>inflateInternal(inflater, R.layout.item_universal, root, attachToRoot, component);
    }

    @NonNull
    public static ItemUniversalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemUniversalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemUniversalBinding>inflateInternal(inflater, R.layout.item_universal, null, false, component);
    }

    public static ItemUniversalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemUniversalBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemUniversalBinding)bind(component, view, R.layout.item_universal);
    }
}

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
 * Binding for R.layout.item_trackiplus_2g, which add_tracker_flow includes. The layout has no views with ids and
 * no variables; callers use only getRoot().
 */
public abstract class ItemTrackiplus2gBinding extends ViewDataBinding {

    protected ItemTrackiplus2gBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemTrackiplus2gBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemTrackiplus2gBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemTrackiplus2gBinding>inflateInternal(inflater, R.layout.item_trackiplus_2g, root, attachToRoot, component);
    }

    @NonNull
    public static ItemTrackiplus2gBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemTrackiplus2gBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemTrackiplus2gBinding>inflateInternal(inflater, R.layout.item_trackiplus_2g, null, false, component);
    }

    public static ItemTrackiplus2gBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemTrackiplus2gBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemTrackiplus2gBinding)bind(component, view, R.layout.item_trackiplus_2g);
    }
}

package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;

/**
 * Typed view handles for R.layout.fragment_europ_plans. The layout declares no variables, so this
 * class exposes only views.
 */
public abstract class FragmentEuropPlansBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerViewPlans;
    @NonNull
    public final TextView titleTV;
    @NonNull
    public final TextView tvActivationCode;

    protected FragmentEuropPlansBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerViewPlans, TextView titleTV, TextView tvActivationCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerViewPlans = recyclerViewPlans;
        this.titleTV = titleTV;
        this.tvActivationCode = tvActivationCode;
    }

    @NonNull
    public static FragmentEuropPlansBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentEuropPlansBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentEuropPlansBinding>inflateInternal(inflater, R.layout.fragment_europ_plans, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentEuropPlansBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentEuropPlansBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentEuropPlansBinding>inflateInternal(inflater, R.layout.fragment_europ_plans, null, false, component);
    }

    public static FragmentEuropPlansBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentEuropPlansBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentEuropPlansBinding)bind(component, view, R.layout.fragment_europ_plans);
    }
}

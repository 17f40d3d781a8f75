/*
 * Gives typed, final references to the views of the fragment_create_account_select_address layout.
 * These are a country picker from the com.hbb20 library, containers named co, state and province,
 * a states spinner, a province name text, three buttons and a plain view. Callers get an instance
 * only through the static inflate or bind methods, which all pass
 * R.layout.fragment_create_account_select_address to ViewDataBinding. A concrete subclass locates
 * the views and passes them to the protected constructor, the only place these fields are set.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomTvLight;

public abstract class FragmentCreateAccountSelectAddressBinding extends ViewDataBinding {
    @NonNull
    public final Button cancelBT;
    @NonNull
    public final CountryCodePicker ccp;
    @NonNull
    public final ConstraintLayout ccpProvince;
    @NonNull
    public final LinearLayout co;
    @NonNull
    public final Button continueBT;
    @NonNull
    public final LinearLayout province;
    @NonNull
    public final CustomTvLight provinceNameTV;
    @NonNull
    public final Button registerBT;
    @NonNull
    public final LinearLayout state;
    @NonNull
    public final Spinner statesSpinner;
    @NonNull
    public final View view3;

    /**
     * The eleven view arguments are stored under the same names, so a subclass must pass them in
     * exactly this order. For example, swapping continueBT and registerBT would compile, since
     * both are Buttons, but it would silently wire the wrong views.
     */
    protected FragmentCreateAccountSelectAddressBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button cancelBT, CountryCodePicker ccp,
            ConstraintLayout ccpProvince, LinearLayout co, Button continueBT, LinearLayout province,
            CustomTvLight provinceNameTV, Button registerBT, LinearLayout state,
            Spinner statesSpinner, View view3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelBT = cancelBT;
        this.ccp = ccp;
        this.ccpProvince = ccpProvince;
        this.co = co;
        this.continueBT = continueBT;
        this.province = province;
        this.provinceNameTV = provinceNameTV;
        this.registerBT = registerBT;
        this.state = state;
        this.statesSpinner = statesSpinner;
        this.view3 = view3;
    }

    /**
     * Supplies DataBindingUtil's default component. attachToRoot true adds the inflated tree to
     * root, while false uses root only for layout parameters.
     */
    @NonNull
    public static FragmentCreateAccountSelectAddressBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentCreateAccountSelectAddressBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Both inflateInternal calls here name R.layout.fragment_create_account_select_address,
        // which fixes which XML this binding expects.
        return ViewDataBinding.<FragmentCreateAccountSelectAddressBinding>inflateInternal(inflater, R.layout.fragment_create_account_select_address, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentCreateAccountSelectAddressBinding inflate(
            @NonNull LayoutInflater inflater) {
        // The parent is null, so the result is a detached root without container layout
        // parameters, and the caller must add it to a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentCreateAccountSelectAddressBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentCreateAccountSelectAddressBinding>inflateInternal(inflater, R.layout.fragment_create_account_select_address, null, false, component);
    }

    /**
     * Wraps an existing view tree from this layout instead of inflating one, using the default
     * component.
     */
    public static FragmentCreateAccountSelectAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentCreateAccountSelectAddressBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The result is cast to this type, so the view must come from
        // fragment_create_account_select_address.
        return (FragmentCreateAccountSelectAddressBinding)bind(component, view, R.layout.fragment_create_account_select_address);
    }
}

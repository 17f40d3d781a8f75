/*
 * Holds typed references to eight views of the add-phone layout and provides static factories for
 * it. The views include a CountryCodePicker, three edit texts, a heading and two buttons. All
 * inflate and bind overloads route to ViewDataBinding's inflateInternal or bind with the
 * fragment_add_phone_main layout id, and the overloads without a component supply
 * DataBindingUtil's default component. The concrete subclass fills the final fields through the
 * protected constructor, once per instance.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hbb20.CountryCodePicker;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomEditText;

public abstract class FragmentAddPhoneMainBinding extends ViewDataBinding {
    @NonNull
    public final CountryCodePicker ccp;
    @NonNull
    public final LinearLayout co;
    @NonNull
    public final Button continueBT;
    @NonNull
    public final CustomEditText firstnameET;
    @NonNull
    public final CustomBoldTV headingTV;
    @NonNull
    public final CustomEditText lastnameET;
    @NonNull
    public final CustomEditText phoneET;
    @NonNull
    public final Button skipBT;
    /**
     * Order matters here: three CustomEditText and two Button parameters share types, so
     * positional callers must follow this exact sequence or the fields will point at the wrong
     * views.
     */
    protected FragmentAddPhoneMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CountryCodePicker ccp
        , LinearLayout co
        , Button continueBT
        , CustomEditText firstnameET
        , CustomBoldTV headingTV
        , CustomEditText lastnameET
        , CustomEditText phoneET
        , Button skipBT
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ccp = ccp;
        this.co = co;
        this.continueBT = continueBT;
        this.firstnameET = firstnameET;
        this.headingTV = headingTV;
        this.lastnameET = lastnameET;
        this.phoneET = phoneET;
        this.skipBT = skipBT;
    }
    @NonNull
    public static FragmentAddPhoneMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated layout is added to root at once; when it is
        // false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddPhoneMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentAddPhoneMainBinding)inflateInternal(inflater, com.obvoza.android.R.layout.fragment_add_phone_main, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddPhoneMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddPhoneMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root view itself.
        return (FragmentAddPhoneMainBinding)inflateInternal(inflater, com.obvoza.android.R.layout.fragment_add_phone_main, null, false, component);
    }
    @NonNull
    public static FragmentAddPhoneMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddPhoneMainBinding bind(@NonNull View view, @Nullable Object component) {
        // Reuses an existing view tree instead of inflating a new one.
        return (FragmentAddPhoneMainBinding)bind(component, view, com.obvoza.android.R.layout.fragment_add_phone_main);
    }
}

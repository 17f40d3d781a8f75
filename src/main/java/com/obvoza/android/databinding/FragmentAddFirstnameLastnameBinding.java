/*
 * Holds typed references to the four views of the first-name/last-name layout and offers static
 * factories that build the binding. Each inflate or bind overload ends in ViewDataBinding's
 * inflateInternal or bind with the fragment_add_firstname_lastname layout id. The object returned
 * is a subclass whose constructor fills the final fields once. The overloads without a component
 * argument pass DataBindingUtil's default component.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.utils.CustomEditText;

public abstract class FragmentAddFirstnameLastnameBinding extends ViewDataBinding {
    @NonNull
    public final Button continueBT;
    @NonNull
    public final CustomEditText firstnameET;
    @NonNull
    public final CustomEditText lastnameET;
    @NonNull
    public final Button skipBT;
    /**
     * Arguments must arrive in the declared order because callers pass views by position and both
     * pairs share a type. A swap would still compile but would cross the two buttons or the two
     * edit texts.
     */
    protected FragmentAddFirstnameLastnameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button continueBT
        , CustomEditText firstnameET
        , CustomEditText lastnameET
        , Button skipBT
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.continueBT = continueBT;
        this.firstnameET = firstnameET;
        this.lastnameET = lastnameET;
        this.skipBT = skipBT;
    }
    @NonNull
    public static FragmentAddFirstnameLastnameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddFirstnameLastnameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentAddFirstnameLastnameBinding)inflateInternal(inflater, com.obvoza.android.R.layout.fragment_add_firstname_lastname, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddFirstnameLastnameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddFirstnameLastnameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false inflates the layout unattached, so the caller must
        // add the returned root view to a container itself.
        return (FragmentAddFirstnameLastnameBinding)inflateInternal(inflater, com.obvoza.android.R.layout.fragment_add_firstname_lastname, null, false, component);
    }
    @NonNull
    public static FragmentAddFirstnameLastnameBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddFirstnameLastnameBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to a view tree that was already inflated rather than creating a new one.
        return (FragmentAddFirstnameLastnameBinding)bind(component, view, com.obvoza.android.R.layout.fragment_add_firstname_lastname);
    }
}

/*
 * Gives typed, final access to the views of the fragment_boot_log layout: two text views and a
 * RecyclerView. Callers get an instance from the static inflate or bind methods, which all pass
 * R.layout.fragment_boot_log to ViewDataBinding. A concrete subclass then fills the fields through
 * the protected constructor, and they are never reassigned after that.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

public abstract class FragmentBootLogBinding extends ViewDataBinding {
    @NonNull
    public final CustomBoldTV noTV;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CustomTvLight tv;

    /**
     * The three view arguments must be the matching views located in the inflated
     * fragment_boot_log tree. They are stored after the base class has received the component, the
     * root and the local field count.
     */
    protected FragmentBootLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomBoldTV noTV, RecyclerView recyclerView, CustomTvLight tv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noTV = noTV;
        this.recyclerView = recyclerView;
        this.tv = tv;
    }

    /**
     * Defaults the component to DataBindingUtil's global one. attachToRoot chooses between adding
     * the tree to root and only borrowing root's layout parameters.
     */
    @NonNull
    public static FragmentBootLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentBootLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentBootLogBinding>inflateInternal(inflater, R.layout.fragment_boot_log, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBootLogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the returned root is unattached and has no container
        // layout parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentBootLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentBootLogBinding>inflateInternal(inflater, R.layout.fragment_boot_log, null, false, component);
    }

    /**
     * Binds to a view that was already inflated from fragment_boot_log rather than creating a new
     * tree.
     */
    public static FragmentBootLogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBootLogBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentBootLogBinding)bind(component, view, R.layout.fragment_boot_log);
    }
}

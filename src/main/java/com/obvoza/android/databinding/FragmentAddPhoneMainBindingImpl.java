/*
 * Connects the add-phone layout to the eight view fields of FragmentAddPhoneMainBinding.
 * mapBindings uses the id-to-slot table to walk the inflated tree into a nine-slot array. The
 * private constructor casts the slots into superclass order and keeps the root RelativeLayout from
 * slot 0. With no variables or observed fields, the dirty flag only marks a pending rebind, which
 * executeBindings clears.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;

public class FragmentAddPhoneMainBindingImpl extends FragmentAddPhoneMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is reserved for the root, so ids start at 1. The highest slot, 8, gives the array
        // size of 9 passed to mapBindings.
        sViewsWithIds.put(R.id.firstnameET, 1);
        sViewsWithIds.put(R.id.lastnameET, 2);
        sViewsWithIds.put(R.id.headingTV, 3);
        sViewsWithIds.put(R.id.co, 4);
        sViewsWithIds.put(R.id.ccp, 5);
        sViewsWithIds.put(R.id.phoneET, 6);
        sViewsWithIds.put(R.id.continueBT, 7);
        sViewsWithIds.put(R.id.skipBT, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentAddPhoneMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAddPhoneMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow superclass parameter order, not slot order. For instance, ccp comes first
        // and is taken from bindings[5], while firstnameET comes from bindings[1]. A view whose
        // class does not match its cast makes construction fail.
        super(bindingComponent, root, 0
            , (com.hbb20.CountryCodePicker) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[7]
            , (com.obvoza.android.utils.CustomEditText) bindings[1]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[3]
            , (com.obvoza.android.utils.CustomEditText) bindings[2]
            , (com.obvoza.android.utils.CustomEditText) bindings[6]
            , (android.widget.Button) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag. requestRebind schedules executeBindings, which resets
                // the flag to 0 so hasPendingBindings reports false again.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id, though no variable is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

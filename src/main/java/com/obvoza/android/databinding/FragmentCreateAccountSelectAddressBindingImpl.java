/*
 * Concrete binding for the select-address layout. It collects the root ConstraintLayout and eleven
 * id-tagged views in a single mapBindings pass, casts each slot to its view type and hands them to
 * the superclass fields. There are no variables or observed fields, so the dirty flag is set once
 * by the constructor and cleared by the first executeBindings.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

public class FragmentCreateAccountSelectAddressBindingImpl extends FragmentCreateAccountSelectAddressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Assigns slots 1 to 11 in the bindings array to the layout's ids. Slot 0 is reserved for
        // the root, so every slot number here must stay unique and above 0.
        sViewsWithIds.put(R.id.co, 1);
        sViewsWithIds.put(R.id.ccp, 2);
        sViewsWithIds.put(R.id.state, 3);
        sViewsWithIds.put(R.id.statesSpinner, 4);
        sViewsWithIds.put(R.id.province, 5);
        sViewsWithIds.put(R.id.ccpProvince, 6);
        sViewsWithIds.put(R.id.provinceNameTV, 7);
        sViewsWithIds.put(R.id.view3, 8);
        sViewsWithIds.put(R.id.cancelBT, 9);
        sViewsWithIds.put(R.id.registerBT, 10);
        sViewsWithIds.put(R.id.continueBT, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentCreateAccountSelectAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 12 is the root slot plus the eleven mapped ids. Adding an id to
        // sViewsWithIds also needs this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentCreateAccountSelectAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are in superclass parameter order, so slots are read out of sequence.
        // cancelBT comes first from slot 9, ccp from slot 2, and view3 comes last from slot 8.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (com.hbb20.CountryCodePicker) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (com.obvoza.android.utils.CustomTvLight) bindings[7]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Spinner) bindings[4]
            , (android.view.View) bindings[8]
            );
        // Slot 0 is the root, cast here to ConstraintLayout, so the layout's top element has to be
        // one.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so lookups from that view return this object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit marks the binding dirty. hasPendingBindings then returns true until the
            // requested rebind clears it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Always returns true without storing the value, whatever the variableId is.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply, so a rebind only resets the flags to 0 under the same
        // lock that invalidateAll uses.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

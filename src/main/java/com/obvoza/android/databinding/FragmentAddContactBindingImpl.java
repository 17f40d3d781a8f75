/*
 * Connects the add-contact layout to the view fields of FragmentAddContactBinding. A static table
 * gives each view id a slot in the array that mapBindings fills while walking the inflated tree.
 * The private constructor casts each slot to the type its superclass field expects. No variables
 * or observed fields are declared, so the single dirty flag only records whether a rebind is
 * pending, and executeBindings does nothing but clear it.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;

public class FragmentAddContactBindingImpl extends FragmentAddContactBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots begin at 1 because slot 0 holds the root RelativeLayout, and the constructor asks
        // mapBindings for 11 slots, one more than the highest index 10.
        sViewsWithIds.put(R.id.radioGroup, 1);
        sViewsWithIds.put(R.id.radioEmail, 2);
        sViewsWithIds.put(R.id.radioPhone, 3);
        sViewsWithIds.put(R.id.nameET, 4);
        sViewsWithIds.put(R.id.addressType, 5);
        sViewsWithIds.put(R.id.co, 6);
        sViewsWithIds.put(R.id.ccp, 7);
        sViewsWithIds.put(R.id.phoneET, 8);
        sViewsWithIds.put(R.id.emailET, 9);
        sViewsWithIds.put(R.id.addBT, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentAddContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentAddContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange returns false.
        // The casts follow the superclass parameter order, not slot order, so bindings[10] becomes
        // the first view argument.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (com.obvoza.android.utils.CustomTvLight) bindings[5]
            , (com.hbb20.CountryCodePicker) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (com.obvoza.android.utils.CustomEditText) bindings[9]
            , (com.obvoza.android.utils.CustomEditText) bindings[4]
            , (com.obvoza.android.utils.CustomEditText) bindings[8]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it. invalidateAll
        // runs last, so the first rebind is queued only after every field is assigned.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any variable id is reported as accepted, although nothing is stored.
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

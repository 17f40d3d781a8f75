package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

/**
 * Fills the view fields of FragmentAddFirstnameLastnameBinding. The layout has no variables, so
 * executeBindings has nothing to set.
 */
public class FragmentAddFirstnameLastnameBindingImpl extends FragmentAddFirstnameLastnameBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; the four views with ids take slots 1 to 4 in layout order.
        sViewsWithIds.put(R.id.firstnameET, 1);
        sViewsWithIds.put(R.id.lastnameET, 2);
        sViewsWithIds.put(R.id.continueBT, 3);
        sViewsWithIds.put(R.id.skipBT, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAddFirstnameLastnameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentAddFirstnameLastnameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's order (continueBT, firstnameET, lastnameET,
        // skipBT), not the slot order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (com.obvoza.android.utils.CustomEditText) bindings[1]
            , (com.obvoza.android.utils.CustomEditText) bindings[2]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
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

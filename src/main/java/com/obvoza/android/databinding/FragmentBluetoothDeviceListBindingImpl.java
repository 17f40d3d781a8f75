package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

/**
 * Fills the view fields of FragmentBluetoothDeviceListBinding. The ids are the ones DeviceScanFragment
 * also looks up itself; the layout has no variables.
 */
public class FragmentBluetoothDeviceListBindingImpl extends FragmentBluetoothDeviceListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; the six views with ids take slots 1 to 6 in layout order.
        sViewsWithIds.put(R.id.guidelineSuccessPageMarginStart, 1);
        sViewsWithIds.put(R.id.guidelineSuccessPageMarginEnd, 2);
        sViewsWithIds.put(R.id.progress_horizontal, 3);
        sViewsWithIds.put(R.id.textView_list_status, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.button_scan, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentBluetoothDeviceListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBluetoothDeviceListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order. The two Guidelines would
        // compile swapped, so only the slot numbers keep end and start apart.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.obvoza.android.utils.CustomTvLight) bindings[4]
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

/*
 * Concrete binding for the boot log row. It maps the twelve views that have ids, plus the root
 * LinearLayout, into a 13-slot array and hands them to the parent constructor. A dirty-flag bit
 * field, guarded by synchronizing on the binding, records pending work: invalidateAll and property
 * 0 of the observed model set bits, hasPendingBindings reads them and executeBindings clears them.
 * setVariable sends variable id 4 to setDeviceBootLog and turns away every other id.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

public class BootLogRowLayoutBindingImpl extends BootLogRowLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings is given null for them.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, which
        // has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shimmerFrameLayout, 1);
        sViewsWithIds.put(R.id.deviceIdTV, 2);
        sViewsWithIds.put(R.id.showOnMapLL, 3);
        sViewsWithIds.put(R.id.messageTV, 4);
        sViewsWithIds.put(R.id.timeTV, 5);
        sViewsWithIds.put(R.id.timeLL, 6);
        sViewsWithIds.put(R.id.sleepPeriodTV, 7);
        sViewsWithIds.put(R.id.awakePeriodTV, 8);
        sViewsWithIds.put(R.id.batteryLL, 9);
        sViewsWithIds.put(R.id.batteryTV, 10);
        sViewsWithIds.put(R.id.addressLL, 11);
        sViewsWithIds.put(R.id.addressTV, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public BootLogRowLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: the root at index 0 plus the twelve ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private BootLogRowLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count. Every bindings index must match sViewsWithIds, so that
        // addressLL, put at 11, is the view cast from bindings[11].
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[11]
            , (com.obvoza.android.utils.CustomTvLight) bindings[12]
            , (com.obvoza.android.utils.CustomTvLight) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (com.obvoza.android.utils.CustomTvLight) bindings[10]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[2]
            , (com.obvoza.android.utils.CustomTvLight) bindings[4]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.obvoza.android.utils.CustomTvLight) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (com.obvoza.android.utils.CustomTvLight) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag first leaves room for setRootTag to mark the view as owned by
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs at least once
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the whole-layout invalidation bit, separate from bit 0x1, which model
                // changes set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, from invalidation or a model change, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other id, so callers can tell the variable was not applied.
        if (4 == variableId) {
            setDeviceBootLog((com.obvoza.android.model.BootLogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDeviceBootLog(@Nullable com.obvoza.android.model.BootLogModel DeviceBootLog) {
        // Stores the model in the field that the base class's getDeviceBootLog returns.
        this.mDeviceBootLog = DeviceBootLog;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the boot log model; any other id returns false, which means no rebind
        // is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeDeviceBootLog((com.obvoza.android.model.BootLogModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeviceBootLog(com.obvoza.android.model.BootLogModel DeviceBootLog, int fieldId) {
        // Only property id 0 sets bit 0x1 and reports a change; other property ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets every bit, so hasPendingBindings returns false until something marks the
            // binding dirty again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

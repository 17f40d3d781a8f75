/*
 * Concrete binding for the device-type dialog. Its static table maps nine view ids to slots 1 to
 * 9, and the constructor fills a ten-slot array in one walk of the tree, passing the typed views
 * to the parent with slot 0 as the root LinearLayout. With no included layouts, variables or
 * observed fields, its only state is one dirty bit, which invalidateAll sets and executeBindings
 * clears, and it has no view values to write.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AlertDialogDeviceTypesBindingImpl extends AlertDialogDeviceTypesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped, so mapBindings fills slots only from the id table below.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is an index into the bindings array; the 10 passed to mapBindings must stay
        // above the highest index, which is 9.
        sViewsWithIds.put(com.obvoza.android.R.id.linearLayoutTitle, 1);
        sViewsWithIds.put(com.obvoza.android.R.id.titleTv, 2);
        sViewsWithIds.put(com.obvoza.android.R.id.ivClose, 3);
        sViewsWithIds.put(com.obvoza.android.R.id.ivUniversal, 4);
        sViewsWithIds.put(com.obvoza.android.R.id.tv_tracki_universal, 5);
        sViewsWithIds.put(com.obvoza.android.R.id.ivPlus2g, 6);
        sViewsWithIds.put(com.obvoza.android.R.id.tv_tracki_plus_2g, 7);
        sViewsWithIds.put(com.obvoza.android.R.id.ivPlus4g, 8);
        sViewsWithIds.put(com.obvoza.android.R.id.tv_tracki_plus_4g, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Walks the tree once and passes the filled array to the private constructor, which reads it
     * by fixed index.
     */
    public AlertDialogDeviceTypesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AlertDialogDeviceTypesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed, which is why onFieldChange always returns
        // false. Each cast reads a fixed slot and throws a ClassCastException if the layout puts a
        // different view type there.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[2]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[7]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[9]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root view.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single bit (0x1) and schedules a pass of executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true only while that bit is set, that is, between an invalidateAll and the next
     * executeBindings.
     */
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
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

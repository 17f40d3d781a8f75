/*
 * Concrete binding for create_ticket. mapBindings puts the ScrollView root at index 0 and the ten
 * views with ids at the indices registered in sViewsWithIds, and the private constructor casts
 * each slot into the parent's fields. With no model to observe, the dirty flags only track whole
 * invalidation: invalidateAll sets bit 0x1 and requests a rebind, hasPendingBindings reads the
 * flags and executeBindings clears them.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

public class CreateTicketBindingImpl extends CreateTicketBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its index in the bindings array; index 0 is kept for the root
        // ScrollView.
        sViewsWithIds.put(R.id.guideline_page_margin_start, 1);
        sViewsWithIds.put(R.id.guideline_page_margin_end, 2);
        sViewsWithIds.put(R.id.textView_ticketHeader, 3);
        sViewsWithIds.put(R.id.textView_ticketPleaseLetUsKnowHowWeCanImprove, 4);
        sViewsWithIds.put(R.id.linearLayout_phoneNumber, 5);
        sViewsWithIds.put(R.id.ccp, 6);
        sViewsWithIds.put(R.id.editText_phoneNumber, 7);
        sViewsWithIds.put(R.id.editText_body, 8);
        sViewsWithIds.put(R.id.checkBox_ticketWantToRecieveCall, 9);
        sViewsWithIds.put(R.id.button_ticketSubmit, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public CreateTicketBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root plus the ten ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CreateTicketBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed. The indices must match the table, so
        // button_ticketSubmit, put at 10, is cast from bindings[10].
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (com.hbb20.CountryCodePicker) bindings[6]
            , (android.widget.CheckBox) bindings[9]
            , (com.obvoza.android.utils.CustomEditText) bindings[8]
            , (com.obvoza.android.utils.CustomEditText) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (com.obvoza.android.utils.CustomTvLight) bindings[3]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[4]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the tag first leaves room for setRootTag to mark the root as owned by this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses, and it stands for a full invalidation.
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
        // No variable is stored; the method returns true whatever the id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases, so every change notification returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the delete-account layout. It gathers the root LinearLayout plus ten
 * id-tagged views (two guidelines, four kinds of text and two buttons) in one mapBindings pass and
 * passes them, cast, to the superclass constructor. With no variables or observed fields, binding
 * work is limited to setting and clearing a dirty flag.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;

public class FragmentDeleteAccountBindingImpl extends FragmentDeleteAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Gives each view id its slot in the bindings array: 1 and 2 for the guidelines, 3 to 8
        // for the text views, 9 and 10 for the buttons. Slot 0 is left for the root.
        sViewsWithIds.put(R.id.guideline_marginLeft, 1);
        sViewsWithIds.put(R.id.guideline_marginRight, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tvAreYouSure, 4);
        sViewsWithIds.put(R.id.tvWhatsGoingToHappenTitle, 5);
        sViewsWithIds.put(R.id.tvWhatsGoingToHappenNotes, 6);
        sViewsWithIds.put(R.id.tvWhatsGoingToHappenNotes2, 7);
        sViewsWithIds.put(R.id.tvForMoreInfo, 8);
        sViewsWithIds.put(R.id.btnDeleteAccount, 9);
        sViewsWithIds.put(R.id.btnCancel, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDeleteAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 11 covers the root slot plus the ten ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentDeleteAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not the slot order. bindings[10], the
        // btnCancel slot, is passed first and bindings[9], btnDeleteAccount, second, while the
        // text views are taken out of sequence, starting with slot 4.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[4]
            , (com.obvoza.android.utils.CustomTvLight) bindings[8]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[3]
            , (com.obvoza.android.utils.CustomTvLight) bindings[6]
            , (com.obvoza.android.utils.CustomTvLight) bindings[7]
            , (com.obvoza.android.utils.CustomTvLight) bindings[5]
            );
        // Slot 0 holds the root, cast to LinearLayout. The layout's top element must be that type
        // or this cast fails.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view after its tag was cleared, so the root maps back to
        // this object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting the single bit makes hasPendingBindings true until executeBindings runs from
            // the rebind requested below.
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
        // Reports any variable as set without keeping it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to the views, so executing only clears the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

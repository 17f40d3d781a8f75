/*
 * Connects the battery hibernate layout to the twenty-four view fields of
 * FragmentBatteryHibernateBinding. The static table assigns each view id a slot, and mapBindings
 * fills a 25-element array from the inflated tree. The private constructor casts the slots into
 * the order the superclass constructor expects and keeps the root ConstraintLayout from slot 0 for
 * itself. With no variables or observable fields declared, the one dirty bit only marks a pending
 * rebind: invalidateAll sets it and requests a rebind, and executeBindings clears it without
 * touching any view.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;

public class FragmentBatteryHibernateBindingImpl extends FragmentBatteryHibernateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 belongs to the root ConstraintLayout, so ids run from 1 to 24 in a single
        // unbroken sequence.
        sViewsWithIds.put(R.id.linearLayout_message, 1);
        sViewsWithIds.put(R.id.relativeLayout_batteryModeTypeDetailInfo, 2);
        sViewsWithIds.put(R.id.textView_batteryTypeTitle, 3);
        sViewsWithIds.put(R.id.textView_batteryTypeDescription, 4);
        sViewsWithIds.put(R.id.instructionLayout, 5);
        sViewsWithIds.put(R.id.linearLayout_hibernationInfo, 6);
        sViewsWithIds.put(R.id.imageView_hibernationInfo, 7);
        sViewsWithIds.put(R.id.textView_hibernationInfo, 8);
        sViewsWithIds.put(R.id.linearLayout_hibernationReadMoreText, 9);
        sViewsWithIds.put(R.id.textView_info, 10);
        sViewsWithIds.put(R.id.linearLayout_expandBatterySaverInfo, 11);
        sViewsWithIds.put(R.id.imageView_expandBatterySaverInfo, 12);
        sViewsWithIds.put(R.id.textView_expandBatterySaverInfo, 13);
        sViewsWithIds.put(R.id.linearLayout_saveModeReadMoreText, 14);
        sViewsWithIds.put(R.id.textView_saveModeReadMoreText, 15);
        sViewsWithIds.put(R.id.linearLayout_automationUpdatesInfo, 16);
        sViewsWithIds.put(R.id.imageView_automationUpdatesInfo, 17);
        sViewsWithIds.put(R.id.textView_automationUpdatesInfo, 18);
        sViewsWithIds.put(R.id.linearLayout_batteryAutomationUpdatesReadMoreText, 19);
        sViewsWithIds.put(R.id.textView_batteryAutomationUpdatesReadMoreText, 20);
        sViewsWithIds.put(R.id.textView_batterySaverNote, 21);
        sViewsWithIds.put(R.id.button_save, 22);
        sViewsWithIds.put(R.id.recyclerView_hibernate, 23);
        sViewsWithIds.put(R.id.button_save2, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentBatteryHibernateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 25 is one more than the highest slot, 24, so every index the
        // constructor reads exists. A new view needs the next slot and a matching increase here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentBatteryHibernateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are in superclass parameter order, not slot order. buttonSave is read from
        // bindings[22] and buttonSave2 from bindings[24], while linearLayoutMessage, at slot 1, is
        // the twelfth view argument.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[24]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.obvoza.android.utils.CustomTvLight) bindings[18]
            , (com.obvoza.android.utils.CustomTvLight) bindings[20]
            , (com.obvoza.android.utils.CustomTvLight) bindings[21]
            , (com.obvoza.android.utils.CustomTvLight) bindings[4]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[3]
            , (com.obvoza.android.utils.CustomTvLight) bindings[13]
            , (com.obvoza.android.utils.CustomTvLight) bindings[8]
            , (com.obvoza.android.utils.TextViewWithImages) bindings[10]
            , (com.obvoza.android.utils.CustomTvLight) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, then setRootTag attaches this binding to the root.
        // invalidateAll comes last, so the first rebind is queued only once every field is set.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the sole dirty bit. It replaces the field's all-ones initial value
                // during construction, before any rebind runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings.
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
        // Always true, yet no variable is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock that invalidateAll uses keeps the flag consistent
            // across threads; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

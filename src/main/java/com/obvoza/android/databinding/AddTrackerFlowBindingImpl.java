/*
 * Binds the add-tracker flow layout. The public constructor walks the inflated view tree once into
 * a 99-slot array and hands each slot to the parent class as a typed view. It also registers the
 * three device-icon layouts included inside slot 1 as child bindings. No variables are bound, so
 * the only state is a dirty-flag word: one bit per included binding that reported a change, plus
 * one bit for a full refresh. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each act on this binding first and then make the same call on all three
 * children, so the children refresh together with this one.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AddTrackerFlowBindingImpl extends AddTrackerFlowBinding  {

    /**
     * Describes the layouts brought in by include tags, sized 99 to match the slot count passed to
     * mapBindings in the public constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to the slot in the bindings array where mapBindings stores the view found
     * with that id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Must hold the same count as the one given to mapBindings; both bound the slot indices to
        // 0 through 98.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(99);
        // Inside the view at slot 1, the three includes are placed at slots 2, 3 and 4. The name,
        // slot and layout arrays are read by position, so they must keep the same length and
        // order: item_universal goes to slot 2, item_trackiplus_2g to slot 3 and
        // item_trackiplus_4g to slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"item_universal", "item_trackiplus_2g", "item_trackiplus_4g"},
            new int[] {2, 3, 4},
            new int[] {com.obvoza.android.R.layout.item_universal,
                com.obvoza.android.R.layout.item_trackiplus_2g,
                com.obvoza.android.R.layout.item_trackiplus_4g});
        // Slots 0 to 4 are taken by the root, the include container and the three includes, so
        // id-found views start at 5 and run to 98.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is an index into the bindings array that the private constructor reads. A new
        // view needs an unused index, and both places that pass 99 must grow if the index would
        // reach 99, because the array only holds indices 0 through 98.
        sViewsWithIds.put(com.obvoza.android.R.id.guidelineLeftMargin, 5);
        sViewsWithIds.put(com.obvoza.android.R.id.guidelineTopMargin, 6);
        sViewsWithIds.put(com.obvoza.android.R.id.guidelineRightMargin, 7);
        sViewsWithIds.put(com.obvoza.android.R.id.scrollview_list, 8);
        sViewsWithIds.put(com.obvoza.android.R.id.guidelineInnerContentRight, 9);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonActivate, 10);
        sViewsWithIds.put(com.obvoza.android.R.id.tvActivateTracker, 11);
        sViewsWithIds.put(com.obvoza.android.R.id.ivWhereToFindDeviceDetails, 12);
        sViewsWithIds.put(com.obvoza.android.R.id.tvHow_to_find_device_details, 13);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintActivate, 14);
        sViewsWithIds.put(com.obvoza.android.R.id.guidelineActivateCenter, 15);
        sViewsWithIds.put(com.obvoza.android.R.id.tvActivateDesc, 16);
        sViewsWithIds.put(com.obvoza.android.R.id.constraint_activate_icons, 17);
        sViewsWithIds.put(com.obvoza.android.R.id.guidelineActivateCenter2, 18);
        sViewsWithIds.put(com.obvoza.android.R.id.tvScanQrCode, 19);
        sViewsWithIds.put(com.obvoza.android.R.id.tvScanQrCodeDesc, 20);
        sViewsWithIds.put(com.obvoza.android.R.id.ivQR, 21);
        sViewsWithIds.put(com.obvoza.android.R.id.ivPhone, 22);
        sViewsWithIds.put(com.obvoza.android.R.id.btnActivateScanQRCode, 23);
        sViewsWithIds.put(com.obvoza.android.R.id.tvOr, 24);
        sViewsWithIds.put(com.obvoza.android.R.id.constraint_enter_device_details, 25);
        sViewsWithIds.put(com.obvoza.android.R.id.tvEnterManually, 26);
        sViewsWithIds.put(com.obvoza.android.R.id.tvFindingDeviceIDandImeiNote, 27);
        sViewsWithIds.put(com.obvoza.android.R.id.viewLineAboveDeviceIcon, 28);
        sViewsWithIds.put(com.obvoza.android.R.id.llInputTrackerData, 29);
        sViewsWithIds.put(com.obvoza.android.R.id.ivInputTrackerData, 30);
        sViewsWithIds.put(com.obvoza.android.R.id.ivSampleData, 31);
        sViewsWithIds.put(com.obvoza.android.R.id.text_input_layoutDeviceId, 32);
        sViewsWithIds.put(com.obvoza.android.R.id.etInputTrackerID, 33);
        sViewsWithIds.put(com.obvoza.android.R.id.tvDeviceIdError, 34);
        sViewsWithIds.put(com.obvoza.android.R.id.text_input_layoutImei, 35);
        sViewsWithIds.put(com.obvoza.android.R.id.etInputIMEI, 36);
        sViewsWithIds.put(com.obvoza.android.R.id.tvImeiError, 37);
        sViewsWithIds.put(com.obvoza.android.R.id.llTermsAndPolicy, 38);
        sViewsWithIds.put(com.obvoza.android.R.id.cbAcceptTerms, 39);
        sViewsWithIds.put(com.obvoza.android.R.id.tvTOS, 40);
        sViewsWithIds.put(com.obvoza.android.R.id.btnActivateTrackerNextHidden, 41);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonPowerOn, 42);
        sViewsWithIds.put(com.obvoza.android.R.id.tvPowerOn, 43);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintPowerOn, 44);
        sViewsWithIds.put(com.obvoza.android.R.id.videoPower, 45);
        sViewsWithIds.put(com.obvoza.android.R.id.ivPowerOnDevice, 46);
        sViewsWithIds.put(com.obvoza.android.R.id.tvPowerOnDesc, 47);
        sViewsWithIds.put(com.obvoza.android.R.id.ivPowerOnHandPointing, 48);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonSubscription, 49);
        sViewsWithIds.put(com.obvoza.android.R.id.tvSubscription, 50);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintSubscription, 51);
        sViewsWithIds.put(com.obvoza.android.R.id.ivSubscriptionCheckIcon, 52);
        sViewsWithIds.put(com.obvoza.android.R.id.tvSubscriptionDesc, 53);
        sViewsWithIds.put(com.obvoza.android.R.id.linearLayoutSubscriptionContent, 54);
        sViewsWithIds.put(com.obvoza.android.R.id.recyclerViewPlans, 55);
        sViewsWithIds.put(com.obvoza.android.R.id.btnSubscriptionNext, 56);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonNameIt, 57);
        sViewsWithIds.put(com.obvoza.android.R.id.tvNameIt, 58);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintNameIt, 59);
        sViewsWithIds.put(com.obvoza.android.R.id.tvNameItDesc, 60);
        sViewsWithIds.put(com.obvoza.android.R.id.etInputName, 61);
        sViewsWithIds.put(com.obvoza.android.R.id.btnNameItNext, 62);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonUsage, 63);
        sViewsWithIds.put(com.obvoza.android.R.id.tvUsage, 64);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintUsage, 65);
        sViewsWithIds.put(com.obvoza.android.R.id.tvUsageDesc, 66);
        sViewsWithIds.put(com.obvoza.android.R.id.llUsages, 67);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonUsageItems, 68);
        sViewsWithIds.put(com.obvoza.android.R.id.etOther, 69);
        sViewsWithIds.put(com.obvoza.android.R.id.gridViewUsage, 70);
        sViewsWithIds.put(com.obvoza.android.R.id.tvUsageNote, 71);
        sViewsWithIds.put(com.obvoza.android.R.id.btnUsage, 72);
        sViewsWithIds.put(com.obvoza.android.R.id.view5, 73);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonInterval, 74);
        sViewsWithIds.put(com.obvoza.android.R.id.tvInterval, 75);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintInterval, 76);
        sViewsWithIds.put(com.obvoza.android.R.id.guidelineIntervalSpinner, 77);
        sViewsWithIds.put(com.obvoza.android.R.id.tvIntervalDesc, 78);
        sViewsWithIds.put(com.obvoza.android.R.id.linearLayoutInterval, 79);
        sViewsWithIds.put(com.obvoza.android.R.id.spInterval, 80);
        sViewsWithIds.put(com.obvoza.android.R.id.tvSpinnerClickListener, 81);
        sViewsWithIds.put(com.obvoza.android.R.id.btnIntervalNext, 82);
        sViewsWithIds.put(com.obvoza.android.R.id.radioButtonAddPhoto, 83);
        sViewsWithIds.put(com.obvoza.android.R.id.tvTakePhoto, 84);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintAddPhoto, 85);
        sViewsWithIds.put(com.obvoza.android.R.id.tvAddPhotoDesc, 86);
        sViewsWithIds.put(com.obvoza.android.R.id.gridViewAddPhoto, 87);
        sViewsWithIds.put(com.obvoza.android.R.id.btnTakePhoto, 88);
        sViewsWithIds.put(com.obvoza.android.R.id.constraintSubscriptionSuccess, 89);
        sViewsWithIds.put(com.obvoza.android.R.id.ivSubSuccess, 90);
        sViewsWithIds.put(com.obvoza.android.R.id.tvSubSuccessTitle, 91);
        sViewsWithIds.put(com.obvoza.android.R.id.tvSubSuccessMessage, 92);
        sViewsWithIds.put(com.obvoza.android.R.id.linearLayoutForGlobalNextBtn, 93);
        sViewsWithIds.put(com.obvoza.android.R.id.btnNext, 94);
        sViewsWithIds.put(com.obvoza.android.R.id.linearLayoutFindDeviceHelp, 95);
        sViewsWithIds.put(com.obvoza.android.R.id.tvClickHere, 96);
        sViewsWithIds.put(com.obvoza.android.R.id.linearLayoutHaveAnIssueContactUs, 97);
        sViewsWithIds.put(com.obvoza.android.R.id.tvContactUs, 98);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Maps the whole tree once and passes the filled array to the private constructor, which reads
     * it by fixed index.
     */
    public AddTrackerFlowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the array from the include table and the id table in a single walk, so
        // no view is searched for twice.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 99, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast below reads a fixed slot; if the layout changes the type of the view in a slot,
     * the cast throws a ClassCastException as the binding is built. The 3 is the number of
     * observed local fields, one per included binding, matching the ids 0 to 2 that onFieldChange
     * handles.
     */
    private AddTrackerFlowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[41]
            , (android.widget.Button) bindings[82]
            , (android.widget.Button) bindings[62]
            , (android.widget.Button) bindings[94]
            , (android.widget.Button) bindings[56]
            , (android.widget.Button) bindings[88]
            , (android.widget.Button) bindings[72]
            , (android.widget.CheckBox) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[85]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[76]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[59]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[44]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[51]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[89]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[65]
            , (com.google.android.material.textfield.TextInputEditText) bindings[36]
            , (com.obvoza.android.utils.CustomEditText) bindings[61]
            , (com.google.android.material.textfield.TextInputEditText) bindings[33]
            , (android.widget.EditText) bindings[69]
            , (com.obvoza.android.utils.ExpandableHeightGridView) bindings[87]
            , (androidx.recyclerview.widget.RecyclerView) bindings[70]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[77]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (com.obvoza.android.databinding.ItemUniversalBinding) bindings[2]
            , (com.obvoza.android.databinding.ItemTrackiplus2gBinding) bindings[3]
            , (com.obvoza.android.databinding.ItemTrackiplus4gBinding) bindings[4]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[90]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[95]
            , (android.widget.LinearLayout) bindings[93]
            , (android.widget.LinearLayout) bindings[97]
            , (android.widget.LinearLayout) bindings[79]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[83]
            , (android.widget.RadioButton) bindings[74]
            , (android.widget.RadioButton) bindings[57]
            , (android.widget.RadioButton) bindings[42]
            , (android.widget.RadioButton) bindings[49]
            , (android.widget.RadioButton) bindings[63]
            , (android.widget.RadioGroup) bindings[68]
            , (androidx.recyclerview.widget.RecyclerView) bindings[55]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ScrollView) bindings[8]
            , (com.obvoza.android.utils.CustomSpinner) bindings[80]
            , (com.google.android.material.textfield.TextInputLayout) bindings[32]
            , (com.obvoza.android.utils.CustomTextInputLayout) bindings[35]
            , (com.obvoza.android.utils.CustomTvLight) bindings[16]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[11]
            , (com.obvoza.android.utils.CustomTvLight) bindings[86]
            , (com.obvoza.android.utils.CustomTvLight) bindings[96]
            , (com.obvoza.android.utils.CustomTvLight) bindings[98]
            , (com.obvoza.android.utils.CustomTvLight) bindings[34]
            , (com.obvoza.android.utils.CustomTvLight) bindings[26]
            , (com.obvoza.android.utils.CustomTvLight) bindings[27]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[13]
            , (com.obvoza.android.utils.CustomTvLight) bindings[37]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[75]
            , (com.obvoza.android.utils.CustomTvLight) bindings[78]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[58]
            , (com.obvoza.android.utils.CustomTvLight) bindings[60]
            , (com.obvoza.android.utils.CustomTvLight) bindings[24]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[43]
            , (com.obvoza.android.utils.CustomTvLight) bindings[47]
            , (com.obvoza.android.utils.CustomTvLight) bindings[19]
            , (com.obvoza.android.utils.CustomTvLight) bindings[20]
            , (android.widget.TextView) bindings[81]
            , (com.obvoza.android.utils.CustomTvLight) bindings[92]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[91]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[50]
            , (com.obvoza.android.utils.CustomTvLight) bindings[53]
            , (com.obvoza.android.utils.CustomTvLight) bindings[40]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[84]
            , (com.obvoza.android.utils.CustomBoldTV) bindings[64]
            , (com.obvoza.android.utils.CustomTvLight) bindings[66]
            , (com.obvoza.android.utils.CustomTvLight) bindings[71]
            , (com.obvoza.android.customUi.CustomVideoView) bindings[45]
            , (android.view.View) bindings[73]
            , (android.view.View) bindings[28]
            );
        // Marks this binding as the container of each include, so that a rebind request raised by
        // an included binding is handed up to this one rather than scheduled on its own.
        setContainedBinding(this.includeDeviceIcon1);
        setContainedBinding(this.includeDeviceIcon2);
        setContainedBinding(this.includeDeviceIcon3);
        // Slot 0 is the root ConstraintLayout of the layout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view, leaving it free for other uses.
        this.mboundView0.setTag(null);
        // Clears the same kind of tag on the view held in the parent's rvVideo field.
        this.rvVideo.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Replaces the all-ones starting flags with the refresh bit and schedules the first pass,
        // which also runs the three included bindings.
        invalidateAll();
    }

    /**
     * Sets only bit 3 (0x8), the full-refresh bit. The three child bits stay clear because each
     * child is invalidated directly by the calls that follow; requestRebind then schedules
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        // Every update of mDirtyFlags in this class happens while holding this lock, so concurrent
        // field-change callbacks cannot lose a bit.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // Each child sets its own dirty state; because of setContainedBinding, its rebind request
        // is handed up to this binding.
        includeDeviceIcon1.invalidateAll();
        includeDeviceIcon2.invalidateAll();
        includeDeviceIcon3.invalidateAll();
        // Asks for one pass covering this binding and all three children.
        requestRebind();
    }

    /**
     * Returns true if this binding or any included binding still has work. Its own flags are
     * checked first, then the children in the order 1, 2, 3, stopping at the first one pending.
     * For example, just after executeBindings has cleared the flags, a pending change in
     * includeDeviceIcon2 alone still makes this return true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked outside the lock, so only this binding's own flags are read
        // under it.
        if (includeDeviceIcon1.hasPendingBindings()) {
            return true;
        }
        if (includeDeviceIcon2.hasPendingBindings()) {
            return true;
        }
        if (includeDeviceIcon3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Forwards the owner to all three included bindings so that any lifecycle-aware observation in
     * them follows the same owner as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeDeviceIcon1.setLifecycleOwner(lifecycleOwner);
        includeDeviceIcon2.setLifecycleOwner(lifecycleOwner);
        includeDeviceIcon3.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * No variables are held, so nothing is stored and the call reports true for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId says which included binding sent the change: 0 is includeDeviceIcon3, 1 is
        // includeDeviceIcon1 and 2 is includeDeviceIcon2, matching the flag mapping at the end of
        // the class. Any other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeDeviceIcon3((com.obvoza.android.databinding.ItemTrackiplus4gBinding) object, fieldId);
            case 1 :
                return onChangeIncludeDeviceIcon1((com.obvoza.android.databinding.ItemUniversalBinding) object, fieldId);
            case 2 :
                return onChangeIncludeDeviceIcon2((com.obvoza.android.databinding.ItemTrackiplus2gBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks this include as dirty, by setting bit 0 (0x1); any other fieldId
     * returns false and changes nothing. Returning true tells the base class that a rebind is
     * needed. For example, flags of 0 become 0x1, so hasPendingBindings returns true until
     * executeBindings runs.
     */
    private boolean onChangeIncludeDeviceIcon3(com.obvoza.android.databinding.ItemTrackiplus4gBinding IncludeDeviceIcon3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for includeDeviceIcon1 using bit 1 (0x2). If bit 3 is still set from
     * invalidateAll, 0x8 becomes 0xA.
     */
    private boolean onChangeIncludeDeviceIcon1(com.obvoza.android.databinding.ItemUniversalBinding IncludeDeviceIcon1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for includeDeviceIcon2 using bit 2 (0x4). For example, 0x2 becomes 0x6 when
     * both icon 1 and icon 2 have reported a change.
     */
    private boolean onChangeIncludeDeviceIcon2(com.obvoza.android.databinding.ItemTrackiplus2gBinding IncludeDeviceIcon2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are cleared before the children run, so a change that arrives while they run sets
     * a bit again and is picked up by the next pass instead of being wiped out. This binding has
     * no views of its own to update; its only work is running each included binding's pending
     * bindings.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs each include's pending bindings in the order 1, 2, then 3.
        executeBindingsOn(includeDeviceIcon1);
        executeBindingsOn(includeDeviceIcon2);
        executeBindingsOn(includeDeviceIcon3);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeDeviceIcon3
        flag 1 (0x2L): includeDeviceIcon1
        flag 2 (0x4L): includeDeviceIcon2
        flag 3 (0x8L): null
    flag mapping end*/
}

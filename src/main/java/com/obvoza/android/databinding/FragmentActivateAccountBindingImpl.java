/*
 * Concrete binding for the account activation layout. The constructor locates all 33 views through
 * mapBindings, hands them to FragmentActivateAccountBinding and marks the binding dirty. The
 * layout has no variables or bound expressions, so executeBindings only clears the flag and never
 * writes to a view. Reads and writes of the dirty flag happen under the object lock.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;

public class FragmentActivateAccountBindingImpl extends FragmentActivateAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 32 are all filled from this id table; slot 0 is the root, which is found
        // through its tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll, 1);
        sViewsWithIds.put(R.id.frameLayout_apple, 2);
        sViewsWithIds.put(R.id.apple_login_btn, 3);
        sViewsWithIds.put(R.id.frameLayout_google, 4);
        sViewsWithIds.put(R.id.sign_in_button, 5);
        sViewsWithIds.put(R.id.google, 6);
        sViewsWithIds.put(R.id.emailET, 7);
        sViewsWithIds.put(R.id.co, 8);
        sViewsWithIds.put(R.id.ccp, 9);
        sViewsWithIds.put(R.id.codeTV, 10);
        sViewsWithIds.put(R.id.flagIV, 11);
        sViewsWithIds.put(R.id.view, 12);
        sViewsWithIds.put(R.id.countryTV, 13);
        sViewsWithIds.put(R.id.phoneET, 14);
        sViewsWithIds.put(R.id.passwordET, 15);
        sViewsWithIds.put(R.id.tracker_input_error_layout, 16);
        sViewsWithIds.put(R.id.emailErrorText, 17);
        sViewsWithIds.put(R.id.confirmPasswordET, 18);
        sViewsWithIds.put(R.id.tracker_input_error_layout2, 19);
        sViewsWithIds.put(R.id.emailErrorText2, 20);
        sViewsWithIds.put(R.id.processingLayout, 21);
        sViewsWithIds.put(R.id.circularImage, 22);
        sViewsWithIds.put(R.id.checkBox, 23);
        sViewsWithIds.put(R.id.checkBoxTV, 24);
        sViewsWithIds.put(R.id.instructionLayout, 25);
        sViewsWithIds.put(R.id.llInfo, 26);
        sViewsWithIds.put(R.id.tvPasswordFormat, 27);
        sViewsWithIds.put(R.id.activateBT, 28);
        sViewsWithIds.put(R.id.text, 29);
        sViewsWithIds.put(R.id.call_us, 30);
        sViewsWithIds.put(R.id.termsAndPrivacyPolicy, 31);
        sViewsWithIds.put(R.id.loginTV, 32);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentActivateAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is one slot for the root plus the 32 id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentActivateAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order; for example,
        // slot 28 becomes activateBT, the first view parameter.
        super(bindingComponent, root, 0
            , (Button) bindings[28]
            , (Button) bindings[3]
            , (Button) bindings[30]
            , (RelativeLayout) bindings[9]
            , (CheckBox) bindings[23]
            , (CustomTvLight) bindings[24]
            , (ImageView) bindings[22]
            , (LinearLayout) bindings[8]
            , (CustomTvLight) bindings[10]
            , (ShowHidePasswordEditText) bindings[18]
            , (CustomTvLight) bindings[13]
            , (CustomEditText) bindings[7]
            , (CustomTvLight) bindings[17]
            , (CustomTvLight) bindings[20]
            , (ImageView) bindings[11]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[4]
            , (Button) bindings[6]
            , (ConstraintLayout) bindings[25]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[26]
            , (CustomTvLight) bindings[32]
            , (ShowHidePasswordEditText) bindings[15]
            , (CustomEditText) bindings[14]
            , (LinearLayout) bindings[21]
            , (SignInButton) bindings[5]
            , (CustomTvLight) bindings[31]
            , (CustomTvLight) bindings[29]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[19]
            , (TextView) bindings[27]
            , (View) bindings[12]
            );
        // The root is the only view located by tag, and its tag is cleared once it has been found.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single flag bit so that hasPendingBindings reports true until the first
        // executeBindings pass.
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
        // Accepts every id and returns true without storing anything, since the layout declares no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flag is the whole pass; hasPendingBindings then
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

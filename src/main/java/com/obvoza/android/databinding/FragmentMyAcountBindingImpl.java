/*
 * Builds the account-screen binding: mapBindings walks the inflated tree into a 33-slot array, the
 * private constructor casts each slot to its widget type and hands them to the parent, then the
 * binding marks itself for one rebind. Two views sit outside the id table: the root in slot 0,
 * exposed as parentLL, and a LinearLayout in slot 1, kept privately. Nothing is bound from data,
 * so the dirty-flag cycle only moves between set and clear.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;

public class FragmentMyAcountBindingImpl extends FragmentMyAcountBinding {

  /**
   * Null because the layout pulls in no included layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Ids start at slot 2 because slot 0 holds the root and slot 1 the LinearLayout kept in
   * mboundView1.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * A LinearLayout with no entry in sViewsWithIds, held only here and not exposed as a public
   * field.
   */
  @NonNull
  private final LinearLayout mboundView1;

  /**
   * Starts with all bits set; the constructor's invalidateAll lowers it to 0x1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.shimmerLayout, 2);
    sViewsWithIds.put(R.id.scrollView, 3);
    sViewsWithIds.put(R.id.firstnameET, 4);
    sViewsWithIds.put(R.id.lastnameET, 5);
    sViewsWithIds.put(R.id.co, 6);
    sViewsWithIds.put(R.id.ccp, 7);
    sViewsWithIds.put(R.id.phone_register, 8);
    sViewsWithIds.put(R.id.emailET, 9);
    sViewsWithIds.put(R.id.emailSupportTV, 10);
    sViewsWithIds.put(R.id.changepassRL, 11);
    sViewsWithIds.put(R.id.billingAddressRl, 12);
    sViewsWithIds.put(R.id.changeThemeRL, 13);
    sViewsWithIds.put(R.id.relativeLayout_remoteControl, 14);
    sViewsWithIds.put(R.id.relativeLayout_securityPlans, 15);
    sViewsWithIds.put(R.id.pushSW, 16);
    sViewsWithIds.put(R.id.emailSW, 17);
    sViewsWithIds.put(R.id.imageView_smsNotificationInfo, 18);
    sViewsWithIds.put(R.id.smsSW, 19);
    sViewsWithIds.put(R.id.rl_accurateLocation, 20);
    sViewsWithIds.put(R.id.imageView_preciseLocationInfo, 21);
    sViewsWithIds.put(R.id.switch_preciseLocation, 22);
    sViewsWithIds.put(R.id.radioGroup, 23);
    sViewsWithIds.put(R.id.kmhRB, 24);
    sViewsWithIds.put(R.id.mphRB, 25);
    sViewsWithIds.put(R.id.emailRL, 26);
    sViewsWithIds.put(R.id.phoneLocatorRL, 27);
    sViewsWithIds.put(R.id.alexaRL, 28);
    sViewsWithIds.put(R.id.hiddenPhoneLocatorAccess, 29);
    sViewsWithIds.put(R.id.languageSP, 30);
    sViewsWithIds.put(R.id.saveBT, 31);
    sViewsWithIds.put(R.id.btnDeleteAccount, 32);
  }

  public FragmentMyAcountBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array needs 33 slots because the highest id slot is 32, taken by R.id.btnDeleteAccount.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
  }

  private FragmentMyAcountBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's name order, so the slots jump around: alexaRL comes from slot
    // 28, billingAddressRl from 12 and btnDeleteAccount from 32.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[28]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.Button) bindings[32]
        , (com.hbb20.CountryCodePicker) bindings[7]
        , (android.widget.RelativeLayout) bindings[13]
        , (android.widget.RelativeLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[6]
        , (com.obvoza.android.utils.CustomEditText) bindings[9]
        , (android.widget.RelativeLayout) bindings[26]
        , (android.widget.Switch) bindings[17]
        , (com.obvoza.android.utils.CustomTvLight) bindings[10]
        , (com.obvoza.android.utils.CustomEditText) bindings[4]
        , (com.obvoza.android.utils.CustomBoldTV) bindings[29]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.RadioButton) bindings[24]
        , (android.widget.Spinner) bindings[30]
        , (com.obvoza.android.utils.CustomEditText) bindings[5]
        , (android.widget.RadioButton) bindings[25]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[27]
        , (com.obvoza.android.utils.CustomEditText) bindings[8]
        , (android.widget.Switch) bindings[16]
        , (android.widget.RadioGroup) bindings[23]
        , (android.widget.RelativeLayout) bindings[14]
        , (android.widget.RelativeLayout) bindings[15]
        , (android.widget.RelativeLayout) bindings[20]
        , (android.widget.Button) bindings[31]
        , (android.widget.ScrollView) bindings[3]
        , (com.facebook.shimmer.ShimmerFrameLayout) bindings[2]
        , (android.widget.Switch) bindings[19]
        , (android.widget.Switch) bindings[22]
        );
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    // Both the unnamed LinearLayout and the root carry marker tags that mapBindings used to find
    // them; each is cleared here.
    this.mboundView1.setTag(null);
    this.parentLL.setTag(null);
    // Stores this binding on the root view, then invalidateAll requests the first rebind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The flag is guarded by this object's lock because a rebind can be requested and run at
    // different times.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction until executeBindings clears the flag.
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Keeps nothing and reports true whatever id or value is passed.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so a change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // With no expressions to evaluate, a rebind only resets the flag to zero.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}

/*
 * Builds the bottom-sheet binding by collecting each view of the layout into a slot array, passing
 * the slots to the parent constructor and marking itself for one rebind. Nothing is bound from
 * data, so the dirty-flag cycle only moves between set and clear: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

public class FragmentIncorrectAppBottomsheetBindingImpl extends FragmentIncorrectAppBottomsheetBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot in the array that mapBindings fills; slot 0 is left for the
   * root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts with all bits set; the constructor's invalidateAll lowers it to the single bit 0x1
   * before any rebind.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivTrackiLogo, 1);
    sViewsWithIds.put(R.id.ivPark, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.tvErrorMessage, 4);
    sViewsWithIds.put(R.id.llInstallTrackiPet, 5);
    sViewsWithIds.put(R.id.btnInstall, 6);
    sViewsWithIds.put(R.id.constraintLayout, 7);
    sViewsWithIds.put(R.id.customTvLight25, 8);
  }

  public FragmentIncorrectAppBottomsheetBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks root and fills nine slots, 0 to 8; the view with id R.id.btnInstall lands
    // in slot 6, which the private constructor passes as btnInstall.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentIncorrectAppBottomsheetBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (com.obvoza.android.utils.CustomTvLight) bindings[8]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (com.obvoza.android.utils.CustomTvLight) bindings[4]
        , (com.obvoza.android.utils.CustomBoldTV) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's marker tag, then setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The flag is read and written under this object's lock because a rebind can be requested and
    // run at different times.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction until executeBindings runs, since the constructor leaves the flag at
    // 1.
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
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}

/*
 * Builds the photo-choice binding: mapBindings gathers each view of the layout into a ten-slot
 * array, the private constructor casts the slots and hands them to the parent, and the binding
 * marks itself for one rebind. Nothing is bound from data, so invalidateAll, hasPendingBindings
 * and executeBindings only set, read and clear one flag.
 */
package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;

public class FragmentSelectPhotoBindingImpl extends FragmentSelectPhotoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot; slot 0 is left for the root ConstraintLayout.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts with all bits set; the constructor's invalidateAll lowers it to 0x1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guidelineLeftMargin, 1);
    sViewsWithIds.put(R.id.guidelineTopMargin, 2);
    sViewsWithIds.put(R.id.guidelineRightMargin, 3);
    sViewsWithIds.put(R.id.linearLayoutTitle, 4);
    sViewsWithIds.put(R.id.customTvLight24, 5);
    sViewsWithIds.put(R.id.ivClose, 6);
    sViewsWithIds.put(R.id.btnTakePhoto, 7);
    sViewsWithIds.put(R.id.btnChoosePhoto, 8);
    sViewsWithIds.put(R.id.tvCancel, 9);
  }

  public FragmentSelectPhotoBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots cover 0 to 9; the view with id R.id.btnChoosePhoto lands in slot 8 and is passed
    // first, as btnChoosePhoto.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FragmentSelectPhotoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order and argument order differ: guidelineRightMargin comes from slot 3, while
    // guidelineTopMargin comes from slot 2.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[8]
        , (android.widget.Button) bindings[7]
        , (com.obvoza.android.utils.CustomBoldTV) bindings[5]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[4]
        , (com.obvoza.android.utils.CustomBoldTV) bindings[9]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's marker tag, then setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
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

/*
 * Concrete binding for fragment_select_plan: it locates the layout's views in one pass over the
 * inflated tree, passes them to the abstract parent and keeps a dirty-flag word that says whether
 * a binding pass is pending. Views with ids are found through the sViewsWithIds table, while the
 * root and one inner LinearLayout are found by their tags. executeBindings reads nothing from
 * index and writes nothing to the views; it only clears the flags.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;

public class FragmentSelectPlanBindingImpl extends FragmentSelectPlanBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array built by mapBindings; slots 0 and 1 are absent
   * because those two views are found by tag.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.mainSV, 2);
    sViewsWithIds.put(R.id.textView_title, 3);
    sViewsWithIds.put(R.id.radioGroup_intervals, 4);
    sViewsWithIds.put(R.id.button_interval1, 5);
    sViewsWithIds.put(R.id.button_interval2, 6);
    sViewsWithIds.put(R.id.button_interval3, 7);
    sViewsWithIds.put(R.id.button_interval4, 8);
    sViewsWithIds.put(R.id.plan_recyclerView, 9);
    sViewsWithIds.put(R.id.loginTV, 10);
    sViewsWithIds.put(R.id.try1hourfreeTV, 11);
    sViewsWithIds.put(R.id.connectBT, 12);
    sViewsWithIds.put(R.id.call_us, 13);
    sViewsWithIds.put(R.id.text, 14);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public FragmentSelectPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the tree once and fills 15 slots, enough for the highest index 14 in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentSelectPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means no observable objects are watched, which is why onFieldChange
    // returns false. Slot 0 is the root LinearLayout, exposed as mainLL.
    super(bindingComponent, root, 0
        , (android.widget.RadioButton) bindings[5]
        , (android.widget.RadioButton) bindings[6]
        , (android.widget.RadioButton) bindings[7]
        , (android.widget.RadioButton) bindings[8]
        , (android.widget.Button) bindings[13]
        , (android.widget.Button) bindings[12]
        , (com.obvoza.android.utils.CustomTvLight) bindings[10]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.ScrollView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (android.widget.RadioGroup) bindings[4]
        , (com.obvoza.android.utils.CustomTvLight) bindings[14]
        , (com.obvoza.android.utils.CustomTvLight) bindings[3]
        , (com.obvoza.android.utils.CustomTvLight) bindings[11]
        );
    // The tags on the root and mboundView1 only let mapBindings find them, so they are cleared
    // once located.
    this.mainLL.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Links the root view back to this binding, so a later bind on the same view returns this
    // instance.
    setRootTag(root);
    // Replaces the all-ones initial flags with 0x2 and schedules the first pass; until it runs,
    // hasPendingBindings reports true.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Only variable id 8 is accepted; the cast unboxes, so a null or non-Integer value throws
    // instead of being ignored.
    if (8 == variableId) {
      setIndex((int) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setIndex(int Index) {
    this.mIndex = Index;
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
}

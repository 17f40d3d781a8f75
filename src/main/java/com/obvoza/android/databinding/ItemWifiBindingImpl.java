package com.obvoza.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.model.WifiModel;

/**
 * Binds a WifiModel to a Wi-Fi row. Only deviceName has a binding expression (the ssid, or "N/A"
 * when empty); deviceAddress is only looked up by id.
 */
public class ItemWifiBindingImpl extends ItemWifiBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 0 and 1 are the root and the tagged deviceName; device_address takes slot 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.device_address, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemWifiBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemWifiBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.deviceName.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
    // 9 is BR.item, the id FotaWifiListAdapter passes.
    if (9 == variableId) {
      setItem((com.obvoza.android.model.WifiModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable WifiModel Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemSsid = null;
    com.obvoza.android.model.WifiModel item = mItem;
    boolean ssidEmpty = false;

    if ((dirtyFlags & 0x3L) != 0) {

        if (item != null) {
          // read item.ssid
          itemSsid = item.ssid;
        }


        // read TextUtils.isEmpty(item.ssid)
        ssidEmpty = android.text.TextUtils.isEmpty(itemSsid);
        if((dirtyFlags & 0x3L) != 0) {
          if(ssidEmpty) {
                dirtyFlags |= 0x8L;
          }
          else {
                dirtyFlags |= 0x4L;
          }
        }


        // read TextUtils.isEmpty(item.ssid) ? "N/A" : item.ssid
        itemSsid = ssidEmpty ? "N/A" : itemSsid;
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, itemSsid);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
      flag 2 (0x4L): TextUtils.isEmpty(item.ssid) ? "N/A" : item.ssid == false
      flag 3 (0x8L): TextUtils.isEmpty(item.ssid) ? "N/A" : item.ssid == true
    flag mapping end*/
}

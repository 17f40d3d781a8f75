/*
 * Concrete binding for item_bluetooth that turns a BTModel into four lines of text: device name,
 * address, signal strength and approximate distance. setItem stores the model, sets dirty bit 0x1,
 * notifies listeners of property 9 and asks for a rebind, while invalidateAll sets bit 0x2.
 * executeBindings later takes a snapshot of the flags and, if either bit is set, reads the model
 * and its BluetoothDevice and writes the texts. Every read and write of the flag word is guarded
 * by the instance lock.
 */
package com.obvoza.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.ble.BTModel;

public class ItemBluetoothBindingImpl extends ItemBluetoothBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * No view in this layout is looked up by id; all five are located by tag in the array built by
   * mapBindings.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemBluetoothBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: index 0 is the root LinearLayout and 1 to 4 are the text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ItemBluetoothBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    // Clears the lookup tags now that each view is held in a field.
    this.deviceAddress.setTag(null);
    this.deviceDbm.setTag(null);
    this.deviceDistance.setTag(null);
    this.deviceName.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flags with 0x2 and schedules the first pass, which fills all
    // four text views even if no item was ever set.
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
    // Only variable id 9 is accepted; a value of another type makes the cast throw.
    if (9 == variableId) {
      setItem((BTModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setItem(@Nullable BTModel Item) {
    this.mItem = Item;
    synchronized(this) {
      // Bit 0x1 marks the item as changed; it is set under the lock because executeBindings reads
      // and clears the same word.
      mDirtyFlags |= 0x1L;
    }
    // Observers of property 9 are told at once, but the text views change only when the requested
    // executeBindings pass runs.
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
    // Copies and resets the flags under the lock, so a setItem arriving during this pass sets them
    // again and triggers another pass rather than being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.obvoza.android.ble.BTModel Item = mItem;
    java.lang.String dbmItemStr = null;
    java.lang.String distanceitemDistancem = null;
    boolean isItemNameNullOrEmpty = false;
    android.bluetooth.BluetoothDevice itemBluetoothDevice = null;
    java.lang.String itemName = null;
    java.lang.String itemAddress = null;
    java.lang.String dbmItem = null;
    int itemRssi = 0;
    double itemDistance = 0.0;

    // 0x3 covers both the item bit from setItem and the full-refresh bit from invalidateAll.
    if ((dirtyFlags & 0x3L) != 0) {

        // With a null item, rssi stays 0, distance 0.0 and the device null, so the row shows dBm:
        // 0, Aprox. Distance: 0.00 m, N/A and an empty address.
        if (Item != null) {
          // read item.rssi
          itemRssi = Item.rssi;
          // read item.distance
          itemDistance = Item.distance;
          // read item.bluetoothDevice
          itemBluetoothDevice = Item.bluetoothDevice;
        }


        // read String.valueOf(item.rssi)
        dbmItem = java.lang.String.valueOf(itemRssi);
        // read String.format("%.2f", item.distance)
        dbmItemStr = java.lang.String.format("%.2f", itemDistance);

        // Name and address both stay null when the model has no BluetoothDevice.
        if (itemBluetoothDevice != null) {
          // read item.bluetoothDevice.getName()
          itemName = itemBluetoothDevice.getName();
          // read item.bluetoothDevice.getAddress()
          itemAddress = itemBluetoothDevice.getAddress();
        }


        // read ("dBm: ") + (String.valueOf(item.rssi))
        dbmItem = ("dBm: ") + (dbmItem);
        // read ("Aprox. Distance: ") + (String.format("%.2f", item.distance))
        dbmItemStr = ("Aprox. Distance: ") + (dbmItemStr);
        // read TextUtils.isEmpty(item.bluetoothDevice.getName())
        isItemNameNullOrEmpty = android.text.TextUtils.isEmpty(itemName);
        if((dirtyFlags & 0x3L) != 0) {
            if(isItemNameNullOrEmpty) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
        // read ((("Aprox. Distance: ") + (String.format("%.2f", item.distance))) + (" m"))
        distanceitemDistancem = ((dbmItemStr) + (" m"));
    }
    // Example: rssi -67 and distance 3.14159 give dBm: -67 and Aprox. Distance: 3.14 m; the
    // decimal separator follows the default locale used by String.format.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceAddress, itemAddress);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceDbm, dbmItem);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceDistance, distanceitemDistancem);
      // A null or empty device name is shown as N/A instead of a blank line.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, isItemNameNullOrEmpty ? "N/A" : itemName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

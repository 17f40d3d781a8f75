/*
 * Holds typed references to the four TextViews of the item_bluetooth layout and a bindable BTModel
 * item, and provides static factories that inflate that layout or wrap an already inflated view.
 * Each factory routes through ViewDataBinding, which creates the concrete subclass. That subclass
 * implements setItem and fills the text views from the item when a binding pass runs.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.ble.BTModel;

public abstract class ItemBluetoothBinding extends ViewDataBinding {
  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceDbm;

  @NonNull
  public final TextView deviceDistance;

  @NonNull
  public final TextView deviceName;

  /**
   * Current item shown by the row; it may be null, in which case ItemBluetoothBindingImpl shows
   * placeholder values.
   */
  @Bindable
  protected BTModel mItem;

  protected ItemBluetoothBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deviceAddress, TextView deviceDbm, TextView deviceDistance, TextView deviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceAddress = deviceAddress;
    this.deviceDbm = deviceDbm;
    this.deviceDistance = deviceDistance;
    this.deviceName = deviceName;
  }

  /**
   * ItemBluetoothBindingImpl stores the item, marks it dirty and schedules a rebind, so the text
   * views follow it.
   */
  public abstract void setItem(@Nullable BTModel Item);

  @Nullable
  public BTModel getItem() {
    return mItem;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters for the row.
   */
  @NonNull
  public static ItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBluetoothBinding>inflateInternal(inflater, R.layout.item_bluetooth, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the row is inflated detached and without parent layout parameters.
   */
  @NonNull
  public static ItemBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBluetoothBinding>inflateInternal(inflater, R.layout.item_bluetooth, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from item_bluetooth.
   */
  public static ItemBluetoothBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBluetoothBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBluetoothBinding)bind(component, view, R.layout.item_bluetooth);
  }
}

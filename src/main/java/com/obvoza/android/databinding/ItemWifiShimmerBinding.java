/*
 * Binds the item_wifi_shimmer layout to a WifiModel held in mItem and exposes the layout's two
 * TextViews as final fields. Every inflate and bind variant ends in
 * ViewDataBinding.inflateInternal or bind with the item_wifi_shimmer layout id. The variants
 * without a component argument pass DataBindingUtil.getDefaultComponent(). Subclasses implement
 * setItem so that storing an item also schedules the views to be refreshed.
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
import com.obvoza.android.model.WifiModel;

public abstract class ItemWifiShimmerBinding extends ViewDataBinding {
  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceName;

  /**
   * Read back by getItem and written by the subclass's setItem; it is marked bindable, so changes
   * to it can be announced through property-change notification.
   */
  @Bindable
  protected WifiModel mItem;

  protected ItemWifiShimmerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deviceAddress, TextView deviceName) {
    // The local field count is passed on as given; the subclass passes 0 because it observes no
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceAddress = deviceAddress;
    this.deviceName = deviceName;
  }

  public abstract void setItem(@Nullable WifiModel Item);

  @Nullable
  public WifiModel getItem() {
    return mItem;
  }

  @NonNull
  public static ItemWifiShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root; when it is false, root is only
    // passed on to the inflation call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWifiShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemWifiShimmerBinding>inflateInternal(inflater, R.layout.item_wifi_shimmer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWifiShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWifiShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ItemWifiShimmerBinding>inflateInternal(inflater, R.layout.item_wifi_shimmer, null, false, component);
  }

  public static ItemWifiShimmerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWifiShimmerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding created for this layout id is an ItemWifiShimmerBinding.
    return (ItemWifiShimmerBinding)bind(component, view, R.layout.item_wifi_shimmer);
  }
}

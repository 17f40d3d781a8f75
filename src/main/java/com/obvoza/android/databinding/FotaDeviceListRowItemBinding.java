/*
 * Gives typed access to the views of one fota_device_list_row_item row and holds the Device2 that
 * the row shows. The row holds an update Button, a CircleImageView, an ImageView, plain View
 * fields and several CustomTvLight labels, which the constructor stores once and never changes.
 * The inflate overloads build the row from R.layout.fota_device_list_row_item, attached to a
 * parent or not, and bind wraps a view already inflated from that layout. Each short overload
 * passes DataBindingUtil's default component to its deprecated twin, and the device is set through
 * the subclass's setDevice and read through getDevice.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.model.Device2;
import com.obvoza.android.utils.CustomTvLight;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FotaDeviceListRowItemBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final CircleImageView deviceImage;

  @NonNull
  public final CustomTvLight deviceName;

  @NonNull
  public final ImageView imageViewBattery;

  /**
   * Typed only as View, so only the base View methods are available on it.
   */
  @NonNull
  public final View indicator;

  @NonNull
  public final CustomTvLight lastUpdateTV;

  /**
   * Also a plain View, typed only as View.
   */
  @NonNull
  public final View lineV;

  @NonNull
  public final LinearLayout linearLayoutBatteryAndSpeed;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final CustomTvLight renewTV;

  @NonNull
  public final CustomTvLight textViewBatteryPercent;

  @NonNull
  public final CustomTvLight textViewConnectionStatus;

  @NonNull
  public final CustomTvLight textViewFirmwareVersion;

  @NonNull
  public final CustomTvLight textViewNewFirmwareAvailableLbl;

  /**
   * Marked Bindable so the data binding framework can track it; it stays null until the subclass
   * stores a device, and getDevice returns it unchanged.
   */
  @Bindable
  protected Device2 mDevice;

  /**
   * _localFieldCount sets how many observable fields the base class tracks. The views are stored
   * as given, so the caller must pass them in this order; several share the CustomTvLight type, so
   * two of them could be swapped without a compile error.
   */
  protected FotaDeviceListRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonUpdate, CircleImageView deviceImage, CustomTvLight deviceName,
      ImageView imageViewBattery, View indicator, CustomTvLight lastUpdateTV, View lineV,
      LinearLayout linearLayoutBatteryAndSpeed, LinearLayout ll, CustomTvLight renewTV,
      CustomTvLight textViewBatteryPercent, CustomTvLight textViewConnectionStatus,
      CustomTvLight textViewFirmwareVersion, CustomTvLight textViewNewFirmwareAvailableLbl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonUpdate = buttonUpdate;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.imageViewBattery = imageViewBattery;
    this.indicator = indicator;
    this.lastUpdateTV = lastUpdateTV;
    this.lineV = lineV;
    this.linearLayoutBatteryAndSpeed = linearLayoutBatteryAndSpeed;
    this.ll = ll;
    this.renewTV = renewTV;
    this.textViewBatteryPercent = textViewBatteryPercent;
    this.textViewConnectionStatus = textViewConnectionStatus;
    this.textViewFirmwareVersion = textViewFirmwareVersion;
    this.textViewNewFirmwareAvailableLbl = textViewNewFirmwareAvailableLbl;
  }

  /**
   * Left abstract so the layout-specific subclass decides how storing a device is handled; null is
   * accepted.
   */
  public abstract void setDevice(@Nullable Device2 device);

  @Nullable
  public Device2 getDevice() {
    return mDevice;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the new row is not added to
   * it.
   */
  @NonNull
  public static FotaDeviceListRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fota_device_list_row_item, root, attachToRoot, component) 
   */
  @NonNull
  @Deprecated
  public static FotaDeviceListRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so this always creates a binding for the fota device row.
    return ViewDataBinding.<FotaDeviceListRowItemBinding>inflateInternal(inflater, R.layout.fota_device_list_row_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a
   * container, as a list adapter usually does.
   */
  @NonNull
  public static FotaDeviceListRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fota_device_list_row_item, null, false, component) 
   */
  @NonNull
  @Deprecated
  public static FotaDeviceListRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, which matches the three-argument form with no parent.
    return ViewDataBinding.<FotaDeviceListRowItemBinding>inflateInternal(inflater, R.layout.fota_device_list_row_item, null, false, component);
  }

  /**
   * The view must be the root of a fota_device_list_row_item tree, since the lookup uses that
   * layout id.
   */
  public static FotaDeviceListRowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component) 
   */
  @Deprecated
  public static FotaDeviceListRowItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id maps to FotaDeviceListRowItemBinding.
    return (FotaDeviceListRowItemBinding)bind(component, view, R.layout.fota_device_list_row_item);
  }
}

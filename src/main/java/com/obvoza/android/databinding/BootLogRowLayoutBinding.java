/*
 * Gives typed access to the views of the boot_log_row_layout row and holds the BootLogModel that
 * the row shows. The inflate overloads build the row from R.layout.boot_log_row_layout, attached
 * to a parent or not, and bind wraps a view that was already inflated. Each short overload passes
 * DataBindingUtil's default component to its deprecated twin, which does the work through
 * ViewDataBinding. The constructor fills the view fields once, while the model is stored by the
 * subclass's setDeviceBootLog and read back through getDeviceBootLog.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.obvoza.android.R;
import com.obvoza.android.model.BootLogModel;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

public abstract class BootLogRowLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addressLL;

  @NonNull
  public final CustomTvLight addressTV;

  @NonNull
  public final CustomTvLight awakePeriodTV;

  @NonNull
  public final LinearLayout batteryLL;

  @NonNull
  public final CustomTvLight batteryTV;

  @NonNull
  public final CustomBoldTV deviceIdTV;

  @NonNull
  public final CustomTvLight messageTV;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayout;

  @NonNull
  public final LinearLayout showOnMapLL;

  @NonNull
  public final CustomTvLight sleepPeriodTV;

  @NonNull
  public final LinearLayout timeLL;

  @NonNull
  public final CustomTvLight timeTV;

  /**
   * Marked Bindable so the data binding framework can track it; it stays null until
   * setDeviceBootLog runs, and getDeviceBootLog returns it unchanged.
   */
  @Bindable
  protected BootLogModel mDeviceBootLog;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks, and the subclass
   * passes 1 for the boot log model. Each view argument is kept exactly as given, so the caller
   * must pass views already cast from the mapped view array in the order of this parameter list.
   */
  protected BootLogRowLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addressLL, CustomTvLight addressTV, CustomTvLight awakePeriodTV,
      LinearLayout batteryLL, CustomTvLight batteryTV, CustomBoldTV deviceIdTV,
      CustomTvLight messageTV, ShimmerFrameLayout shimmerFrameLayout, LinearLayout showOnMapLL,
      CustomTvLight sleepPeriodTV, LinearLayout timeLL, CustomTvLight timeTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressLL = addressLL;
    this.addressTV = addressTV;
    this.awakePeriodTV = awakePeriodTV;
    this.batteryLL = batteryLL;
    this.batteryTV = batteryTV;
    this.deviceIdTV = deviceIdTV;
    this.messageTV = messageTV;
    this.shimmerFrameLayout = shimmerFrameLayout;
    this.showOnMapLL = showOnMapLL;
    this.sleepPeriodTV = sleepPeriodTV;
    this.timeLL = timeLL;
    this.timeTV = timeTV;
  }

  /**
   * Left abstract so the layout-specific subclass decides what storing the model involves; the
   * caller may pass null.
   */
  public abstract void setDeviceBootLog(@Nullable BootLogModel deviceBootLog);

  @Nullable
  public BootLogModel getDeviceBootLog() {
    return mDeviceBootLog;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the returned view is not
   * added to it.
   */
  @NonNull
  public static BootLogRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.boot_log_row_layout, root, attachToRoot, component) 
   */
  @NonNull
  @Deprecated
  public static BootLogRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed row layout and returns the binding that the framework creates for it,
    // cast by the type argument.
    return ViewDataBinding.<BootLogRowLayoutBinding>inflateInternal(inflater, R.layout.boot_log_row_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static BootLogRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.boot_log_row_layout, null, false, component) 
   */
  @NonNull
  @Deprecated
  public static BootLogRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BootLogRowLayoutBinding>inflateInternal(inflater, R.layout.boot_log_row_layout, null, false, component);
  }

  /**
   * The view must be the root of a boot_log_row_layout tree, because the layout id used for the
   * lookup is fixed.
   */
  public static BootLogRowLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component) 
   */
  @Deprecated
  public static BootLogRowLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the layout id passed here maps to this binding type.
    return (BootLogRowLayoutBinding)bind(component, view, R.layout.boot_log_row_layout);
  }
}

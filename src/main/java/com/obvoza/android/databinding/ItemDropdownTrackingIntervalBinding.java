/*
 * Holds typed references to the detail container and to the section, title and description text
 * views of item_dropdown_tracking_interval, and offers static factories that inflate that layout
 * or wrap an existing view of it. No bindable variables are declared, so callers set the texts
 * themselves through the public final fields. Each factory ends in ViewDataBinding, which creates
 * the concrete binding; the overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.obvoza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvoza.android.R;
import com.obvoza.android.utils.CustomBoldTV;
import com.obvoza.android.utils.CustomTvLight;

public abstract class ItemDropdownTrackingIntervalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayoutTextDetails;

  @NonNull
  public final CustomTvLight textViewDescription;

  @NonNull
  public final CustomTvLight textViewSection;

  @NonNull
  public final CustomBoldTV textViewTitle;

  /**
   * Receives views already located in the inflated tree; _localFieldCount goes to the base class
   * unchanged.
   */
  protected ItemDropdownTrackingIntervalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearLayoutTextDetails,
      CustomTvLight textViewDescription, CustomTvLight textViewSection,
      CustomBoldTV textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutTextDetails = linearLayoutTextDetails;
    this.textViewDescription = textViewDescription;
    this.textViewSection = textViewSection;
    this.textViewTitle = textViewTitle;
  }

  /**
   * With attachToRoot true the row is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static ItemDropdownTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component object; the three-argument overload forwards here with the default
   * one.
   */
  @Deprecated
  @NonNull
  public static ItemDropdownTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDropdownTrackingIntervalBinding>inflateInternal(inflater, R.layout.item_dropdown_tracking_interval, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row carries no parent layout parameters until it is added
   * somewhere.
   */
  @NonNull
  public static ItemDropdownTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDropdownTrackingIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDropdownTrackingIntervalBinding>inflateInternal(inflater, R.layout.item_dropdown_tracking_interval, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from item_dropdown_tracking_interval, using the default
   * component.
   */
  public static ItemDropdownTrackingIntervalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDropdownTrackingIntervalBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemDropdownTrackingIntervalBinding)bind(component, view, R.layout.item_dropdown_tracking_interval);
  }
}
